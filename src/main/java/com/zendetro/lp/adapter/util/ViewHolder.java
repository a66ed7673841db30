/*
 * Caches one inflated row layout for CommonAdapter along with lookups of its child views. get
 * either inflates a new row and tags its root with the holder, or recovers the holder from a
 * recycled row's tag. getView finds each child once and keeps it in a SparseArray keyed by id.
 * Every setter goes through getView and returns this, so calls can be chained inside convert.
 */
package com.zendetro.lp.adapter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * CommonAdapter 的行缓存：按 id 缓存子控件，提供各种设置方法。网络图片用应用的 ImageLoader 加载。
 */
public class ViewHolder {

	/**
	 * A per-row cache from view id to child view, filled lazily the first time each id is asked
	 * for.
	 */
	private final SparseArray<View> mViews;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag lets get recover this holder later from a recycled convertView.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes every non-null convertView was made by this class; layoutId is ignored for
		// recycled rows, so an adapter must use a single row layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过id获取控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id yields null, and because the cache stores that null it reads as a miss
		// again and findViewById runs on the next call too.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The unchecked cast means the caller's target type must match the real view, or a
		// ClassCastException is raised at the caller's assignment.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}

	/**
	 * true 显示，false 隐藏（GONE）
	 */
	public ViewHolder setVisible(int viewId, boolean visible) {
		// Hiding uses GONE, so the view also gives up its space in the layout.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * This and the two methods below take a raw visibility constant such as View.INVISIBLE and
	 * work on any view type, whatever their names say.
	 */
	public ViewHolder setRelativeLayoutVsibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setLinearLayoutVsibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setImageVsibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	/**
	 * 本地图片资源
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 网络图片
	 */
	public ViewHolder setImageResource(int viewId, String url) {
		ImageView view = getView(viewId);
		// Uses the shared ImageLoader singleton, which Universal Image Loader requires the app to
		// initialise before the first display call.
		ImageLoader.getInstance().displayImage(url, view);
		return this;
	}

	/**
	 * 网络图片，指定显示参数
	 */
	public ViewHolder setImageResource(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(url, view, options);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}

	/**
	 * 在LinearLayout里为每个文字加一个标签
	 */
	public ViewHolder setrmaddLiner(int viewId, List<String> tags) {
		LinearLayout layout = getView(viewId);
		// Clears old children first because a recycled row still holds the tags of an earlier
		// item.
		layout.removeAllViews();
		Context context = mConvertView.getContext();
		// Converts 4dp to pixels, e.g. 8px at a density of 2.0; the value is used for both side
		// paddings and the gap between tags.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				context.getResources().getDisplayMetrics());
		for (String tag : tags) {
			TextView tv = new TextView(context);
			tv.setText(tag);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setPadding(padding, 0, padding, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each tag, including the last, gets a right margin, so a trailing gap follows the
			// final tag.
			params.rightMargin = padding;
			layout.addView(tv, params);
		}
		return this;
	}
}
