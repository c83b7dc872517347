/*
 * Dialog for editing a cook's descriptive fields, prefilled from a CookDetails and the stored
 * degree unit. onCreate binds the views and fills both spinners from string-array resources. It
 * selects the entries that match the current values and copies over the text fields that are not
 * empty. Save builds a fresh CookDetails from the widgets, hands it to the ReadyListener and
 * dismisses; the caller decides what to persist, and the object passed in is left unchanged.
 * Cancel only dismisses.
 */
package com.syroro.pitpal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;

import java.util.HashMap;

public class EditCookDialog extends Dialog
{
	private Button saveButton;
	/**
	 * Source of the initial values only; SaveListener never writes to it.
	 */
	private CookDetails cookDetails;
	private EditText bbqName;
	private Spinner cookType;
	private EditText cookerName;
	private EditText wood;
	private EditText pitTemp;
	private EditText weather;
	private EditText coal;
	private Spinner guruSpinner;
	/**
	 * Needed for the adapters and the database lookup in onCreate.
	 */
	private final Context context;
	private TextView degreeUnit;
	
	/**
	 * Caller's callback; it receives the edited copy on each Save click.
	 */
	private ReadyListener readyListener;

	public EditCookDialog(Context context, CookDetails cookDetails, ReadyListener readyListener) 
	{
		super(context);
		this.cookDetails = cookDetails;
		this.readyListener = readyListener;
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_cook_dialog);

		setTitle("Edit Cook Details");
		
		saveButton = (Button) findViewById(R.id.save_changes);
		saveButton.setOnClickListener(new SaveListener());		
		
		Button cancelButton = (Button) findViewById(R.id.cancel_changes);
		cancelButton.setOnClickListener(new CancelListener());
		
		bbqName = (EditText) findViewById(R.id.bbq_name_edit);
		cookType = (Spinner) findViewById(R.id.cook_type_edit);
		cookerName = (EditText) findViewById(R.id.cooker_name_edit);
		wood = (EditText) findViewById(R.id.set_wood_edit);
		pitTemp = (EditText) findViewById(R.id.pit_temp_edit);
		weather = (EditText) findViewById(R.id.set_weather_edit);
		coal = (EditText) findViewById(R.id.set_coal_edit);
		guruSpinner = (Spinner) findViewById(R.id.guru_spinner);
		degreeUnit = (TextView) findViewById(R.id.degree_symbol);
		
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> cookAdapter = ArrayAdapter.createFromResource(context, R.array.cook_type_array, R.layout.spinner_row);
        // Specify the layout to use when the list of choices appears
        cookAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        cookType.setAdapter(cookAdapter);
        
		DatabaseHandler db = new DatabaseHandler(context);  
		HashMap<String, String> configMap = db.loadConfigSettings();
		
		// For example, a degree_units value of "F" shows "°F"; the same setting labels the pit
		// temperature field.
		degreeUnit.setText("\u00B0" + configMap.get("degree_units"));
        
        // Selects the array entry whose text equals the stored cook type, so stored values must
        // match cook_type_array strings exactly.
        int cookerTypePosition = cookAdapter.getPosition(cookDetails.getCookType());
        cookType.setSelection(cookerTypePosition);
        
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> guruAdapter = ArrayAdapter.createFromResource(context, R.array.guru_spinner_array, R.layout.spinner_row);
        // Specify the layout to use when the list of choices appears
        guruAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        guruSpinner.setAdapter(guruAdapter);
        
        // A stored flag of "ON" maps to the "Temp Controller On" label, and anything else,
        // including null, maps to "Temp Controller Off". SaveListener applies the reverse mapping,
        // so both label strings must match guru_spinner_array entries exactly.
        int guruPosition = guruAdapter.getPosition(TextUtils.equals(cookDetails.getGuruFlag(), "ON") ? "Temp Controller On" : "Temp Controller Off");
        guruSpinner.setSelection(guruPosition);

		// Null or empty values are skipped so each field keeps its layout default instead of being
		// overwritten.
		if (!TextUtils.isEmpty(cookDetails.getCookName()))
			bbqName.setText(cookDetails.getCookName());
		
		if (!TextUtils.isEmpty(cookDetails.getSmokerName()))
			cookerName.setText(cookDetails.getSmokerName());

		if (!TextUtils.isEmpty(cookDetails.getCoal()))
			coal.setText(cookDetails.getCoal());
		
		if (!TextUtils.isEmpty(cookDetails.getWeather()))
			weather.setText(cookDetails.getWeather());
		
		if (!TextUtils.isEmpty(cookDetails.getWood()))
			wood.setText(cookDetails.getWood());
		
		if (!TextUtils.isEmpty(cookDetails.getSetTemp()))
			pitTemp.setText(cookDetails.getSetTemp());
	}
	
	private class CancelListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			EditCookDialog.this.dismiss();
		}
	}
	
	private class SaveListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
		    // A new object rather than an edit of cookDetails, so values this dialog does not
		    // show, such as notes, actual temperature and the food list, are not carried into what
		    // the listener receives.
		    CookDetails updatedCookDetails = new CookDetails();
		    
			updatedCookDetails.setCookName(bbqName.getText().toString());
			updatedCookDetails.setSmokerName(cookerName.getText().toString());
			// Takes the label text itself, which is the same form onCreate matches against when
			// reopening.
			updatedCookDetails.setCookType(cookType.getSelectedItem().toString());			
			updatedCookDetails.setCoal(coal.getText().toString());
			updatedCookDetails.setWood(wood.getText().toString());
			updatedCookDetails.setWeather(weather.getText().toString());
			updatedCookDetails.setSetTemp(pitTemp.getText().toString());
			// Only the exact "Temp Controller On" label yields "ON"; every other selection stores
			// "OFF".
			updatedCookDetails.setGuruFlag(TextUtils.equals(guruSpinner.getSelectedItem().toString(), "Temp Controller On") ? "ON" : "OFF");

			// The listener runs before dismiss, so it gets the data while the dialog is still
			// showing.
			readyListener.ready(updatedCookDetails);
			EditCookDialog.this.dismiss();
			
		}

	}
	
	/**
	 * Implemented by the caller to receive the edited cook details.
	 */
	public interface ReadyListener 
	{
		public void ready(CookDetails updatedCookDetails);
	}
}
