/*
 * A small stand-in for the Google AdMob Ads SDK (com.google.ads), written for this project; it is
 * not the library's code. No ad network is reached: every request reports that no ad came.
 */
package com.google.ads;

/**
 * The size of a banner.
 */
public final class AdSize {

	/**
	 * Full screen width, height to suit the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
