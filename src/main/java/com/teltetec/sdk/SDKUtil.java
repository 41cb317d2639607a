/*
 * Static entry points that the host activity calls from its lifecycle and its menus. onCreate
 * stores the activity and a ConfigDataHandler in static fields and queues a splash built from the
 * config cached by an earlier run. It then downloads fresh config from the URL in the manifest
 * meta-data. The response replaces the cache, and prepareNextAd then picks the next promoted game
 * and caches its image. showSpalshAd and sendShowPromoteDialogMessage read the static fields, so
 * onCreate must run first.
 */
package com.teltetec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.widget.FrameLayout;

import com.evsara.sdk.ad.LoopFullAd;
import com.millennialmedia.google.gson.Gson;
import com.mopub.mobileads.MoPubView;
import com.telneria.magictoy.R;
import com.teltetec.sdk.alarm.AlarmGameManager;
import com.teltetec.sdk.http.HttpsHandler;
import com.teltetec.sdk.http.HttpsHandlerCallback;
import com.teltetec.sdk.util.AppUtil;
import com.teltetec.sdk.util.ConfigDataCacheUtil;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.LogUtil;
import com.teltetec.sdk.util.PrepareNextAdCache;
import com.teltetec.sdk.util.SharedPreferencesUtil;
import com.teltetec.sdk.vo.ConfigDataVo;
import com.teltetec.sdk.vo.GameInfoItemVo;

/**
 * SDK 入口：配置拉取与缓存、启动广告、退出广告、推送闹钟、横幅和应用市场跳转
 */
public class SDKUtil {

	// InMobi 每个进程只初始化一次
	public static boolean INMOBI_INIT = false;

	// 配置服务器地址的 meta-data 键
	private static final String CONFIG_URL_KEY = "SDK_CONFIG_URL";

	private static Activity mActivity;
	private static ConfigDataHandler mConfigDataHandler;
	/**
	 * addBanner keeps the banner here so onDestroy can destroy it. A second addBanner overwrites
	 * the reference without destroying the earlier view.
	 */
	private static MoPubView mMoPubView;

	/**
	 * 在UI线程调用：创建消息处理器，显示缓存的启动广告，然后拉取新配置
	 */
	public static void onCreate(final Activity activity) {
		mActivity = activity;
		mConfigDataHandler = new ConfigDataHandler(activity);
		// The splash reads the previously cached config, because the download below has not
		// answered yet. On a first run getConfigDataVo supplies a default ConfigDataVo.
		showSpalshAd();
		String configUrl = getpublisherId(activity, CONFIG_URL_KEY);
		// Without the meta-data entry nothing is fetched, and the cached config and the prepared
		// game stay as they were.
		if (configUrl == null) {
			LogUtil.e("No " + CONFIG_URL_KEY + " in manifest");
			return;
		}
		HttpsHandler.getInstance().getData(configUrl, new HttpsHandlerCallback() {
			public void serverResponse(byte[] data) {
				// The body is decoded with the platform default charset and stored unparsed.
				// getConfigDataVo parses it again on every read.
				ConfigDataCacheUtil.saveConfigAdData(activity, new String(data));
				// It runs only after the save, so the choice sees the new game list.
				prepareNextAd(activity);
			}

			public void serverResponseErrorCode(int code) {
				LogUtil.e("Config server code:" + code);
			}

			public void serverConnectionException(Exception e) {
				LogUtil.e("Config server exception:" + e);
			}
		});
	}

	public static void onPause(Activity activity) {
		// Hours are converted to milliseconds. For example, 48 gives 48 × 3,600,000 = 172,800,000
		// ms, so the push comes two days after the pause. The 60L keeps the product in long
		// arithmetic.
		long cycle = SharedPreferencesUtil.getPushTimeCycle(activity) * 60L * 60 * 1000;
		AlarmGameManager.enableAlarmPush(activity, System.currentTimeMillis() + cycle);
	}

	public static void onResume(Activity activity) {
		// Resuming cancels the pending push, so it can only fire while the game stays away.
		AlarmGameManager.disableAlarmPush(activity);
	}

	public static void onDestroy(Activity activity) {
		LoopFullAd.onDestroy();
		if (mMoPubView != null) {
			mMoPubView.destroy();
			mMoPubView = null;
		}
	}

	public static void addBanner(Activity activity, FrameLayout.LayoutParams layoutParams) {
		String adUnit;
		// Large and extra-large screens get the tablet ad unit. Either key may be missing, which
		// leaves adUnit null.
		if (isTablet(activity)) {
			adUnit = getpublisherId(activity, "MOPUB_BANNER_TABLET_KEY");
		} else {
			adUnit = getpublisherId(activity, "MOPUB_BANNER_KEY");
		}
		mMoPubView = new MoPubView(activity);
		mMoPubView.setAdUnitId(adUnit);
		activity.addContentView(mMoPubView, layoutParams);
		mMoPubView.loadAd();
	}

