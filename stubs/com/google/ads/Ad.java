/*
 * A small stand-in for the Google AdMob Ads SDK (com.google.ads), written for this project; it is
 * not the library's code. No ad network is reached: every request reports that no ad came.
 */
package com.google.ads;

/**
 * Something that shows ads.
 */
public interface Ad {

	void loadAd(AdRequest request);

	void setAdListener(AdListener listener);
}
