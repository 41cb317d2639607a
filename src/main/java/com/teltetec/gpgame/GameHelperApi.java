/*
 * Static wrapper around one GameHelper for Google Play Games. initGameHelper stores the activity
 * and listener and creates the helper, MagicToy passes onStart, onStop and activity results to it,
 * and the other methods query or drive it. Leaderboard and achievement requests become Handler
 * messages; handleMessage checks sign-in, then opens the Games UI or submits the score. Each
 * submit method keeps its own last accepted score and drops values that are not above it. Without
 * a helper the query methods return false, null, an empty string or, for hasSignInError, true.
 */
package com.teltetec.gpgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.teltetec.sdk.util.LogUtil;

public class GameHelperApi {
	
	private static final String LEADRBORD_ID = "YOUR_LEADERBOARD_ID";
	/**
	 * Message what codes used only by mHandler; they are not request codes, which are 5001 for
	 * every screen started below.
	 */
	private static final int SHOW_LEADERBOARD_BYID = 9001;
	private static final int SUBMIT_SCORE_LONG = 9002;
	private static final int SUBMIT_SCORE_INT = 9003;
	private static final int SHOW_ACHIEVEMENTS_REQUESTED = 9004;
	private static final int SHOW_LEADERBOARDS_REQUESTED = 9005;
	/**
	 * All three numbered boards use the same id as the default board, so submitLeaderboard1 to 3
	 * post to that one leaderboard, each with its own last-score filter.
	 */
	private static final String LEADBORD_ID_001 = LEADRBORD_ID;
	private static final String LEADBORD_ID_002 = LEADRBORD_ID;
	private static final String LEADBORD_ID_003 = LEADRBORD_ID;
	private static final int SUBMIT_SCORE_001_LONG = 9006;
	private static final int SUBMIT_SCORE_002_LONG = 9007;
	private static final int SUBMIT_SCORE_003_LONG = 9008;

	/**
	 * Set by initGameHelper; handleMessage and onStart skip their activity work while it is null.
	 */
	private static Activity mActivity = null;
	private static GameHelper.GameHelperListener mGameHelperListener = null;

	private static GameHelper mHelper;
	
	/**
	 * Last scores accepted while signed in, one per board, starting at 0, so a first score of 0 or
	 * below is rejected.
	 */
	private static long lastAllScore = 0;
	private static long lastAllScore001 = 0;
	private static long lastAllScore002 = 0;
	private static long lastAllScore003 = 0;
	
