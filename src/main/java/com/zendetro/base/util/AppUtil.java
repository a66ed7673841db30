/*
 * Two small helpers: one hides the soft keyboard for an activity's window, and one returns the
 * display metrics of a context's resources.
 */
package com.zendetro.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

public class AppUtil {

	/**
	 * 关闭软键盘
	 */
	public static void closeSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token identifies the whole window, so no focused view is needed to hide
		// the keyboard.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 屏幕尺寸信息
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
