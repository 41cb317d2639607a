/*
 * Stand-in for MoPub's custom banner event (an ad service, not rebuilt here): MoPub calls
 * loadBanner and onInvalidate, and the event answers through the listener.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

	public interface CustomEventBannerListener {
		void onBannerLoaded(View bannerView);

		void onBannerFailed(MoPubErrorCode errorCode);

		void onBannerClicked();

		void onBannerExpanded();

		void onBannerCollapsed();
	}

	protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();
}
