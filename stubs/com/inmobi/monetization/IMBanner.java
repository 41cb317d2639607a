/*
 * Stand-in for InMobi's banner view (an ad service, not rebuilt here): a load with an app id
 * succeeds and shows a plain placeholder; one without fails with INVALID_REQUEST.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.Map;

public class IMBanner extends View {

	private final String mAppId;
	private IMBannerListener mListener;

	/**
	 * slotSize is ignored; the real banner sizes itself from it.
	 */
	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
		mAppId = appId;
	}

	public void setRequestParams(Map<String, String> params) {
	}

	public void setRefreshInterval(int seconds) {
	}

	public void setIMBannerListener(IMBannerListener listener) {
		mListener = listener;
	}

	public void loadBanner() {
		if (mListener == null) {
			return;
		}
		if (mAppId == null || mAppId.equals("")) {
			mListener.onBannerRequestFailed(this, IMErrorCode.INVALID_REQUEST);
		} else {
			setBackgroundColor(Color.rgb(129, 199, 132));
			mListener.onBannerRequestSucceeded(this);
		}
	}

	public void destroy() {
		setBackground(null);
	}
}
