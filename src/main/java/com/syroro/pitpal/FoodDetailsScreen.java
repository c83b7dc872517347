/*
 * Shows a read-only summary of every food in one cook, passed in as a serialized CookDetails.
 * onCreate inflates one row per food into a vertical layout, fills each text view from the food's
 * fields and substitutes fallback text where a field is empty. The separator line is hidden on the
 * last row only. onStart and onStop report the screen's visible lifetime to EasyTracker.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.FoodDetails;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;

public class FoodDetailsScreen extends Activity {
  private LayoutInflater inflater;
  private LinearLayout foodListView;
  private View rowView;
  CookDetails cookDetails = null;
  private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm a");

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.food_details);
    inflater = LayoutInflater.from(this);
    foodListView = (LinearLayout) findViewById(R.id.food_details_layout);
    TextView foodTitle = (TextView) findViewById(R.id.food_title);
    // The title font is loaded from the app's assets folder on each create.
    Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/duality.ttf");
    foodTitle.setTypeface(typeface);
    // The caller must put a CookDetails under "cook_key"; its food list is iterated directly
    // without a null check.
    CookDetails cook = (CookDetails) getIntent().getSerializableExtra("cook_key");
    int counter = 1;
    for (FoodDetails foodDetails : cook.getFoodDetailList()) {
      // Rows are inflated without a parent and are only attached when addView is called at the end
      // of the loop.
      rowView = inflater.inflate(R.layout.food_details_row_view, null);
      String formattedStart;
      String formattedEnd;
      // The end time is checked only when a start time exists. With no start time both fields read
      // "Not Started"; with a start time but no end time the end reads "In Progress"; otherwise
      // both formatted times are shown.
      if (TextUtils.isEmpty(foodDetails.getFormattedStartTime())) {
        formattedStart = "Not Started";
        formattedEnd = "Not Started";
      } else {
        formattedStart = foodDetails.getFormattedStartTime();
        if (TextUtils.isEmpty(foodDetails.getFormattedEndTime())) {
          formattedEnd = "In Progress";
        } else {
          formattedEnd = foodDetails.getFormattedEndTime();
        }
      }
      ((TextView) rowView.findViewById(R.id.food_start)).setText(formattedStart);
      ((TextView) rowView.findViewById(R.id.food_end)).setText(formattedEnd);
      ((TextView) rowView.findViewById(R.id.food_type)).setText(!TextUtils.isEmpty(foodDetails.getFoodType()) ? foodDetails.getFoodType() : "Not Specified");
      ((TextView) rowView.findViewById(R.id.target_temp)).setText(!TextUtils.isEmpty(foodDetails.getSetTemp()) ? foodDetails.getSetTemp() + "\u00b0" : "Not Specified");
      ((TextView) rowView.findViewById(R.id.food_name)).setText(!TextUtils.isEmpty(foodDetails.getFoodName()) ? foodDetails.getFoodName() : "Not Specified");
      ((TextView) rowView.findViewById(R.id.food_price)).setText(!TextUtils.isEmpty(foodDetails.getPrice()) ? foodDetails.getPrice() : "Not Specified");
      ((TextView) rowView.findViewById(R.id.food_weight)).setText(!TextUtils.isEmpty(foodDetails.getWeight()) ? foodDetails.getWeight() : "Not Specified");
      ((TextView) rowView.findViewById(R.id.food_sauce)).setText(!TextUtils.isEmpty(foodDetails.getSauce()) ? foodDetails.getSauce() : "Not Specified");
      ((TextView) rowView.findViewById(R.id.food_mop)).setText(!TextUtils.isEmpty(foodDetails.getMop()) ? foodDetails.getMop() : "Not Specified");
      ((TextView) rowView.findViewById(R.id.food_rub)).setText(!TextUtils.isEmpty(foodDetails.getRub()) ? foodDetails.getRub() : "Not Specified");
      ((TextView) rowView.findViewById(R.id.food_marinade)).setText(!TextUtils.isEmpty(foodDetails.getMarinade()) ? foodDetails.getMarinade() : "Not Specified");
      // counter starts at 1 and rises on every row except the one where it equals the list size.
      // With three foods it reaches 3 on the third row, so only that row loses its separator.
      if (counter == cook.getFoodDetailList().size()) {
        LinearLayout line_seperator = (LinearLayout) rowView.findViewById(R.id.line_seperator);
        line_seperator.setVisibility(View.GONE);
      } else {
        counter++;
      }
      foodListView.addView(rowView);
    }
  }

	@Override
	public void onStart() {
		// The start and stop calls are paired so that EasyTracker counts this activity's visible
		// time.
		EasyTracker.getInstance().activityStart(this);
    super.onStart();
  }

	@Override
	public void onStop() {
		EasyTracker.getInstance().activityStop(this);
    super.onStop();
  }

}
