/*
 * Shows one cook in detail: it loads the full cook record and its history log from the database
 * using the id in the launching intent, then fills in the name, start/end times, duration and
 * location. It adds one row per food with a rating bar and a photo button, and lists the log
 * through CookHistAdapter. Rating changes are written to the database as they happen. Labels and
 * buttons open other screens with the loaded cook record, soft-delete the cook, or start an export
 * whose result returns through ExportListener. Photos and the chart require the license result
 * computed once in onCreate; without it an upgrade dialog is offered instead.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.db.model.RatingsDetails;
import com.syroro.pitpal.util.LicenseChecker;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CookHistoryScreen extends Activity {

	private TextView durationTime, historyTitle, cookLocation, startEndTime;
	private LinearLayout foodsLabel, cookLabel, logLabel, foodListView;
	private Button saveNotesBtn, cookChartBtn, allCooksBtn;
	private ListView historyListView;
	private LayoutInflater inflater;
	private ImageButton deleteCookBtn, exportCookBtn;
	/**
	 * Full cook record loaded in onCreate with its history list attached; it is passed to the
	 * detail screens, notes dialog, chart and export, and its status is changed on delete.
	 */
	CookDetails cookDetails = null;
	/**
	 * Path of the last successful export, set by ExportListener before its dialog is shown so the
	 * "Yes" handler can open that file.
	 */
	private String filePath = null;
	/**
	 * Set once in onCreate from the license check; the photo and chart buttons read it on each
	 * click.
	 */
	private boolean fullFunction;
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm a");
	/**
	 * Reassigned for every food row inflated in onCreate; listeners get their food from view tags,
	 * not from this field.
	 */
	private View rowView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cook_history);
		
		inflater = LayoutInflater.from(this);
		foodListView = (LinearLayout)findViewById(R.id.history_food_layout);
		historyListView = (ListView)findViewById(R.id.history_list);
		historyTitle = (TextView)findViewById(R.id.hist_title);
		cookLocation = (TextView)findViewById(R.id.cook_location);
		startEndTime = (TextView)findViewById(R.id.time_start_end);
		durationTime = (TextView)findViewById(R.id.time_duration);
		foodsLabel = (LinearLayout)findViewById(R.id.foods_label);
		cookLabel = (LinearLayout)findViewById(R.id.cook_label);
		logLabel = (LinearLayout)findViewById(R.id.log_label);
		saveNotesBtn = (Button)findViewById(R.id.save_notes);
		cookChartBtn = (Button)findViewById(R.id.cook_chart);
		deleteCookBtn = (ImageButton)findViewById(R.id.delete_cook);
		exportCookBtn = (ImageButton)findViewById(R.id.export_cook);
		allCooksBtn = (Button)findViewById(R.id.all_cooks);
		
		// Paid and promo licenses unlock the full feature set
		if (TextUtils.equals(LicenseChecker.checkLicense(this), "paid") || TextUtils.equals(LicenseChecker.checkLicense(this), "promo")) {
	    	fullFunction = true;		    	
	    } else {
	    	fullFunction = false;
	    }
		
		DatabaseHandler db = new DatabaseHandler(this);
		// The intent carries a minimal cook record, and only its id is used to load the full
		// details. The history is loaded separately and attached, so screens that later receive
		// cookDetails get the log too.
		CookDetails minCookDetails = (CookDetails)getIntent().getSerializableExtra("cook_hist_key");
		cookDetails = db.loadCookDetails(String.valueOf(minCookDetails.getId()));
		ArrayList<CookHistory> historyList = db.loadCookHistory(cookDetails.getId(), false);
		cookDetails.setCookHistoryList(historyList);
		
		CookHistAdapter adapter = null;
		
		historyTitle.setText(cookDetails.getCookName());
		// A missing start or end time is replaced by the current time, so a cook not yet started
		// shows about zero duration and a running cook shows the time elapsed so far.
		long startTime = 0;
		long endTime = 0;
		if (TextUtils.isEmpty(cookDetails.getStartTime())){
			startTime = System.currentTimeMillis();
		} else {
			startTime = Long.parseLong(cookDetails.getStartTime());
		}
		if (TextUtils.isEmpty(cookDetails.getEndTime())){
			endTime = System.currentTimeMillis();
		} else {
			endTime = Long.parseLong(cookDetails.getEndTime());
		}
		String formattedStartTime;
		if (TextUtils.isEmpty(cookDetails.getStartTime())){
			formattedStartTime = "Not Started";
		} else {
			formattedStartTime = sdf.format(Long.valueOf(startTime));
		}
		
		String formattedEndTime;
		// Unstarted cooks show only "Not Started"; running ones show e.g. "03/14 08:00 AM (In
		// Process)"; finished ones show "03/14 08:00 AM  -  03/14 06:30 PM".
		if (TextUtils.equals(formattedStartTime, "Not Started")) {
			formattedEndTime = "";
		} else if (TextUtils.isEmpty(cookDetails.getEndTime())){
			formattedEndTime = " (In Process)";
		} else {
			formattedEndTime = "  -  " + sdf.format(Long.valueOf(endTime));
		}
		startEndTime.setText(formattedStartTime+formattedEndTime);
		durationTime.setText(updateTimer(endTime-startTime));
		// The location line is removed from the layout when no location was recorded.
		if (TextUtils.isEmpty(cookDetails.getLocation())){
			cookLocation.setVisibility(View.GONE);
		} else {
			cookLocation.setText(cookDetails.getLocation());
		}
		
		// Each food gets its own row. Its rating bar and photo button carry the FoodDetails as
		// their tag, so the listener code shared by all rows finds the right food.
		for (FoodDetails foodDetail : cookDetails.getFoodDetailList()){
			rowView = inflater.inflate(R.layout.cook_hist_food_row_view, null);
			TextView foodType = (TextView)rowView.findViewById(R.id.food_type);
			RatingBar ratingBar = (RatingBar)rowView.findViewById(R.id.ratingBar);
			ImageButton bbqPics = (ImageButton)rowView.findViewById(R.id.bbq_pics);
			bbqPics.setTag(foodDetail);
			String foodLabel;
			// The food name is preferred over the type. Text longer than 14 characters is cut and
			// trimmed, so "Pork Shoulder Butt" becomes "Pork Shoulder".
			if (TextUtils.isEmpty(foodDetail.getFoodName())){
				foodLabel = foodDetail.getFoodType();
			} else {
				foodLabel = foodDetail.getFoodName();
			}
			if (foodLabel != null && foodLabel.length() > 14) {
				foodLabel = foodLabel.substring(0, 14).trim();
			}
			foodType.setText(foodLabel);
			
			// The loaded rating is stored on the FoodDetails so the change listener can tell
			// whether to update an existing rating or insert a new one.
			RatingsDetails ratingsDetails = db.loadRatings(foodDetail.getId());
			foodDetail.setRatingsDetails(ratingsDetails);
			if (ratingsDetails != null){
				// The personal rating is stored as text and parsed to a float for the bar.
				ratingBar.setRating(Float.valueOf(ratingsDetails.getPersonalRating()));
			}
			ratingBar.setTag(foodDetail);
			// The listener is attached only after the stored rating has been set, so showing the
			// loaded rating does not write it back to the database.
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {

					DatabaseHandler db = new DatabaseHandler(CookHistoryScreen.this);
					FoodDetails foodDetail = (FoodDetails)ratingBar.getTag();
					RatingsDetails ratingsDetails = foodDetail.getRatingsDetails();
					// An existing rating is updated in place. Otherwise a new row is inserted, and
					// its returned id and the new object are attached to the food, so the next
					// change updates that row instead of inserting another.
					if (ratingsDetails != null){
						ratingsDetails.setPersonalRating(Float.toString(rating));
						db.addRating(ratingsDetails);
					} else {
						ratingsDetails = new RatingsDetails(foodDetail.getId(), Float.toString(rating));
						long newId = db.addRating(ratingsDetails);
						ratingsDetails.setId(newId);
						foodDetail.setRatingsDetails(ratingsDetails);
						ratingBar.setTag(foodDetail);
					}
				}
			});
			
			bbqPics.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Without a paid or promo license, an upgrade dialog is shown. Its positive
			    	// button opens the store page for the key app.
			    	if (!fullFunction) {
				    	AlertDialog.Builder builder = new AlertDialog.Builder(CookHistoryScreen.this);
				    	builder.setMessage("This functionality is only available in the Competitor edition of The Pit Pal.\n\n" + 
				    			"Upgrading to the paid Competitor Pro version will allow " +
				    					"unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n\nAll of " +
				    					"this for about the same cost as a cup of coffee!")
				    	       .setCancelable(false)
				    	       .setTitle("BBQ Photos")
				    	       .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
				    	           public void onClick(DialogInterface dialog, int id) {
				    	        	    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				    	        	    marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
				    	        	    // startActivity throws when no installed app handles the
				    	        	    // market link; the toast reports that instead of letting
				    	        	    // the exception escape.
				    	        	    try {
				    	        	    	startActivity(marketLaunch);
				    	        	    } catch (Exception e) {
				    		        		Toast toast = Toast.makeText(CookHistoryScreen.this, "Google Play connection not available." +
				    		        				"  Please try again later or try by accessing directly from your market app.", Toast.LENGTH_LONG);
				    		        		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				    		        		toast.show();	  
				    	        	    }
				    	        	}
				    	       })
				    	       .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
				    	           public void onClick(DialogInterface dialog, int id) {
				    	                dialog.cancel();
				    	           }
				    	       });
				    	AlertDialog alert = builder.create();
				    	alert.show();
			    	} else {			    	
				        Intent i = new Intent(CookHistoryScreen.this, CameraScreen.class);
				        // The food comes from this button's tag, set when its row was built.
				        i.putExtra("food_key", (FoodDetails)v.getTag());
				        startActivity(i); 
			    	}
			    }
			});			

			foodListView.addView(rowView);
		}
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/duality.ttf");
		historyTitle.setTypeface(typeface);
		
		// The adapter shares the same list attached to cookDetails, so the log shown and the
		// record passed on hold the same entries.
		adapter = new CookHistAdapter(this, historyList);
		historyListView.setAdapter(adapter);
		
    	// Each of the three labels opens its detail screen with the whole cook record as a
    	// serializable extra.
    	foodsLabel.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	        Intent i = new Intent(CookHistoryScreen.this, FoodDetailsScreen.class);
    	        i.putExtra("cook_key", cookDetails);
    	        startActivity(i);
    	    }
    	});
    	cookLabel.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	        Intent i = new Intent(CookHistoryScreen.this, CookDetailsScreen.class);
    	        i.putExtra("cook_key", cookDetails);
    	        startActivity(i);
    	    }
    	});
    	logLabel.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	        Intent i = new Intent(CookHistoryScreen.this, LogDetailsScreen.class);
    	        i.putExtra("cook_key", cookDetails);
    	        startActivity(i);
    	    }
    	});
    	saveNotesBtn.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	// The notes dialog gets the shared cook record; its ready callback does nothing
    	    	// here, so this screen keeps its current display after notes are saved.
    	    	EditNotesDialog editNotesDialog = new EditNotesDialog(CookHistoryScreen.this, cookDetails, new EditNotesListener());
    	    	editNotesDialog.show();
    	    }
    	});
    	allCooksBtn.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	Intent i = new Intent(CookHistoryScreen.this, HistoryScreen.class);
    	    	startActivity(i);
    	    }
    	});
    	cookChartBtn.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	// Same license gate as the photo button, with the dialog titled "Cook Chart".
    	    	// Licensed users get the chart screen, with the cook passed under the same key
    	    	// this screen reads.
    	    	if (!fullFunction) {
			    	AlertDialog.Builder builder = new AlertDialog.Builder(CookHistoryScreen.this);
			    	builder.setMessage("This functionality is only available in the Competitor edition of The Pit Pal.\n\n" + 
			    			"Upgrading to the paid Competitor Pro version will allow " +
			    					"unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n\nAll of " +
			    					"this for about the same cost as a cup of coffee!")
			    	       .setCancelable(false)
			    	       .setTitle("Cook Chart")
			    	       .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
			    	           public void onClick(DialogInterface dialog, int id) {
			    	        	    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			    	        	    marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
			    	        	    try {
			    	        	    	startActivity(marketLaunch);
			    	        	    } catch (Exception e) {
			    		        		Toast toast = Toast.makeText(CookHistoryScreen.this, "Google Play connection not available." +
			    		        				"  Please try again later or try by accessing directly from your market app.", Toast.LENGTH_LONG);
			    		        		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			    		        		toast.show();	  
			    	        	    }
			    	        	}
			    	       })
			    	       .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
			    	           public void onClick(DialogInterface dialog, int id) {
			    	                dialog.cancel();
			    	           }
			    	       });
			    	AlertDialog alert = builder.create();
			    	alert.show();
	    		} else {			    	
	    	        Intent i = new Intent(CookHistoryScreen.this, HistoryChartScreen.class);
			        i.putExtra("cook_hist_key", cookDetails);
	    	        startActivity(i);
	    		}
    	    }
    	});
    	// Deleting is a soft delete: the status is set to "DELETED" and saved through
    	// updateCookStatus, and the cook row itself is kept.
    	deleteCookBtn.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(CookHistoryScreen.this);
    	    	builder.setMessage("Are you sure?")
    	    	       .setCancelable(false)
    	    	       .setPositiveButton("Delete Cook", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	    
    	    	        	    DatabaseHandler db = new DatabaseHandler(CookHistoryScreen.this);
    	    	        	    
    	    	        	    cookDetails.setStatus("DELETED");
    	    	        	    db.updateCookStatus(cookDetails);
    	    	        	    
    	    	        	    Intent i = new Intent(CookHistoryScreen.this, DashboardNoCookScreen.class);
    	    	                // With CLEAR_TOP, if the dashboard is already in the task, the
    	    	                // activities above it, including this one, are finished rather
    	    	                // than a new copy being stacked.
    	    	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    	                startActivity(i);
    	    	               
    	    	           }
    	    	       })
    	    	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	                dialog.cancel();
    	    	           }
    	    	       });
    	    	AlertDialog alert = builder.create();
    	    	alert.show();   
    	    }
    	});
    	exportCookBtn.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	// The export runs in the dialog; its outcome comes back later through
    	    	// ExportListener.ready.
    	    	ExportDialog exportDialog = new ExportDialog(CookHistoryScreen.this, cookDetails, new ExportListener());
    	    	exportDialog.show();
    	    }
    	});
	}
	/**
	 * Splits milliseconds into whole hours and leftover minutes, dropping seconds: 9,000,000 ms is
	 * 150 minutes, so hrs = 2 and mins = 150 % 60 = 30, giving "2 hours 30 mins".
	 */
	private String updateTimer (float time){
	    long mins = 0;
	    long hrs = 0;
	    
	    mins = (long) (time/1000/60);
	    hrs = (long) (time/1000/60/60);
	    mins = mins%60;

	    return hrs + " hours " + mins + " mins";
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.layout.menu, menu);
	    return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
	    Intent intent = null;
	    Uri uri = null;
	    // Item ids not listed here fall through, and the method still reports the event as
	    // handled.
	    switch (item.getItemId()) {
	    case R.id.options_menu:
	    	intent = new Intent(this, ConfigScreen.class);
	        startActivity(intent);
	        break;
	    case R.id.console_menu:
	    	DatabaseHandler db = new DatabaseHandler(this);
	    	HashMap<String, String> configMap = db.loadConfigSettings();
	    	if (TextUtils.equals(configMap.get("temp_control"), "No Controller")){
	    		Toast toast = Toast.makeText(this, "This functionality is only applicable when a WiFi " +
	    				"Temperature Controller is configured with the Pit Pal", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,0);
				toast.show();	    		
	    	} else {
		    	uri = Uri.parse("http://" + configMap.get("ip_address"));
		        intent = new Intent(Intent.ACTION_VIEW, uri);
		        this.startActivity(intent);
	    	}
	        break;
	    case R.id.about_menu:
	    	intent = new Intent(this, HelpScreen.class);
	        startActivity(intent);
	        break;
	    }

	    return true;
	}
	@Override
	public void onStart() {
	  // Analytics tracking starts and stops with the visible lifetime of the activity, paired in
	  // onStart and onStop.
	  EasyTracker.getInstance().activityStart(this);
	  super.onStart();
	}
	@Override
	public void onStop() {
	  EasyTracker.getInstance().activityStop(this);
	  super.onStop();
	}
	/**
	 * The callback takes no action, so nothing on this screen is refreshed from the updated
	 * record.
	 */
	private class EditNotesListener implements EditNotesDialog.ReadyListener {
	    public void ready(CookDetails updatedCookDetails) {
	    }
	}
	private class ExportListener implements ExportDialog.ReadyListener {
	    /**
	     * Success with a file path saves the path and asks whether to open the file. Success
	     * without a path shows nothing. Failure shows the message as a toast when one is given.
	     */
	    public void ready(boolean success, String message, String respFilePath) {
	    	
	    	if (success) {	    		
	    		if (!TextUtils.isEmpty(respFilePath)){
	    			
	    			filePath = respFilePath;
	    			
	    	    	AlertDialog.Builder builder = new AlertDialog.Builder(CookHistoryScreen.this);
	    	    	builder.setMessage(message + "\n\nWould you like to open it now?")
	    	    	       .setCancelable(false)
	    	    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    	    	           public void onClick(DialogInterface dialog, int id) {
	    	    	        		try {
	    		    	        		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
	    		    	    	    
	    		                        // The MIME type is looked up from the file's extension. If
	    		                        // no app can view that type, startActivity throws and the
	    		                        // toast suggests opening the file on another device.
	    		                        File file = new File(filePath);
										String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
	    		                        String mimetype = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);   		                        
	    		                        myIntent.setDataAndType(Uri.fromFile(file), mimetype);
	    		                        
	    		                        startActivity(myIntent);	
	    	    	        		} catch (Exception e) {
	    				        		Toast toast = Toast.makeText(CookHistoryScreen.this, "No application was found on your device" +
	    				        				" to open this file.  Please send the exported file to your computer or another" +
	    				        				" device to open.", Toast.LENGTH_LONG);
	    				        		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	    				        		toast.show();
	    	    	        		}
	    	    	           }
	    	    	       })
	    	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	    	           public void onClick(DialogInterface dialog, int id) {
	    	    	                dialog.cancel();
	    	    	           }
	    	    	       });
	    	    	AlertDialog alert = builder.create();
	    	    	alert.show();	    
	    		}
	    	} else {
	    		if (!TextUtils.isEmpty(message)){
	        		Toast toast = Toast.makeText(CookHistoryScreen.this, message, Toast.LENGTH_LONG);
	        		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	        		toast.show();	    	    		
	    		}
	    	}
	    }
	}
}
