/*
 * Posts one local notification per start, cycling through a fixed message list with an index kept
 * in shared preferences, and records the push time. A start with no intent or no action, as when
 * the system restarts a sticky service, is treated as a push but is skipped when the last push was
 * less than eight hours ago.
 */
package com.teltetec.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teltetec.sdk.alarm.NotifierMessageManager;
import com.teltetec.sdk.util.LogUtil;
import com.teltetec.sdk.util.SharedPreferencesUtil;

public class GameService extends Service {
	private final String[] PUSH_MESSAGE_LIST = {
			"Ready for magic toy adventure?",
			"Ready for magic toy adventure?",
			"Ready for magic toy adventure?",
		    };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		String action = null;
		String packageName = this.getPackageName();
		
		if(intent == null || intent.getAction() == null){
			LogUtil.e("GameService intent is null");
			action = packageName + ".action.PUSH";
			
			long lastPushTime = SharedPreferencesUtil.getLastPushTimeStamp(this);
			long currentTime = System.currentTimeMillis();
			// Eight hours is 28,800,000 ms. A push three hours ago gives a gap of 10,800,000 ms,
			// which is below the limit, so nothing is shown.
			if(currentTime - lastPushTime < 8 * 60 * 60 * 1000){
				LogUtil.d("Last push time less than 8 hours");
				return START_STICKY;
			}
		}else{
			action = intent.getAction();
		}
		
		String actionPush = packageName + ".action.PUSH";
		
		if (action != null) {
			if (action.equals(actionPush)) {
				
				int index = SharedPreferencesUtil.getPushMessageIndex(this);
				String msg = "";
				// An index outside the list sends an empty message. With three entries, index 2
				// shows the third message and stores 0, so the next push starts over.
				if(index >= 0 && index < PUSH_MESSAGE_LIST.length){
					msg = PUSH_MESSAGE_LIST[index];
				}
				
				NotifierMessageManager.showNotification(this, msg);
				
				index++;
				if(index >= PUSH_MESSAGE_LIST.length){
					index = 0;
				}
				
				SharedPreferencesUtil.savePushMessageIndex(this, index);
				SharedPreferencesUtil.saveLastPushGameTimeStamp(this);
				
			}else{
				LogUtil.i("Failed" + action);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
