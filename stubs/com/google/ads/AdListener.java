/*
 * A small stand-in for the Google AdMob Ads SDK (com.google.ads), written for this project; it is
 * not the library's code. No ad network is reached: every request reports that no ad came.
 */
package com.google.ads;

/**
 * Callbacks about an ad's life.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
