/*
 * Stand-in for MoPub's error codes (an ad service, not rebuilt here): the codes this app uses.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	ADAPTER_CONFIGURATION_ERROR,
	INTERNAL_ERROR,
	NETWORK_INVALID_STATE,
	NO_FILL,
	UNSPECIFIED
}
