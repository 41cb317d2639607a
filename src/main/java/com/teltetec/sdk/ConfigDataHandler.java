/*
 * Routes two message codes to ad dialogs on the thread this handler is bound to. One code shows a
 * splash dialog for the cached next-ad item and the other shows an exit dialog. Both paths then
 * call SDKUtil.prepareNextAd, so the next message finds a fresh item. The splash message must
 * carry its display time as a Long in msg.obj.
 */
package com.teltetec.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.telneria.magictoy.R;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.LogUtil;
import com.teltetec.sdk.util.PrepareNextAdCache;
import com.teltetec.sdk.vo.GameInfoItemVo;

import java.util.Timer;
import java.util.TimerTask;

public class ConfigDataHandler extends Handler {
	
	public static final int SHOW_SPLASH_AD = 1001;
	public static final int SHOW_EXIT_AD = 1002;
	
	private Activity mActivity;
	
	public ConfigDataHandler(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		// show ad
		case SHOW_SPLASH_AD:
			LogUtil.i("--Splash Ad--");
			// msg.obj must be a Long: unboxing throws ClassCastException for another type and
			// NullPointerException for null.
			long splashTime = (Long)msg.obj;
			splashAd(splashTime);
			SDKUtil.prepareNextAd(mActivity);
			break;
			
		case SHOW_EXIT_AD:
			LogUtil.i("--Show Exit Ad--");
			showExitAd();
			SDKUtil.prepareNextAd(mActivity);
			break;
			
		default:
			LogUtil.e("---");
			break;
		}
		
	}
	
	private void splashAd(long splashTime){
		GameInfoItemVo gameInfoItemVo = PrepareNextAdCache.getPrepareNextAd(mActivity);
		String imgUrl = null;
		if(gameInfoItemVo != null){
			imgUrl = gameInfoItemVo.getImgUrl();
		}
		
		// The splash dialog appears only when the item's image is already cached on storage;
		// nothing is downloaded here.
		if(imgUrl != null && ImageCacheUtil.existsCacheFileInSDCard(mActivity,imgUrl)){
			final SplashAdDialog splashAdDialog = new SplashAdDialog(mActivity,
					R.style.dialog_splash, gameInfoItemVo);
			splashAdDialog.show();
			
			// Only times strictly between 0 and 7000 ms close the dialog automatically. For
			// example, 3000 closes it after three seconds, while 0 or 8000 leave it open until the
			// user closes it.
			if(splashTime > 0 && splashTime < 7000){
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						if(splashAdDialog != null && splashAdDialog.isShowing()){
							splashAdDialog.dismiss();
							LogUtil.i("Auto close SplashAdDialog!");
						}else{
							LogUtil.i("SplashAdDialog already close!");
						}
						timer.cancel();
					}
				};
				// One Timer is created per splash; its task cancels it, so its thread ends after
				// the task runs.
				timer.schedule(task,splashTime);
			}
			
		}else{
			LogUtil.i("Not have splash ad");
		}
	}
	
	private void showExitAd(){
		GameInfoItemVo gameInfoItemVo = PrepareNextAdCache.getPrepareNextAd(mActivity);
		if (gameInfoItemVo != null) {
			ExitAdDialog exitAdDialog = new ExitAdDialog(mActivity, R.style.dialog_splash,
					gameInfoItemVo);
			exitAdDialog.show();
		} else {
			// With no cached item the app exits directly: SDK teardown, then the activity
			// finishes, then the process is killed.
			SDKUtil.onDestroy(mActivity);
			mActivity.finish();
			Process.killProcess(Process.myPid());
		}
	}

}
