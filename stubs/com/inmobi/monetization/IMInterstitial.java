/*
 * Stand-in for InMobi's interstitial (an ad service, not rebuilt here): a load with an app id
 * makes it READY, one without fails with INVALID_REQUEST; a show uses it up.
 */
package com.inmobi.monetization;

import android.app.Activity;

import java.util.Map;

public class IMInterstitial {

	public enum State {
		INIT, READY, ACTIVE
	}

	private final String mAppId;
	private IMInterstitialListener mListener;
	private State mState = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		mAppId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		mListener = listener;
	}

	public void setRequestParams(Map<String, String> params) {
	}

	/**
	 * Answers at once here; the real load is asynchronous.
	 */
	public void loadInterstitial() {
		if (mAppId == null || mAppId.equals("")) {
			mState = State.INIT;
			if (mListener != null) {
				mListener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
			}
		} else {
			mState = State.READY;
			if (mListener != null) {
				mListener.onInterstitialLoaded(this);
			}
		}
	}

	public State getState() {
		return mState;
	}

	public void show() {
		mState = State.ACTIVE;
		if (mListener != null) {
			mListener.onShowInterstitialScreen(this);
		}
	}

	public void destroy() {
		mState = State.INIT;
	}
}
