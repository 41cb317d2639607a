/*
 * Builds a full-screen exit confirmation dialog entirely in code. A title bar is pinned to the
 * top, a row of three buttons to the bottom, and a framed promotion image for one game item sits
 * between them. The image is read from the on-device cache on a worker thread and handed back
 * through a Handler created on the constructing thread. It is shown only if its URL still matches
 * the item. Yes tears down the SDK, finishes the activity and kills the process. No and Back only
 * dismiss the dialog. More Game dismisses it and opens a more-games page, and tapping the image
 * opens a store page for the item.
 */
package com.teltetec.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetec.sdk.util.BitmapUtil;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.LogUtil;
import com.teltetec.sdk.vo.GameInfoItemVo;

public class ExitAdDialog extends Dialog {
	
	/**
	 * Ids set on the three buttons; nothing in this class looks a view up by id, so they only need
	 * to stay clear of 1001 and 1002, which the relative rules use.
	 */
	private final int YES_BTN_ID = -11;
	private final int NO_BTN_ID = -12;
	private final int MORE_GAME_BTN_ID = 13;

	private Activity mActivity;
	private GameInfoItemVo mGameInfoItemVo;

	/**
	 * The whole view tree is built here, before show(). If building throws, the message is logged
	 * and dismiss() is called, but the caller still gets the object and may call show() on it.
	 */
	public ExitAdDialog(Activity activity, int theme,
			GameInfoItemVo gameInfoItemVo) {
		super(activity, theme);
		mActivity = activity;
		mGameInfoItemVo = gameInfoItemVo;
		try {
			initExitAd();
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			dismiss();
		}
	}

	private void initExitAd() {
		// Must run before setContentView at the end of this method, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Density converts dp sizes to pixels. For example, at density 2.0, 5 * scale gives 10 px
		// of padding and 25 * scale gives 50 px.
		float scale = mActivity.getResources().getDisplayMetrics().density;
		
		int[] titleBgColors = new int[3];
		titleBgColors[0] = Color.parseColor("#9e9c9c");
		titleBgColors[1] = Color.parseColor("#080c08");
		titleBgColors[2] = Color.parseColor("#2f2b2f");
		GradientDrawable titleBgDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, titleBgColors);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout contentView = new RelativeLayout(mActivity);
		contentView.setBackgroundColor(0xd8050505);
		// The alpha of 216 matches the 0xd8 alpha byte of the color above, which makes the
		// backdrop about 85% opaque (216 / 255).
		contentView.getBackground().setAlpha(216);
		
