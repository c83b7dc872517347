/*
 * Shows the app version, waits about 1.2 seconds on a worker thread, then opens the dashboard for
 * the current cook or the no-cook dashboard and closes itself. The worker thread does the database
 * read and starts the next activity. Finishing is posted through a Handler so it runs on the
 * thread that created the activity.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.util.Installation;
import com.syroro.pitpal.util.RestClient;

import java.util.HashMap;

public class SplashScreen extends Activity implements Runnable {

	final SplashScreen splashScreen = this;
	private TextView versionText;
	HashMap<String,String> guruMap = new HashMap<String,String>();
	/**
	 * Created along with the activity on the main thread, so handleMessage, and with it finish(),
	 * runs on that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			splashScreen.finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		versionText = (TextView) findViewById(R.id.version_text);
		try {
			versionText.setText("The Pit Pal Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.v(">>>>>>>>>>", e.getMessage());
		}
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		
		try {
			synchronized (this) {
				// A timed wait on the activity's own monitor serves as the splash delay; an
				// interruption just ends it early.
				wait(1200);
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		
		DatabaseHandler dbHandler = new DatabaseHandler(this);
		CookDetails cookDetails = dbHandler.loadCurrentCook();
		
		Intent intent = new Intent();
		
		if (cookDetails != null) {
			// The current cook goes along under cook_key for DashboardScreen to read.
			intent.putExtra("cook_key", cookDetails);
			intent.setClass(splashScreen, DashboardScreen.class);
		} else {
			intent.setClass(splashScreen, DashboardNoCookScreen.class);
		}

		startActivity(intent);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Sends a GET to the given URL with a "Pit Pal Started" action and this install's device id;
	 * errors are printed and the response is still returned.
	 */
	class MetricRequestTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... uri) {
            RestClient client = new RestClient(uri[0]);
            client.AddParam("action", "Pit Pal Started");
            client.AddParam("deviceId", Installation.id(SplashScreen.this));

            try {
            	client.Execute(RestClient.RequestMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return client.getResponse();
        }
	}


}
