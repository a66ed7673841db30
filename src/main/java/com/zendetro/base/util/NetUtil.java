/*
 * Network helpers that delegate to CommonUtil. One reports whether the network is usable. The
 * other shows a dialog whose button closes it and opens the system wireless settings.
 */
package com.zendetro.base.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zendetro.lp.util.CommonUtil;

public class NetUtil {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetWorkStatus(Context context) {
		return new CommonUtil(context).checkNetWork(context);
	}

	/**
	 * 网络不可用时提示并可跳转到网络设置
	 */
	public static void setNetwork(final Context context) {
		// context and commonUtil are final so that the anonymous click listener can capture them.
		final CommonUtil commonUtil = new CommonUtil(context);
		commonUtil.dialog("网络提示信息", "网络不可用，如果继续，请先设置网络！", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonUtil.dismiss();
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}
}