	/**
	 * 初始化“Helper” 连接到谷歌游戏服务
	 */
	public static void initGameHelper(Activity activity, GameHelper.GameHelperListener gameHelperListener) {
		LogUtil.i("---initGameHelper---");

		mActivity = activity;
		mGameHelperListener = gameHelperListener;

		// The helper is created once and kept; a later call updates mActivity and the listener and
		// runs setup again on the same helper, which was built with the first activity.
		if (null == mHelper) {
			getGameHelper();
		}

		// A setup failure is logged and not rethrown, and the helper stays in place for later
		// calls.
		try {
			mHelper.setup(mGameHelperListener);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 获取“Helper” 连接到谷歌游戏服务
	 */
	private static GameHelper getGameHelper() {
		// Must run after mActivity is assigned, as initGameHelper does, because the activity is
		// passed to the new helper.
		if (null == mHelper) {
			// 1: games API client
			mHelper = new GameHelper(mActivity, 1);
		}
		return mHelper;
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, so
	 * all Games UI and score submission run on that thread whichever thread posted the message.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LEADERBOARD_BYID:
				// When not signed in, this case starts an interactive sign-in, while the
				// achievements and all-leaderboards cases only show an alert.
				if (isSignedIn() && null != mActivity) {
					mActivity.startActivityForResult(Games.Leaderboards
							.getLeaderboardIntent(getApiClient(), LEADRBORD_ID), 5001);
				} else {
					LogUtil.d("beginUserInitiatedSignIn");
					beginUserInitiatedSignIn();
				}
				break;
			case SUBMIT_SCORE_LONG:
				// The cast expects a Long; submitLeaderboardDefault boxes its long parameter, so
				// scores sent through it match.
				long submitScoreL = (Long)msg.obj;
				// Sign-in is checked again because it may have changed since the message was
				// queued; a score dropped here is only logged and not queued again.
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScoreL);
					Games.Leaderboards.submitScore(getApiClient(), LEADRBORD_ID,submitScoreL);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SUBMIT_SCORE_INT:
				int submitScoreInt = (Integer)msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScoreInt);
					Games.Leaderboards.submitScore(getApiClient(), LEADRBORD_ID,submitScoreInt);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SHOW_ACHIEVEMENTS_REQUESTED:
				if (isSignedIn() && null != mActivity) {
					mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 5001);
				} else {
					showAlert("Please sign in to view achievements.");
				}
				break;
			case SHOW_LEADERBOARDS_REQUESTED:
				if (isSignedIn() && null != mActivity) {
					mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 5001);
				} else {
					showAlert("Please sign in to view leaderboards.");
				}
				break;
			case SUBMIT_SCORE_001_LONG:
				long submitScore001L = (Long)msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScore001L);
					Games.Leaderboards.submitScore(getApiClient(), LEADBORD_ID_001,submitScore001L);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SUBMIT_SCORE_002_LONG:
				long submitScore002L = (Long)msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScore002L);
					Games.Leaderboards.submitScore(getApiClient(), LEADBORD_ID_002,submitScore002L);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SUBMIT_SCORE_003_LONG:
				long submitScore003L = (Long)msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScore003L);
					Games.Leaderboards.submitScore(getApiClient(), LEADBORD_ID_003,submitScore003L);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示成就界面
	 */
	public static void onShowAchievementsRequested() {
		// Only queues a message, as showLeaderboardById and the submit methods do, so the screen
		// opens when mHandler processes it.
		mHandler.sendEmptyMessage(SHOW_ACHIEVEMENTS_REQUESTED);
	}

	/**
	 * 显示排行榜界面
	 */
	public static void onShowLeaderboardsRequested() {
		mHandler.sendEmptyMessage(SHOW_LEADERBOARDS_REQUESTED);
	}

	/**
	 * 显示默认排行榜界面
	 */
	public static void showLeaderboardById() {
		mHandler.sendEmptyMessage(SHOW_LEADERBOARD_BYID);
	}

	/**
	 * 提交默认排行榜
	 */
	public static void submitLeaderboardDefault(long score) {
		// Equal or lower scores are rejected. For example, after 150 is sent, 150 and 120 are
		// dropped and 151 is sent. lastAllScore is updated only when signed in, so a score dropped
		// for lack of sign-in can be sent again after sign-in.
		if(score <= lastAllScore){
			LogUtil.e("Invalid score " + score);
		}else{
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_LONG;
			msg.obj = score;
			if (isSignedIn())
				lastAllScore = score;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 提交默认排行榜
	 */
	public static void submitLeaderboardDefaultByInt(int score) {
		// The int widens to long, so the message carries a Long and is handled by the
		// SUBMIT_SCORE_LONG case; for example, 250 becomes 250L and is compared with lastAllScore.
		submitLeaderboardDefault(score);
	}
	
	/**
	 * 提交排行榜1
	 */
	public static void submitLeaderboard1(long score) {
		// Same rule as the default board, checked against lastAllScore001: after 300 is accepted
		// while signed in, 300 is dropped and 301 goes on.
		if(score <= lastAllScore001){
			LogUtil.e("Invalid score " + score);
		}else{
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_001_LONG;
			msg.obj = score;
			// Recorded only when signed in, so a score queued while signed out does not raise the
			// bar.
			if (isSignedIn())
				lastAllScore001 = score;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 提交排行榜1
	 */
	public static void submitLeaderboard1ByInt(int score) {
		submitLeaderboard1(score);
	}
	
	/**
	 * 提交排行榜2
	 */
	public static void submitLeaderboard2(long score) {
		if(score <= lastAllScore002){
			LogUtil.e("Invalid score " + score);
		}else{
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_002_LONG;
			msg.obj = score;
			if (isSignedIn())
				lastAllScore002 = score;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 提交排行榜2
	 */
	public static void submitLeaderboard2ByInt(int score) {
		submitLeaderboard2(score);
	}
	
	/**
	 * 提交排行榜3
	 */
	public static void submitLeaderboard3(long score) {
		if(score <= lastAllScore003){
			LogUtil.e("Invalid score " + score);
		}else{
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_003_LONG;
			msg.obj = score;
			if (isSignedIn())
				lastAllScore003 = score;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 提交排行榜3
	 */
	public static void submitLeaderboard3ByInt(int score) {
		submitLeaderboard3(score);
	}
	
	/**
	 * 开始
	 */
	public static void onStart() {
		// Both fields come from initGameHelper, so a call before it is ignored.
		if(null != mHelper && null != mActivity)
			mHelper.onStart(mActivity);
	}

	/**
	 * 结束
	 */
	public static void onStop() {
		if(null != mHelper)
			mHelper.onStop();
	}

	/**
	 * 设置回调监听器，设置以后onSignInFailed等方法会回调到该监听器中
	 */
	public static void setGameHelperListener(GameHelper.GameHelperListener gameHelperListener) {
		// A null listener is ignored and the current one is kept; with no helper yet, the listener
		// is only stored, and initGameHelper replaces it with its own argument.
		if(null != gameHelperListener)
		{
		    mGameHelperListener = gameHelperListener;
		    if(null != mHelper)
		    	mHelper.setGameHelperListener(mGameHelperListener);
		}
	}

	/**
	 * 将Activity的返回结果转交给Helper
	 */
	public static void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if(null != mHelper)
			mHelper.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * 获取GoogleApiClient
	 */
	public static GoogleApiClient getApiClient() {

		// Null before initGameHelper; handleMessage calls this only after isSignedIn returned
		// true, which also requires a helper.
		if(null != mHelper)
			return mHelper.getApiClient();
		
		return null;
	}

	/**
	 * 返回是否成功登录
	 */
	public static boolean isSignedIn() {
		if(null != mHelper)
			 return mHelper.isSignedIn();
		
		return false;
	}

	/**
	 * 开始用户发起的登录
	 */
	public static void beginUserInitiatedSignIn() {
		if(null != mHelper)
			 mHelper.beginUserInitiatedSignIn();
	}

	/**
	 * 注销
	 */
	public static void signOut() {
		if(null != mHelper)
			 mHelper.signOut();
	}

	/**
	 * 提示
	 */
	public static void showAlert(String msg) {
		// With no helper the message is not shown at all.
		if(null != mHelper)
			 mHelper.makeSimpleDialog(msg).show();
	}

	/**
	 * 提示
	 */
	public static void showAlert(String title,String msg) {
		if(null != mHelper)
			 mHelper.makeSimpleDialog(title,msg).show();
	}

	/**
	 * debugLog
	 */
	public static void enableDebugLog(boolean enabled) {
		if(null != mHelper)
			 mHelper.enableDebugLog(enabled);
	}

	/**
	 * 获取邀请的id
	 */
	public static String getInvitationId() {
		if(null != mHelper)
			 return mHelper.getInvitationId();
		
		return "";
	}

	/**
	 * 重连
	 */
	public static void reconnectClient() {
		if(null != mHelper)
			 mHelper.reconnectClient();
	}

	/**
	 * 是否有登录错误发生
	 */
	public static boolean hasSignInError() {
		if(null != mHelper)
			return mHelper.hasSignInError();
		
		// With no helper this reports an error (true) while isSignedIn reports false, so both read
		// as not signed in.
		return true;
	}

	/**
	 * 返回登录错误原因
	 */
	public static GameHelper.SignInFailureReason getSignInError() {
		if(null != mHelper)
			return mHelper.getSignInError() ;
		
		return null;
	}
}
