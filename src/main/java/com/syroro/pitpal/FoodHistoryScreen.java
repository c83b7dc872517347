/*
 * Shows the activity history of one food from a cook. onCreate takes the serialized CookDetails
 * and a food index from the intent, loads that food's history from the database, and shows it
 * through a FoodHistAdapter. onStart and onStop report visibility to EasyTracker.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class FoodHistoryScreen extends Activity {

  private ListView historyListView;

  FoodDetails foodDetails = null;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.food_history);
    CookDetails cook_hist = (CookDetails) getIntent().getSerializableExtra("cook_hist_key");
    // If "food_index" is missing it defaults to 0, and an index outside the food list throws here.
    foodDetails = cook_hist.getFoodDetailList().get(getIntent().getIntExtra("food_index", 0));

    historyListView = (ListView) findViewById(R.id.food_history_list);

    DatabaseHandler db = new DatabaseHandler(this);
    // The history is read from the database once, on the main thread during onCreate, and is not
    // reloaded later.
    ArrayList<CookHistory> histList = db.loadFoodHistory(foodDetails);

    FoodHistAdapter adapter = new FoodHistAdapter(FoodHistoryScreen.this, histList);
    historyListView.setAdapter(adapter);

  }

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

}
