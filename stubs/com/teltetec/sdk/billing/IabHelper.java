/*
 * Stand-in for the store's in-app billing helper (the billing service is not here). It answers
 * unpaid: setup succeeds, a purchase flow shows the store's buy screen and finishes as not paid,
 * unless a test's own call to payNextPurchase() has made the next purchase go through. A paid
 * purchase is owned until it is consumed.
 */
package com.teltetec.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final Map<String, Purchase> OWNED = new HashMap<String, Purchase>();
	private static boolean sNextPurchasePaid = false;

	private boolean mSetupDone = false;
	private int mRequestCode = -1;
	private String mPurchasingSku;
	private String mPayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Ignores the context and public key, so no purchase is checked against a signature as the
	 * real helper does.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next purchase flow ends paid. */
	public static void payNextPurchase() {
		sNextPurchasePaid = true;
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Reports success at once on the calling thread, where the real helper binds to the billing
	 * service and reports later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkSetupDone();
		listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
				new Inventory(new HashMap<String, Purchase>(OWNED)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone();
		mRequestCode = requestCode;
		mPurchasingSku = sku;
		mPayload = extraData;
		mPurchaseListener = listener;
		activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku),
				requestCode);
	}

	/**
	 * Ignores the data intent, which the real helper reads for the response code and signed
	 * purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		mRequestCode = -1;
		if (sNextPurchasePaid && resultCode == Activity.RESULT_OK) {
			sNextPurchasePaid = false;
			Purchase purchase = new Purchase(mPurchasingSku, mPayload);
			OWNED.put(mPurchasingSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			listener.onIabPurchaseFinished(
					new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkSetupDone();
		OWNED.remove(purchase.getSku());
		listener.onConsumeFinished(purchase,
				new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	public void dispose() {
		mSetupDone = false;
		mPurchaseListener = null;
	}

	private void checkSetupDone() {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}
}
