/*
 * Places all adapter items side by side and scrolls the whole row through the view's own scroll
 * offset. resetViews builds every child from the adapter and reruns when the data set changes;
 * onMeasure sums the children's widths, and onLayout positions them and recomputes maxX.
 * onInterceptTouchEvent feeds ACTION_DOWN to a GestureDetector and takes the gesture once the
 * finger drifts past touch slop. Drags and flings then move the offset within 0 and maxX, and taps
 * are mapped back to a child by x. scrollToX and onLayout end in checkScrollType, which reports
 * the edge state only when it changes.
 */
package com.zendetro.lp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的条目从左到右排成一行，可拖动和快速滑动，点击条目回调OnItemClickListener。
 * 滚到最左、中间、最右或无需滚动时回调ScrollStateChangeListener（只在状态改变时）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private int touchSlop;
	private float downX;
	// 最大滚动距离：内容宽度减去控件宽度
	private int maxX;
	private ScrollStateChangeListener scrollStateChangeListener;
	/**
	 * Last reported state, null at first, so the first check after an adapter is set always
	 * reports.
	 */
	private ScrollType scrollType;

	/**
	 * SCROLL_LEFT：在最左边；SCROLL_RIGHT：在最右边；SCROLL_MIDDLE：两边都还能滚；NO_SCROLL：内容不超过控件宽度
	 */
	public enum ScrollType {
		SCROLL_LEFT, SCROLL_MIDDLE, SCROLL_RIGHT, NO_SCROLL
	}

	/**
	 * 滚动状态改变回调
	 */
	public interface ScrollStateChangeListener {
		void onScrollStateChanged(ScrollType scrollType);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		// 不识别双击，连续点击每次都算条目点击
		gestureDetector.setOnDoubleTapListener(null);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches from the old adapter so its changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		// Stops a running fling so computeScroll does not keep moving the new content.
		scroller.forceFinished(true);
		scrollTo(0, 0);
		resetViews();
	}

	/**
	 * 按适配器重新生成全部条目
	 */
	private void resetViews() {
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			// Index -1 appends, keeping children in adapter order; onSingleTapUp relies on that
			// order to map a child index to a position.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// 不支持选中
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 不支持选中
	}

	public void setOnScrollStateChangeListener(ScrollStateChangeListener scrollStateChangeListener) {
		this.scrollStateChangeListener = scrollStateChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is used exactly; match_parent and wrap_content both get UNSPECIFIED,
			// so the child takes its natural width.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), params.height);
			child.measure(childWidthSpec, childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// resolveSize caps the summed width at the parent's limit; maxX later makes the overflow
		// scrollable.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// With no padding, three 200 px children and a 500 px view, left ends at 600 and maxX is
		// 100; at 700 px wide, maxX is 0, which gives NO_SCROLL.
		maxX = Math.max(0, left + getPaddingRight() - getWidth());
		// If the content shrank, this pulls the offset back so no blank space shows past the last
		// item.
		if (getScrollX() > maxX) {
			scrollTo(maxX, 0);
		}
		checkScrollType();
	}

	/**
	 * 滚到x（限制在0到maxX之间）
	 */
	private void scrollToX(int x) {
		scrollTo(Math.max(0, Math.min(maxX, x)), 0);
		checkScrollType();
	}

	private void checkScrollType() {
		if (adapter == null) {
			return;
		}
		ScrollType type;
		if (maxX <= 0) {
			type = ScrollType.NO_SCROLL;
		} else if (getScrollX() <= 0) {
			type = ScrollType.SCROLL_LEFT;
		} else if (getScrollX() >= maxX) {
			type = ScrollType.SCROLL_RIGHT;
		} else {
			type = ScrollType.SCROLL_MIDDLE;
		}
		if (type != scrollType) {
			scrollType = type;
			if (scrollStateChangeListener != null) {
				scrollStateChangeListener.onScrollStateChanged(type);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// fling already bounds the Scroller to 0..maxX; going through scrollToX also reports
			// edge changes on every frame.
			scrollToX(scroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			gestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向拖动超过一定距离后由本控件接管，条目不再收到这次触摸
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				// Keeps ancestors from stealing the drag; returning true cancels the child's touch
				// and sends later events to onTouchEvent.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按下事件已在onInterceptTouchEvent中交给手势检测
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous position minus the current one: a finger moving left from
			// 300 to 280 gives 20 and raises the offset by 20.
			scrollToX(getScrollX() + (int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward fling (negative velocityX) must move toward
			// larger offsets.
			scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 找到点中的条目
			float x = e.getX() + getScrollX();
			// Children sit at unscrolled content coordinates, so the tap is shifted by the offset.
			// At scroll 150, a tap at x 60 becomes 210, inside a 200 px second child spanning 200
			// to 400; taps on padding or past the last item match nothing.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight()) {
					// performItemClick reaches the listener set through AdapterView's
					// setOnItemClickListener.
					performItemClick(child, i, adapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};
}
