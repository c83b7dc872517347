/*
 * Dialog for editing one food entry of a cook, prefilled from a FoodDetails and the stored degree
 * unit. onCreate binds the views, fills the food-type and probe spinners from string-array
 * resources and selects the entries matching the current values. It then copies the text fields
 * that are not empty. Save builds a new FoodDetails from the widgets, carries over the original
 * view position so the caller can tell which entry was edited, passes it to the ReadyListener and
 * dismisses. Cancel only dismisses.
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
import com.syroro.pitpal.db.model.FoodDetails;

import java.util.HashMap;

public class EditFoodDialog extends Dialog
{
	private EditText foodName;
	private Spinner foodType;
	private Spinner probeNumber;
	private EditText foodTemp;
	private EditText sauce;
	private EditText rub;
	private EditText marinade;
	private EditText mop;
	private EditText weight;
	private EditText price;
	/**
	 * Supplies the initial values and the view position carried into the result; never written to.
	 */
	private FoodDetails foodDetails;
	/**
	 * Needed for the adapters and the database lookup in onCreate.
	 */
	private final Context context;
	private TextView degreeUnit;
	
	/**
	 * Caller's callback; receives the new FoodDetails on each Save click.
	 */
	private ReadyListener readyListener;

	public EditFoodDialog(Context context, FoodDetails foodDetails, ReadyListener readyListener) 
	{
		super(context);
		this.foodDetails = foodDetails;
		this.readyListener = readyListener;
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_food_dialog);
		
		setTitle("Edit Food Details");

		Button saveButton = (Button) findViewById(R.id.save_changes);
		saveButton.setOnClickListener(new SaveListener());		
		
		Button cancelButton = (Button) findViewById(R.id.cancel_changes);
		cancelButton.setOnClickListener(new CancelListener());
		
		foodName = (EditText) findViewById(R.id.food_name_edit);
		foodType = (Spinner) findViewById(R.id.food_type_edit);
		probeNumber = (Spinner) findViewById(R.id.probe_edit);
		foodTemp = (EditText) findViewById(R.id.food_temp_edit);
		sauce = (EditText) findViewById(R.id.food_sauce_edit);
		rub= (EditText) findViewById(R.id.food_rub_edit);
		marinade = (EditText) findViewById(R.id.food_marinade_edit);
		mop = (EditText) findViewById(R.id.food_mop_edit);
		weight = (EditText) findViewById(R.id.food_weight_edit);
		price = (EditText) findViewById(R.id.food_price_edit);
		degreeUnit = (TextView) findViewById(R.id.degree_symbol);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> foodAdapter = ArrayAdapter.createFromResource(context, R.array.food_array, R.layout.spinner_row);
        // Specify the layout to use when the list of choices appears
        foodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        foodType.setAdapter(foodAdapter);
                
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> probeAdapter = ArrayAdapter.createFromResource(context, R.array.probe_array, R.layout.spinner_row);
        // Specify the layout to use when the list of choices appears
        probeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        probeNumber.setAdapter(probeAdapter);
			        
		DatabaseHandler db = new DatabaseHandler(context);  
		HashMap<String, String> configMap = db.loadConfigSettings();
		
        // For example, a degree_units value of "C" shows "°C" beside the target temperature.
        degreeUnit.setText("\u00B0" + configMap.get("degree_units"));
             
        // Selects the food_array entry whose text equals the stored food type, so stored values
        // must match those strings exactly.
        int foodTypePosition = foodAdapter.getPosition(foodDetails.getFoodType());
        foodType.setSelection(foodTypePosition);
        
        // The probe number is kept as the label text itself, so it must equal a probe_array entry
        // to be selected on reopening.
        int probePosition = probeAdapter.getPosition(foodDetails.getProbeNumber());
        probeNumber.setSelection(probePosition);
		
		// Null or empty values are skipped so each field keeps its layout default.
		if (!TextUtils.isEmpty(foodDetails.getSetTemp()))
			foodTemp.setText(foodDetails.getSetTemp());
		
		if (!TextUtils.isEmpty(foodDetails.getFoodName()))
			foodName.setText(foodDetails.getFoodName());		
		
		if (!TextUtils.isEmpty(foodDetails.getSauce()))
			sauce.setText(foodDetails.getSauce());
		
		if (!TextUtils.isEmpty(foodDetails.getRub()))
			rub.setText(foodDetails.getRub());
		
		if (!TextUtils.isEmpty(foodDetails.getMop()))
			mop.setText(foodDetails.getMop());
		
		if (!TextUtils.isEmpty(foodDetails.getMarinade()))
			marinade.setText(foodDetails.getMarinade());		

		if (!TextUtils.isEmpty(foodDetails.getWeight()))
			weight.setText(foodDetails.getWeight());
		
		if (!TextUtils.isEmpty(foodDetails.getPrice()))
			price.setText(foodDetails.getPrice());		
	}
	
	private class CancelListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			EditFoodDialog.this.dismiss();
		}
	}
	
	private class SaveListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
		    // A fresh object rather than an edit of foodDetails, so values this dialog does not
		    // show, such as the actual temperature, are not carried over.
		    FoodDetails updatedFoodDetails = new FoodDetails();
		    
		    // The view position is the only value copied from the original; without it the caller
		    // could not place the edit.
		    updatedFoodDetails.setViewPosition(foodDetails.getViewPosition());
			updatedFoodDetails.setFoodName(foodName.getText().toString());
			// Stores the spinner label text, the same form onCreate matches against.
			updatedFoodDetails.setFoodType(foodType.getSelectedItem().toString());
			updatedFoodDetails.setProbeNumber(probeNumber.getSelectedItem().toString());
			updatedFoodDetails.setSetTemp(foodTemp.getText().toString());
			updatedFoodDetails.setSauce(sauce.getText().toString());			
			updatedFoodDetails.setRub(rub.getText().toString());
			updatedFoodDetails.setMarinade(marinade.getText().toString());
			updatedFoodDetails.setMop(mop.getText().toString());
			updatedFoodDetails.setPrice(price.getText().toString());
			updatedFoodDetails.setWeight(weight.getText().toString());

			// The listener runs before dismiss, while the dialog is still showing.
			readyListener.ready(updatedFoodDetails);
			EditFoodDialog.this.dismiss();
		}
	}
	
	/**
	 * Implemented by the caller to receive the edited food details.
	 */
	public interface ReadyListener 
	{
		public void ready(FoodDetails updatedFoodDetails);
	}
}
