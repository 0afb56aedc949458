/*
 * Turns touch events on the large-image view into drags and pinch zooms of the current
 * ZoomImageView. The activity's mode field carries the state between events: ACTION_DOWN starts a
 * drag, a second finger starts a zoom when beginZoom returns more than 10, and lifting a finger
 * clears the mode. onTouch returns true only for a move that actually dragged the image, so every
 * other event is left unconsumed.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {

	final BigImgBrowse imageBrowse;

	ImageTouchListener(BigImgBrowse activity) {
		this.imageBrowse = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean rtn = false;
		// With no bitmap loaded, nothing is tracked and the event is not consumed.
		if (imageBrowse.currentImage.bitmap == null) {
			return rtn;
		}
		// mode: 1 = drag, 2 = zoom, 0 = none
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			imageBrowse.startX = event.getRawX();
			imageBrowse.currentImage.startDrag(event);
			imageBrowse.mode = imageBrowse.stateDrag;
			break;
		case MotionEvent.ACTION_UP:
			imageBrowse.currentImage.adjustBorder(imageBrowse.mode);
			imageBrowse.currentImage.updateBounds();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom mode starts only when beginZoom returns more than 10; at 10 or less the mode
			// stays as it was.
			if (imageBrowse.currentImage.beginZoom(event) > 10f) {
				imageBrowse.mode = imageBrowse.stateZoom;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			imageBrowse.mode = imageBrowse.stateNone;
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			if (imageBrowse.currentImage.beginZoom(event) > 10f) {
				imageBrowse.mode = imageBrowse.stateZoom;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (imageBrowse.mode == imageBrowse.stateDrag) {
				float offset = imageBrowse.subtract(imageBrowse.startX, event.getRawX());
				// 当前图片无下一张, 继续滑动,或者当前图片无上一张,继续滑动
				if ((imageBrowse.currentImage.getNext() && offset > 0)
						|| (imageBrowse.currentImage.getBack() && offset < 0)) {
					break;
				}
				// Reached only when the image can still move in the swipe direction; the break
				// above leaves rtn false, so that swipe is not consumed.
				imageBrowse.currentImage.drag(event);
				imageBrowse.currentImage.updateBounds();
				rtn = true;
			} else if (imageBrowse.mode == imageBrowse.stateZoom) {
				// Zoom needs exactly two pointers; a move with any other pointer count is ignored.
				if (event.getPointerCount() != 2) {
					break;
				}
				imageBrowse.currentImage.zoom(event);
				imageBrowse.currentImage.updateBounds();
			}

			break;
		default:
			break;
		}
		return rtn;
	}

}
