/*
 * Dialog for entering the actual pit temperature and up to three food temperatures for a cook.
 * onCreate shows one row for each of the first three food entries, labelled with that entry's food
 * type, and keeps the other rows hidden. Save first checks that all four fields hold digits only.
 * If they do, it writes the values straight into the passed CookDetails and its FoodDetails and
 * calls the listener. If not, it shows a toast and stays open.
 */
package com.syroro.pitpal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.FoodDetails;

import java.util.HashMap;

public class EditTempDialog extends Dialog 
{	
	private EditText pitTemp;
	private EditText food1Temp;
	private EditText food2Temp;
	private EditText food3Temp;
	private CookDetails cookDetails;
	private final Context context;
	
	private ReadyListener readyListener;
	
	private TextView pitDegreeText;
	private TextView food1DegreeText;
	private TextView food2DegreeText;
	private TextView food3DegreeText;
	
	/**
	 * Rows for the first, second and third food entry; hidden unless that entry exists.
	 */
	private LinearLayout food1Layout;
	private LinearLayout food2Layout;
	private LinearLayout food3Layout;
	
	private TextView food1Text;
	private TextView food2Text;
	private TextView food3Text;

	public EditTempDialog(Context context, CookDetails cookDetails, ReadyListener readyListener) 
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
		setContentView(R.layout.edit_temp_dialog);
		
		setTitle("Actual Temps");

		DatabaseHandler db = new DatabaseHandler(context);  
		HashMap<String, String> configMap = db.loadConfigSettings();
		
		Button saveButton = (Button) findViewById(R.id.save_changes);
		saveButton.setOnClickListener(new SaveListener());		
		
		Button cancelButton = (Button) findViewById(R.id.cancel_changes);
		cancelButton.setOnClickListener(new CancelListener());
		
		pitTemp = (EditText) findViewById(R.id.pit_temp_edit);
		food1Temp = (EditText) findViewById(R.id.food1_temp_edit);
		food2Temp = (EditText) findViewById(R.id.food2_temp_edit);
		food3Temp = (EditText) findViewById(R.id.food3_temp_edit);

		pitDegreeText = (TextView) findViewById(R.id.pit_degree_symbol);
		food1DegreeText = (TextView) findViewById(R.id.food1_degree_symbol);
		food2DegreeText = (TextView) findViewById(R.id.food2_degree_symbol);
		food3DegreeText = (TextView) findViewById(R.id.food3_degree_symbol);

		// The phone keypad still offers symbols such as + and #, which is why SaveListener checks
		// for digits.
		pitTemp.setRawInputType(InputType.TYPE_CLASS_PHONE);
		food1Temp.setRawInputType(InputType.TYPE_CLASS_PHONE);
		food2Temp.setRawInputType(InputType.TYPE_CLASS_PHONE);
		food3Temp.setRawInputType(InputType.TYPE_CLASS_PHONE);
		
		food1Text = (TextView) findViewById(R.id.food1_text);
		food2Text = (TextView) findViewById(R.id.food2_text);
		food3Text = (TextView) findViewById(R.id.food3_text);
        
		pitDegreeText.setText("\u00B0" + configMap.get("degree_units"));
		food1DegreeText.setText("\u00B0" + configMap.get("degree_units"));
		food2DegreeText.setText("\u00B0" + configMap.get("degree_units"));
		food3DegreeText.setText("\u00B0" + configMap.get("degree_units"));
        
		food1Layout = (LinearLayout) findViewById(R.id.food_1_layout);
		food2Layout = (LinearLayout) findViewById(R.id.food_2_layout);
		food3Layout = (LinearLayout) findViewById(R.id.food_3_layout);        

		// Every row starts hidden; the loop below shows one row for each food entry that exists.
		food1Layout.setVisibility(LinearLayout.GONE);
		food2Layout.setVisibility(LinearLayout.GONE);
		food3Layout.setVisibility(LinearLayout.GONE);
		
		if (!TextUtils.isEmpty(cookDetails.getActualTemp()))
			pitTemp.setText(cookDetails.getActualTemp());
		
		// The index picks the row: entry 0 goes to row 1, entry 1 to row 2, entry 2 to row 3.
		// Entries from index 3 on match no case and are neither shown nor edited.
		for(int i=0; i < cookDetails.getFoodDetailList().size(); i++)
		{
			FoodDetails foodDetail = cookDetails.getFoodDetailList().get(i);
			switch(i)
            {
	            case 0:
	            	food1Layout.setVisibility(LinearLayout.VISIBLE);
	            	food1Temp.setText(foodDetail.getActualTemp());
	            	food1Text.setText(foodDetail.getFoodType());
	            	break;
	            case 1:
	            	food2Layout.setVisibility(LinearLayout.VISIBLE);
	            	food2Temp.setText(foodDetail.getActualTemp());
	            	food2Text.setText(foodDetail.getFoodType());
	            	break;
	            case 2:
	            	food3Layout.setVisibility(LinearLayout.VISIBLE);
	            	food3Temp.setText(foodDetail.getActualTemp());
	            	food3Text.setText(foodDetail.getFoodType());
	            	break;
            }
		}
	}
	
	private class CancelListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			EditTempDialog.this.dismiss();
		}
	}
	
	private class SaveListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			
			// isDigitsOnly is true for an empty string, so blank fields, including those in hidden
			// rows, pass. For example, "165" passes, while "-5" or "16.5" shows the toast.
			if (TextUtils.isDigitsOnly(pitTemp.getText().toString()) &&
					TextUtils.isDigitsOnly(food1Temp.getText().toString()) &&
					TextUtils.isDigitsOnly(food2Temp.getText().toString()) &&
					TextUtils.isDigitsOnly(food3Temp.getText().toString()) )
			{
				// Writes go straight into the caller's objects. A failed check therefore leaves
				// them untouched, while a successful save has already changed them before the
				// listener runs.
				cookDetails.setActualTemp(pitTemp.getText().toString());

				// Uses the same index-to-row mapping as onCreate; the loop stops at the list size,
				// so hidden rows are never read.
				for(int i=0; i < cookDetails.getFoodDetailList().size(); i++)
				{
					FoodDetails foodDetail = cookDetails.getFoodDetailList().get(i);
					switch(i)
		            {
			            case 0:
			            	foodDetail.setActualTemp(food1Temp.getText().toString());
			            	break;
			            case 1:
			            	foodDetail.setActualTemp(food2Temp.getText().toString());
			            	break;
			            case 2:
			            	foodDetail.setActualTemp(food3Temp.getText().toString());
			            	break;
		            }
				}

				readyListener.ready(cookDetails);
				EditTempDialog.this.dismiss();
			}
			else
			{
				// The dialog is not dismissed here, so the user can correct the entry and save
				// again.
				Toast toast = Toast.makeText(context, "Temperature must be a numeric", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	
	public interface ReadyListener 
	{
		public void ready(CookDetails cookDetails);
	}
}
