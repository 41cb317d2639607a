/*
 * Stand-in for MoPub's custom interstitial event (an ad service, not rebuilt here): MoPub calls
 * loadInterstitial, showInterstitial and onInvalidate, and the event answers through the listener.
 */
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {

	public interface CustomEventInterstitialListener {
		void onInterstitialLoaded();

		void onInterstitialFailed(MoPubErrorCode errorCode);

		void onInterstitialShown();

		void onInterstitialClicked();

		void onInterstitialDismissed();
	}

	protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void showInterstitial();

	protected abstract void onInvalidate();
}
