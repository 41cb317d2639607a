package com.teltetec.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag. Callers pass e.getMessage(), which may be null.
 */
public class LogUtil {

	private static final String TAG = "TeltetecSDK";

	public static void i(String msg) {
		// String.valueOf turns a null message into "null", since Log rejects a null message.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
