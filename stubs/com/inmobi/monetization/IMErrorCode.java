/*
 * Stand-in for InMobi's error codes (an ad service, not rebuilt here).
 */
package com.inmobi.monetization;

public enum IMErrorCode {
	INTERNAL_ERROR,
	INVALID_REQUEST,
	NETWORK_ERROR,
	NO_FILL
}
