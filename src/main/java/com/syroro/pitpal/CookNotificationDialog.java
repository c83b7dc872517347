/*
 * Shows a dialog that lists a cook's saved notifications and lets the user add new ones or delete
 * old ones, scheduling or cancelling broadcasts through AlarmManager. onCreate wires up the form
 * and fills the list from DatabaseHandler. Each row's remove button carries its row view and
 * NotificationDetails in its tag, so one click can drop the row, delete the record and cancel the
 * matching PendingIntent. Saving builds a NotificationDetails from the form and stores it to get
 * an id. createNotification then uses that id as the PendingIntent request code, so the store must
 * happen before scheduling.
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
import com.syroro.pitpal.db.model.NotificationDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CookNotificationDialog extends Dialog {

	/**
	 * Compared with TextUtils.equals against the spinner's selected text and against stored
	 * notification types; a spinner entry spelled differently matches neither branch anywhere in
	 * this class.
	 */
	private static final String TIME_NOTIFY = "Time Notification";
	private static final String TEMP_NOTIFY = "Temp Notification";
	/**
	 * Repeat interval for temperature checks in milliseconds: 180000 ms is 3 minutes.
	 */
	private static final long TEMP_NOTIFY_TIME = 180000L;
	private Spinner notifyType;
	private EditText notifyDesc;
	private EditText notifyTemp;
	private NumberPicker notifyMins;
	private NumberPicker notifyHours;
	private LinearLayout timeLayout;
	private LinearLayout tempLayout;
	private RadioGroup radioHiLowGroup;
	private RadioButton radioHiLowButton;
	private ReadyListener readyListener;
	private LinearLayout notifyListLayout;
	private View rowView;
	private LayoutInflater inflater;
	private TextView degreeUnit;

	private final Context context;

	/**
	 * Its id keys the notifications loaded and saved here, and its guru flag decides whether the
	 * temperature type may be chosen.
	 */
	CookDetails cookDetails;


	public CookNotificationDialog(Context context, CookDetails updatedCookDetails, ReadyListener readyListener) {
		super(context);
		this.cookDetails = updatedCookDetails;
		this.readyListener = readyListener;
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cook_notify_dialog);

		// Set Dialog Title
		setTitle("Add Notification for Cook");

		inflater = LayoutInflater.from(context);

		// Init data fields...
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
		degreeUnit = (TextView) findViewById(R.id.degree_symbol);

		radioHiLowGroup = (RadioGroup) findViewById(R.id.radioHiLow);
		// Only the initial choice; SaveListener reads the checked button again when saving, so
		// this value is not what gets stored.
		int i = radioHiLowGroup.getCheckedRadioButtonId();
		radioHiLowButton = (RadioButton) findViewById(i);

		// Default hide
		tempLayout.setVisibility(View.GONE);

		ArrayAdapter<CharSequence> notifyAdapter = ArrayAdapter.createFromResource(
				context, R.array.notify_cook_array, R.layout.spinner_row);

		// 2. Specify the layout to use when the list of choices appears
		notifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 3. Apply the adapter to the spinner
		notifyType.setAdapter(notifyAdapter);
		notifyType.setOnItemSelectedListener(new TypeChangeListener());
		notifyListLayout = (LinearLayout) findViewById(R.id.notify_list);


		// Load Notifications for cook
		DatabaseHandler db = new DatabaseHandler(context);
		HashMap<String, String> configMap = db.loadConfigSettings();
		// String concatenation turns a missing "degree_units" entry into the text "°null".
		degreeUnit.setText("°" + configMap.get("degree_units"));

		ArrayList<NotificationDetails> notificationList = db.loadNotifications("Cook", cookDetails.getId());
		// With nothing stored, a single "None" row with its remove button hidden keeps the list
		// from showing blank.
		if (notificationList == null || notificationList.isEmpty()) {
			rowView = inflater.inflate(R.layout.notify_row_view,null);
			((TextView)rowView.findViewById(R.id.on_the_cooker)).setText("None");
			((ImageButton)rowView.findViewById(R.id.remove_food_btn)).setVisibility(View.GONE);
			notifyListLayout.addView(rowView);
		} else {
			for (int j = 0; j < notificationList.size(); j++) {
				final NotificationDetails notification = notificationList.get(j);
				rowView = inflater.inflate(R.layout.notify_row_view,null);
				TextView text = (TextView)rowView.findViewById(R.id.on_the_cooker);
				text.setText(notification.getDescription());
				ImageButton removeButton = (ImageButton)rowView.findViewById(R.id.remove_food_btn);
				if (TextUtils.equals(notification.getStatus(), "DONE")) {
					removeButton.setImageResource(R.drawable.check);
				}
				// Index 0 is the row to remove from the layout and index 1 the record to delete;
				// the click handler reads both back from the tag.
				Object[] tagArray = { rowView, notification };
				removeButton.setTag(tagArray);

				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Remove from details
						notifyListLayout.removeView((View) ((Object[]) v.getTag())[0]);

						NotificationDetails removedNotification = (NotificationDetails) ((Object[]) v.getTag())[1];
						DatabaseHandler db = new DatabaseHandler(context);
						db.deleteNotification(removedNotification.getId());

						// Clean up any existing alarms with this ID
						Intent intent = null;
						// Picks the same receiver class that createNotification used, because a
						// PendingIntent is only found again when the component and request code
						// match.
						if (TextUtils.equals(removedNotification.getType(), TIME_NOTIFY)) {
							intent = new Intent(context, AlarmReceiver.class);
						} else if (TextUtils.equals(removedNotification.getType(), TEMP_NOTIFY)) {
							intent = new Intent(context, ServiceReceiver.class);
						}

						// FLAG_NO_CREATE returns null instead of creating one when nothing
						// matches, for example a time alarm of 0h 0m that was never scheduled. The
						// request code is the id cut down to an int, as when scheduling.
						PendingIntent sender = PendingIntent.getBroadcast(context, new Long(removedNotification.getId()).intValue(), intent, PendingIntent.FLAG_NO_CREATE);
						if (sender != null) {
							sender.cancel();
						}

						// Once the last real row is gone, the "None" placeholder is put back.
						if (notifyListLayout.getChildCount() == 0) {
							rowView = inflater.inflate(R.layout.notify_row_view,null);
							((TextView)rowView.findViewById(R.id.on_the_cooker)).setText("None");
							((ImageButton)rowView.findViewById(R.id.remove_food_btn)).setVisibility(View.GONE);
							notifyListLayout.addView(rowView);
						}
					}
				});
				notifyListLayout.addView(rowView);
			}
		}

	}

	/**
	 * Generates a notification based on settings & type.
	 *
	 * @param notifyDetails The notification to be created.
	 */
	private void createNotification(NotificationDetails notifyDetails) {

		// A time notification is a one-shot alarm; a temperature notification is a repeating
		// broadcast that checks the pit.
		if (TextUtils.equals(notifyDetails.getType(), TIME_NOTIFY)) {
			// With both hour and minute at zero nothing is scheduled, although the record has
			// already been stored.
			if (notifyDetails.getHour() > 0 || notifyDetails.getMinute() > 0) {
				Calendar cal = Calendar.getInstance();

				// Offsets from now; at 14:00 with 1 hour and 30 minutes, the alarm is set for
				// 15:30.
				cal.add(Calendar.HOUR, notifyDetails.getHour());
				cal.add(Calendar.MINUTE, notifyDetails.getMinute());

				// Pass the information to the Alarm Receiver as an intent.
				// When it receives them it will launch a notification.
				HashMap<String, String> notifyParamMap = new HashMap<String,String>();
				// The id travels as a string so the receiver can tell which stored notification
				// fired.
				notifyParamMap.put("notify_id", new Long(notifyDetails.getId()).toString());
				notifyParamMap.put("notify_message", notifyDetails.getDescription());
				notifyParamMap.put("food_type", "Pit Notification");

				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.putExtra("notify_params", notifyParamMap);

				// Set the alarm to go off after the chosen hours and minutes.
				PendingIntent sender = PendingIntent.getBroadcast(context, new Long(notifyDetails.getId()).intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP uses wall-clock time and wakes the device; set fires once.
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}

		} else if (TextUtils.equals(notifyDetails.getType(), TEMP_NOTIFY)) {

			// Temperature notification: check the pit repeatedly
			if (!TextUtils.isEmpty(notifyDetails.getTemp())) {
				Log.d("**** GENNED SVC ****", ">>>>>>>>> STARTED :: " + notifyDetails.getId());

				Calendar cal = Calendar.getInstance();
				// The first check is due 30 seconds from now.
				cal.add(Calendar.SECOND, 30);

				HashMap<String, String> notifyParamMap = new HashMap<String,String>();
				notifyParamMap.put("notify_id", new Long(notifyDetails.getId()).toString());
				notifyParamMap.put("notify_message", notifyDetails.getDescription());

				Intent intent = new Intent(context, ServiceReceiver.class);
				intent.putExtra("notify_params", notifyParamMap);

				// Start in 30 seconds, then repeat every TEMP_NOTIFY_TIME.
				PendingIntent sender = PendingIntent.getBroadcast(context, new Long(notifyDetails.getId()).intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				// Inexact repeating lets the system batch deliveries, so checks come roughly every
				// 3 minutes until the pending intent is cancelled by the remove button.
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), TEMP_NOTIFY_TIME, sender);

			}
		}
	}


	/**
	 * Shows either the time pickers or the temperature fields, to match the selected notification
	 * type.
	 */
	private class TypeChangeListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if (TextUtils.equals(notifyType.getSelectedItem().toString(), TEMP_NOTIFY)) {

				// Without the guru enabled, the selection is reset to the first entry and a toast
				// explains why, so a temperature type never reaches save.
				if (!cookDetails.isGuruEnabled()) {
					notifyType.setSelection(0);
					Toast toast = Toast.makeText(context, "Guru not enabled.  Unable to monitor pit for temperature alerts.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					timeLayout.setVisibility(View.GONE);
					tempLayout.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(notifyType.getSelectedItem().toString(), TIME_NOTIFY)) {
				tempLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class CancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

	private class SaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// When no description is typed, one is built from the type, e.g. "Time Notification
			// (1h, 30m)" or "Temp Notification (225)".
			NotificationDetails notifyDetails = new NotificationDetails();
			StringBuffer descrDisplay = new StringBuffer();

			if (!TextUtils.isEmpty(notifyDesc.getText().toString())) {
				descrDisplay = new StringBuffer(notifyDesc.getText().toString());
			} else {
				descrDisplay = new StringBuffer(notifyType.getSelectedItem().toString());
				if (TextUtils.equals(descrDisplay, TIME_NOTIFY)) {
					descrDisplay.append(" (" + notifyHours.getValue() + "h, " + notifyMins.getValue() + "m)");
				} else if (TextUtils.equals(descrDisplay, TEMP_NOTIFY)) {
					descrDisplay.append(" (" + notifyTemp.getText().toString() + ")");
				}
			}

			notifyDetails.setType(notifyType.getSelectedItem().toString());
			notifyDetails.setDescription(descrDisplay.toString());
			// Temperature, hour and minute are all stored whatever the type; createNotification
			// reads only the ones its type needs.
			notifyDetails.setTemp(notifyTemp.getText().toString());
			notifyDetails.setHour(notifyHours.getValue());
			notifyDetails.setMinute(notifyMins.getValue());
			notifyDetails.setCookID(cookDetails.getId());

			// The checked button's label text is what gets stored as the hi/low flag.
			int selectedId = radioHiLowGroup.getCheckedRadioButtonId();
			radioHiLowButton = (RadioButton) findViewById(selectedId);
			notifyDetails.setHiLowFlag(radioHiLowButton.getText().toString());

			// Add new Notification to DB
			DatabaseHandler db = new DatabaseHandler(context);

			// Add the new notification & load up ID
			long newNotificationID = db.addNewNotification(notifyDetails);
			// The database id becomes the alarm's request code, which the remove button later uses
			// to find and cancel it.
			notifyDetails.setId(newNotificationID);

			// Create the notification
			createNotification(notifyDetails);

			// The caller is told before the dialog closes, with the same cook object this dialog
			// was given.
			readyListener.ready(cookDetails);
			dismiss();
		}
	}


	public interface ReadyListener {
		public void ready(CookDetails cookDetails);
	}


}
