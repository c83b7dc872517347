/*
 * Home screen shown when no cook is current. Each of its four buttons opens another screen through
 * one shared inner listener class, which holds the target activity class and starts it with an
 * explicit intent on top of this one. Analytics tracking starts and stops with the activity's
 * visible lifetime.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Home screen when no cook is current: start a new cook, browse the history, change the settings
 * or read about the app.
 */
public class DashboardNoCookScreen extends Activity {

	private Button newCookButton;
	private Button historyButton;
	private Button settingsButton;
	private Button aboutButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_no_cook);

		newCookButton = (Button) findViewById(R.id.new_cook);
		historyButton = (Button) findViewById(R.id.cook_history);
		settingsButton = (Button) findViewById(R.id.cook_settings);
		aboutButton = (Button) findViewById(R.id.cook_about);

		// Each listener keeps its own target. No extras go on the intents, so an opened screen
		// gets nothing from here but its class.
		newCookButton.setOnClickListener(new OpenScreenListener(CreateCookScreen.class));
		historyButton.setOnClickListener(new OpenScreenListener(HistoryScreen.class));
		settingsButton.setOnClickListener(new OpenScreenListener(ConfigScreen.class));
		aboutButton.setOnClickListener(new OpenScreenListener(HelpScreen.class));
	}

	@Override
	public void onStart() {
		// activityStart here and activityStop in onStop bracket the visible span for analytics, so
		// they must stay in pairs.
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	/**
	 * Opens the given screen; this one stays underneath.
	 */
	private class OpenScreenListener implements View.OnClickListener {

		private final Class<? extends Activity> screen;

		OpenScreenListener(Class<? extends Activity> screen) {
			this.screen = screen;
		}

		@Override
		public void onClick(View view) {
			// The outer activity is the context because the listener is an inner class. This
			// screen isn't finished, so Back returns to it.
			startActivity(new Intent(DashboardNoCookScreen.this, screen));
		}
	}
}
