/*
 * Keeps one MoPub interstitial in static state shared by every caller and shows it on a throttled
 * cycle. loadingLoopInterstitialAd creates and loads the ad. showLoopInterstitialAd counts calls
 * and posts show or reload messages to a Handler that acts on them later, and onDestroy resets the
 * counters and destroys the ad. If showing is attempted before loadingLoopInterstitialAd has
 * produced a ready ad, the show message falls back to SDKUtil.showSpalshAd.
 */
package com.evsara.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.util.LogUtil;

public class LoopFullAd {

	private static final int SHOW_LOOP_INTERSTITIAL_AD =1;

	private static final int SHOW_EXIT_INTERSTITIAL_AD =2;

	private static final int RE_LOAD_LOOP_INTERSTITIAL_AD =3;

	/**
	 * Length of the call cycle: out of every three accepted show calls, the first posts a show and
	 * the third posts a reload.
	 */
	private static final int LOOP_HZ = 3;

	/**
	 * Number of accepted show calls since the last onDestroy; calls turned away by the 5 s limit
	 * do not advance it.
	 */
	private static int count = 0;

	/**
	 * Time of the last accepted show call in milliseconds; 0 lets the first call through.
	 */
	private static long LAST_CALL_TIME = 0;

	private static Activity mActivity;
	private static MoPubInterstitial mLoopInterstitialAd;

	/**
	 * Show and reload run from the message queue instead of inside showLoopInterstitialAd, and
	 * each case catches and logs its own exception so one failure does not stop later messages.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_LOOP_INTERSTITIAL_AD:
				try {
					// When no ad exists yet or it is not ready, the splash ad from SDKUtil is
					// shown instead.
					if (mLoopInterstitialAd != null && mLoopInterstitialAd.isReady()) {
						mLoopInterstitialAd.show();
					} else {
						SDKUtil.showSpalshAd();
					}
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
				break;
			case SHOW_EXIT_INTERSTITIAL_AD:
                LogUtil.e("Exit Full Ad is @deprecated, you can't call this function.");
				break;
			case RE_LOAD_LOOP_INTERSTITIAL_AD:
				try {
					// Reloads only an ad that exists, whose Activity has not been cleared, and
					// that is not already ready, so a ready ad is never thrown away.
					if (mLoopInterstitialAd != null && mActivity != null && !mLoopInterstitialAd.isReady()) {
						mLoopInterstitialAd.load();
					}
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	public static void loadingLoopInterstitialAd(Activity activity) {

		// A ready ad for the same Activity is kept. Otherwise the old interstitial is destroyed and
		// replaced by a new one.
		if (mActivity != null && mActivity == activity && mLoopInterstitialAd != null && mLoopInterstitialAd.isReady()) {
			LogUtil.i("Exists InterstitialAd not show.");
		} else {
			mActivity = activity;
			String adUnit;
			// Tablets and phones read different publisher keys, and a missing or empty key falls
			// back to the built-in unit id.
			if (SDKUtil.isTablet(activity)) {
			    adUnit = SDKUtil.getpublisherId(activity, "MOPUB_FULL_TABLET_KEY");
			} else {
			    adUnit = SDKUtil.getpublisherId(activity, "MOPUB_INTERSTITIAL_KEY");
			}
			if (adUnit == null || adUnit.equals("")) {
                adUnit = "9db1f86955fe46c0b623e72290408316";
            }
			// The previous interstitial, which may belong to another Activity, is destroyed before
			// it is replaced.
			if (mLoopInterstitialAd != null) {
				mLoopInterstitialAd.destroy();
			}
			mLoopInterstitialAd = new MoPubInterstitial(activity, adUnit);
			mLoopInterstitialAd.setInterstitialAdListener(mMopubInterstitialAdListener);
			mLoopInterstitialAd.load();

		}

	}

	public static void showExitInterstitialAd() {

	}

	public static void showLoopInterstitialAd() {
		long time = System.currentTimeMillis();
		if(time - LAST_CALL_TIME < 5000){ //限制每次调用间隔不小于5s
			LogUtil.i("Call Show Loop Full Ad limint less than 5 seconds");
		}else{
			// Starting from count 0, accepted calls see 0, 1, 2, 3, 4, 5 and post show, nothing,
			// reload, show, nothing, reload.
			if (count % LOOP_HZ == 0) {
				LogUtil.i("---Show full ad---");
				mHandler.sendEmptyMessage(SHOW_LOOP_INTERSTITIAL_AD);
			}else if(count % LOOP_HZ == LOOP_HZ-1){
				LogUtil.i("---Loading full ad---");
				mHandler.sendEmptyMessage(RE_LOAD_LOOP_INTERSTITIAL_AD);
			}
			// The counter and the time advance only on accepted calls.
			count++;
			LAST_CALL_TIME = time;
		}

	}

	/**
	 * Afterwards, show calls fall back to the splash ad until loadingLoopInterstitialAd runs
	 * again, and the cycle restarts with a show.
	 */
	public static void onDestroy() {
		count = 0;
		LAST_CALL_TIME = 0;

		if (mActivity != null) {
			mActivity = null;
		}
		try {
			if (mLoopInterstitialAd != null) {
				mLoopInterstitialAd.destroy();
				mLoopInterstitialAd = null;
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	private static void reLoadLoopInterstitialAd() {
	}


	private static MoPubInterstitial.InterstitialAdListener mMopubInterstitialAdListener = new MoPubInterstitial.InterstitialAdListener() {

		@Override
		public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
			// Stores the loaded instance as the current ad only if it reports ready; failures and
			// the other events are ignored here.
			if (mopubInterstitial.isReady()) {
				mLoopInterstitialAd = mopubInterstitial;
				LogUtil.i("Loading exitInterstitial succeed!");
			} else {
				LogUtil.i("Loading exitInterstitial failed!");
			}
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial mopubInterstitial,
				MoPubErrorCode errorCode) {
		    
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
		}

	};
}
