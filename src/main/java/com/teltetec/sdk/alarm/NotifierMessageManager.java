/*
 * Posts a single notification that uses the app name as its title and the given text, and opens
 * LoadingActivity when tapped. A fixed notification id means each call replaces the previous
 * notification. Null text posts nothing, and any exception is only logged.
 */
package com.teltetec.sdk.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telneria.magictoy.LoadingActivity;
import com.teltetec.sdk.util.AppUtil;
import com.teltetec.sdk.util.LogUtil;

public class NotifierMessageManager {

	private static final int NOTIFICATION_ID = 999;

	public static void showNotification(Context context, String desc) {

		if (desc == null) {
			return;
		}

		try {

			// If the icon lookup fails, icon stays 0 and the notification's icon field is left
			// unset.
			int icon = 0;
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
				icon = info.icon;
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent contentIntent = new Intent(context, LoadingActivity.class);
			String contentTitle = AppUtil.getAppName(context).toString();
			String contentText = desc;
			// The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
			// refreshes its extras.
			PendingIntent mContentPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, contentIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification();
			if (icon != 0) {
				notification.icon = icon;
			}

			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = desc;
			notification.contentIntent = mContentPendingIntent;
			// recoverBuilder starts from the legacy fields set above: icon, lights, auto-cancel,
			// ticker and intent. build then returns a new Notification that also carries the title
			// and text.
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle)
					.setContentText(contentText).setContentIntent(mContentPendingIntent).build();

			mNotificationManager.notify(NOTIFICATION_ID, notification);
		} catch (Exception e) {
			LogUtil.i(e.getMessage());
		}
	}

}
