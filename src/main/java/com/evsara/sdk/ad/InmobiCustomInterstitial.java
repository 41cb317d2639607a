/*
 * Adapts an InMobi interstitial to MoPub's custom interstitial contract in three steps that MoPub
 * drives. loadInterstitial needs an Activity, initializes InMobi behind the SDKUtil.INMOBI_INIT
 * flag shared with the banner adapter, and starts a request. showInterstitial displays the ad only
 * once InMobi reports it READY, and onInvalidate detaches the listener and destroys the ad. The
 * anonymous IMInterstitialListener passes load, failure, click, show and dismiss events on to the
 * CustomEventInterstitialListener saved at load time, translating the error codes.
 */
package com.evsara.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class InmobiCustomInterstitial extends CustomEventInterstitial{

	/**
	 * Server-extras key for the InMobi app id, which is used both for SDK initialization and for
	 * the interstitial itself.
	 */
	private static final String IM_APP_ID = "appId";
    private static final String TP_KEY_VALUE = "c_mopub";
    private static final String TP_VER_VALUE = "2.4.0";

	/**
	 * Saved at load time so the InMobi callbacks that arrive later can report to MoPub.
	 */
	private CustomEventInterstitialListener mCustomEventInterstitialListener;
	private IMInterstitial mIMAdInterstitial;
	
	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		mCustomEventInterstitialListener = customEventInterstitialListener;
		// A non-Activity Context ends the load at once with a configuration error; no interstitial
		// is created, so show and invalidate then do nothing.
		if(!(context instanceof Activity)){
			mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}else{
			Activity activity = (Activity)context;
            String inmobiAppId = serverExtras.get(IM_APP_ID);
			// Skipped when the banner adapter or an earlier load has already set the flag; the
			// flag is set only after initialize returns.
			if(!SDKUtil.INMOBI_INIT){
				InMobi.initialize(activity, inmobiAppId);
				SDKUtil.INMOBI_INIT = true;
			}
            LogUtil.i("loadInterstitial inmobiAppId:"+inmobiAppId);
			mIMAdInterstitial = new IMInterstitial(activity, inmobiAppId);
			// The listener is set before the request starts so the load result is delivered to it.
			mIMAdInterstitial.setIMInterstitialListener(mIMAdInListener);
			Map<String, String> map = new HashMap<String, String>();
            map.put("tp", TP_KEY_VALUE);
            map.put("tp-ver", TP_VER_VALUE);
		    // Tags the request with the same tp and tp-ver values that the banner adapter sends.
		    mIMAdInterstitial.setRequestParams(map);
			mIMAdInterstitial.loadInterstitial();
		}
	}
	
	@Override
	protected void showInterstitial() {
		LogUtil.i("showInterstitial native Inmobi");
		if(mIMAdInterstitial != null){
			// In any state other than READY, for example while still loading or after a failure,
			// this call does nothing and MoPub gets no callback from it.
			if(mIMAdInterstitial.getState() == IMInterstitial.State.READY){
				mIMAdInterstitial.show();
			}
		}
	}
	
	@Override
	protected void onInvalidate() {
		// Null when loadInterstitial never created an interstitial.
		if (mIMAdInterstitial != null) {
			// Detaching first keeps callbacks that arrive after destroy from reaching MoPub.
			mIMAdInterstitial.setIMInterstitialListener(null);
			mIMAdInterstitial.destroy();
	    }
	}

	private IMInterstitialListener mIMAdInListener = new IMInterstitialListener(){

		@Override
		public void onDismissInterstitialScreen(IMInterstitial interstitial) {
			LogUtil.d("InMobi interstitial ad dismissed.");
            if (mCustomEventInterstitialListener != null) {
            	mCustomEventInterstitialListener.onInterstitialDismissed();
            }
		}

		@Override
		public void onInterstitialFailed(IMInterstitial interstitial,
				IMErrorCode errorCode) {
			LogUtil.d("InMobi interstitial ad failed to load.");
            if (mCustomEventInterstitialListener != null) {
                // Uses the same translation as the banner adapter: INVALID_REQUEST becomes
                // ADAPTER_CONFIGURATION_ERROR, NETWORK_ERROR becomes NETWORK_INVALID_STATE,
                // INTERNAL_ERROR and NO_FILL keep their names, and anything else becomes
                // UNSPECIFIED.
                if (errorCode == IMErrorCode.INTERNAL_ERROR) {
                	mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                } else if (errorCode == IMErrorCode.INVALID_REQUEST) {
                	mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                } else if (errorCode == IMErrorCode.NETWORK_ERROR) {
                	mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                } else if (errorCode == IMErrorCode.NO_FILL) {
                	mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                } else {
                	mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                }
            }
		}

		@Override
		public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params) {
			LogUtil.d("InMobi interstitial interaction happening.");
            if (mCustomEventInterstitialListener != null) {
            	mCustomEventInterstitialListener.onInterstitialClicked();
            }
		}

		@Override
		public void onInterstitialLoaded(IMInterstitial interstitial) {
			LogUtil.i("InMobi interstitial ad loaded successfully.");
			mCustomEventInterstitialListener.onInterstitialLoaded();
		}

		// Leaving the app is only logged; MoPub is not told.
		@Override
		public void onLeaveApplication(IMInterstitial interstitial) {
			LogUtil.d("InMobi interstitial ad leaving application.");
		}

		@Override
		public void onShowInterstitialScreen(IMInterstitial interstitial) {
			LogUtil.d("InMobi interstitial show on screen.");
			if (mCustomEventInterstitialListener != null) {
            	mCustomEventInterstitialListener.onInterstitialShown();
            }
		}
		
	};

}
