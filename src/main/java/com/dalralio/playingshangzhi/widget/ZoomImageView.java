/*
 * ImageView that pinch-zooms and drags a single bitmap through its own Matrix. initImage must run
 * first: it creates the matrices, fits the bitmap into the given size and saves that placement as
 * initMatrix. A caller feeding touch events calls startDrag or beginZoom when a gesture starts and
 * drag or zoom on moves, each rebuilding matrix from startMatrix. updateBounds applies the matrix
 * and recomputes the image edges, which adjustBorder uses to pull the image back to the view
 * edges; getBack and getNext report whether the image has reached its left or right edge.
 */
package com.dalralio.playingshangzhi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

	Matrix matrix;

	Matrix initMatrix;

	Matrix startMatrix;

	float previousScale = 0.0F;

	/**
	 * Smaller of the width and height ratios that fit the bitmap inside the view.
	 */
	float fitScale = 0.0F;

	/**
	 * Initial fit (at most 1) after initImage, then during zoom the pinch ratio relative to the
	 * gesture start.
	 */
	float scale = 0.0F;

	/**
	 * Image size at the initial scale; zooming below both dimensions makes adjustBorder restore
	 * initMatrix.
	 */
	float scaledWidth = 0.0F;

	float scaledHeight = 0.0F;

	float leftLimit = 0.0F;

	float rightLimit = 0.0F;

	float topLimit = 0.0F;

	float bottomLimit = 0.0F;

	ImageBounds bounds = new ImageBounds(this);

	private float imageWidth;

	private float imageHeight;

	/**
	 * Scratch buffer for Matrix.getValues: index 0 is the x scale, 2 and 5 the x and y
	 * translation.
	 */
	float[] matrixValues = new float[9];

	PointF touchPoint = new PointF();

	float pivotX = 0.0F;

	float pivotY = 0.0F;

	int maxZoom = 3;

	private int viewWidth;

	private int viewHeight;

	/**
	 * Set to "small" or "enlarge" by zoom; adjustBorder resets only a "small" zoom.
	 */
	String scaleState = null;

	float startDistance = 0;

	boolean dragged = false;

	public Bitmap bitmap = null;

	boolean initialized = false;

	/**
	 * Space kept below the image when adjustBorder pulls it down.
	 */
	float bottomOffset = 50.0F;

	float startX = 0.0F;

	float startY = 0.0F;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Distance in pixels between the first two pointers, so the event must carry two pointers.
		return FloatMath.sqrt(x * x + y * y);
	}

	public float beginZoom(MotionEvent event) {
		startDistance = spacing(event);
		// A pinch starting closer than 10 px keeps the old startMatrix, though the distance is
		// still stored and returned.
		if (startDistance > 10F) {
			startMatrix.set(matrix);
		}
		return startDistance;
	}

	public void updateBounds() {
		// Applied first so that getImageMatrix reflects it; index 0 serves both axes because every
		// scale here is uniform.
		setImageMatrix(matrix);
		Rect rect = getDrawable().getBounds();
		Matrix imageMatrix = getImageMatrix();
		imageMatrix.getValues(matrixValues);
		// Example: a 1000 px wide drawable at scale 0.5 with x translation 40 gives left 40 and
		// right 540.
		imageWidth = rect.width() * matrixValues[0];
		imageHeight = rect.height() * matrixValues[0];
		bounds.left = matrixValues[2];
		bounds.top = matrixValues[5];
		bounds.right = bounds.left + imageWidth;
		bounds.bottom = bounds.top + imageHeight;
	}

	public void adjustBorder(int mode) {
		// Image inside the left edge but reaching past the right: a wider-than-view image shifts
		// so its left edge sits at 0, and a narrower one returns to the initial placement.
		if (bounds.left >= 0.0F && bounds.right >= viewWidth) {
			if (imageWidth > viewWidth) {
				float transX = 0.0F - bounds.left;
				matrix.postTranslate(transX, 0.0F);
			} else {
				matrix.set(initMatrix);
			}
		}

		// Mirror case for the right edge: the image shifts so its right edge sits at viewWidth.
		if (bounds.right <= viewWidth && bounds.left <= 0.0F) {
			if (imageWidth > viewWidth) {
				float transX = viewWidth - bounds.right;
				matrix.postTranslate(transX, 0.0F);
			} else {
				matrix.set(initMatrix);
			}
		}

		// A gap above the image is closed by moving its top to 0.
		if (bounds.top >= 0.0F && bounds.bottom >= viewHeight) {
			float transY = 0.0F - bounds.top;
			matrix.postTranslate(0.0F, transY);
		}

		// A gap of more than bottomOffset below is closed so the bottom sits bottomOffset above
		// the view's bottom; with viewHeight 800 and bottom 600 the shift is 800 - 600 - 50 = 150.
		if (bounds.bottom + bottomOffset <= viewHeight && bounds.top <= 0.0F) {
			float transY = viewHeight - bounds.bottom - bottomOffset;
			matrix.postTranslate(0.0F, transY);
		}

		// Only for mode 2 are bounds refreshed and the zoom-out checks applied; the translations
		// above changed the matrix, so the old bounds are stale.
		if (mode == 2) {
			updateBounds();
			// 缩放后小于初始大小，则恢复初始矩阵
			if (imageWidth < scaledWidth && imageHeight < scaledHeight) {
				matrix.set(initMatrix);
			}

			// A shrinking pinch is reset to the initial placement unless the image spans past both
			// horizontal limits or both vertical limits.
			if (!(bounds.left < leftLimit && bounds.right > rightLimit || bounds.top < topLimit
					&& bounds.bottom > bottomLimit)) {
				if ("small".equals(scaleState))
					matrix.set(initMatrix);
			}
		}
	}

	public void initImage(Context c, int width, int height, Bitmap bm) {

		bitmap = bm;
		// Calls super directly to set the bitmap; the matrix built below positions it.
		super.setImageBitmap(bitmap);
		viewWidth = width;
		viewHeight = height;
		previousScale = scale;

		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();

		// Example: an 800x1200 view and a 1600x1200 bitmap give 0.5 and 1.0, so fitScale is 0.5.
		float scalex = viewWidth / imageWidth;
		float scaley = viewHeight / imageHeight;
		if (scalex > scaley) {
			fitScale = scaley;
		} else
			fitScale = scalex;
		// Bitmaps are only scaled down to fit, never enlarged past 1.0.
		if (fitScale < 1.0f)
			scale = fitScale;
		else
			scale = 1.0f;
		previousScale = scale;
		matrix = new Matrix();
		initMatrix = new Matrix();
		startMatrix = new Matrix();
		// Centres the bitmap at full size, then scales it about the view centre, which keeps it
		// centred.
		matrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);

		float pivotX = viewWidth / 2;
		float pivotY = viewHeight / 2;
		scaledWidth = imageWidth * scale;
		scaledHeight = imageHeight * scale;

		matrix.postScale(this.scale, this.scale, pivotX, pivotY);
		// The fitted placement is saved both as the reset target and as the first gesture start.
		initMatrix.set(matrix);
		startMatrix.set(matrix);
		updateBounds();
	}

	/**
	 * Does nothing before initImage, while the matrices are still null.
	 */
	public void resetMatrix() {
		if (matrix != null && initMatrix != null) {
			matrix.set(initMatrix);
			updateBounds();
		}
	}

	public void startDrag(MotionEvent event) {
		// Moves are applied to this snapshot, so each drag sets an absolute offset from the
		// touch-down point instead of adding increments.
		startMatrix.set(matrix);
		touchPoint.set(event.getX(), event.getY());
	}

	public void zoom(MotionEvent event) {

		float distance = spacing(event);
		if (distance > 10F) {
			matrix.set(startMatrix);
			// Ratio of current to starting finger distance: fingers moving from 200 to 300 px
			// apart give 1.5.
			scale = distance / startDistance;
			
			if (scale < 1.0F) {
				// 缩小图片
				scaleState = "small";
				// Scales about the view centre rather than the fingers' midpoint.
				matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
			} else {
				// 放大
				scaleState = "enlarge";
				matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
			}
		}
	}

	public void drag(MotionEvent event) {

		// Bounds come from the last updateBounds, so the allowed direction depends on where the
		// image was before this move.
		matrix.set(startMatrix);
		// 左右、上下均有超出边界
		if ((bounds.left <= 0.0F || bounds.right >= viewWidth) && (bounds.top <= 0.0F || bounds.bottom >= viewHeight)) {
			matrix.postTranslate(event.getX() - touchPoint.x, event.getY() - touchPoint.y);
		} else if (!(bounds.top <= 0.0F) && !(bounds.bottom >= viewHeight)) {
			// 上下均在边界内，左右有超出时只水平移动
			if (bounds.left <= 0.0F || bounds.right >= viewWidth)
				matrix.postTranslate(event.getX() - touchPoint.x, 0.0F);
		} else {
			// 左右均在边界内，只垂直移动
			matrix.postTranslate(0.0F, event.getY() - touchPoint.y);
		}
	}

	// Nothing more of the image lies that way once its edge is inside the view (within a pixel, for
	// the rounding of a fitted edge), so the pager may take the swipe.
	public boolean getBack() {
		return bounds.left >= -1.0F;
	}

	public boolean getNext() {
		// Same one-pixel tolerance on the right: true once the image's right edge is within
		// viewWidth + 1.
		return bounds.right <= viewWidth + 1.0F;
	}
}
