/*
 * Base for fragments: subclasses supply a layout id through initUI and wire their views in
 * initActivity. onCreateView stores the hosting activity in context and inflates the layout into
 * rootView before calling initActivity, so both fields are set when subclass setup runs.
 */
package com.zendetro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：initUI() 返回布局 id，布局加载到 rootView 后调用 initActivity()。
 */
public abstract class BaseFragment extends Fragment {

	protected View rootView;

	protected Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here as well would give the view a second parent.
		rootView = inflater.inflate(initUI(), container, false);
		initActivity();
		return rootView;
	}

	/**
	 * @return 布局 id
	 */
	protected abstract int initUI();

	/**
	 * 初始化控件与数据
	 */
	protected abstract void initActivity();

	/**
	 * 页面跳转，bundle 可为空
	 */
	public void pageJumpResultActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
