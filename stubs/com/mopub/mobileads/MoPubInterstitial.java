/*
 * Stand-in for MoPub's interstitial (an ad service, not rebuilt here): a load makes it ready, a
 * show of a ready ad reports it shown and uses it up until the next load.
 */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener mListener;
	private boolean mReady = false;

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void load() {
		// Ready at once with no request; the real load is asynchronous.
		mReady = true;
		if (mListener != null) {
			mListener.onInterstitialLoaded(this);
		}
	}

	public boolean isReady() {
		return mReady;
	}

	public void show() {
		if (mReady) {
			mReady = false;
			if (mListener != null) {
				mListener.onInterstitialShown(this);
			}
		}
	}

	public void destroy() {
		mReady = false;
		mListener = null;
	}
}
