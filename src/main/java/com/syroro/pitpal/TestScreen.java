/*
 * Activity that only shows the launch_page layout and has no other behavior.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.os.Bundle;

public class TestScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_page);
	}
}
