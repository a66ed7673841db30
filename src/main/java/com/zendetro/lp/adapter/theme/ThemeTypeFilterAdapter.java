/*
 * Shows a single-choice list of theme types. mPosition holds the selected index and starts at 0,
 * so the first type is selected before any tap. Tapping a row moves the selection, and
 * notifyDataSetChanged redraws the list so that only that row shows the marked icon and highlight
 * colors. getSelectedType reads mList at mPosition, so it needs a non-null, non-empty list.
 */
package com.zendetro.lp.adapter.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.lp.R;
import com.zendetro.lp.bean.theme.ThemeType;

import java.util.List;

public class ThemeTypeFilterAdapter extends BaseAdapter{
	
	/**
	 * Points to this adapter so that the anonymous click listener can call notifyDataSetChanged on
	 * the adapter rather than on itself.
	 */
	private ThemeTypeFilterAdapter self;
	
	private List<ThemeType> mList;
	private Context mContext;
	/**
	 * Index of the selected row. It changes only in the row click listener and is never reset when
	 * the list changes.
	 */
	private int mPosition = 0;
	
	public ThemeTypeFilterAdapter(Context context, List<ThemeType> tts){
		mContext = context;
		mList = tts;
		self = this;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ThemeType getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * For a list of three types where the second was tapped, mPosition is 1 and this returns
	 * mList.get(1).
	 */
	public ThemeType getSelectedType(){
		return mList.get(mPosition);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// The row is inflated without a parent; the holder is kept in the tag for reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_filter_item, null);
			holder.discover_filter_icon= (ImageView) convertView.findViewById(R.id.discover_filter_icon);
			holder.discover_filter_title = (TextView) convertView.findViewById(R.id.discover_filter_title);
			holder.discover_filter_line = convertView.findViewById(R.id.discover_filter_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ThemeType tt = mList.get(position);
		holder.discover_filter_title.setText(tt.getTypename());//主题类型名字
		
		//当前选中的条目做标记
		if(mPosition == position){
			// Both branches set the icon, title color and line color, because a recycled row may
			// still carry the other state.
			holder.discover_filter_icon.setBackgroundResource(R.drawable.item_marked);
			holder.discover_filter_title.setTextColor(mContext.getResources().getColor(R.color.discover_tab_title_selected));
			holder.discover_filter_line.setBackgroundColor(mContext.getResources().getColor(R.color.discover_tab_title_selected));
		}else{
			holder.discover_filter_icon.setBackgroundResource(R.drawable.item_unmarked);
			holder.discover_filter_title.setTextColor(mContext.getResources().getColor(R.color.discover_tab_title_defalut));
			holder.discover_filter_line.setBackgroundColor(mContext.getResources().getColor(R.color.discover_splite_line));
		}
		
		// The listener is set on the whole row and replaced on every bind; it captures the final
		// position of this bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row that is already selected returns early, so no redraw happens.
				if(mPosition == position)
					return;
				
				mPosition = position;
				self.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Static because it needs no access to the adapter's fields.
	 */
	static class ViewHolder{
		public ImageView discover_filter_icon;
		public TextView discover_filter_title;
		public View discover_filter_line;
	}
}
