/*
 * Records one cooking activity for a single food item and reports it back to the caller. Each
 * activity button opens a new DatabaseHandler, adds a history row built from the food's cook id,
 * food id and a verb plus the food type, then calls the ReadyListener with the same FoodDetails
 * and dismisses. The done button also moves an IN_PROCESS food to COMPLETE, stamps its end time
 * and saves the status before adding its history row. Cancel closes the dialog without writing
 * anything or calling the listener, so the listener fires only after a write.
 */
package com.syroro.pitpal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;

public class FoodActionDialog extends Dialog {
  private FoodDetails foodDetails;
  private ReadyListener readyListener;
  /**
   * Kept so that click handlers can build a DatabaseHandler and show a Toast after onCreate has
   * returned.
   */
  private final Context context;

  public FoodActionDialog(Context context, FoodDetails foodDetails, ReadyListener readyListener) {
    super(context);
    this.foodDetails = foodDetails;
    this.readyListener = readyListener;
    this.context = context;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.food_action_dialog);
    // The title and every history text use the food type, so a food with no type gives text such
    // as "Mopped null".
    setTitle("Add Activity for " + foodDetails.getFoodType());
    Button mop_btn = (Button) findViewById(R.id.mop_btn);
    mop_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A new handler is made on every click rather than held in a field, so nothing stays open
        // between dialogs.
        DatabaseHandler db = new DatabaseHandler(context);
        // Both ids are stored as strings, and the activity text is the verb followed by the food
        // type, for example "Mopped Brisket" for a food of type Brisket; the last argument is
        // passed as null.
        db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Mopped " + foodDetails.getFoodType(), null));
        // The listener is told before dismiss, so the caller can refresh its view from the object
        // it handed in.
        readyListener.ready(foodDetails);
        dismiss();
      }
    });
    Button sauce_btn = (Button) findViewById(R.id.sauce_btn);
    sauce_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Sauced " + foodDetails.getFoodType(), null));
        readyListener.ready(foodDetails);
        dismiss();
      }
    });
    Button dust_btn = (Button) findViewById(R.id.dust_btn);
    dust_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Dusted " + foodDetails.getFoodType(), null));
        readyListener.ready(foodDetails);
        dismiss();
      }
    });
    Button flip_btn = (Button) findViewById(R.id.flip_btn);
    flip_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Flipped " + foodDetails.getFoodType(), null));
        readyListener.ready(foodDetails);
        dismiss();
      }
    });
    Button foil_btn = (Button) findViewById(R.id.foil_btn);
    foil_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Foiled " + foodDetails.getFoodType(), null));
        readyListener.ready(foodDetails);
        dismiss();
      }
    });
    Button unfoil_btn = (Button) findViewById(R.id.unfoil_btn);
    unfoil_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Unfoiled " + foodDetails.getFoodType(), null));
        readyListener.ready(foodDetails);
        dismiss();
      }
    });
    Button cancel_btn = (Button) findViewById(R.id.cancel_action_btn);
    cancel_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel is the only button that neither writes to the database nor calls the listener.
        dismiss();
      }
    });
    Button food_done_btn = (Button) findViewById(R.id.food_done_action_btn);
    food_done_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DatabaseHandler db = new DatabaseHandler(context);
        // TextUtils.equals accepts null, so a food with no status falls into the else branch: the
        // Toast appears and the dialog stays open.
        if (TextUtils.equals(foodDetails.getStatus(),"IN_PROCESS")) {
          // Status and end time are changed on the caller's own FoodDetails object before
          // updateFoodStatus saves them, so the object passed to ready already holds the new
          // values.
          foodDetails.setStatus("COMPLETE");
          // The end time is the current epoch time in milliseconds, stored as decimal text.
          foodDetails.setEndTime(String.valueOf(System.currentTimeMillis()));
          db.updateFoodStatus(foodDetails);
          db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Completed " + foodDetails.getFoodType(), null));
          readyListener.ready(foodDetails);
          dismiss();
        } else {
          // On this path nothing is written and the listener is not called; the user must press
          // cancel or another button to leave.
          Toast toast = Toast.makeText(context, "Food not started or already finished", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
      }
    });
  }

  /**
   * The callback receives the FoodDetails the dialog was built with, including any status change
   * made by the done button.
   */
  public interface ReadyListener {
    public void ready(FoodDetails foodDetails);
  }
}
