/*
 * Robolectric tests of BillingHandler on top of IabHelper. A message whose what is a goods index
 * starts a purchase, the store's buy screen is answered, and a paid result reaches the listener.
 * The purchased flag is then kept in the "GameBilling" preferences. An unpaid result or an index
 * outside GOOD_ID leaves everything unchanged.
 */
package com.teltetec.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHandlerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Records each goods index the handler reports as bought, in order.
	 */
	private final List<Integer> purchased = new ArrayList<Integer>();

	private BillingHandler createBillingHandler() {
		BillingHandler billing = new BillingHandler(purchased::add);
		billing.onCreate(activity);
		return billing;
	}

	/** Buys goods number index and answers the store's buy screen with RESULT_OK. */
	private void buy(BillingHandler billing, int index) {
		// The message's what value selects the goods by index.
		billing.getBillingHandler().sendEmptyMessage(index);
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult buyScreen = shadowOf(activity).getNextStartedActivityForResult();
		// Only index 2 is bought in these tests, and its sku is good_4_99.
		assertEquals("good_4_99", buyScreen.intent.getStringExtra("sku"));
		// Passing the started screen's request code back is what lets IabHelper match and finish
		// the flow.
		billing.onActivityResult(buyScreen.requestCode, Activity.RESULT_OK, null);
	}

	@Test
	public void paidPurchaseTellsListenerAndIsKept() {
		BillingHandler billing = createBillingHandler();
		assertTrue(billing.inAppBillingSupported());
		assertFalse(billing.hasPurchased());
		// Without this call the flow ends unpaid, as the next test relies on.
		IabHelper.payNextPurchase();
		buy(billing, 2);
		assertEquals(List.of(2), purchased);
		assertTrue(billing.hasPurchased());
		// A new handler on the same activity reads the flag back, so it outlives the instance.
		assertTrue(createBillingHandler().hasPurchased());
	}

	@Test
	public void unpaidPurchaseChangesNothing() {
		BillingHandler billing = createBillingHandler();
		buy(billing, 2);
		assertTrue(purchased.isEmpty());
		assertFalse(billing.hasPurchased());
		assertFalse(activity.getSharedPreferences("GameBilling", 0).contains("has-purchased"));
	}

	@Test
	public void outOfRangeIndexBuysNothing() {
		BillingHandler billing = createBillingHandler();
		// GOOD_ID.length is one past the last valid index and -1 is below the first, so neither
		// starts a buy screen.
		billing.getBillingHandler().sendEmptyMessage(BillingHandler.GOOD_ID.length);
		billing.getBillingHandler().sendEmptyMessage(-1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
