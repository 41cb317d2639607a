/*
 * Adapts an InMobi banner to MoPub's custom banner contract. MoPub calls loadBanner, which needs
 * an Activity, initializes the InMobi SDK behind the SDKUtil.INMOBI_INIT flag shared with the
 * interstitial adapter, picks a slot size from the screen and starts one request. The anonymous
 * IMBannerListener then passes InMobi events on to the CustomEventBannerListener saved at load
 * time, translating InMobi error codes into MoPub ones and handing over the loaded view.
 * onInvalidate detaches that listener and destroys the view, so it only has something to release
 * after a load has created the view.
 */
package com.evsara.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class InmobiCustomBanner extends CustomEventBanner{

	/**
	 * Server-extras key for the InMobi app id, which is used both for InMobi.initialize and for
	 * the IMBanner itself.
	 */
	private static final String IM_APP_ID = "appId";
    /**
     * Values sent as the "tp" and "tp-ver" request parameters on every banner request.
     */
    private static final String TP_KEY_VALUE = "c_mopub";
    private static final String TP_VER_VALUE = "2.4.0";
	private IMBanner mImAdView;
	/**
	 * Saved in loadBanner so the InMobi callbacks, which arrive later, can reach MoPub; each
	 * callback checks it for null before use.
	 */
	private CustomEventBannerListener mCustomEventBannerListener;
	
	@Override
	protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras,
			Map<String, String> serverExtras) {
		mCustomEventBannerListener = customEventBannerListener;
		// The InMobi banner is built from an Activity, so any other Context fails at once with a
		// configuration error and no request is made.
		if(!(context instanceof Activity)){
			customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}else{
			Activity activity = (Activity)context;
			// Map.get gives null when the extras hold no "appId", and that null is passed on to
			// InMobi unchanged.
			String inmobiAppId = serverExtras.get(IM_APP_ID);
			// The flag is set only after initialize returns, so an initialize that throws leaves
			// it false and the next load tries again.
			if(!SDKUtil.INMOBI_INIT){
				InMobi.initialize(activity, inmobiAppId);
				SDKUtil.INMOBI_INIT = true;
			}
			int inmobiBannerSize = getOptimalSlotSize(activity);
			LogUtil.i("loadBanner inmobiAppId:"+inmobiAppId+"; Size:"+inmobiBannerSize);
			mImAdView = new IMBanner(activity, inmobiAppId, inmobiBannerSize);
			Map<String, String> map = new HashMap<String, String>();
			map.put("tp", TP_KEY_VALUE);
			map.put("tp-ver", TP_VER_VALUE);
			mImAdView.setRequestParams(map);
			mImAdView.setRefreshInterval(-1);
			// The listener is attached before loadBanner so the result of this request is
			// delivered to it.
			mImAdView.setIMBannerListener(mIMAdListener);
			mImAdView.loadBanner();						
		}
	}
	
	@Override
	protected void onInvalidate() {
		// Null when loadBanner never created a view, for example after the non-Activity failure
		// path.
		if (mImAdView != null) {
			// Detaching first keeps callbacks that arrive after destroy from reaching MoPub.
			mImAdView.setIMBannerListener(null);
			mImAdView.destroy();
        }
	}

	/**
	 * Each callback forwards to MoPub only when the saved listener exists; onLeaveApplication only
	 * logs.
	 */
	private IMBannerListener mIMAdListener = new IMBannerListener(){
		@Override
		public void onBannerInteraction(IMBanner banner, Map<String, String> params) {
			LogUtil.d("InMobi banner interaction happening.");
            if (mCustomEventBannerListener != null) {
            	mCustomEventBannerListener.onBannerClicked();
            }
		}
		@Override
		public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
			LogUtil.d("InMobi banner ad failed to load.");
            if (mCustomEventBannerListener != null) {
                // INTERNAL_ERROR maps to INTERNAL_ERROR, INVALID_REQUEST to
                // ADAPTER_CONFIGURATION_ERROR, NETWORK_ERROR to NETWORK_INVALID_STATE, NO_FILL to
                // NO_FILL, and any other code to UNSPECIFIED.
                if (errorCode == IMErrorCode.INTERNAL_ERROR) {
                	mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
                } else if (errorCode == IMErrorCode.INVALID_REQUEST) {
                	mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                } else if (errorCode == IMErrorCode.NETWORK_ERROR) {
                	mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                } else if (errorCode == IMErrorCode.NO_FILL) {
                	mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                } else {
                	mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
                }
            }
		}
		@Override
		public void onBannerRequestSucceeded(IMBanner banner) {
			LogUtil.d("InMobi banner ad loaded successfully.");
            if(mCustomEventBannerListener != null){
                // The IMBanner itself is handed to MoPub as the banner view; if the field is null,
                // success is reported as a failure instead.
                if(mImAdView != null){
                	mCustomEventBannerListener.onBannerLoaded(mImAdView);
                }else{
                	mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                }
            }
		}
		@Override
		public void onDismissBannerScreen(IMBanner banner) {
			LogUtil.d("InMobi banner ad screen dismissed");
            if (mCustomEventBannerListener != null) {
            	mCustomEventBannerListener.onBannerCollapsed();
            }
		}
		@Override
		public void onLeaveApplication(IMBanner banner) {
			LogUtil.d("InMobi banner ad leaving application.");
			
		}
		@Override
		public void onShowBannerScreen(IMBanner banner) {
			LogUtil.d("InMobi banner ad modal shown.");
			if (mCustomEventBannerListener != null) {
            	mCustomEventBannerListener.onBannerExpanded();
            }
		}
	};
	
	/**
	 * Returns the id of the first table row whose dp size, scaled to pixels by the display
	 * density, fits within the whole screen, or 15 when no row fits. For example, density 2.0 on
	 * 1080×1920 gives 728×2=1456 > 1080, so the first row is skipped, while 640 and 100 both fit
	 * and 15 is returned; density 1.0 on 1280×800 fits 728×90 and returns 11.
	 */
	private int getOptimalSlotSize(Activity ctxt) {
        Display display = ((WindowManager)ctxt.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayData = new DisplayMetrics();
        display.getMetrics(displayData);
        double density = displayData.density;
        double desiredWidth = displayData.widthPixels;
        double desiredHeight = displayData.heightPixels;
        
        // dp -> screen inmobi sizes
        int[][] maparray = { {11, 728, 90}, /* Leaderboard(728*90) */ {15, 320, 50} /* normal(320*50) */};
        
        int foundSlotID = 15;
        
        for(int i = 0; i < maparray.length; i++) {
        	// Width and height must both fit, and break keeps the first match, so row order sets
        	// the priority.
        	if((maparray[i][1] * density) <= desiredWidth && (maparray[i][2] * density) <= desiredHeight){
              foundSlotID = maparray[i][0];
              break;
        	}
        }
        
        return foundSlotID; 
	}

}
