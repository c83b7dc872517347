/*
 * Static about screen: it inflates the help layout, gives the title a font loaded from the app's
 * assets, and reports its start and stop to analytics.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * About screen, opened from the options menus and the no-cook dashboard.
 */
public class HelpScreen extends Activity {

	private TextView aboutTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		aboutTitle = (TextView) findViewById(R.id.about_title);
		// Same asset font as the camera screen's title, loaded again on each creation.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/duality.ttf");
		aboutTitle.setTypeface(typeface);
	}

	@Override
	public void onStart() {
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

}