		LinearLayout titleLinearLayout = new LinearLayout(mActivity);
		// The promotion frame is placed BELOW this id, so the title bar needs it.
		titleLinearLayout.setId(1001);
		titleLinearLayout.setLayoutParams(titleLayoutParams);
		titleLinearLayout.setBackgroundDrawable(titleBgDrawable);
		titleLinearLayout.setOrientation(LinearLayout.VERTICAL);
		titleLinearLayout.setPadding(0, (int) (5 * scale), 0, (int) (5 * scale));
		RelativeLayout.LayoutParams titleLinearLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLinearLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleLinearLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		LinearLayout.LayoutParams titleTextLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		
		TextView titleText = new TextView(mActivity);
		titleText.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER_HORIZONTAL);
		
		// These params are temporary: addView below replaces them with the relative params, so the
		// top and centring rules are what position the bar.
		titleLinearLayout.setLayoutParams(titleTextLayoutParams);
		titleText.setTextColor(Color.parseColor("#FFFFFF"));
		titleText.setText("Are you sure quit now?");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		titleLinearLayout.addView(titleText, titleTextLayoutParams);	
		
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(layoutParams);
		
		contentView.addView(
				titleLinearLayout,
				titleLinearLayoutLayoutParams);
		
		LinearLayout buttonLayout = new LinearLayout(mActivity);
		// The promotion frame is placed ABOVE this id, so the button row needs it.
		buttonLayout.setId(1002);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setPadding(0, (int) (10 * scale), 0, (int) (10 * scale));
		RelativeLayout.LayoutParams buttonLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		buttonLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		buttonLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 2);
		buttonLayoutParams.gravity = Gravity.BOTTOM;
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		
		int[] buttonBgColors = { Color.parseColor("#dbd8db"),
				Color.parseColor("#868686") };
		GradientDrawable buttonBgDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, buttonBgColors);
		int[] buttonMoreBgColors = { Color.parseColor("#2ea5e7"),
				Color.parseColor("#2675de"), Color.parseColor("#1a43bf") };
		GradientDrawable buttonMoreBgDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, buttonMoreBgColors);
		Button yesButton = new Button(mActivity);
		yesButton.setId(YES_BTN_ID);
		yesButton.setBackgroundDrawable(buttonBgDrawable);
		yesButton.setTextColor(Color.parseColor("#343434"));
		// The weights of the three buttons are 4, 6 and 4, so spare row width is split 4:6:4. More
		// Game gets 6/14 (about 43%) of the leftover width, and Yes and No get 4/14 each.
		LinearLayout.LayoutParams yesButtonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 4);
		yesButtonLayoutParams.leftMargin = (int) (8 * scale);
		yesButtonLayoutParams.rightMargin = (int) (8 * scale);
		yesButtonLayoutParams.topMargin = (int) (6 * scale);
		yesButtonLayoutParams.bottomMargin = (int) (6 * scale);
		
		yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		yesButton.setText("Yes");
		buttonLayout.addView(yesButton, yesButtonLayoutParams);

		Button moreGameButton = new Button(mActivity);
		moreGameButton.setId(MORE_GAME_BTN_ID);
		moreGameButton.setBackgroundDrawable(buttonMoreBgDrawable);
		moreGameButton.setTextColor(Color.parseColor("#FFFFFF"));
		LinearLayout.LayoutParams moreGameButtonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 6);
		moreGameButtonLayoutParams.leftMargin = (int) (8 * scale);
		moreGameButtonLayoutParams.rightMargin = (int) (8 * scale);
		moreGameButtonLayoutParams.topMargin = (int) (1 * scale);
		moreGameButtonLayoutParams.bottomMargin = (int) (1 * scale);
		
		moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		moreGameButton.setText("More Game");
		buttonLayout.addView(moreGameButton, moreGameButtonLayoutParams);

		Button noButton = new Button(mActivity);
		noButton.setId(NO_BTN_ID);
		// This is the same drawable instance as the Yes button's, so both buttons draw from one
		// gradient object.
		noButton.setBackgroundDrawable(buttonBgDrawable);
		noButton.setTextColor(Color.parseColor("#343434"));
		LinearLayout.LayoutParams noButtonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 4);
		noButtonLayoutParams.leftMargin = (int) (8 * scale);
		noButtonLayoutParams.rightMargin = (int) (8 * scale);
		noButtonLayoutParams.topMargin = (int) (6 * scale);
		noButtonLayoutParams.bottomMargin = (int) (6 * scale);
		
		noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		noButton.setText("No");
		buttonLayout.addView(noButton, noButtonLayoutParams);

		FrameLayout promoteLayout = new FrameLayout(mActivity);
		RelativeLayout.LayoutParams promoteLayoutLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The BELOW and ABOVE rules confine the image frame between the title bar and the button
		// row, and CENTER_IN_PARENT centres it in that space.
		promoteLayoutLayoutParams.addRule(RelativeLayout.BELOW, 1001);
		promoteLayoutLayoutParams.addRule(RelativeLayout.ABOVE, 1002);
		promoteLayoutLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		promoteLayoutLayoutParams.topMargin = (int) (20 * scale);
		promoteLayoutLayoutParams.bottomMargin = (int) (10 * scale);
		
		// The frame bitmap is loaded synchronously from assets but is only put on screen once the
		// promotion image arrives.
		final Bitmap dialogBgBitmap = BitmapUtil.getAssetsBitmap(mActivity,"super_dialog_bg.png");

		final ImageView promoteIV = new ImageView(mActivity);
		final ImageView borderIV = new ImageView(mActivity);
		
		// When no item is given, the frame is added empty and no image load starts.
		if (mGameInfoItemVo != null) {

			FrameLayout.LayoutParams promoteIVLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			promoteIVLayoutParams.gravity = Gravity.CENTER;
			promoteIVLayoutParams.topMargin = (int) (15 * scale);
			promoteIVLayoutParams.bottomMargin = (int) (15 * scale);
			promoteIVLayoutParams.leftMargin = (int) (25 * scale);
			promoteIVLayoutParams.rightMargin = (int) (25 * scale);
			
			FrameLayout.LayoutParams borderIVLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			borderIVLayoutParams.gravity = Gravity.CENTER;
			
			ImageCallback imageCallback = new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap image, String imageUrl) {
					// The URL check drops a result for any URL other than this item's. A null
					// result leaves both the border and the image blank.
					if(image != null && mGameInfoItemVo.getImgUrl().equals(imageUrl)){
						borderIV.setImageBitmap(dialogBgBitmap);
						promoteIV.setImageBitmap(image);
					}
				}
			};
			loadImage(mGameInfoItemVo.getImgUrl(), imageCallback);
			// Only the promotion image opens a store page; the frame around it does not react to
			// taps.
			promoteIV.setOnClickListener(mOnClickListener);
			promoteLayout.addView(borderIV, borderIVLayoutParams);
			promoteLayout.addView(promoteIV, promoteIVLayoutParams);
		}

		
		
		contentView.addView(buttonLayout, buttonLayoutLayoutParams);
		contentView.addView(promoteLayout, promoteLayoutLayoutParams);

		// Set only after every view and rule has been built, so the window gets the finished tree
		// in one step.
		setContentView(contentView);

		setCancelable(true);

		// The dialog is dismissed first so its window is gone before the activity finishes.
		// killProcess then ends the app, so no code runs after it.
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				SDKUtil.onDestroy(mActivity);
				mActivity.finish();
				Process.killProcess(Process.myPid());
			}
		});
		
		moreGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// moreGameAction catches ActivityNotFoundException, so a missing target app does
				// not crash after the dialog closes.
				moreGameAction();
			}
		});
		
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
	
	/**
	 * The callback is invoked on the thread that owns the Handler in loadImage, not on the worker
	 * thread.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap image, String imageUrl);
	}

	/**
	 * The Handler is a field initializer of the anonymous Thread, so it is created on the calling
	 * thread when the Thread object is constructed, not inside run(). It therefore binds to that
	 * thread's Looper, here the UI thread, which lets the callback touch views. The calling thread
	 * must have a Looper.
	 */
	public void loadImage(final String imageUrl, final ImageCallback imageCallback) {
		new Thread() {
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			};

			@Override
			public void run() {
				// Reading the cached bytes and decoding them both happen off the UI thread. A null
				// bitmap is still posted, and the callback decides what to do with it.
				byte[] imgData = ImageCacheUtil.getFileDataByNameFromSD(mActivity, imageUrl);
				Bitmap showAdImg = BitmapUtil.decodeStreamBitmap(mActivity,
						imgData);
				Message message = handler.obtainMessage(0, showAdImg);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	private void moreGameAction(){
		try {
			SDKUtil.moreGame(mActivity);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// 按返回退出
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initExitAd attaches it to the image.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (mGameInfoItemVo != null) {
				onClickAction(mGameInfoItemVo);
			}
		}
	};

	/**
	 * Picks a store by checking in order: first the channel meta-data value, then which store apps
	 * are installed, then the item's fallback URL. The first match opens its link. Any exception,
	 * such as missing package info, no app to handle the intent, or a null URL, is printed and
	 * ignored, so a tap can do nothing.
	 */
	private void onClickAction(GameInfoItemVo tmpItem) {
		try {
			ApplicationInfo appInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle means no channel, so the store choice below still runs.
			String channel = appInfo.metaData == null ? null : appInfo.metaData.getString("UMENG_CHANNEL");
			if (channel != null && !channel.equals("")
					&& channel.equals("Amazon")) {
				String packageName = tmpItem.getPackageName();
				String amazonMarketUrl = "http://www.amazon.com/gp/mas/dl/android?p=" +packageName;
				Uri amazonMarketUri = Uri.parse(amazonMarketUrl);
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,amazonMarketUri));
			} else if (SDKUtil.checkApplication(mActivity,
					"com.android.vending")) {
				Uri uri = Uri.parse(tmpItem.getGooglePlayUrl());
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else if (SDKUtil.checkApplication(mActivity, "com.amazon.windowshop") || 
					SDKUtil.checkApplication(mActivity, "com.amazon.venezia")) {
				String packageName = tmpItem.getPackageName();
				String amazonMarketUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
				Uri amazonMarketUri = Uri.parse(amazonMarketUrl);
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,amazonMarketUri));
			} else if (SDKUtil.checkApplication(mActivity, "com.sec.android.app.samsungapps")) {
				String packageName = tmpItem.getPackageName();
				String samsungappsUrl = "samsungapps://ProductDetail/" + packageName;
				Uri samsungappsUri = Uri.parse(samsungappsUrl);
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,samsungappsUri));
			} else {
				Uri uri = Uri.parse(tmpItem.getNoGooglePlayUrl());
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
