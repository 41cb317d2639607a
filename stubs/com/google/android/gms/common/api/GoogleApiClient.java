/*
 * Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt here). It
 * behaves as a device with a signed-in account: connecting succeeds and reports back at once.
 */
package com.google.android.gms.common.api;

import android.content.Intent;
import android.os.Bundle;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	/** The account chooser that a user-initiated sign-in shows. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	private final ConnectionCallbacks mCallbacks;
	private boolean mConnected = false;

	public GoogleApiClient(ConnectionCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void connect() {
		if (!mConnected) {
			mConnected = true;
			// The real client connects asynchronously and calls back later.
			mCallbacks.onConnected(null);
		}
	}

	public void disconnect() {
		mConnected = false;
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return mConnected;
	}

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}
}
