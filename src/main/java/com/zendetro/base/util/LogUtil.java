/*
 * Thin wrappers over android.util.Log at debug, info and error levels, each passing the message
 * through String.valueOf.
 */
package com.zendetro.base.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志输出；内容为null时输出"null"
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * 以context的类名作为tag
	 */
	public static void i(Context context, String msg) {
		Log.i(context.getClass().getSimpleName(), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
