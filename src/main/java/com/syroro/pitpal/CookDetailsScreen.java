/*
 * A read-only view of one cook, passed in as a serialized CookDetails under the cook_key extra.
 * onCreate applies an asset font to the title and fills a fixed set of text views, using
 * placeholder text wherever a value is null or empty. onStart and onStop report the screen's
 * visible period to EasyTracker.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.syroro.pitpal.db.model.CookDetails;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;

public class CookDetailsScreen extends Activity {
	
	CookDetails cookDetails = null;
    private SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd hh:mm a" );

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.cook_details );

		TextView foodTitle = (TextView) findViewById( R.id.food_title );
		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/duality.ttf" );
		foodTitle.setTypeface( font );

		// The caller must put a CookDetails under cook_key. The views are filled from this local
		// variable, not from the field of the same name.
		CookDetails cookDetails = (CookDetails) getIntent().getSerializableExtra( "cook_key" );
		String startTime;
		String endTime;
		
		// The start time decides both labels. No start gives Not Started for both; a start without
		// an end shows the start time and In Progress; otherwise both formatted times are shown.
		if ( TextUtils.isEmpty( cookDetails.getFormattedStartTime() ) ) {
			startTime = "Not Started";
			endTime = "Not Started";
		} else {
			startTime = cookDetails.getFormattedStartTime();
			if ( TextUtils.isEmpty( cookDetails.getFormattedEndTime() ) ) {
				endTime = "In Progress";
			} else {
				endTime = cookDetails.getFormattedEndTime();
			}
		}
		
		TextView startTimeView = (TextView) findViewById( R.id.cook_start );
		startTimeView.setText( startTime );
		TextView endTimeView = (TextView) findViewById( R.id.cook_end );
		endTimeView.setText( endTime );
		
		TextView cookNameView = (TextView) findViewById( R.id.cook_name );
		// TextUtils.isEmpty is true for both null and empty strings, so either falls back to Not
		// Specified. The same rule holds for the five views below.
		cookNameView.setText( !TextUtils.isEmpty( cookDetails.getCookName() ) ? cookDetails.getCookName() : "Not Specified" );
		
		TextView cookPitView = (TextView) findViewById( R.id.cook_pit );
		cookPitView.setText( !TextUtils.isEmpty( cookDetails.getSmokerName() ) ? cookDetails.getSmokerName() : "Not Specified" );
		
		TextView cookLocView = (TextView) findViewById( R.id.cook_location );
		cookLocView.setText( !TextUtils.isEmpty( cookDetails.getLocation() ) ? cookDetails.getLocation() : "Not Specified" );
		
		TextView cookWeatherView = (TextView) findViewById( R.id.cook_weather );
		cookWeatherView.setText( !TextUtils.isEmpty( cookDetails.getWeather() ) ? cookDetails.getWeather() : "Not Specified" );
		
		TextView cookCoalView = (TextView) findViewById( R.id.cook_coal );
		cookCoalView.setText( !TextUtils.isEmpty( cookDetails.getCoal() ) ? cookDetails.getCoal() : "Not Specified" );
		
		TextView cookWoodView = (TextView) findViewById( R.id.cook_wood );
		cookWoodView.setText( !TextUtils.isEmpty( cookDetails.getWood() ) ? cookDetails.getWood() : "Not Specified" );
		
	}

	/**
	 * Same EasyTracker bracketing as ConfigScreen: activityStart before super.onStart, and
	 * activityStop before super.onStop.
	 */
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
