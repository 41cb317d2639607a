/*
 * Stand-in for the store billing service's purchase (the billing service is not here).
 */
package com.teltetec.sdk.billing;

public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku:" + mSku + ")";
	}
}
