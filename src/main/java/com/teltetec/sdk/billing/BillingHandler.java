/*
 * Wraps IabHelper for six consumable in-app products. onCreate must be called first with the
 * activity: it loads the stored purchase flag and starts setup. On success it marks billing as
 * supported and queries inventory. A purchase flows from buy to the purchase listener, which
 * verifies the payload, stores the flag and consumes. The consume listener then calls
 * Goods.onPurchaseSuccess, which reports the product index to the GoodsPurchaseListener. The
 * activity must forward onActivityResult and call onDestroy, after which every callback returns
 * early.
 */
package com.teltetec.sdk.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.teltetec.sdk.util.LogUtil;

public class BillingHandler {
	private static final String TAG = "BillingUtil";
	private Activity mainActivity;
	private static final int RC_REQUEST = 10001; // Some sort of request code (arbitrary)
	private static final String Pref_Location = "GameBilling";
	private static final String KEY_HAS_PURCHASED = "has-purchased";
	// Has the user completed a purchase?
	private boolean purchased = false;
	/**
	 * Becomes true only when helper setup succeeds, and buy refuses to start a purchase until
	 * then.
	 */
	private boolean supportInAppBilling = false;
	// The helper object
	private IabHelper mHelper;
	public static final String[] GOOD_ID = { "good_0_99", "good_1_99", "good_4_99", "good_9_99", "good_39_99",
			"good_99_99" };
	// message.what is the index of the goods to buy
	private Handler billingHandler = new Handler() {
		// For example, what = 2 buys goodsArray[2], whose sku is "good_4_99". Indices outside
		// GOOD_ID are ignored.
		public void handleMessage(Message msg) {
			int index = msg.what;
			if (goodsArray != null && index >= 0 && index < GOOD_ID.length) {
				buy(goodsArray[index]);
			}
		}
	};
	private GoodsPurchaseListener mGoodsPurchaseListener;
	private Goods[] goodsArray;
	private final String base64EncodedPublicKey;

	public static final int[] num = { 3, 7, 30, 70, 350, 1500 };
	private boolean debugLogging = false;

	// very important:
	// DON'T forget to change the base64EncodedPublicKey with yours!!!
	public BillingHandler(GoodsPurchaseListener l) {
		base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mGoodsPurchaseListener = l;
		// let's get an array of good
		goodsArray = new InstanceGoods[GOOD_ID.length];
		for (int i = 0; i < GOOD_ID.length; i++) {
			InstanceGoods tmpGoods = new InstanceGoods(i);
			tmpGoods.sku = GOOD_ID[i];
			goodsArray[i] = tmpGoods;
		}

	}

	/**
	 * Being an inner class lets it reach the enclosing mGoodsPurchaseListener. The constructors
	 * without an int leave id at 0.
	 */
	public class InstanceGoods extends Goods {
		protected int id;

		public InstanceGoods() {
		}

		public InstanceGoods(String sku) {
			super(sku);
		}

		public InstanceGoods(int i) {
			id = i;
		}

		public void onPurchaseSuccess() {
			if (id < 0 || id >= GOOD_ID.length) {
				LogUtil.d("bad id =" + id + "in onPurchaseSuccess");
				return;
			}
			if (mGoodsPurchaseListener != null) {
				mGoodsPurchaseListener.onPurchaseSuccess(id);
			}
		}
	};

	public void onCreate(Activity a) {
		mainActivity = a;
		// Mode 0 is private storage, and the flag defaults to false when it was never saved.
		SharedPreferences sp = a.getSharedPreferences(Pref_Location, 0);
		purchased = sp.getBoolean(KEY_HAS_PURCHASED, false);
		LogUtil.d("Creating IAB helper.");
		mHelper = new IabHelper(mainActivity, base64EncodedPublicKey);
		// The flag is read only here, so setDebugLogging must run before onCreate to have any
		// effect.
		mHelper.enableDebugLogging(debugLogging);
		LogUtil.d("Starting setup.");
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					LogUtil.d("Setup finished.");
					if (!result.isSuccess()) {
						complain("Problem setting up in-app billing: " + result);
						return;
					}
					// onDestroy may have disposed the helper before setup finished.
					if (mHelper == null)
						return;
					supportInAppBilling = true;
					LogUtil.d("Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		} catch (IllegalStateException e) {
			// If setup throws, the listener never runs and billing stays unsupported.
			LogUtil.e(e.getMessage());
		}
	}

