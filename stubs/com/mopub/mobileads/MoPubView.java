/*
 * Stand-in for MoPub's banner view (an ad service, not rebuilt here): a load shows a plain
 * placeholder banner.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {

	private String mAdUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd() {
		setBackgroundColor(Color.rgb(255, 213, 79));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad: " + mAdUnitId);
	}

	public void destroy() {
		setText(null);
		setBackground(null);
	}
}
