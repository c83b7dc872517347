/*
 * Shows a dialog for adding alarms to one food item in a cook, and for viewing or removing the
 * alarms it already has. onCreate builds the form, reads the degree unit from the stored config,
 * and lists the food's saved notifications as rows. Each row's remove button deletes the record
 * and cancels its pending broadcast. TypeChangeListener switches which input sections are visible
 * for the chosen spinner entry. SaveListener turns that entry into one or more
 * NotificationDetails, stores each one to get its id, and passes it to createNotification, which
 * schedules an alarm using that id as the PendingIntent request code. Because removal cancels by
 * the same id and receiver class, scheduling and cancelling must stay in step.
 */
package com.syroro.pitpal;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.db.model.NotificationDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Needs a CookDetails and a FoodDetails, and reports the edited food back through ReadyListener
 * when a save finishes.
 */
public class FoodNotificationDialog extends Dialog {
	
	private final Context context;
	private View rowView;
	private LayoutInflater inflater;
	private EditText notifyTemp;
	private Spinner notifyType;
	private EditText notifyDesc;
	private TextView degreeUnit;
	
	private ReadyListener readyListener;
	
	private LinearLayout notifyListLayout;
	private LinearLayout tempLayout;
	private LinearLayout timeLayout;
	private TextView notifyStaticDesc;
	
	private RadioButton radioHiLowButton;
	private RadioGroup radioHiLowGroup;
	
	CookDetails cookDetails;
	FoodDetails foodDetails;
	
	private NumberPicker notifyMins;
	private NumberPicker notifyHours;
	
	/**
	 * These strings must match the spinner entries in notify_food_array, because every branch
	 * compares the selected item's text against them. They are also stored as the notification
	 * type, which the remove button uses to pick the receiver class.
	 */
	private final static String TIME_NOTIFY = "Time Notification";
	private final static String TEMP_NOTIFY = "Temp Notification";
	/**
	 * Repeat interval for temperature checks in milliseconds: 180000 ms is 3 minutes.
	 */
	private final static long TEMP_NOTIFY_TIME = 180000;


	/**
	 * notifyParams must hold the CookDetails at index 0 and the FoodDetails at index 1, or the
	 * casts throw ClassCastException.
	 */
	public FoodNotificationDialog(Context context, Object[] notifyParams, ReadyListener readyListener) {
		super(context);
		
		this.cookDetails = (CookDetails) notifyParams[0];
		this.foodDetails = (FoodDetails) notifyParams[1];
		this.readyListener = readyListener;
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);

	   setContentView(R.layout.food_notify_dialog);
	   setTitle("Add Notification for "+foodDetails.getFoodType());
	   inflater = LayoutInflater.from(context);
	   
	   Button saveButton = (Button) findViewById(R.id.save_changes);
	   saveButton.setOnClickListener(new SaveListener());
	   
	   Button cancelButton = (Button) findViewById(R.id.cancel_changes);
	   cancelButton.setOnClickListener(new CancelListener());
	   
	   notifyTemp = (EditText) findViewById(R.id.food_temp_edit);
	   
	   notifyType = (Spinner) findViewById(R.id.notify_type_edit);
	   
	   notifyMins = (NumberPicker) findViewById(R.id.min_picker);
	   notifyHours = (NumberPicker) findViewById(R.id.hour_picker);
	   
	   notifyDesc = (EditText) findViewById(R.id.notify_desc);
	   timeLayout = (LinearLayout) findViewById(R.id.time_layout);
	   tempLayout = (LinearLayout) findViewById(R.id.temp_layout);
	   notifyStaticDesc = (TextView) findViewById(R.id.notify_static_desc);
	   
	   degreeUnit = (TextView) findViewById(R.id.degree_symbol);
	   
	   // The checked button is captured once here. The ribs-method save branches read their flag
	   // from it, while the single-notification branch looks up the checked button again at save
	   // time.
	   radioHiLowGroup = (RadioGroup) findViewById(R.id.radioHiLow);
	   // get selected radio button from radioGroup
	   int selectedId = radioHiLowGroup.getCheckedRadioButtonId();
	   // find the radiobutton by returned id
	   radioHiLowButton = (RadioButton) findViewById(selectedId);


	   // Initially settings for hidden layout elements
	   tempLayout.setVisibility(View.GONE);
	   notifyStaticDesc.setVisibility(View.GONE);
	   
