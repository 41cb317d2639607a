/*
 * Bridges the game's static call* entry points to platform services: leaderboard requests go to
 * GameHelperApi, more-games and rating go to SDKUtil, interstitials go to LoopFullAd, and the back
 * request goes to SDKUtil's promote dialog. Constructing an instance records it in the static
 * opMain and the activity in the static mActivity, and the static methods read both. finish() runs
 * the native exitApp and then clears both, so afterwards the guarded calls do nothing. Most
 * instance hooks (lifecycle, banner, interstitial) only write a log line.
 */
package com.fenlatra.op;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.telneria.magictoy.MagicToy;
import com.teltetec.gpgame.GameHelperApi;
import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.util.LogUtil;
import com.evsara.sdk.ad.LoopFullAd;

public class SDKUtt {

	private static final String TAG = "CharmFrenzy";

	/**
	 * Shared by every instance and by the static methods; the most recent constructor call decides
	 * which activity is used.
	 */
	static MagicToy mActivity;
	View adExitView;
	public static boolean jniCall = false;
	/**
	 * Set only by cancelInterstitial; no code in this class sets it back to false.
	 */
	public static boolean sCancelInterstitial = false;
	private static SDKUtt opMain = null;
	int showInterstitialRtn = -1; // 显示插页状态(如:未显示,已显示等)
	public static native void exitApp();

	public interface InterstitialShowLogic {
		public boolean isShowTime(String tag);
	}

	public SDKUtt(MagicToy activity) {
		this(activity, true, true);
	}

	public SDKUtt(MagicToy activity, boolean bShowInterstitial) {
		this(activity, true, bShowInterstitial);
	}

	public SDKUtt(MagicToy activity, boolean bShowPromote,
			boolean bShowInterstitial) {

		this(activity, true, bShowPromote, true );

	}

	/**
	 * Every shorter constructor ends here; the boolean flags are not stored, and only the instance
	 * and the activity are recorded.
	 */
	public SDKUtt(MagicToy activity, boolean loadBackFullView,
			boolean bShowPromote, boolean bShowInterstitial) {

		opMain = this;

		mActivity = activity;
		
	}

	public void switchQuitViewInUIThread() {
		LogUtil.i("switchQuitViewInUIThread");
	}

	public void cancelInterstitial() {
		sCancelInterstitial = true;
	}

	/**
	 * UTT 游戏 的 相关接口
	 */
	public static boolean callOnBackPressed() {
		// With no instance constructed, or after finish, the request is ignored but true is still
		// returned; jniCall is set before the dialog message and is not reset in this class.
		if (opMain != null) {
			jniCall = true;
			SDKUtil.sendShowPromoteDialogMessage();
		}

		return true;
	}

	public static void callSignin() {
		LogUtil.i("callSignin");
	}

	public static void callSignOut() {
		LogUtil.i("callSignOut");
	}

	public static void callToMore() {
		if (mActivity != null) {
			SDKUtil.moreGame(mActivity);
		}
	}

	public static void callToRate() {
		LogUtil.i("callToRate");
	}

	public static void callViewInMarket() {
		LogUtil.i("Rate Me");
		if (mActivity != null) {
			SDKUtil.rateMe(mActivity);
		}
	}

	public static void callShare() {
		LogUtil.i("More Game");
		if (mActivity != null) {
			SDKUtil.moreGame(mActivity);
		}
	}

	public static void callToAchievements() {
		LogUtil.i("callToAchievements");
	}

	/**
	 * Only the score is passed on, to the default leaderboard through the int wrapper, so
	 * GameHelperApi's rule of accepting only scores above the last one applies.
	 */
	public static void callSubmitRankInfo(String rankId, int score) {
		GameHelperApi.submitLeaderboardDefaultByInt(score);
	}

	public static void callRank() {
		LogUtil.i("showLeaderboardById");
		GameHelperApi.showLeaderboardById();

	}

	public static void callAchievementsUnlock(String achievements) {
		LogUtil.i("callAchievementsUnlock:" + achievements);
	}

	/**
	 * Always returns -1 whatever the ad does; the position only reaches the log.
	 */
	public static int callShowInterstitial(String position) {
		LogUtil.i("Show Full Ad " + position);
		LoopFullAd.showLoopInterstitialAd();
		return -1;
	}

	
	public static SDKUtt getOpMain() {
		return opMain;
	}

	public MagicToy getMainActivity() {
		return mActivity;
	}

	public void googleConnet(){
		LogUtil.i("googleConnet");

	}

	/**
	 * exitApp runs while mActivity is still set, and only then are the statics cleared, so later
	 * callToMore, callViewInMarket, callShare and callOnBackPressed skip their SDK calls.
	 */
	public void finish() {

		exitApp();
		mActivity = null;
		opMain = null;
	}


	
	public void onStop() {

		LogUtil.i("onStop");
	}

	public void onStart() {

		LogUtil.i("onStart");
	}

	public void onPause() {

		LogUtil.i("onPause");
	}

	public void onResume() {
		LogUtil.i("onResume");
	}

	public void onDestroy() {
		LogUtil.i("onDestroy");
	}

	public void showLaunchAd() {
		LogUtil.i("showLaunchAd");
	}

	public void resetAllState(Activity a, boolean isAdmobLoaded,
			boolean isFacebookLoaded) {

		LogUtil.i("resetAllState");
	}

	// 展示更多程序
	public void showMoreApps() {
		LogUtil.i("showMoreApps");
	}

	public void showBanner() {
		LogUtil.i("showBanner");
	}

	public void hideBanner() {
		LogUtil.i("hideBanner");
	}

	public void newAdmobBanner(Activity activity) {
		LogUtil.i("newAdmobBanner");
	}

	public void initInterstitialCall() {
		LogUtil.i("initInterstitialCall");
	}

	public int showInterstitial() {
		LogUtil.i("showInterstitial");
		return -1;
	}

	// 显示插页
	public int showInterstitial(String position) {
		LogUtil.i("showInterstitial");
		return -1;
	}

	public void setInterstitialShowLogic(final InterstitialShowLogic logic) {

		LogUtil.i("setInterstitialShowLogic");

	}

	public void setBannerPos(int x, int y) {

		LogUtil.i("setBannerPos");
	}

	public void initLuanchPushTime() {

		LogUtil.i("initLuanchPushTime");
	}

	/**
	 * Reads the label that the package manager reports for the given activity's own package.
	 */
	public static String getApplicationName(Activity context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	public static native void signSucc();

	public static native void signOutSucc();

	/**
	 * Always true, so MagicToy.onBackPressed never falls through to the default back handling.
	 */
	public boolean onBackPressed() {
		
		LogUtil.i("onBackPressed");
		return true;
	}

}
