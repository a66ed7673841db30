package com.zendetro.lp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zendetro.lp.widget.HorizontalListView;

/**
 * 横向列表，条目从左到右排成一行，可左右滑动，点击条目回调OnItemClickListener。
 */
public class HlistView extends HorizontalListView {

	public HlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
