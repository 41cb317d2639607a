/*
 * Base for a purchasable item: holds its sku and a success callback that subclasses implement.
 */
package com.teltetec.sdk.billing;

public abstract class Goods {
	protected String sku;

	public final String getSku() {
		return sku;
	}

	public abstract void onPurchaseSuccess();

	public Goods() {

	}

	public Goods(String s) {
		sku=s;
	
	}
};
