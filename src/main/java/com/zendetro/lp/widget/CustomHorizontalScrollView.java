/*
 * Lays every adapter item out in one horizontal row inside a single LinearLayout child, and
 * reports taps with the item's index. setAdapter builds all items at once and registers no data
 * observer, so data changes show only after calling it again.
 */
package com.zendetro.lp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的条目列表：适配器的每个条目依次横排，点击条目回调OnItemClickListener。
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout container;
	private OnItemClickListener onItemClickListener;

	/**
	 * 条目点击回调，position是条目在适配器中的位置
	 */
	public interface OnItemClickListener {
		void onClick(View v, int position);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the items with one view per adapter position and scrolls back to the start.
	 */
	public void setAdapter(BaseAdapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so each position gets a newly built view.
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onClick(v, position);
				}
			});
			container.addView(item);
		}
		// Returns to the start so a rebuilt list is shown from its first item.
		scrollTo(0, 0);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
