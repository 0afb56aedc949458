/*
 * Horizontal pager that lays its children side by side and scrolls one child width at a time.
 * Touch moves scroll the content directly; on release the gesture snaps to the previous, next or
 * nearest page through snapToScreen, which starts a Scroller animation that computeScroll steps
 * frame by frame and reports the new page to the PageChangeListener if one is set. A second
 * release ending on the last page records the intro as seen, starts the main activity and finishes
 * the host, so the context must be an IntroduceActivity.
 */
package com.dalralio.playingshangzhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.activity.IntroduceActivity;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.PrefsStore;

public class MyScrollLayout extends ViewGroup {

	private Scroller scroller;

	private VelocityTracker velocityTracker;

	/**
	 * Page shown first; init starts currentScreen here.
	 */
	private int initialScreen = 0;

	private int currentScreen;

	private int screenCount = 4;

	private float lastX;

	private PageChangeListener pageChangeListener;

	private boolean flinging = false;

	private Context context;

	/**
	 * Counts consecutive releases that end on the last page; a release ending anywhere else resets
	 * it.
	 */
	private int lastScreenHits = 0;

	public MyScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The last-page handling in onTouchEvent uses context.
		this.context = context;
		currentScreen = initialScreen;
		scroller = new Scroller(context);
	}

	/**
	 * Blocks a drag past the first page's left edge (negative delta at scroll 0) or past the last
	 * page's left edge; with 4 children 1080 px wide, rightward scrolling stops at 3240.
	 */
	private boolean canScrollBy(int deltaX) {
		return (!(getScrollX() <= 0 && deltaX < 0) && !(getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX > 0));
	}

	public void snapToCurrent() {
		// Rounds to the nearest page: with width 1080 and scrollX 1700, (1700 + 540) / 1080 = 2.
		int page = (getScrollX() + getWidth() / 2) / getWidth();
		snapToScreen(page);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps the target to 0..childCount-1, so a request past either end lands on the edge
		// page.
		int page = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// When the page is already exactly in place nothing happens, not even a listener call.
		if (getScrollX() != (page * getWidth())) {
			final int delta = page * getWidth() - getScrollX();
			// Duration equals the pixel distance in milliseconds, so a 540 px snap takes 540 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			// currentScreen changes when the animation starts, not when it ends.
			currentScreen = page;
			invalidate();
			System.out.println("snapToScreen");
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(currentScreen);
		}
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame applies the Scroller's current position and requests another frame until
			// the animation is done.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Children are placed only when this view's bounds change, each at its measured width
		// right after the previous one, skipping GONE children.
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets this view's own measure specs, so every page is as wide as the
			// pager.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-applies the current page's offset after each measure, so a width change keeps the
		// same page in view.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The tracker is created on a down event and recycled on release.
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			// A new touch cancels a running snap animation so the finger takes over.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved left, which scrolls toward later pages.
			int deltaX = (int) (lastX - x);
			if (canScrollBy(deltaX)) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				// lastX moves only when the scroll is applied, so a blocked move keeps the old
				// reference point.
				lastX = x;
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:

			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				// Velocity is in pixels per second; 600 is the fling threshold used below.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}

			// A fast rightward fling goes back one page, a fast leftward fling forward one;
			// anything slower, or a fling past an end, snaps to the nearest page.
			if (velocityX > 600 && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
				flinging = true;
			} else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
				flinging = true;
			} else {
				snapToCurrent();
				flinging = false;
			}

			// Checked after the snap has set currentScreen, so arriving on the last page counts
			// once and each further release there counts again.
			if (currentScreen == getChildCount() - 1) {
				lastScreenHits++;
			} else {
				lastScreenHits = 0;
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			// A fling onto the last page sets the count to 1 and a second swipe there makes it 2,
			// which stores notFirst and moves on to the main screen.
			if (currentScreen == getChildCount() - 1 && lastScreenHits == 2) {
				CommonUtils.logDebug("IntroduceActivity:", "Scroll finish()");
				PrefsStore prefsStore = new PrefsStore(context);
				prefsStore.putValue("notFirst", "true");
				ActivityLauncher.startMainActivity(context);
				((IntroduceActivity) context).finish();
			}
			break;
		}

		return true;
	}
}
