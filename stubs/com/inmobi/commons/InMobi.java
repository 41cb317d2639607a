/*
 * Stand-in for the InMobi SDK's entry point (an ad service, not rebuilt here).
 */
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {

	/**
	 * Empty, unlike the real initializer.
	 */
	public static void initialize(Activity activity, String appId) {
	}
}
