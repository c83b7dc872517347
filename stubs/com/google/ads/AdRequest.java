/*
 * A small stand-in for the Google AdMob Ads SDK (com.google.ads), written for this project; it is
 * not the library's code. No ad network is reached: every request reports that no ad came.
 */
package com.google.ads;

/**
 * A request for an ad.
 */
public class AdRequest {

	/**
	 * Why no ad came.
	 */
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest() {
	}
}
