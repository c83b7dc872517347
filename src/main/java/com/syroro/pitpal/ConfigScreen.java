/*
 * Shows and edits the app's stored settings. onCreate loads a string map from DatabaseHandler,
 * copies each value into a text field or selects the matching spinner entry, and wires up the
 * buttons. The controller spinner decides which extra field groups are visible, both at load time
 * from the stored value and later through ControlChangeListener. The save button writes each
 * widget's current state back under the same keys, so spinner choices round-trip as their display
 * text, except degree units, which are stored as a single letter. Focusing the username or
 * password field checks the license and, unless it reports paid, shows an upgrade prompt instead.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.util.LicenseChecker;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

public class ConfigScreen extends Activity {

	/**
	 * Settings read once in onCreate, keyed by names such as ip_address and temp_control. They
	 * only prefill the widgets; the save handler reads the widgets, not this map.
	 */
	HashMap<String,String> configSettings = null;
	
	private EditText ipAddress;
	private EditText emailAddress;
	private EditText defaultPit;
	private EditText username;
	private EditText password;
	private Spinner trackingSpinner;
	private Spinner refreshSpinner;
	private Spinner controlSpinner;
	private Spinner degreeSpinner;

	private EditText pitProbe;
	private EditText tempProbe1;
	private EditText tempProbe2;
	private EditText tempProbe3;
	
	private Button saveBtn;
	private ImageButton helpButton;
	private Button deviceSiteBtn;
	
	private TextView historyTitle;
	/**
	 * Field groups shown or hidden by the controller choice. controlLayout is for any controller,
	 * while guruLayout and stokerLayout each belong to one specific spinner entry.
	 */
	private LinearLayout controlLayout;
	private LinearLayout stokerLayout;
	private LinearLayout guruLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.config_settings);
		
		historyTitle = (TextView) findViewById(R.id.hist_title);
		ipAddress = (EditText) findViewById( R.id.ip_edit );
		defaultPit = (EditText) findViewById( R.id.default_pit_edit );
		emailAddress = (EditText) findViewById( R.id.email_edit );

		username = (EditText) findViewById( R.id.username_edit );
		password = (EditText) findViewById( R.id.password_edit );

		trackingSpinner = (Spinner) findViewById(R.id.tracker_spinner);
		controlSpinner = (Spinner) findViewById(R.id.control_spinner);
		refreshSpinner = (Spinner) findViewById(R.id.refresh_spinner);

		pitProbe = (EditText) findViewById( R.id.pit_probe_edit );
		tempProbe1 = (EditText) findViewById( R.id.probe_edit_1 );
		tempProbe2 = (EditText) findViewById( R.id.probe_edit_2 );
		tempProbe3 = (EditText) findViewById( R.id.probe_edit_3 );

		degreeSpinner = (Spinner) findViewById( R.id.degree_spinner );
		
		controlLayout = (LinearLayout) findViewById( R.id.controller_fields );
		stokerLayout = (LinearLayout) findViewById( R.id.stoker_fields );
		guruLayout = (LinearLayout) findViewById( R.id.guru_fields );
		
		deviceSiteBtn = (Button) findViewById( R.id.device_btn );
		saveBtn = (Button) findViewById( R.id.save );
		helpButton = (ImageButton) findViewById( R.id.help_btn );
		

		// A local handler used only for loading; the save button creates its own instance when
		// clicked.
		DatabaseHandler db = new DatabaseHandler(this);

		// A key missing from the map comes back as null from get. The spinner lookups below then
		// find no match, and the null-safe controller check treats it as some controller being
		// set.
		configSettings = db.loadConfigSettings();
		
		// Masks the stored password.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		defaultPit.setText( configSettings.get("default_pit") );
		emailAddress.setText( configSettings.get("email_address") );
		ipAddress.setText( configSettings.get("ip_address") );
		username.setText( configSettings.get("user") );
		password.setText( configSettings.get("pass") );

		pitProbe.setText( configSettings.get("pit_probe_name") );
		tempProbe1.setText( configSettings.get("temp_probe_1_name") );
		tempProbe2.setText( configSettings.get("temp_probe_2_name") );
		tempProbe3.setText( configSettings.get("temp_probe_3_name") );
		
		// TextUtils.equals is null-safe, so a missing temp_control is not equal to No Controller
		// and shows controlLayout. For example, a stored value equal to the entry tested just
		// below shows controlLayout and guruLayout and hides stokerLayout.
		if ( !TextUtils.equals( configSettings.get("temp_control"), "No Controller") ) {
			controlLayout.setVisibility( LinearLayout.VISIBLE );
			
			if ( TextUtils.equals( configSettings.get("temp_control"), "BBQ Guru Wifi") ) {
				guruLayout.setVisibility( LinearLayout.VISIBLE );
			} else {
				guruLayout.setVisibility( LinearLayout.GONE );
			}
			
			if ( TextUtils.equals( configSettings.get("temp_control"), "Stoker Wifi") ) {
				stokerLayout.setVisibility( LinearLayout.VISIBLE );
			} else {
				stokerLayout.setVisibility( LinearLayout.GONE );
			}
			
		} else {
			controlLayout.setVisibility( LinearLayout.GONE );
			stokerLayout.setVisibility( LinearLayout.GONE );
		}
		
		//Configure the spinners as specified in built XML and connect to adapters
		ArrayAdapter<CharSequence> trackerAdapter = ArrayAdapter.createFromResource(
		this, R.array.tracker_spinner_array, R.layout.spinner_row);
		 
		trackerAdapter.setDropDownViewResource(
		       android.R.layout.simple_spinner_dropdown_item);
		 
		trackingSpinner.setAdapter(trackerAdapter);

		// getPosition returns -1 when the stored string is not one of the array's entries. The
		// saved value must therefore match the resource text exactly, which holds because the save
		// handler writes the selected item's text.
		int trackerPosition = trackerAdapter.getPosition( configSettings.get("tracking_flag") );
		trackingSpinner.setSelection( trackerPosition );


		//Configure the spinners as specified in built XML and connect to adapters
		ArrayAdapter<CharSequence> refreshAdapter = ArrayAdapter.createFromResource(
		this, R.array.refresh_spinner_array, R.layout.spinner_row);
		 
		refreshAdapter.setDropDownViewResource(
		       android.R.layout.simple_spinner_dropdown_item);
		 
		refreshSpinner.setAdapter(refreshAdapter);

		// refresh_time is stored as the spinner's display text, so the lookup is by that same
		// text.
		int refreshPosition = refreshAdapter.getPosition( configSettings.get("refresh_time") );
		refreshSpinner.setSelection( refreshPosition );
		
		
		//Configure the spinners as specified in built XML and connect to adapters
		ArrayAdapter<CharSequence> controlAdapter = ArrayAdapter.createFromResource(
		this, R.array.control_array, R.layout.spinner_row);
		 
		controlAdapter.setDropDownViewResource(
		       android.R.layout.simple_spinner_dropdown_item);
		 
		controlSpinner.setAdapter(controlAdapter);

		int controlPosition = controlAdapter.getPosition( configSettings.get("temp_control") );
		controlSpinner.setSelection( controlPosition );
		
		// Attached after the initial setSelection. On each later choice it reapplies the same
		// visibility rules as the block above.
		controlSpinner.setOnItemSelectedListener( new ControlChangeListener() );
		
		//Configure the spinners as specified in built XML and connect to adapters
		ArrayAdapter<CharSequence> degreeAdapter = ArrayAdapter.createFromResource(
		this, R.array.degree_spinner_array, R.layout.spinner_row);
		 
		degreeAdapter.setDropDownViewResource(
		       android.R.layout.simple_spinner_dropdown_item);
		 
		degreeSpinner.setAdapter(degreeAdapter);

		// Stored units are a letter. F selects Fahrenheit, and C, null or anything else selects
		// Celsius. The save handler reverses this, writing F for Fahrenheit and C for any other
		// choice.
		int degreePosition = degreeAdapter.getPosition( TextUtils.equals(configSettings.get("degree_units"),"F") ? "Fahrenheit" : "Celsius" );
		degreeSpinner.setSelection( degreePosition );
		
		// Read from the app's assets; createFromAsset throws if the file is not there.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/duality.ttf");
		historyTitle.setTypeface(font);
		
		helpButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				ControllerHelpDialog controllerHelpDialog = new ControllerHelpDialog(ConfigScreen.this);
				controllerHelpDialog.show();
			}
		});
	
		deviceSiteBtn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Decides from the spinner's current selection, not the saved setting, so an
				// unsaved change already takes effect here.
				if ( TextUtils.equals( controlSpinner.getSelectedItem().toString() , "No Controller")) {
					//cannot navigate to site, so notify user
					Toast toast = Toast.makeText( ConfigScreen.this , "Please note that this functionality is only applicable when a Temperature Controller is configured with the Pit Pal." , Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// The entered text becomes the host part of an http URL. ACTION_VIEW hands it
					// to whichever app handles web links.
					Uri uri = Uri.parse("http://" + ipAddress.getText().toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		
		username.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus triggers the check; losing focus does nothing.
				if( hasFocus ) {
					// The check runs on every focus gain. Any result other than the exact string
					// paid leads to the prompt.
					String isValid = LicenseChecker.checkLicense( ConfigScreen.this );
					if( ! TextUtils.equals( isValid, "paid" ) ) {
						AlertDialog.Builder builder = new AlertDialog.Builder( ConfigScreen.this );
						// setCancelable(false) keeps the back key from closing the prompt, so only
						// its two buttons can close it.
						builder.setMessage( "Using CyberQ HTTP Authentication is only available in the Competitor Pro edition of The Pit Pal.\n\nUpgrading to the paid Competitor Pro version will allow unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n\nAll of this for about the same cost as a cup of coffee!" )
						.setCancelable( false )
						.setTitle( "HTTP Authentication" )
						.setPositiveButton( "Upgrade to Pro" , new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog , int id ) {
								//user wants to purchase, so open the purchase page
								Intent marketLaunch = new Intent( Intent.ACTION_VIEW );
								marketLaunch.setData( Uri.parse( "market://details?id=com.syroro.pitpal.key" ) );
								// startActivity throws when no installed app handles the market
								// scheme. The catch turns that into a toast instead of a crash.
								try {
									startActivity( marketLaunch );
								} catch( Exception e ) {
									//unable to connect with Google Play, so notify user
									Toast toast = Toast.makeText( ConfigScreen.this , "Google Play connection not available.  Please try again later or try by accessing directly from your market app." , Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}
						} )
						.setNegativeButton( "No Thanks" , new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog , int id ) {
								dialog.cancel();
							}
						} );
						AlertDialog alert = builder.create();
						alert.show();
						// Moves focus to the IP field so the credential field is not left focused
						// behind the prompt. Focusing it again repeats the check and the prompt.
						ipAddress.requestFocus();
					}
				}
			}
		});
		
		// Same license check and prompt as the username field, applied to the password field.
		password.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ) {
					String isValid = LicenseChecker.checkLicense( ConfigScreen.this );
					if( ! TextUtils.equals( isValid, "paid" ) ) {
						AlertDialog.Builder builder = new AlertDialog.Builder( ConfigScreen.this );
						builder.setMessage( "Using CyberQ HTTP Authentication is only available in the Competitor Pro edition of The Pit Pal.\n\nUpgrading to the paid Competitor Pro version will allow unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n\nAll of this for about the same cost as a cup of coffee!" )
						.setCancelable( false )
						.setTitle( "HTTP Authentication" )
						.setPositiveButton( "Upgrade to Pro" , new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog , int id ) {
								//user wants to purchase, so open the purchase page
								Intent marketLaunch = new Intent( Intent.ACTION_VIEW );
								marketLaunch.setData( Uri.parse( "market://details?id=com.syroro.pitpal.key" ) );
								try {
									startActivity( marketLaunch );
								} catch( Exception e ) {
									//unable to connect with Google Play, so notify user
									Toast toast = Toast.makeText( ConfigScreen.this , "Google Play connection not available.  Please try again later or try by accessing directly from your market app." , Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}
						} )
						.setNegativeButton( "No Thanks" , new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog , int id ) {
								dialog.cancel();
							}
						} );
						AlertDialog alert = builder.create();
						alert.show();
						ipAddress.requestFocus();
					}
				}
			}
		});
		
		// Writes all thirteen settings with one updateConfig call each, taken from the widgets'
		// current state. The toast follows the last call without checking any result.
		saveBtn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				DatabaseHandler db = new DatabaseHandler( ConfigScreen.this );
				db.updateConfig( "ip_address", ipAddress.getText().toString() ); 
				db.updateConfig( "tracking_flag", trackingSpinner.getSelectedItem().toString() ); 
				db.updateConfig( "refresh_time", refreshSpinner.getSelectedItem().toString() ); 
				// The controller is saved as its display text, which onCreate matches back with
				// getPosition.
				db.updateConfig( "temp_control", controlSpinner.getSelectedItem().toString() ); 
				db.updateConfig( "default_pit", defaultPit.getText().toString() ); 
				db.updateConfig( "email_address", emailAddress.getText().toString() ); 
				db.updateConfig( "degree_units", TextUtils.equals( degreeSpinner.getSelectedItem().toString() , "Fahrenheit") ? "F" : "C" ); 
				db.updateConfig( "user", username.getText().toString() ); 
				// Written from the field whatever the license result, so a prefilled value is
				// saved back unchanged.
				db.updateConfig( "pass", password.getText().toString() ); 
				db.updateConfig( "pit_probe_name", pitProbe.getText().toString() ); 
				db.updateConfig( "temp_probe_1_name", tempProbe1.getText().toString() ); 
				db.updateConfig( "temp_probe_2_name", tempProbe2.getText().toString() ); 
				db.updateConfig( "temp_probe_3_name", tempProbe3.getText().toString() ); 
	
				Toast toast = Toast.makeText( ConfigScreen.this , "Settings saved successfully." , Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

	}

	/**
	 * activityStart and activityStop bracket the screen's visible period for EasyTracker. Both run
	 * before the matching super call, and the pair must stay together.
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

	/**
	 * Re-evaluates controller field visibility on each spinner choice, reading the current
	 * selected item rather than the position argument.
	 */
	private class ControlChangeListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if ( !TextUtils.equals( controlSpinner.getSelectedItem().toString() , "No Controller" ) ) {
				
				controlLayout.setVisibility( LinearLayout.VISIBLE );
				
				if ( TextUtils.equals( controlSpinner.getSelectedItem().toString(), "BBQ Guru Wifi") ) {
					guruLayout.setVisibility( LinearLayout.VISIBLE );
				} else {
					guruLayout.setVisibility( LinearLayout.GONE );
				}
				
				if ( TextUtils.equals( controlSpinner.getSelectedItem().toString(), "Stoker Wifi") ) {
					stokerLayout.setVisibility( LinearLayout.VISIBLE );
				} else {
					stokerLayout.setVisibility( LinearLayout.GONE );
				}
			} else {
				// No controller hides all three field groups.
				guruLayout.setVisibility( LinearLayout.GONE );
				controlLayout.setVisibility( LinearLayout.GONE );
				stokerLayout.setVisibility( LinearLayout.GONE );
			}
		}

		/**
		 * A cleared selection changes nothing; visibility stays as last set.
		 */
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

}
