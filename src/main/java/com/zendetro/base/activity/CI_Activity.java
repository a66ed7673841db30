/*
 * Base for activities. onCreate registers the instance on the AppManager stack, then calls initUI,
 * which is expected to set the content view, and only then initActivity, so the views looked up
 * there already exist. onDestroy removes the instance again, so the stack holds only activities
 * that have not been destroyed. It also offers a page jump helper that adds extras only when a
 * bundle is given, and a finish that plays a slide transition.
 */
package com.zendetro.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zendetro.base.util.AppManager;
import com.zendetro.lp.R;

/**
 * Activity 基类：onCreate 里先 initUI()（设置布局），再 initActivity(savedInstanceState)（绑定控件、取数据）。
 * 每个实例都登记到 AppManager，销毁时移除。
 */
public abstract class CI_Activity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		initUI();
		initActivity(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 设置布局
	 */
	protected abstract void initUI();

	/**
	 * 初始化控件与数据
	 */
	protected abstract void initActivity(Bundle savedInstanceState);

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

	/**
	 * 关闭页面（右滑退出动画）
	 */
	public void finshAnim(Activity activity) {
		activity.finish();
		// overridePendingTransition called right after finish applies these two animations to this
		// exit instead of the default transition.
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
