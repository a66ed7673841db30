package com.zendetro.lp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在滚动页面里的ViewPager。横向拖动时触摸留给ViewPager，外层滚动控件不拦截；上下拖动交给外层。
 */
public class InsideViewPager extends ViewPager {
	private float downX;
	private float downY;

	public InsideViewPager(Context context) {
		super(context);
	}

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向滑动为主时不让父控件拦截
			boolean sideways = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
			getParent().requestDisallowInterceptTouchEvent(sideways);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