	   ArrayAdapter<CharSequence> notifyAdapter = ArrayAdapter.createFromResource(
		    		context, R.array.notify_food_array, R.layout.spinner_row);
	   notifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   notifyType.setAdapter(notifyAdapter);
	    
	    
	   // Listener for when spinner item is changed
	   notifyType.setOnItemSelectedListener(new TypeChangeListener());
	   
	   notifyListLayout = (LinearLayout) findViewById(R.id.notify_list);
	   
	   DatabaseHandler db = new DatabaseHandler(context);
	   
	   // load config settings for degree symbol.
	   HashMap<String, String> configMap = db.loadConfigSettings();
	   // Prefixes the configured unit with a degree sign; for example, a stored "F" displays as
	   // "°F".
	   degreeUnit.setText("\u00B0"+configMap.get("degree_units"));
	   
	   // Fetches notifications owned by a "Food" record with this food's id. An empty or null
	   // result falls through to the placeholder row below.
	   ArrayList<NotificationDetails> notificationList = db.loadNotifications("Food",foodDetails.getId());
	   
	   if (notificationList != null && !notificationList.isEmpty()) {
		   
		for(int i=0; i<notificationList.size(); i++) {
		   final NotificationDetails notification = notificationList.get(i);
		   
		   // create rowview from layout
		   rowView = inflater.inflate(R.layout.notify_row_view, null);
			   
		   // set text description
		   TextView text = (TextView) rowView.findViewById(R.id.on_the_cooker);
		   text.setText(notification.getDescription());
		   
		   ImageButton removeButton = (ImageButton) rowView.findViewById(R.id.remove_food_btn);
		   
		   // Finished notifications show a check icon instead of the remove icon, but the button
		   // still removes them when tapped.
		   if(TextUtils.equals(notification.getStatus(), "DONE")) {
			   removeButton.setImageResource(R.drawable.check);
		   }
			   
		   // setup listener/params to remove row from layout
		   final Object[] tagArray = {rowView, notification};
			removeButton.setTag(tagArray);
			   
			removeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					notifyListLayout.removeView((View)((Object[])v.getTag())[0]);
					
					NotificationDetails removedNotification = (NotificationDetails)((Object[])v.getTag())[1];
					
					DatabaseHandler db = new DatabaseHandler(context);
					// Deletes the record before cancelling the alarm, so the row is gone from
					// storage even when no pending broadcast exists.
					db.deleteNotification(removedNotification.getId());
					
					/* 
					 * Create alarm handler to cancel notification
					 */
					Intent intent = null;
					if (TextUtils.equals(removedNotification.getType(),TIME_NOTIFY)) {
						intent = new Intent(context, AlarmReceiver.class);
					}
					else if (TextUtils.equals(removedNotification.getType(), TEMP_NOTIFY)) {
						intent = new Intent(context, ServiceReceiver.class);
					}
					
					// FLAG_NO_CREATE returns null rather than creating a new PendingIntent. A
					// match needs the same request code (the id as an int) and the same receiver
					// class, while extras are ignored. This is why the receiver chosen here must
					// agree with the one createNotification used for that type.
					PendingIntent sender = PendingIntent.getBroadcast(context,new Long(removedNotification.getId()).intValue(), intent,
							PendingIntent.FLAG_NO_CREATE);
					
					if (sender != null) {
						sender.cancel();
					}
					
					// After the last real row is removed, a non-removable "None" row is added so
					// the list is never visually empty.
					if(notifyListLayout.getChildCount() == 0) {
						// create rowview from layout
						rowView = inflater.inflate(R.layout.notify_row_view, null);
						
						// set text description
						TextView text = (TextView) rowView.findViewById(R.id.on_the_cooker);
						text.setText("None");
						
						// remove the 'X' button
						ImageButton removeButton = (ImageButton) rowView.findViewById(R.id.remove_food_btn);
						removeButton.setVisibility(View.GONE);
						
						notifyListLayout.addView(rowView);
					}
				}
			});
			   
			notifyListLayout.addView(rowView);
		}
	   }
	   else {
		   rowView = inflater.inflate(R.layout.notify_row_view, null);
		   
		   // set text description
		   TextView text = (TextView) rowView.findViewById(R.id.on_the_cooker);
		   text.setText("None");
		   
		   // hide the 'X' button, nothing to remove here
		   ImageButton removeButton = (ImageButton) rowView.findViewById(R.id.remove_food_btn);
		   removeButton.setVisibility(View.GONE);

		   notifyListLayout.addView(rowView);
	   }
	   

	}
	
	private class CancelListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			dismiss();
		}
	}

	private class SaveListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			
			// Time and temperature entries each create exactly one notification from the form
			// fields.
			if (TextUtils.equals(notifyType.getSelectedItem().toString(),TIME_NOTIFY) ||
					TextUtils.equals(notifyType.getSelectedItem().toString(),TEMP_NOTIFY)) {
			
				NotificationDetails notifyDetails = new NotificationDetails();
				StringBuffer descrDisplay = new StringBuffer();
				// A typed description wins. Otherwise one is built from the type, e.g. 1 hour and
				// 30 minutes gives "Time Notification (1h, 30m)", and a temperature of 225 gives
				// "Temp Notification (225)".
				if (!TextUtils.isEmpty(notifyDesc.getText().toString())) {
					descrDisplay =  new StringBuffer(notifyDesc.getText().toString());
				}
				else {
					descrDisplay = new StringBuffer(notifyType.getSelectedItem().toString());
					
					if (TextUtils.equals(descrDisplay, TIME_NOTIFY)) {
						descrDisplay.append(" (" + notifyHours.getValue() + "h, " + notifyMins.getValue() + "m)");
					}
					else if (TextUtils.equals(descrDisplay, TEMP_NOTIFY)) {
						descrDisplay.append(" (" + notifyTemp.getText().toString() + ")");
					}
				}				
				
				notifyDetails.setType(notifyType.getSelectedItem().toString());
				notifyDetails.setDescription(descrDisplay.toString());
				notifyDetails.setTemp(notifyTemp.getText().toString());
				notifyDetails.setHour(notifyHours.getValue());
				notifyDetails.setMinute(notifyMins.getValue());
				notifyDetails.setFoodID(foodDetails.getId());
				
				// Reads the checked radio button at save time, so a change the user made after the
				// dialog opened is picked up.
				int selectedId = radioHiLowGroup.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				notifyDetails.setHiLowFlag(((RadioButton) findViewById(selectedId)).getText().toString());
				
				foodDetails.setCurrentNotification(notifyDetails);
				
				DatabaseHandler db = new DatabaseHandler(context);
				
				// The stored id must be set before scheduling, because createNotification uses it
				// as both the request code and the notify_id extra.
				long newNotificationID = db.addNewNotification(notifyDetails);
				notifyDetails.setId(newNotificationID);
				
				createNotification(notifyDetails);

			}
			else if (TextUtils.equals(notifyType.getSelectedItem().toString(),"3-2-1 Ribs Method")) {
				
				// Creates four time alarms, each offset from the moment of saving: 3h, 5h, 5h30m
				// and 6h. Because setCurrentNotification runs each pass, the food ends up holding
				// the last one.
				for (int i=0; i<4; i++) {
				
					NotificationDetails notifyDetails = new NotificationDetails();
					
					notifyDetails.setType(TIME_NOTIFY);
					notifyDetails.setTemp(notifyTemp.getText().toString());
					
					switch (i) {
						case 0:
							notifyDetails.setDescription("Foil ribs & add mop liquid - 3hr");
							notifyDetails.setHour(3);
							notifyDetails.setMinute(0);
							break;
						case 1: 
							notifyDetails.setDescription("Remove foil & return to pit - 5hr");
							notifyDetails.setHour(5);
							notifyDetails.setMinute(0);
							break;
						case 2: 
							notifyDetails.setDescription("Sauce the ribs - 5hr 30min");
							notifyDetails.setHour(5);
							notifyDetails.setMinute(30);
							break;
						case 3: 
							notifyDetails.setDescription("Ribs done - 6hr");
							notifyDetails.setHour(6);
							notifyDetails.setMinute(0);
							break;
					}
						
					notifyDetails.setFoodID(foodDetails.getId());
					
					notifyDetails.setHiLowFlag(radioHiLowButton.getText().toString());
					
					foodDetails.setCurrentNotification(notifyDetails);
					
					DatabaseHandler db = new DatabaseHandler(context);
					
					long newNotificationID = db.addNewNotification(notifyDetails);
					notifyDetails.setId(newNotificationID);
					
					createNotification(notifyDetails);
				}
			}
			else if (TextUtils.equals(notifyType.getSelectedItem().toString(),"2-2-1 Ribs Method")) {
				// Same pattern with offsets of 2h, 4h, 4h30m and 5h from save time.
				for (int i=0; i<4; i++) {
					NotificationDetails notifyDetails = new NotificationDetails();
					
					notifyDetails.setType(TIME_NOTIFY);
					notifyDetails.setTemp(notifyTemp.getText().toString());
					
					switch (i) {
						case 0:
							notifyDetails.setDescription("Foil ribs & add mop liquid - 2hr");
							notifyDetails.setHour(2);
							notifyDetails.setMinute(0);
							break;
						case 1: 
							notifyDetails.setDescription("Remove foil & return to pit - 4hr");
							notifyDetails.setHour(4);
							notifyDetails.setMinute(0);
							break;
						case 2: 
							notifyDetails.setDescription("Sauce the ribs - 4hr 30min");
							notifyDetails.setHour(4);
							notifyDetails.setMinute(30);
							break;
						case 3: 
							notifyDetails.setDescription("Ribs done - 5hr");
							notifyDetails.setHour(5);
							notifyDetails.setMinute(0);
							break;
					}
						
					notifyDetails.setFoodID(foodDetails.getId());
					
					notifyDetails.setHiLowFlag(radioHiLowButton.getText().toString());
					
					foodDetails.setCurrentNotification(notifyDetails);
					
					DatabaseHandler db = new DatabaseHandler(context);
					
					long newNotificationID = db.addNewNotification(notifyDetails);
					notifyDetails.setId(newNotificationID);
					
					createNotification(notifyDetails);
				}
			}
			else if (TextUtils.equals(notifyType.getSelectedItem().toString(),"Brisket Cook")) {
				
				// Creates two temperature watches with fixed thresholds and the "Max" flag; the
				// form's temperature field is not used here.
				for (int i=0; i<2; i++) {
					
					NotificationDetails notifyDetails = new NotificationDetails();
					
					notifyDetails.setType(TEMP_NOTIFY);
					switch (i) {
						case 0:
							notifyDetails.setDescription("Foil brisket - 165\u00B0");
							notifyDetails.setTemp("160");
							notifyDetails.setHiLowFlag("Max");
							break;
						case 1: 
							notifyDetails.setDescription("Check for doneness- 195\u00B0");
							notifyDetails.setTemp("195");
							notifyDetails.setHiLowFlag("Max");
							break;
					}
					
					notifyDetails.setFoodID(foodDetails.getId());
					
					foodDetails.setCurrentNotification(notifyDetails);
					
					DatabaseHandler db = new DatabaseHandler(context);
					
					long newNotificationID = db.addNewNotification(notifyDetails);
					notifyDetails.setId(newNotificationID);
					
					createNotification(notifyDetails);
				}
			}
			
			// Runs for every spinner choice, including one that matched no branch above, and then
			// closes the dialog.
			readyListener.ready(foodDetails);
			dismiss();
			
		}
	}
	
	/**
	 * Schedules the alarm for one stored notification. A time alarm needs a positive hour or
	 * minute, and a temperature watch needs a non-empty temp. If neither holds, the record stays
	 * stored but nothing is scheduled.
	 */
	private void createNotification(NotificationDetails notifyDetails) {
		
		if (TextUtils.equals(notifyDetails.getType(),TIME_NOTIFY) && 
				(notifyDetails.getHour()>0 || notifyDetails.getMinute() > 0)) {
			
			// Fires once at now plus the offset; for example, saving at 14:00 with 2h 30m
			// schedules 16:30.
			Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR,notifyDetails.getHour());
            cal.add(Calendar.MINUTE,notifyDetails.getMinute());

            HashMap<String, String> notifyParamMap = new HashMap<String, String>();
            notifyParamMap.put("notify_id", new Long(notifyDetails.getId()).toString());
            notifyParamMap.put("notify_message", notifyDetails.getDescription());
            // The food type and "Notification" are joined with a space, e.g. "Ribs Notification".
            notifyParamMap.put("food_type", foodDetails.getFoodType()+" Notification");

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("notify_params",notifyParamMap);
            
            // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent that has the
            // same request code and receiver.
            PendingIntent sender = PendingIntent.getBroadcast(context,new Long(notifyDetails.getId()).intValue(), intent, 
            		PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		}
		else if (TextUtils.equals(notifyDetails.getType(), TEMP_NOTIFY) &&
				!TextUtils.isEmpty(notifyDetails.getTemp())) {
			
			Log.d("**** GENNED SVC ****",">>>>>>>>> STARTED :: "+notifyDetails.getId());
			// The first temperature check fires about 60 seconds after saving. It then repeats
			// roughly every 3 minutes, since an inexact repeat lets the system shift delivery,
			// until it is cancelled, for example by the remove button.
			Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, 60);

            // Unlike the time alarm, this map carries no food_type entry.
            HashMap<String, String> notifyParamMap = new HashMap<String, String>();
            notifyParamMap.put("notify_id", new Long(notifyDetails.getId()).toString());
            notifyParamMap.put("notify_message", notifyDetails.getDescription());

            Intent intent = new Intent(context, ServiceReceiver.class);
            intent.putExtra("notify_params",notifyParamMap);
            
            PendingIntent sender = PendingIntent.getBroadcast(context,new Long(notifyDetails.getId()).intValue(), intent,
            		PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), TEMP_NOTIFY_TIME, sender);
		}
	}
	
	/**
	 * Keeps the visible inputs in line with the spinner. Temperature alerts are refused unless the
	 * cook has the guru enabled and the food has a probe other than "No Probe".
	 */
	private class TypeChangeListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// Show appropriate UI elements for selected notification type
			if(TextUtils.equals(notifyType.getSelectedItem().toString(),TEMP_NOTIFY)) {
				
				// Resetting to position 0 fires this listener again for that item, which then sets
				// the layout for it.
				if (!cookDetails.isGuruEnabled()) {
					notifyType.setSelection(0);
					Toast toast = Toast.makeText(context,"Guru not enabled.  Unable to monitor food for temperature alerts.",Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else if (TextUtils.isEmpty(foodDetails.getProbeNumber()) ||
						TextUtils.equals(foodDetails.getProbeNumber(), "No Probe")) {
					notifyType.setSelection(0);
					Toast toast = Toast.makeText(context,"No probe assigned to " + foodDetails.getFoodType()+".  Unable to monitor food for temperature alerts",Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else {
					// Temperature mode shows the temperature inputs and the free-text description,
					// and hides the time pickers.
					timeLayout.setVisibility(View.GONE);
					notifyStaticDesc.setVisibility(View.GONE);
					tempLayout.setVisibility(View.VISIBLE);
					notifyDesc.setVisibility(View.VISIBLE);
				}
			}
			else if(TextUtils.equals(notifyType.getSelectedItem().toString(), TIME_NOTIFY)) {
				tempLayout.setVisibility(View.GONE);
				notifyDesc.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);
				notifyStaticDesc.setVisibility(View.GONE);
			}
			else if(TextUtils.equals(notifyType.getSelectedItem().toString(), "3-2-1 Ribs Method")) {
				// Preset methods hide every input and show only a fixed explanation, because their
				// times or temperatures are built into SaveListener.
				notifyDesc.setVisibility(View.GONE);
				tempLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
				notifyStaticDesc.setVisibility(View.VISIBLE);
				notifyStaticDesc.setText("Will create a series of time notifications in accordance to the 3-2-1 method.  Typically used for spare or St. Louis ribs.");
			}
			else if(TextUtils.equals(notifyType.getSelectedItem().toString(), "2-2-1 Ribs Method")) {
				notifyDesc.setVisibility(View.GONE);
				tempLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
				notifyStaticDesc.setVisibility(View.VISIBLE);
				notifyStaticDesc.setText("Will create a series of time notifications in accordance to the 2-2-1 method.  Typically used for baby back ribs.");
			}
			else if(TextUtils.equals(notifyType.getSelectedItem().toString(), "Brisket Cook")) {
				notifyDesc.setVisibility(View.GONE);
				tempLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
				notifyStaticDesc.setVisibility(View.VISIBLE);
				notifyStaticDesc.setText("Will create a series of temperature notifications for a common brisket cook method.");
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Skip onNothingSelected
		}
	}
	
	/**
	 * Called once per save with the food whose current notification was set last.
	 */
	public interface ReadyListener {
		public abstract void ready(FoodDetails result);
	}
}
