package com.zendetro.lp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.zendetro.lp.bean.PhoneInfo;

import java.io.File;
import java.util.List;

/**
 * 设备信息：存储卡路径、IMSI、本机号码、应用是否在运行
 */
public class DeviceUtil {

	/**
	 * 是否有可写的外置sd卡
	 */
	public static boolean isSecondSDcardMounted() {
		String path = getSecondExterPath();
		return path != null && new File(path).canWrite();
	}

	/**
	 * 外置sd卡路径（SECONDARY_STORAGE 的第一项），没有则返回null
	 */
	public static String getSecondExterPath() {
		String paths = System.getenv("SECONDARY_STORAGE");
		if (paths == null || paths.length() == 0) {
			return null;
		}
		return paths.split(":")[0];
	}

	/**
	 * 第一张（内置）sd卡路径
	 */
	public static String getFirstExterPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * IMSI；没有权限（新系统不再开放）时返回空串
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 本机号码，读不到时为空串
	 */
	public static PhoneInfo getPhoneDetailInfo(Context context) {
		PhoneInfo info = new PhoneInfo();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		try {
			number = tm.getLine1Number();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		info.setMobilleNumber(number == null ? "" : number);
		return info;
	}

	/**
	 * 该包名的应用是否有界面任务在运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppaLive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
