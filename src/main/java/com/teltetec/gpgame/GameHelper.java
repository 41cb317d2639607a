/*
 * Wraps a GoogleApiClient whose connection follows the activity's lifecycle, and records why a
 * sign-in failed. setup must run before onStart, onStop, signOut, reconnectClient or
 * beginUserInitiatedSignIn, because they use mApiClient without a null check. A sign-in started by
 * the user returns through the activity's onActivityResult with RC_SIGN_IN. There a success
 * reconnects, and a refusal stores the result code and turns off connecting on start. onConnected
 * clears the stored failure and reports success.
 */
package com.teltetec.gpgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.teltetec.sdk.util.LogUtil;

/**
 * 连接谷歌游戏服务：setup 时创建客户端，onStart 连接，onStop 断开，登录结果通知监听器。
 * 注销后不再自动登录，直到用户重新发起登录。
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

	/**
	 * onSignInFailed comes only from onActivityResult when the sign-in screen returns a code other
	 * than RESULT_OK. onSignInSucceeded comes with every onConnected, including the reconnect at
	 * each onStart.
	 */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/**
	 * 登录失败原因：登录界面返回的结果码
	 */
	public static class SignInFailureReason {
		/**
		 * The code is kept as received, for example RESULT_CANCELED (0) when the user backs out of
		 * the sign-in screen.
		 */
		private final int mActivityResultCode;

		public SignInFailureReason(int activityResultCode) {
			mActivityResultCode = activityResultCode;
		}

		public int getActivityResultCode() {
			return mActivityResultCode;
		}
	}

	// 登录界面的请求码
	static final int RC_SIGN_IN = 9001;

	/**
	 * It is replaced on each onStart, so dialogs and the sign-in intent use the latest activity
	 * instance.
	 */
	private Activity mActivity;
	// 1 = games client, the only client used here
	private final int mRequestedClients;
	/**
	 * Null until setup runs. Apart from setup's own check, only isSignedIn tolerates null.
	 */
	private GoogleApiClient mApiClient;
	private GameHelperListener mListener;
	/**
	 * Starts true so the first onStart connects. A refused sign-in or signOut clears it, and only
	 * a RESULT_OK sign-in result sets it again.
	 */
	private boolean mConnectOnStart = true;
	/**
	 * Non-null only between a refused sign-in and the next onConnected.
	 */
	private SignInFailureReason mSignInFailureReason;
	private boolean mDebugLog = false;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		// The client is created once, so repeated setup calls keep the existing client, while the
		// listener is still replaced.
		if (mApiClient == null) {
			debugLog("Setup, clients:" + mRequestedClients);
			mApiClient = new GoogleApiClient(this);
		}
	}

	public void setGameHelperListener(GameHelperListener listener) {
		mListener = listener;
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		if (mConnectOnStart) {
			debugLog("onStart: connecting");
			mApiClient.connect();
		}
	}

	public void onStop() {
		mApiClient.disconnect();
	}

	/**
	 * The activity must forward its results here. Other request codes are ignored, so it can share
	 * onActivityResult with other features.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		if (responseCode == Activity.RESULT_OK) {
			// Turning connect-on-start back on makes later onStart calls reconnect. The success
			// callback arrives later through onConnected.
			mConnectOnStart = true;
			mApiClient.connect();
		} else {
			debugLog("Sign-in screen returned " + responseCode);
			// A refusal stops onStart from connecting again, and the code stays available through
			// getSignInError.
			mConnectOnStart = false;
			mSignInFailureReason = new SignInFailureReason(responseCode);
			if (mListener != null) {
				mListener.onSignInFailed();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mSignInFailureReason = null;
		if (mListener != null) {
			mListener.onSignInSucceeded();
		}
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public boolean isSignedIn() {
		return mApiClient != null && mApiClient.isConnected();
	}

	/**
	 * Does nothing when already connected. Otherwise the outcome comes back through
	 * onActivityResult.
	 */
	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			LogUtil.i("Already signed in");
			return;
		}
		mActivity.startActivityForResult(mApiClient.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * Clearing the flag first keeps the next onStart from reconnecting.
	 */
	public void signOut() {
		mConnectOnStart = false;
		mApiClient.disconnect();
	}

	/**
	 * Built on mActivity, so it follows the activity last passed to onStart or the constructor.
	 * The OK button has no listener and simply dismisses.
	 */
	public Dialog makeSimpleDialog(String text) {
		return new AlertDialog.Builder(mActivity).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public Dialog makeSimpleDialog(String title, String text) {
		return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	/**
	 * No multiplayer invitations arrive in this game.
	 */
	public String getInvitationId() {
		return null;
	}

	public void reconnectClient() {
		mApiClient.reconnect();
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	/**
	 * Logs only after enableDebugLog(true). The prefix marks these lines under the SDK's shared
	 * log tag.
	 */
	private void debugLog(String message) {
		if (mDebugLog) {
			LogUtil.d("GameHelper: " + message);
		}
	}
}
