/*
 * Robolectric tests of the push notification path and of level data seeding. An alarm set by
 * AlarmGameManager fires a broadcast that starts GameService with the PUSH action. The service
 * posts notification 999 that opens LoadingActivity and advances a push index kept in
 * SharedPreferences. A start with a null intent only pushes when the time stamp in
 * "last_open_app_db" is more than 8 hours old.
 */
package com.teltetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.telneria.magictoy.LoadingActivity;
import com.teltetec.sdk.alarm.AlarmGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String PUSH = "com.telneria.magictoy.action.PUSH";
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Calls onCreate and then onStartCommand with flags 0 and start id 1; a null intent is what
	 * the system passes when it restarts a sticky service.
	 */
	private void startService(Intent intent) {
		Robolectric.buildService(GameService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Reads 0 when no push has stored an index yet.
	 */
	private int pushIndex() {
		return app.getSharedPreferences("push_message_db", 0).getInt("push_message_index", 0);
	}

	@Test
	public void alarmBroadcastStartsPushServiceWhichNotifies() throws Exception {
		AlarmGameManager.enableAlarmPush(app, System.currentTimeMillis() + 1000);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sends the alarm's PendingIntent directly instead of advancing the clock, and idling then
		// lets the receiver start the service.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the start request is recorded here, so the test runs the service itself at the next
		// startService.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(GameService.class.getName(), serviceIntent.getComponent().getClassName());
		assertEquals(PUSH, serviceIntent.getAction());

		startService(serviceIntent);
		Notification notification = shadowOf(notifications).getNotification(999);
		assertEquals("Magic Toy", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Ready for magic toy adventure?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushIndexRotatesAndRestartsAreThrottled() {
		// From empty preferences the index goes 0 to 1, 2 and back to 0, so three messages rotate.
		for (int expected : new int[] { 1, 2, 0 }) {
			startService(new Intent(PUSH));
			assertEquals(expected, pushIndex());
		}
		// A restart (null intent) within 8 hours of the last push does not push.
		notifications.cancelAll();
		startService(null);
		assertEquals(0, pushIndex());
		assertNull(shadowOf(notifications).getNotification(999));

		SharedPreferences.Editor old = app.getSharedPreferences("last_open_app_db", 0).edit();
		// Nine hours back is past the 8-hour window, so the next restart pushes and the index
		// moves from 0 to 1.
		old.putLong("time_stamp", System.currentTimeMillis() - 9 * 3600 * 1000L).commit();
		startService(null);
		assertEquals(1, pushIndex());
		assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void changeDataLevelUnlocksLevels1To140() {
		// Creating ChangeDataLevel is enough to write the level data; levels 1 to 140 get values
		// and 141 gets none, so the range ends at 140.
		Robolectric.buildActivity(ChangeDataLevel.class).setup();
		SharedPreferences prefs = app.getSharedPreferences("Cocos2dxPrefsFile", 0);
		assertEquals(2500, prefs.getInt("level1BestScore", 0));
		assertEquals(3, prefs.getInt("level140Stars", 0));
		assertFalse(prefs.contains("level141Stars"));
	}
}