	public static void showSpalshAd() {
		ConfigDataVo configDataVo = getConfigDataVo(mActivity);
		// The duration travels as the message object, and the dialog appears when the handler
		// processes the message, not during this call.
		if (configDataVo.isSplashOn()) {
			Message msg = mConfigDataHandler.obtainMessage(ConfigDataHandler.SHOW_SPLASH_AD,
					Long.valueOf(configDataVo.getSplashTime()));
			mConfigDataHandler.sendMessage(msg);
		}
	}

	/**
	 * 可由游戏线程调用，对话框都通过 mConfigDataHandler 在UI线程显示
	 */
	public static void sendShowPromoteDialogMessage() {
		if (getConfigDataVo(mActivity).isExitadOn()) {
			mConfigDataHandler.sendEmptyMessage(ConfigDataHandler.SHOW_EXIT_AD);
		} else {
			// With the exit ad off, an ExitAdDialog is still shown, built directly on the
			// handler's thread instead of through SHOW_EXIT_AD.
			final Activity activity = mActivity;
			mConfigDataHandler.post(new Runnable() {
				public void run() {
					new ExitAdDialog(activity, R.style.dialog_splash, null).show();
				}
			});
		}
	}

	/**
	 * 按列表顺序准备当前广告之后的下一个未安装的游戏，图片先缓存再保存
	 */
	public static void prepareNextAd(final Activity activity) {
		// The search starts just after the previously prepared package, wraps around and skips
		// installed games. For example, with the list [a, b, c], b prepared and c installed, it
		// checks c and then a, and prepares a.
		GameInfoItemVo[] list = getConfigDataVo(activity).getGameInfoItemVoList();
		if (list != null && list.length > 0) {
			GameInfoItemVo current = PrepareNextAdCache.getPrepareNextAd(activity);
			int start = 0;
			// If the prepared package has left the list, start stays 0 and the search begins at
			// the first entry.
			for (int i = 0; current != null && i < list.length; i++) {
				if (list[i].getPackageName().equals(current.getPackageName())) {
					start = i + 1;
					break;
				}
			}
			for (int n = 0; n < list.length; n++) {
				final GameInfoItemVo item = list[(start + n) % list.length];
				if (checkApplication(activity, item.getPackageName())) {
					continue;
				}
				// A cached image is saved as prepared at once. Otherwise the game is saved only
				// after the download succeeds, so a failed download leaves the earlier prepared
				// game in place.
				if (ImageCacheUtil.existsCacheFileInSDCard(activity, item.getImgUrl())) {
					PrepareNextAdCache.savePrepareNextAd(activity, item);
				} else {
					HttpsHandler.getInstance().getData(item.getImgUrl(), new HttpsHandlerCallback() {
						public void serverResponse(byte[] data) {
							ImageCacheUtil.saveCacheToSD(activity, item.getImgUrl(), data);
							PrepareNextAdCache.savePrepareNextAd(activity, item);
						}

						public void serverResponseErrorCode(int code) {
							LogUtil.e("Ad image code:" + code);
						}

						public void serverConnectionException(Exception e) {
							LogUtil.e("Ad image exception:" + e);
						}
					});
				}
				// Only the first uninstalled game is tried. A failed download for it does not move
				// on to the next game.
				return;
			}
		}
		// Reached when the list is missing or empty, or when every listed game is installed.
		PrepareNextAdCache.clearPrepareNextAd(activity);
	}

	public static void moreGame(Activity activity) {
		String url = SharedPreferencesUtil.getMoreAppUrl(activity);
		// Without a stored URL, the store is searched for this app's label, URI-encoded so that a
		// space becomes %20.
		if (url == null) {
			url = "market://search?q=" + Uri.encode(AppUtil.getAppName(activity).toString());
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void rateMe(Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * True when the package is installed. A missing package raises NameNotFoundException.
	 */
	public static boolean checkApplication(Activity activity, String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Keeps only the size bits of screenLayout, so LARGE and XLARGE count as tablets and SMALL and
	 * NORMAL do not.
	 */
	public static boolean isTablet(Activity activity) {
		int size = activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Any exception, including a missing meta-data bundle, is logged and yields null. A missing
	 * key also gives null.
	 */
	public static String getpublisherId(Activity activity, String key) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString(key);
		} catch (Exception e) {
			LogUtil.e(e.toString());
			return null;
		}
	}

	/**
	 * 缓存的配置，没有或无法解析时为默认配置
	 */
	private static ConfigDataVo getConfigDataVo(Context context) {
		ConfigDataVo configDataVo = null;
		try {
			configDataVo = new Gson().fromJson(ConfigDataCacheUtil.getConfigData(context), ConfigDataVo.class);
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		// A null from Gson, as for missing cached text, and a parse exception both yield a fresh
		// default ConfigDataVo, so callers always get an object.
		return configDataVo != null ? configDataVo : new ConfigDataVo();
	}
}
