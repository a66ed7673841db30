package com.zendetro.lp.util;

import android.content.Context;

import com.zendetro.base.util.NetUtil;

public class NetHelper {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetWorkStatus(Context context) {
		return NetUtil.checkNetWorkStatus(context);
	}
}
