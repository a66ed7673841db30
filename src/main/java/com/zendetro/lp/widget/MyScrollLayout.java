/*
 * Shows its children as full-size pages side by side: onMeasure gives each child the layout's own
 * size, and onLayout places child i at i times the width. Drags move the scroll offset directly.
 * On release, a VelocityTracker chooses the previous or next page, or else the nearest one, and
 * snapToScreen animates there with the Scroller and reports the page. curScreen is the shared page
 * index that onLayout uses to restore the offset.
 */
package com.zendetro.lp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页容器：每个子View占满一屏并横向排开，左右滑动翻页，松手后停在最近的一页（快速滑动则翻到相邻页），
 * 每次停下后用OnViewChangeListener回调当前页。
 */
public class MyScrollLayout extends ViewGroup {
	// 快速滑动翻页的速度（像素/秒）
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * The page shown or being snapped to; set only in snapToScreen, and 0 at start.
	 */
	private int curScreen;
	private int touchSlop;
	private float lastX;
	private OnViewChangeListener onViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		onViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are used whatever their mode, so the parent must give a bounded width and
		// height.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Pins the offset only when no snap is animating, so a relayout does not cut the animation
		// short.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// 翻页动画还没停时直接接管
			return !scroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			// lastX is not updated during interception, so this measures total horizontal drift
			// since the down; vertical movement never intercepts.
			return Math.abs(ev.getX() - lastX) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained lazily because, when a child took ACTION_DOWN, the first event seen here is the
		// intercepted move.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = (getChildCount() - 1) * getWidth();
			int newX = (int) (getScrollX() + lastX - x);
			scrollTo(Math.max(0, Math.min(maxX, newX)), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the unit of SNAP_VELOCITY.
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			// For the nearest page with a width of 1080, offset 1700 gives (1700 + 540) / 1080 =
			// 2, and offset 1600 gives 1.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				// 向右快速滑动，回到上一页
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				// 向左快速滑动，翻到下一页
				snapToScreen(curScreen + 1);
			} else {
				// 停在离得最近的一页
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 滑到第whichScreen页并回调当前页
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration is 2 ms per pixel, so a 540 px move takes 1080 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		curScreen = whichScreen;
		invalidate();
		// Reported when the snap starts, on every release, even if the page did not change.
		onViewChangeListener.OnViewChange(curScreen);
	}
}
