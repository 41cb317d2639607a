/*
 * Stand-in for the store billing service's inventory (the billing service is not here): the
 * purchases owned and not yet consumed.
 */
package com.teltetec.sdk.billing;

import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchases;

	Inventory(Map<String, Purchase> purchases) {
		mPurchases = purchases;
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
