/*
 * Builds a log view for one cook: each CookHistory entry of the CookDetails passed under cook_key
 * becomes an inflated row showing its formatted time and activity text, appended in list order to
 * a LinearLayout. Rows are added directly, not through an adapter, so every entry is inflated at
 * once in onCreate.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;

public class LogDetailsScreen extends Activity {


	private LayoutInflater inflater;

	private LinearLayout logListView;
	private View rowView;
	private SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd hh:mm a" );
	CookDetails cookDetails = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.log_details);

		inflater = LayoutInflater.from(this);

		logListView = (LinearLayout) findViewById(R.id.log_details_layout);

		TextView logTitle = (TextView)findViewById(R.id.log_title);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/duality.ttf");
		logTitle.setTypeface(typeFace);

		// The intent must carry a CookDetails under cook_key; an empty history list adds no rows.
		CookDetails cookDetails = (CookDetails)getIntent().getSerializableExtra("cook_key");

		// Holds the 1-based index of the current row and stops rising at the last one; with three
		// entries it reads 1, 2, 3 and only the third row hides its separator.
		int counter = 1;

		for(CookHistory cookHistory: cookDetails.getCookHistoryList()){
			rowView = inflater.inflate(R.layout.log_details_row_view, null);

			((TextView)rowView.findViewById(R.id.log_time)).setText(cookHistory.getFormattedTime());

			String desc;
			// Activity text stores the degree sign as the token ~deg~, swapped here for the real
			// symbol; a null activity type reaches the view as null.
			if(cookHistory.getActivityType() != null && cookHistory.getActivityType().contains("~deg~")){
				desc = cookHistory.getActivityType().replace("~deg~", "\u00B0");
			} else {
				desc = cookHistory.getActivityType();
			}

			((TextView)rowView.findViewById(R.id.log_activity)).setText(desc);

			// the last row gets no separator line
			if(counter == cookDetails.getCookHistoryList().size()){

				((LinearLayout)rowView.findViewById(R.id.line_seperator)).setVisibility(View.GONE);
			} else {
				counter++;
			}

			logListView.addView(rowView);
		}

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
