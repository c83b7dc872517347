/*
 * A small stand-in for Google Analytics for Android v2 (EasyTracker), written for this project;
 * it is not the library's code. Nothing is tracked or sent.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Tracks activity starts and stops; this stand-in does nothing with them.
 */
public class EasyTracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