	void alert(String message) {
		Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
	}

	public void buy(final Goods good) {
		if (supportInAppBilling) {
			LogUtil.d("start Buy");
			// The sku doubles as the developer payload that verifyDeveloperPayload checks when the
			// purchase returns.
			String payload = good.getSku();
			try {
				mHelper.launchPurchaseFlow(mainActivity, good.getSku(), RC_REQUEST,

				mPurchaseFinishedListener, payload);
			} catch (IllegalStateException e) {
				LogUtil.e(e.getMessage());

			}

		} else {
			complain("Not support, sorry!");
		}
	}

	void complain(String message) {
		LogUtil.e("Purchase Error: " + message);
		alert(message);
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public boolean hasPurchased() {
		return purchased;
	}

	public boolean inAppBillingSupported() {
		return supportInAppBilling;
	}

	/**
	 * Returns false when there is no helper or the helper consumed the result, and true only for
	 * results the helper did not handle.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null)
			return false;
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to Billing
			// here)
			return true;
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return false;
		}

	}

	public void onDestroy() {
		LogUtil.d( "onDestroy helper");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	public void setDebugLogging(boolean enabled) {
		debugLogging = enabled;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtil.d("Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				LogUtil.d("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			LogUtil.d("Purchase successful.");
			alert("Thank you!");
			purchased = true;
			SharedPreferences sp = mainActivity.getSharedPreferences(Pref_Location, 0);
			// commit writes the flag synchronously, so it persists even if the app stops right
			// after.
			sp.edit().putBoolean(KEY_HAS_PURCHASED, purchased).commit();

			// The skus are distinct, so at most one item matches and is consumed.
			for (Goods good : goodsArray) {
				if (purchase.getSku().equals(good.getSku())) {
					LogUtil.d("Purchase is " + good.getSku() + ". Starting consumption.");
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IllegalStateException e) {
						LogUtil.e(e.getMessage());
					}
				}
			}
		}
	};

	/**
	 * A payload is accepted if it equals any known sku ignoring case, so "GOOD_0_99" passes.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		for (Goods good : goodsArray) {
			if (p.getDeveloperPayload().equalsIgnoreCase(good.getSku())) {
				return true;
			}
		}

		return false;

	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			} else {
				LogUtil.d("Query inventory was successful.");
			}

			if (result.isFailure()) {
				LogUtil.d("Failed to query inventory: " + result);
				return;
			}

			LogUtil.d("Query inventory was successful.");

			// Owned but unconsumed items are consumed at startup, and the consume listener then
			// grants them through onPurchaseSuccess.
			for (int i = 0, N = goodsArray.length; i < N; i++) {
				Purchase p = inventory.getPurchase(goodsArray[i].getSku());
				if (p != null && verifyDeveloperPayload(p)) {
					try {
						mHelper.consumeAsync(p, mConsumeFinishedListener);
					} catch (IllegalStateException e) {
						LogUtil.e(e.getMessage());
					}

				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtil.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (mHelper == null)
				return;
			// Only a successful consumption grants the item. The break relies on the skus being
			// distinct.
			if (result.isSuccess()) {
				for (Goods good : goodsArray) {
					if (purchase.getSku().equals(good.getSku())) {
						good.onPurchaseSuccess();
						break;
					}
				}

			} else {
				LogUtil.e("Consumption failed.");
			}

			LogUtil.d("End consumption flow.");

		}
	};
}
