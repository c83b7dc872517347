/*
 * Collects or edits a cook's details before food is added. An optional CookDetails under
 * "cook_key" and a fallback location arrive in the intent; the form is filled from them and from
 * the stored config settings. The guru toggle sets the cook's guru flag according to the
 * configured "temp_control" value, or opens ConfigScreen when neither known controller is set.
 * onResume reloads the config and redraws the toggle, so changes made there show on return. Add
 * Food copies the form back into the same CookDetails and passes it on to AddFoodScreen under the
 * same key.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

public class CreateCookScreen extends Activity {

	// create_screen UI fields
	private EditText bbqNameEdit;
	private EditText cookerName;
	private EditText setTemp;
	private EditText wood;
	private EditText coal;
	private EditText weather;
	private EditText location;
	private Spinner  cookType;
	private ToggleButton guruToggle;
	private Button cancelButton;
	private Button addFoodButton;

	private TextView degreeUnit;
	private TextView noControl;

	/**
	 * The single object the toggle and Add Food button write into; it is sent on whole to the next
	 * screen.
	 */
	private CookDetails cookDetails;
	private Handler handler = new Handler();

	/**
	 * Reloaded in onResume, so the toggle handler always compares against the latest controller
	 * setting.
	 */
	HashMap<String,String> configSettings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_cook);
		cookDetails = (CookDetails) getIntent().getSerializableExtra("cook_key");
		// Used only when the cook has no stored location of its own.
		String cookLocation = (String) getIntent().getSerializableExtra("cook_location");

		// If it's null --> start fresh, otherwise load details...
		if (cookDetails == null) {
			cookDetails = new CookDetails();
		}

		// Init UI fields...
		bbqNameEdit = (EditText) findViewById(R.id.bbq_name_edit);
		cookerName = (EditText) findViewById(R.id.cooker_name_edit);
		cookType = (Spinner) findViewById(R.id.cook_type_edit);
		setTemp = (EditText) findViewById(R.id.set_temp_edit);
		noControl = (TextView) findViewById(R.id.no_control);
		wood = (EditText) findViewById(R.id.set_wood_edit);
		weather = (EditText) findViewById(R.id.set_weather_edit);
		coal = (EditText) findViewById(R.id.set_coal_edit);
		location = (EditText) findViewById(R.id.set_location_edit);
		guruToggle = (ToggleButton) findViewById(R.id.guruToggle);
		degreeUnit = (TextView) findViewById(R.id.degree_symbol);

		cancelButton = (Button) findViewById(R.id.cancel_cook);
		addFoodButton = (Button) findViewById(R.id.add_food);

		// Now load the data...
		bbqNameEdit.setText(cookDetails.getCookName());

		// Snag a config settings...
		DatabaseHandler db = new DatabaseHandler(this);
		configSettings = db.loadConfigSettings();

		// A missing "degree_units" entry shows as "°null".
		degreeUnit.setText("°" + configSettings.get("degree_units"));

		// If cooker name exists, just display it, otherwise grab default pit
		if (!TextUtils.isEmpty(cookDetails.getSmokerName())) {
			cookerName.setText(cookDetails.getSmokerName());
		} else {
			cookerName.setText(configSettings.get("default_pit"));
		}

		setTemp.setText(cookDetails.getSetTemp());
		wood.setText(cookDetails.getWood());
		weather.setText(cookDetails.getWeather());
		coal.setText(cookDetails.getCoal());

		if (!TextUtils.isEmpty(cookDetails.getLocation())) {
			location.setText(cookDetails.getLocation());
		} else if (!TextUtils.isEmpty(cookLocation)) {
			location.setText(cookLocation);
		}

		// Setup the Cook TYPE spinner
		ArrayAdapter<CharSequence> cookTypeAdapter = ArrayAdapter.createFromResource(
				this, R.array.cook_type_array, R.layout.spinner_row);
		// 2. Specify the layout to use when the list of choices appears
		cookTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 3. Apply the adapter to the spinner
		cookType.setAdapter(cookTypeAdapter);

		// Now grab the position of the default...
		int cookerTypePosition = cookTypeAdapter.getPosition(cookDetails.getCookType());
		cookType.setSelection(cookerTypePosition);

		guruToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// isChecked already reflects the state after this click. Only "BBQ Guru Wifi" and
				// "Stoker Wifi" change the guru flag; any other controller value leaves the flag
				// as it was and opens ConfigScreen.
				if (guruToggle.isChecked()) {
					if (TextUtils.equals(configSettings.get("temp_control"), "BBQ Guru Wifi")) {
						cookDetails.setGuruFlag("ON");
						guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.guru_on));
					} else if (TextUtils.equals(configSettings.get("temp_control"), "Stoker Wifi")) {
						cookDetails.setGuruFlag("ON");
						guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.stoker_on));
					} else {
						Intent intent = new Intent(CreateCookScreen.this, ConfigScreen.class);
						startActivity(intent);
					}
				} else {
					if (TextUtils.equals(configSettings.get("temp_control"), "BBQ Guru Wifi")) {
						cookDetails.setGuruFlag("OFF");
						guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.guru_off));
					} else if (TextUtils.equals(configSettings.get("temp_control"), "Stoker Wifi")) {
						cookDetails.setGuruFlag("OFF");
						guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.stoker_off));
					} else {
						Intent intent = new Intent(CreateCookScreen.this, ConfigScreen.class);
						startActivity(intent);
					}
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(CreateCookScreen.this);
				// setCancelable(false) keeps the back button from closing the prompt, so the user
				// must answer Yes or No.
				builder.setMessage("Are you sure you want to cancel?")
						.setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Scrap it and return to main screen...
								Intent i = new Intent(CreateCookScreen.this, DashboardNoCookScreen.class);
								startActivity(i);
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
		});

		addFoodButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Snag the data off the form
				cookDetails.setCookName(bbqNameEdit.getText().toString());
				cookDetails.setSmokerName(cookerName.getText().toString());
				cookDetails.setCookType(cookType.getSelectedItem().toString());
				cookDetails.setSetTemp(setTemp.getText().toString());
				cookDetails.setWood(wood.getText().toString());
				cookDetails.setCoal(coal.getText().toString());
				cookDetails.setWeather(weather.getText().toString());
				cookDetails.setLocation(location.getText().toString());

				// Fire off the entire Cook Details...
				Intent i = new Intent(CreateCookScreen.this, AddFoodScreen.class);
				// The whole object goes into the intent as a Serializable extra, under the same
				// key this screen reads.
				i.putExtra("cook_key", cookDetails);
				startActivity(i);
			}
		});
	}

	@Override
	public void onResume() {

		// Roll the configs...
		DatabaseHandler db = new DatabaseHandler(this);
		// Reloaded each time the screen returns, so a controller chosen in ConfigScreen takes
		// effect here.
		configSettings = db.loadConfigSettings();

		// Reset the toggles...
		noControl.setVisibility(View.GONE);

		// With the flag ON and a known controller, the toggle is checked and shows that
		// controller's "on" image; with an unknown controller it shows the config image and the
		// notice whatever the flag.
		if (cookDetails.getGuruFlag() != null && cookDetails.getGuruFlag().equals("ON")) {
			if (TextUtils.equals(configSettings.get("temp_control"),"BBQ Guru Wifi")) {
				guruToggle.setChecked(true);
				guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.guru_on));
			} else if (TextUtils.equals(configSettings.get("temp_control"),"Stoker Wifi")) {
				guruToggle.setChecked(true);
				guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.stoker_on));
			} else {
				guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.config_control));
				noControl.setVisibility(View.VISIBLE);
			}
		} else {
			if (TextUtils.equals(configSettings.get("temp_control"),"BBQ Guru Wifi")) {
				guruToggle.setChecked(false);
				guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.guru_off));
			} else if (TextUtils.equals(configSettings.get("temp_control"),"Stoker Wifi")) {
				guruToggle.setChecked(false);
				guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.stoker_off));
			} else {
				guruToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.config_control));
				noControl.setVisibility(View.VISIBLE);
			}
		}

		// The redraw above happens before the platform's own resume work.
		super.onResume();
	}

	@Override
	public void onStart() {
		// Analytics tracking starts and stops with the activity's visible lifetime.
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

}
