/*
 * Converts dp and sp values to pixels using TypedValue.applyDimension and the context's display
 * metrics. For example, 10dp at density 2.0 gives 20px; sp also scales with the user's font size
 * setting.
 */
package com.zendetro.base.util;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtil {

	/**
	 * dp 转 px
	 */
	public static float dip2px(Context context, float dipValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * sp 转 px
	 */
	public static float sp2px(Context context, float spValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				context.getResources().getDisplayMetrics());
	}
}
