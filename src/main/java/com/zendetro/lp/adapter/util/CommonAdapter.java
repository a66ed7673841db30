/*
 * Base for list adapters that inflate one row layout and leave binding to subclasses. getView
 * obtains a recycled or new ViewHolder and passes it, the item and the position to convert. Rows
 * are read straight from mDatas by getCount and getItem.
 */
package com.zendetro.lp.adapter.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId 布局，子类在 convert 里通过 ViewHolder 填数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int layoutId;

	public CommonAdapter(Context context, int layoutId) {
		// Starts with an empty mutable list so addlist and clear work before setmDatas is ever
		// called.
		this(context, layoutId, new ArrayList<T>());
	}

	/**
	 * The given list is stored as is, so later changes the caller makes to it show up once the
	 * list view is notified.
	 */
	public CommonAdapter(Context context, int layoutId, List<T> mDatas) {
		this.mContext = context;
		this.layoutId = layoutId;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t, int position);

	public List<T> getmDatas() {
		return mDatas;
	}

	/**
	 * 替换数据
	 */
	public void setmDatas(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	/**
	 * 追加数据（加载更多）
	 */
	public void addlist(List<T> list) {
		// Unlike clear, neither this method nor setmDatas calls notifyDataSetChanged; the caller
		// must do so to refresh the list.
		mDatas.addAll(list);
	}

	/**
	 * 清空数据并刷新
	 */
	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}
}
