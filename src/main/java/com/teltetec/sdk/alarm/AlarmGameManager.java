/*
 * Schedules and cancels one wake-up broadcast alarm whose action is the package name plus
 * ".action.Alarm". Both methods build the PendingIntent with the same request code and action, so
 * disabling matches what enabling set. FLAG_CANCEL_CURRENT makes each new schedule replace the
 * previous one.
 */
package com.teltetec.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltetec.sdk.util.DateUtil;
import com.teltetec.sdk.util.LogUtil;

public class AlarmGameManager {

	public static final int ALARM_CODE = 9999;

	public static void enableAlarmPush(Context context, long atTime) {

		// The formatted date is used only in the log line.
		String date = DateUtil.transferLongToDate("MM/dd/yyyy HH/mm", atTime);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		String action = context.getPackageName() + ".action.Alarm";

		Intent intent = new Intent();

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.setAction(action);

		PendingIntent operation = PendingIntent.getBroadcast(context, ALARM_CODE, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC_WAKEUP takes atTime as wall-clock milliseconds since the epoch and wakes the device
		// to fire.
		am.set(AlarmManager.RTC_WAKEUP, atTime, operation);

		LogUtil.i("Set Alarm next " + date);
	}

	public static void disableAlarmPush(Context context) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		String action = context.getPackageName() + ".action.Alarm";

		Intent intent = new Intent();

		intent.setAction(action);

		// Intent flags are not part of intent matching, so this matches the PendingIntent made by
		// enableAlarmPush even without SINGLE_TOP.
		PendingIntent operation = PendingIntent.getBroadcast(context, ALARM_CODE, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		am.cancel(operation);
	}

}
