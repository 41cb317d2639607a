/*
 * Receives the GOOD_ID index of an item whose consumption succeeded.
 */
package com.teltetec.sdk.billing;

public interface GoodsPurchaseListener {
	public void onPurchaseSuccess(int id);
}
