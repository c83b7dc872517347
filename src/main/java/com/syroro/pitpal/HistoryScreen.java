/*
 * Lists the cooks returned by DatabaseHandler.loadCooks and opens a different screen for a tapped
 * cook depending on its status. The list's adapter is built from that result, and the click
 * listener reads the tapped CookDetails back through the list and passes it on as a serializable
 * intent extra.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class HistoryScreen extends Activity {

	private ListView historyListView;
	private TextView historyTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history);

		historyListView = (ListView) findViewById(R.id.history_list);
		historyTitle = (TextView) findViewById(R.id.hist_title);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/duality.ttf");
		historyTitle.setTypeface(typeFace);

		DatabaseHandler db = new DatabaseHandler(this);

		ArrayList<CookDetails> cookDetailList = db.loadCooks();

		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The cast relies on HistoryAdapter returning a CookDetails for each position.
				CookDetails cookDetails = (CookDetails) historyListView.getItemAtPosition(position);

				// Cooks whose status is NEW or IN_PROCESS open DashboardScreen under cook_key; any
				// other status, null included since TextUtils.equals tolerates null, opens
				// CookHistoryScreen under cook_hist_key.
				if(TextUtils.equals(cookDetails.getStatus(),"IN_PROCESS") ||
						TextUtils.equals(cookDetails.getStatus(),"NEW")){
					Intent intent = new Intent(HistoryScreen.this, DashboardScreen.class);

					intent.putExtra("cook_key",cookDetails);
					startActivity(intent);
				} else {
					Intent intent = new Intent(HistoryScreen.this, CookHistoryScreen.class);

					intent.putExtra("cook_hist_key",cookDetails);
					startActivity(intent);
				}

			}

		});

		HistoryAdapter adapter = new HistoryAdapter(this,cookDetailList);

        historyListView.setAdapter(adapter);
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
