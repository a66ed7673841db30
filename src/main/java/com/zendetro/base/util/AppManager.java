/*
 * Process-wide registry of activities, kept in a static stack that CI_Activity fills on create and
 * empties on destroy. getAppManager lazily creates the single instance. findActivity searches from
 * the newest entry down. AppExit finishes every registered activity, clears the stack and kills
 * the process.
 */
package com.zendetro.base.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 栈管理：CI_Activity 创建时入栈、销毁时出栈；可按类查找、退出应用。
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 查找栈中最上面的该类Activity，没有则返回null
	 */
	public Activity findActivity(Class<?> cls) {
		// Scans from the top, so the most recently added match wins; for example, with A, B, A
		// pushed it returns the second A. Matching uses the exact class, so a subclass of cls does
		// not match.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 退出应用：结束所有Activity并结束进程
	 */
	public void AppExit(Context context) {
		// Iterates over an array copy, so any removeActivity call made while the loop runs cannot
		// change what is being iterated.
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			activity.finish();
		}
		activityStack.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
