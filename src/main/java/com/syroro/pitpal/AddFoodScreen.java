/*
 * Collects the foods for one cook and then saves that cook. The cook comes in under the "cook_key"
 * extra, or a new one is made. Each food entered in the form is added to the cook's food list and
 * shown as a row that can be removed. Saving writes the cook and a "Created Cook" history entry to
 * the database, then returns to the dashboard. Going back empties the food list and hands the cook
 * to the cook creation screen. The food list and the rows are kept in step: a "Nothing yet" row is
 * shown whenever the list is empty.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.util.RestClient;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class AddFoodScreen extends Activity {

	private Spinner foodType;
	private EditText foodNameEdit;
	private EditText mop;
	private EditText sauce;
	private EditText rub;
	private EditText marinade;
	private EditText price;
	private EditText weight;
	private EditText foodTempEdit;
	private Spinner probeNumber;
	private Button saveCookButton;
	private Button addFoodButton;
	private Button backButton;
	/**
	 * The cook being built, shared by every listener below; its food list decides whether the
	 * placeholder row or the food rows are showing.
	 */
	private CookDetails cookDetails;
	/**
	 * The "EEEE" pattern gives the full weekday name in the default locale, so an unnamed cook
	 * saved on a Saturday becomes "Saturday BBQ".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
	private LinearLayout foodListLayout;
	private LayoutInflater inflater;
	/**
	 * Reassigned each time a row is inflated, so it only refers to the newest row; remove handlers
	 * find their own row through the button tag.
	 */
	private View rowView;
	private TextView degreeUnit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_food);

		inflater = LayoutInflater.from(this);

		// Gives null when the screen was started without a cook, which is handled just below.
		cookDetails = (CookDetails) getIntent().getSerializableExtra("cook_key");

		if (cookDetails == null) {
			cookDetails = new CookDetails();
		}

		foodType = (Spinner) findViewById(R.id.food_type_edit);
		foodNameEdit = (EditText) findViewById(R.id.food_name_edit);
		foodTempEdit = (EditText) findViewById(R.id.food_temp_edit);
		sauce = (EditText) findViewById(R.id.food_sauce_edit);
		rub = (EditText) findViewById(R.id.food_rub_edit);
		marinade = (EditText) findViewById(R.id.food_marinade_edit);
		mop = (EditText) findViewById(R.id.food_mop_edit);
		weight = (EditText) findViewById(R.id.food_weight_edit);
		price = (EditText) findViewById(R.id.food_price_edit);
		probeNumber = (Spinner) findViewById(R.id.probe_edit);
		saveCookButton = (Button) findViewById(R.id.save_cook);
		addFoodButton = (Button) findViewById(R.id.add_food);
		backButton = (Button) findViewById(R.id.back_to_cook);
		degreeUnit = (TextView) findViewById(R.id.degree_symbol);

		DatabaseHandler db = new DatabaseHandler(this);
		HashMap<String, String> configMap = db.loadConfigSettings();
		// Prefixes the configured unit with a degree sign, for example "F" becomes "°F".
		degreeUnit.setText("\u00b0" + configMap.get("degree_units"));

		// FOOD TYPE SPINNER
		ArrayAdapter<CharSequence> foodAdapter = ArrayAdapter.createFromResource(this, R.array.food_array,
				R.layout.spinner_row);
		foodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		foodType.setAdapter(foodAdapter);

		// PROBE SPINNER
		ArrayAdapter<CharSequence> probeAdapter = ArrayAdapter.createFromResource(this, R.array.probe_array,
				R.layout.spinner_row);
		probeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		probeNumber.setAdapter(probeAdapter);

		foodListLayout = (LinearLayout) findViewById(R.id.add_food_list);

		// The placeholder row has its remove button hidden, so the user cannot delete it; it is
		// removed only when the first food is added.
		rowView = inflater.inflate(R.layout.add_food_row_view, null);
		TextView text = (TextView) rowView.findViewById(R.id.on_the_cooker);
		text.setText("Nothing yet");

		ImageButton removeButton = (ImageButton) rowView.findViewById(R.id.remove_food_btn);
		removeButton.setVisibility(View.GONE);
		foodListLayout.addView(rowView);

		saveCookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final StringBuffer messageString = new StringBuffer();
				// With foods present, the prompt lists each food type on its own line, for example
				// "  - Brisket".
				if (cookDetails.getFoodDetailList().size() > 0) {
					messageString.append("Your cook contains:\n");
					for (FoodDetails foodDetails : cookDetails.getFoodDetailList()) {
						messageString.append("  - " + foodDetails.getFoodType() + "\n");
					}

					messageString.append("\nSave the cook?");
				} else {
					messageString
							.append("Your cook contains no food.\n\nAre you sure you would like to save the cook?");
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(AddFoodScreen.this);
				builder.setMessage(messageString.toString()).setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								DatabaseHandler db = new DatabaseHandler(AddFoodScreen.this);

								// An empty or null name is replaced by a weekday-based default
								// before the insert.
								if (TextUtils.isEmpty(cookDetails.getCookName())) {
									cookDetails.setCookName(sdf.format(System.currentTimeMillis()) + " BBQ");
								}

								// The returned row id is stored on the cook and, as a string,
								// links the history entry to it.
								long cookDetailsID = db.addNewCook(cookDetails);
								cookDetails.setId(cookDetailsID);
								db.addHistory(new CookHistory(String.valueOf(cookDetailsID), null, "Created Cook",
										null));

								Intent i = new Intent(AddFoodScreen.this, DashboardScreen.class);
								// If the dashboard is already in the task, the screens above it
								// are finished instead of another dashboard being stacked.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirmation is asked only when foods would be lost; with an empty list the user
				// goes straight back.
				if (cookDetails.getFoodDetailList().size() > 0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(AddFoodScreen.this);
					builder.setMessage("Going back will remove any food already added.  Are you sure?")
							.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The list is cleared before the cook is put into the intent,
									// so the cook screen receives it without foods.
									cookDetails.getFoodDetailList().clear();
									Intent i = new Intent(AddFoodScreen.this, CreateCookScreen.class);
									i.putExtra("cook_key", cookDetails);
									startActivity(i);
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();

				} else {
					cookDetails.getFoodDetailList().clear();
					Intent i = new Intent(AddFoodScreen.this, CreateCookScreen.class);
					i.putExtra("cook_key", cookDetails);
					startActivity(i);
				}

			}
		});

		addFoodButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list means the placeholder is the only row, so it is cleared away
				// before the first real row is added; this check must run before addFood.
				if (cookDetails.getFoodDetailList().isEmpty()) {
					foodListLayout.removeAllViews();
				}

				FoodDetails foodDetails = new FoodDetails();
				foodDetails.setFoodName(foodNameEdit.getText().toString());
				// Spinner values are stored as their displayed text, taken from the array
				// resources.
				foodDetails.setFoodType(foodType.getSelectedItem().toString());
				foodDetails.setSetTemp(foodTempEdit.getText().toString());
				foodDetails.setProbeNumber(probeNumber.getSelectedItem().toString());
				foodDetails.setSauce(sauce.getText().toString());
				foodDetails.setRub(rub.getText().toString());
				foodDetails.setMarinade(marinade.getText().toString());
				foodDetails.setMop(mop.getText().toString());
				foodDetails.setWeight(weight.getText().toString());
				foodDetails.setPrice(price.getText().toString());

				cookDetails.addFood(foodDetails);

				rowView = inflater.inflate(R.layout.add_food_row_view, null);
				TextView text = (TextView) rowView.findViewById(R.id.on_the_cooker);
				text.setText(generateFoodString(foodDetails));

				ImageButton removeButton = (ImageButton) rowView.findViewById(R.id.remove_food_btn);

				// The button tag carries both this row and its FoodDetails, so one click removes
				// exactly that row and that entry even after later adds have replaced rowView.
				Object[] tagArray = { rowView, foodDetails };
				removeButton.setTag(tagArray);
				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						foodListLayout.removeView((View) ((Object[]) v.getTag())[0]);
						// Removes the tagged FoodDetails object from the cook's list, mirroring
						// the view removal on the line above.
						cookDetails.getFoodDetailList().remove(((Object[]) v.getTag())[1]);

						// Once the last food is removed, a fresh placeholder row is rebuilt the
						// same way onCreate builds it.
						if (cookDetails.getFoodDetailList().isEmpty()) {
							rowView = inflater.inflate(R.layout.add_food_row_view, null);
							TextView text = (TextView) rowView.findViewById(R.id.on_the_cooker);
							text.setText("Nothing yet");

							ImageButton removeButton = (ImageButton) rowView.findViewById(R.id.remove_food_btn);
							removeButton.setVisibility(View.GONE);
							foodListLayout.addView(rowView);
						}

					}
				});

				foodListLayout.addView(rowView);

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so the new row and the toast are not covered.
				imm.hideSoftInputFromWindow(foodNameEdit.getWindowToken(), 0);

				Toast toast = Toast.makeText(AddFoodScreen.this, foodType.getSelectedItem().toString()
						+ " added to food list", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// Resets the form for the next food; both spinners return to their first item.
				foodNameEdit.setText("");
				foodTempEdit.setText("");
				sauce.setText("");
				rub.setText("");
				mop.setText("");
				weight.setText("");
				price.setText("");
				marinade.setText("");
				foodType.setSelection(0);
				probeNumber.setSelection(0);

			}
		});
	}

	/**
	 * Builds the row label from the food type plus any filled-in details. For example, type
	 * "Brisket", name "Flat", temperature "195" and probe "Probe 1" give "Brisket, Flat, 195°,
	 * Probe 1". An empty name or temperature is left out, and so is a probe that is null or "No
	 * Probe".
	 */
	private String generateFoodString(FoodDetails foodDetails) {
		StringBuffer onTheCookerText = new StringBuffer();
		onTheCookerText.append(foodDetails.getFoodType());
		if (!TextUtils.isEmpty(foodDetails.getFoodName())) {
			onTheCookerText.append(", " + foodDetails.getFoodName());
		}
		if (!TextUtils.isEmpty(foodDetails.getSetTemp())) {
			onTheCookerText.append(", " + foodDetails.getSetTemp() + "\u00b0");
		}
		if (foodDetails.getProbeNumber() != null && !foodDetails.getProbeNumber().equals("No Probe")) {
			onTheCookerText.append(", " + foodDetails.getProbeNumber());
		}
		return String.valueOf(onTheCookerText);
	}

	@Override
	public void onStart() {
		// Each analytics start here is paired with the stop in onStop.
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	/**
	 * Sends a GET to the URL given as the first parameter, with action "New Cook Started".
	 * Exceptions are printed, and whatever response the client holds is still returned.
	 */
	class MetricRequestTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... uri) {
			RestClient client = new RestClient(uri[0]);
			client.AddParam("action", "New Cook Started");
			try {
				client.Execute(RestClient.RequestMethod.GET);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return client.getResponse();
		}

	}
}
