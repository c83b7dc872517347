/*
 * Shows a line chart of one cook passed in through the launching intent, or a no-data panel when
 * the chart cannot be shown. onCreate reads the CookDetails extra, asks TempLineChart to build a
 * GraphicalView from it, and picks one of three outcomes: a build exception shows a long toast
 * plus the panel, a null view shows only the panel, and a real view is added to the chart
 * container. onStart and onStop report the activity's visible span to the analytics tracker.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.util.Installation;
import com.syroro.pitpal.util.RestClient;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.achartengine.GraphicalView;

public class HistoryChartScreen extends Activity {

	private GraphicalView mChartView;
	private RelativeLayout noDataLayout;
	private TextView historyTitle;
	private boolean chartError = false;
	private CookDetails cookDetails = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_chart);

		// Stays null if the intent has no extra under this key, and is handed to the chart builder
		// as is.
		cookDetails = (CookDetails)getIntent().getSerializableExtra("cook_hist_key");

		historyTitle = (TextView)findViewById(R.id.hist_title);
		noDataLayout = (RelativeLayout)findViewById(R.id.no_data);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/duality.ttf");
		historyTitle.setTypeface(typeFace);

		LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

		// Any exception while building is caught here, so bad chart data leaves the screen up with
		// the no-data panel instead of ending the activity.
		try {
			TempLineChart tempChart = new TempLineChart();

			mChartView = tempChart.execute(this,cookDetails);
		} catch (Exception e) {
			chartError = true;
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			printWriter.flush();

			Log.e("Charting:::", e.toString());
		}

		if(chartError){

			Toast toast = Toast.makeText(this, "There is a data issue preventing the chart from being displayed. Please contact the development team at support@devteam.example to inform them of this issue so it can be resolved promptly.   Sorry for the inconvenience.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			if (mChartView != null) {

				noDataLayout.setVisibility(View.GONE);

				// MATCH_PARENT in both directions makes the chart fill the container it is added
				// to.
				layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else {

				noDataLayout.setVisibility(View.VISIBLE);
			}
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

	class MetricRequestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			// uri[0] is the endpoint and uri[1] the action value, and the device id from
			// Installation goes with the request. A failed GET is only printed, and whatever the
			// client holds as its response is still returned.
			RestClient client = new RestClient(uri[0]);

			client.AddParam("action", uri[1]);
			client.AddParam("deviceId",Installation.id(HistoryChartScreen.this));

			try {
				client.Execute(RestClient.RequestMethod.GET);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return client.getResponse();
		}
	}
}
