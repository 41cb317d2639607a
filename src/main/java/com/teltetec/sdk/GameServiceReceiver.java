/*
 * On any broadcast it receives, starts GameService with this package's push action, so the service
 * posts its next notification.
 */
package com.teltetec.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameServiceReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, GameService.class);
		String actionPush = context.getPackageName() + ".action.PUSH";
		serviceIntent.setAction(actionPush);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(serviceIntent);
	}
	
}
