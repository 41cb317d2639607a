/*
 * Looks up the application's display label through the package manager.
 */
package com.teltetec.sdk.util;

import android.content.Context;

public class AppUtil {

	/**
	 * 获取应用名称
	 */
	public static CharSequence getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager());
	}
}
