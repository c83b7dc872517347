/*
 * Shows a help screen, using the device layout when the intent extra "device_flag" is the text
 * "true", and sets a custom font on its title.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class DashHelpScreen extends Activity {

	private TextView aboutTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String deviceFlag = (String) getIntent().getSerializableExtra("device_flag");

		// TextUtils.equals handles a missing extra, which falls through to the dashboard help
		// layout.
		if (TextUtils.equals(deviceFlag, "true")) {
			setContentView(R.layout.device_dash_help);
		} else {
			setContentView(R.layout.dash_help);
		}

		aboutTitle = (TextView) findViewById(R.id.about_title);
		// The font is loaded from assets each time the screen is created.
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
