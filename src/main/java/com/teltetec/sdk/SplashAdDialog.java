/*
 * Shows a full-screen dialog with a gradient background and a close button in the top-right
 * corner. When a game item is given, it also shows a centred promo image that is decoded off the
 * main thread. Tapping the image opens a store page for that item. The store is chosen from the
 * app's UMENG_CHANNEL metadata or from which store apps are installed. All views are built in the
 * constructor, and the back key and the close button both dismiss the dialog.
 */
package com.teltetec.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.teltetec.sdk.util.BitmapUtil;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.LogUtil;
import com.teltetec.sdk.vo.GameInfoItemVo;

public class SplashAdDialog extends Dialog {
	private Activity mActivity;

	private GameInfoItemVo mGameInfoItemVo;

	public SplashAdDialog(Activity activity, int theme, GameInfoItemVo gameInfoItemVo) {
		super(activity, theme);
		mActivity = activity;
		mGameInfoItemVo = gameInfoItemVo;
		// A failure while building the views is logged and the dialog is dismissed, so the caller
		// never sees the exception.
		try {
			initSplashAd();
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			dismiss();
		}
	}

	private void initSplashAd() {
		// Android only accepts window feature requests before content is set, so this must stay
		// ahead of setContentView at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // do this first
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout contentView = new RelativeLayout(mActivity);
		int[] bgColors = {Color.parseColor("#292A2D"), Color.parseColor("#292A2F"), Color.parseColor("#2A2A2C")};
		GradientDrawable bgDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, bgColors);
		contentView.setBackgroundDrawable(bgDrawable);
		// close button
		ImageButton closeButton = new ImageButton(mActivity);
		closeButton.setId(9001);
		// Alpha is zero, so the button background is transparent and only its bitmap shows.
		closeButton.setBackgroundColor(0x00FFFFFF);
		closeButton.setImageBitmap(BitmapUtil.getAssetsBitmap(mActivity, "super_splash_btn_x.png"));
		LayoutParams closeButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();

			}
		});

		// Without an item the dialog holds only the close button.
		if (mGameInfoItemVo != null) {
			LayoutParams promoteIVLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			promoteIVLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			final ImageView promoteIV = new ImageView(mActivity);
			promoteIV.setId(9002);
			ImageCallback imageCallback = new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap image, String imageUrl) {

					// A null bitmap leaves the view empty. The url check drops a result that no
					// longer matches the item's image url.
					if (image != null && mGameInfoItemVo.getImgUrl().equals(imageUrl)) {
						promoteIV.setImageBitmap(image);
					}

				}
			};
			// The image is read by url through ImageCacheUtil and decoded on a worker thread. The
			// view stays blank until the callback sets the bitmap.
			loadImage(mGameInfoItemVo.getImgUrl(), imageCallback);

			promoteIV.setOnClickListener(mOnClickListener);
			contentView.addView(promoteIV, promoteIVLayoutParams);
		}
		// The close button is added after the full-screen image, so it is drawn on top and stays
		// clickable.
		contentView.addView(closeButton, closeButtonLayoutParams);
		setContentView(contentView);

	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	public void loadImage(final String imageUrl, final ImageCallback imageCallback) {
		new Thread() {
			// This Handler is created when the Thread subclass is constructed, on the calling
			// thread, so the UI thread here. handleMessage therefore runs where views may be
			// touched.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			};

			@Override
			public void run() {
				byte[] imgData = ImageCacheUtil.getFileDataByNameFromSD(mActivity, imageUrl);
				Bitmap showAdImg = BitmapUtil.decodeStreamBitmap(mActivity, imgData);
				// The bitmap travels as message.obj and may be null if decoding failed.
				Message message = handler.obtainMessage(0, showAdImg);
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed and closes the dialog instead of being passed to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onClickAction(GameInfoItemVo tmpItem) {
		try {
			ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			String channel = appInfo.metaData == null ? null : appInfo.metaData.getString("UMENG_CHANNEL");
			// An "Amazon" channel always links to the Amazon page, even when other stores are
			// installed.
			if (channel != null && !channel.equals("") && channel.equals("Amazon")) {
				String pkgName = tmpItem.getPackageName();
				String url = "http://www.amazon.com/gp/mas/dl/android?p=" + pkgName;
				Uri uri = Uri.parse(url);
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				// Store apps are checked in a fixed order: Play, then either Amazon app, then
				// Samsung. If none is found, the item's non-Play url is used.
				if (SDKUtil.checkApplication(mActivity, "com.android.vending")) {
					Uri uri = Uri.parse(tmpItem.getGooglePlayUrl());
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else if (SDKUtil.checkApplication(mActivity, "com.amazon.windowshop") || SDKUtil.checkApplication(mActivity, "com.amazon.venezia")) {
					String pkgName = tmpItem.getPackageName();
					String url = "http://www.amazon.com/gp/mas/dl/android?p=" + pkgName;
					Uri uri = Uri.parse(url);
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else if (SDKUtil.checkApplication(mActivity, "com.sec.android.app.samsungapps")) {
					String pkgName = tmpItem.getPackageName();
					String url = "samsungapps://ProductDetail/" + pkgName;
					Uri uri = Uri.parse(url);
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else {
					// other Android
					Uri uri = Uri.parse(tmpItem.getNoGooglePlayUrl());
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initSplashAd attaches it to the image.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mGameInfoItemVo != null) {
				onClickAction(mGameInfoItemVo);
			}
		}
	};
	
}
