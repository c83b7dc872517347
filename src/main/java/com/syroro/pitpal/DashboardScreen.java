/*
 * Shows and manages one running barbecue cook. The screen has a pit header with the set and actual
 * temperatures, one row per food with its probe, times and status, and buttons that open dialogs
 * to edit the cook, foods, temperatures, notifications and actions. Each dialog reports back
 * through one of the inner ReadyListener classes, which copies the change into the shared
 * cookDetails object, writes it through DatabaseHandler and repaints the affected row, found by
 * the food's view position. For a WiFi controller cook, run() fetches probe readings on a worker
 * thread and may post a new set temperature, then hands the results to the UI thread. Timers
 * started in onResume and cancelled in onPause tick the elapsed-time labels and trigger automatic
 * refreshes.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.db.model.NotificationDetails;
import com.syroro.pitpal.util.DevicePost;
import com.syroro.pitpal.util.GuruXMLParser;
import com.syroro.pitpal.util.LicenseChecker;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own Runnable, so every refresh path starts a fetch with new Thread(this) and
 * the same run() method. The AdListener callbacks show or hide the upgrade button depending on
 * whether a banner loaded.
 */
public class DashboardScreen extends Activity implements Runnable, AdListener {

    private TextView smokerName;
    private TextView smokerSetTemp;
    private TextView smokerTemp;
    /**
     * Loading overlay that takes the place of smokerTemp while a fetch is running; showRefreshIcon
     * shows it and handler hides it again.
     */
    private RelativeLayout smokerTempLoading;
    private TextView smokerSetLabel;
    private TextView duration;
    private TextView durationLabel;
    private TextView startTime;
    private TextView smokeTitle;
    /**
     * Holds one inflated row per food; a food's view position is the index of its row among this
     * layout's children.
     */
    private LinearLayout foodListLayout;
    private LayoutInflater inflater;
    private RelativeLayout durationLayout;
    private RelativeLayout lightFireLayout;

    private ImageButton smokerButton;
    private ImageView wifiSignal;

    private ImageButton notifyButton;

    private TextView connectionError;

    private Button refreshButton;
    private Button doneButton;
    private Button lightPitButton;
    private Button historyButton;
    private ImageButton editCookButton;
    private ImageButton editTempButton;
    private ImageButton helpButton;
    private ImageButton deviceHelpButton;
    private ImageButton upgradeButton;

    private AdView dashAdView;

    private RelativeLayout dashLayout;

    private Handler mHandler = new Handler();

    /**
     * Repeat interval for the temperature tracking alarm scheduled when the pit is lit: 300000 ms
     * is 5 minutes.
     */
    private static final long TEMP_TRACKER_TIME = 300000;  // 5 mins

    /**
     * Set by EditCookListener when the pit set temperature changes. It is read on the worker
     * thread by run() to decide whether to post the new value, and it is cleared by handler once
     * that run has finished.
     */
    private boolean sendPitTemp = false;

    /**
     * Auto refresh period in milliseconds. It is not final because onResume replaces it from the
     * refresh_time setting; unrecognised settings keep whatever value it already holds, starting
     * at 30000.
     */
    private int DASHBOARD_REFRESH_RATE = 30000;  // seconds * 1000 ms
    /**
     * Elapsed-time labels are recomputed every 20000 ms, so the minute shown can lag the real time
     * by up to 20 seconds.
     */
    private final int TIMER_REFRESH_RATE = 20000;  // seconds * 1000 ms

    private boolean activityStopped = false;
    private boolean connectionIssue = false;

    /**
     * Settings map loaded from the database. It is reloaded in onCreate, onResume and on every
     * run(), so a change made in ConfigScreen is seen on return. Keys read here are degree_units,
     * temp_control, refresh_time and ip_address.
     */
    HashMap<String, String> configMap = null;

    /**
     * Drives Timer_Tick; it is created in onResume only when null and is cancelled and nulled in
     * onPause.
     */
    Timer myTimer = null;
    /**
     * Drives Auto_Refresh; it exists only while auto refresh is enabled and a controller is
     * configured.
     */
    Timer refreshTimer = null;

    /**
     * Formats epoch milliseconds as month/day plus a 12-hour clock time with an AM/PM marker, for
     * every start and end time label.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm a");
    private SimpleDateFormat timeSdf = new SimpleDateFormat("hh:mm a");

    /**
     * The single cook on screen. Dialogs and listeners all mutate this same instance, so the
     * fields that are shown, saved and handed to the next dialog stay aligned.
     */
    CookDetails cookDetails = null;

    NotificationDetails notificationResponse = null;

    /**
     * Only confirms with a toast; the notification is stored by the dialog itself, and nothing on
     * this screen changes.
     */
    private class CookNotificationListener implements CookNotificationDialog.ReadyListener {
        public void ready(CookDetails updatedCookDetails) {
            Toast toast = Toast.makeText(
                    DashboardScreen.this,
                    "Notification added for the cook",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Confirmation toast naming the food type of the food the notification was set for.
     */
    private class FoodNotificationListener implements FoodNotificationDialog.ReadyListener {
        public void ready(FoodDetails updatedFoodDetails) {
            Toast toast = Toast.makeText(
                    DashboardScreen.this,
                    "Notification added for " + updatedFoodDetails.getFoodType(),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Applies an edited cook to the screen and database, and decides whether the controller must
     * be contacted. All comparisons against cookDetails happen before its fields are overwritten,
     * because after the copy the old guru flag and set temperature are gone.
     */
    private class EditCookListener implements EditCookDialog.ReadyListener {
        public void ready(CookDetails updatedCookDetails) {
            // True only when the guru flag is edited to "ON" from anything else, "OFF" or never
            // set. An ON to ON edit leaves it false.
            boolean guruTurnedOn = false;

            if (TextUtils.equals(updatedCookDetails.getGuruFlag(), "ON") &&
                    !cookDetails.isGuruEnabled()) {
                guruTurnedOn = true;

                // The loading indicators go up before the fetch thread further down is started, so
                // handler has something to clear when the fetch ends.
                showRefreshIcon();
            }

            DatabaseHandler db = new DatabaseHandler(DashboardScreen.this);

            // A history entry and a controller post are triggered only by a non-empty set
            // temperature that differs from the stored one. Clearing the field or saving the same
            // value records nothing; for example, 225 to 250 logs "Pit Temp Update: 250~deg~".
            if (!TextUtils.isEmpty(updatedCookDetails.getSetTemp()) &&
                    !TextUtils.equals(updatedCookDetails.getSetTemp(), cookDetails.getSetTemp())) {
                db.addHistory(new CookHistory(String.valueOf(cookDetails.getId()), null, "Pit Temp Update: " + updatedCookDetails.getSetTemp() + "~deg~", null));

                // Only a cook with its controller on has a set temperature to post.
                sendPitTemp = updatedCookDetails.isGuruEnabled();
            }

            cookDetails.setCookName(updatedCookDetails.getCookName());
            cookDetails.setSmokerName(updatedCookDetails.getSmokerName());
            cookDetails.setCookType(updatedCookDetails.getCookType());
            cookDetails.setCoal(updatedCookDetails.getCoal());
            cookDetails.setWood(updatedCookDetails.getWood());
            cookDetails.setWeather(updatedCookDetails.getWeather());
            cookDetails.setSetTemp(updatedCookDetails.getSetTemp());
            cookDetails.setGuruFlag(updatedCookDetails.getGuruFlag());

            // Persists the merged object rather than the dialog's copy, so fields the dialog does
            // not edit keep their stored values.
            db.updateCookDetails(cookDetails);

            smokeTitle.setText(cookDetails.getCookName());
            smokerName.setText(cookDetails.getSmokerName());

            if (!TextUtils.isEmpty(cookDetails.getSetTemp())) {
                // Set temperatures are shown as the number, a degree sign and the configured unit,
                // for example "250" becomes 250°F when degree_units is F.
                smokerSetTemp.setText(cookDetails.getSetTemp() + "\u00B0" + configMap.get("degree_units"));
            } else {
                smokerSetTemp.setText("n/a");
            }

            // Switching the controller on swaps the manual-entry panel for the WiFi panel and
            // starts a fetch at once. That thread also sees sendPitTemp, so a set temperature
            // changed in the same edit is posted by that run.
            if (guruTurnedOn) {
                LinearLayout wifiLayout = (LinearLayout) findViewById(R.id.top_wifi_layout);
                wifiLayout.setVisibility(LinearLayout.VISIBLE);

                LinearLayout noWifiLayout = (LinearLayout) findViewById(R.id.manual_temp_layout);
                noWifiLayout.setVisibility(LinearLayout.GONE);

                smokerSetLabel.setVisibility(TextView.VISIBLE);
                smokerSetTemp.setVisibility(TextView.VISIBLE);

                refreshButton.setVisibility(Button.VISIBLE);

                wifiSignal.setVisibility(ImageView.VISIBLE);

                Thread thread = new Thread(DashboardScreen.this);
                thread.start();
            } else if (!cookDetails.isGuruEnabled()){
                LinearLayout wifiLayout = (LinearLayout) findViewById(R.id.top_wifi_layout);
                wifiLayout.setVisibility(LinearLayout.GONE);

                LinearLayout noWifiLayout = (LinearLayout) findViewById(R.id.manual_temp_layout);
                noWifiLayout.setVisibility(LinearLayout.VISIBLE);

                refreshButton.setVisibility(Button.GONE);

                connectionError.setVisibility(TextView.GONE);

                wifiSignal.setVisibility(ImageView.GONE);
            }

            // The !guruTurnedOn test keeps a second fetch thread from starting when the one
            // started above already handles sendPitTemp. Remote set-temperature posting is gated
            // on the controller type and on a paid license.
            if (cookDetails.isGuruEnabled() && sendPitTemp && !guruTurnedOn) {
                if (TextUtils.equals(configMap.get("temp_control"), "BBQ Guru Wifi")) {
                    // Only the "paid" license result starts the posting thread. Any other result
                    // shows the upgrade prompt and clears sendPitTemp, so nothing is posted later.
                    if (TextUtils.equals(LicenseChecker.checkLicense(DashboardScreen.this), "paid")) {
                        showRefreshIcon();

                        Thread thread = new Thread(DashboardScreen.this);
                        thread.start();
                    } else {
                        sendPitTemp = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardScreen.this);
                        builder.setMessage("Updating the CyberQ pit temperature remotely is only available in the Competitor Pro" +
                                " edition of The Pit Pal.\n" +
                                "\n" +
                                "Upgrading to the paid Competitor Pro version will allow unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n" +
                                "\n" +
                                "All of this for about the same cost as a cup of coffee!")
                                .setCancelable(false)
                                .setTitle("CyberQ Temp Update")
                                .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                                        // Opens the store listing of the paid key package. A
                                        // missing store app makes startActivity throw, which the
                                        // catch turns into a toast.
                                        marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
                                        try {
                                            startActivity(marketLaunch);
                                        } catch (Exception e) {
                                            Toast toast = Toast.makeText(
                                                    DashboardScreen.this,
                                                    "Google Play connection not available.  Please try again later or try by accessing directly from your market app.",
                                                    Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);

                                            toast.show();
                                        }
                                    }
                                })
                                .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else if (TextUtils.equals(configMap.get("temp_control"), "Stoker Wifi")){
                    Toast toast = Toast.makeText(
                            DashboardScreen.this,
                            "Temperature controller not able to be set at this time. Please update manually through the STOKER console if needed.",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    private class CookActionListener implements CookActionDialog.ReadyListener {
        public void ready(CookDetails updatedCookDetails) {
            Toast toast = Toast.makeText(
                    DashboardScreen.this,
                    "Action recorded for cook",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Saves manually entered pit and food readings for cooks without a controller, and logs each
     * non-empty reading as a tracking history entry.
     */
    private class EditTempListener implements EditTempDialog.ReadyListener {
        public void ready(CookDetails updatedCookDetails) {
            DatabaseHandler db = new DatabaseHandler(DashboardScreen.this);

            cookDetails.setActualTemp(updatedCookDetails.getActualTemp());
            db.updateCookActualTemp(cookDetails);

            if (!TextUtils.isEmpty(cookDetails.getActualTemp())) {
                smokerTemp.setText(cookDetails.getActualTemp() + "\u00B0" + configMap.get("degree_units"));
                // Tracking entries carry the reading in their last field, so the history screen
                // can chart them; empty readings are shown as dashes and are not logged.
                db.addHistory(new CookHistory(String.valueOf(cookDetails.getId()), null, "PIT_TEMP_TRACK", cookDetails.getActualTemp()));
            } else {
                smokerTemp.setText("---" + "\u00B0" + configMap.get("degree_units"));
            }

            // Pairs foods by list index with the dialog's copy, so the dialog must return a food
            // list of the same order and at least the same size; the row to repaint comes from the
            // food's view position.
            for (int i = 0; i < cookDetails.getFoodDetailList().size(); i++) {
                FoodDetails foodDetail = cookDetails.getFoodDetailList().get(i);
                foodDetail.setActualTemp(updatedCookDetails.getFoodDetailList().get(i).getActualTemp());

                db.updateFoodActualTemp(foodDetail);

                int viewPosition = foodDetail.getViewPosition();

                TextView actualTemperature = (TextView)foodListLayout.getChildAt(viewPosition).findViewById(R.id.actualTemperature);

                if (!TextUtils.isEmpty(foodDetail.getActualTemp())) {
                    actualTemperature.setText(foodDetail.getActualTemp() + "\u00B0" + configMap.get("degree_units"));
                    db.addHistory(new CookHistory(String.valueOf(cookDetails.getId()), String.valueOf(foodDetail.getId()), "FOOD_TEMP_TRACK", foodDetail.getActualTemp()));
                } else {
                    actualTemperature.setText("---" + "\u00B0" + configMap.get("degree_units"));
                }
            }
        }
    }

    /**
     * Copies an edited food back into the cook's list and repaints its row. The view position is
     * used both as the list index and as the row's child index, which holds because onCreate
     * numbers foods in list order as it appends rows.
     */
    private class EditFoodListener implements EditFoodDialog.ReadyListener {
        public void ready(FoodDetails updatedFoodDetails) {
            int viewPosition = updatedFoodDetails.getViewPosition();

            FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(viewPosition);

            currentFoodDetails.setFoodName(updatedFoodDetails.getFoodName());
            currentFoodDetails.setFoodType(updatedFoodDetails.getFoodType());
            currentFoodDetails.setProbeNumber(updatedFoodDetails.getProbeNumber());
            currentFoodDetails.setSetTemp(updatedFoodDetails.getSetTemp());
            currentFoodDetails.setSauce(updatedFoodDetails.getSauce());
            currentFoodDetails.setRub(updatedFoodDetails.getRub());
            currentFoodDetails.setMarinade(updatedFoodDetails.getMarinade());
            currentFoodDetails.setMop(updatedFoodDetails.getMop());

            currentFoodDetails.setPrice(updatedFoodDetails.getPrice());
            currentFoodDetails.setWeight(updatedFoodDetails.getWeight());

            DatabaseHandler db = new DatabaseHandler(DashboardScreen.this);
            db.updateFoodDetails(currentFoodDetails);

            View rowView = foodListLayout.getChildAt(viewPosition);
            TextView temperatureName = (TextView)rowView.findViewById(R.id.temperatureName);
            TextView setTemperature = (TextView)rowView.findViewById(R.id.setTemperature);
            TextView probeNumber = (TextView)rowView.findViewById(R.id.probe_number);

            ImageButton actionButton = (ImageButton)rowView.findViewById(R.id.action_btn);

            // A named food shows its name, and an unnamed one falls back to its type, so an empty
            // name "" shows for example "Brisket".
            if (currentFoodDetails.getFoodName() != null && !currentFoodDetails.getFoodName().equals("")) {
                temperatureName.setText(currentFoodDetails.getFoodName());
            } else {
                temperatureName.setText(currentFoodDetails.getFoodType());
            }

            if (currentFoodDetails.getSetTemp() != null && !currentFoodDetails.getSetTemp().equals("")) {
                setTemperature.setText(currentFoodDetails.getSetTemp() + "\u00B0" + configMap.get("degree_units"));
            } else {
                setTemperature.setText("n/a");
            }

            // Only the last character of the probe label is shown; for example "Probe 2" displays
            // "2". An empty label or "No Probe" displays "n/a".
            if (!TextUtils.isEmpty(currentFoodDetails.getProbeNumber()) && (!TextUtils.equals(currentFoodDetails.getProbeNumber(), "No Probe"))) {
                probeNumber.setText(TextUtils.substring(currentFoodDetails.getProbeNumber(), currentFoodDetails.getProbeNumber().length() - 1, currentFoodDetails.getProbeNumber().length()));
            } else {
                probeNumber.setText("n/a");
            }

            // Reset the appropriate action button
            if (TextUtils.equals(currentFoodDetails.getStatus(), "IN_PROCESS")) {
                // Chooses the lit icon for a food in progress and the unlit icon otherwise. A food
                // type outside these six keeps whatever icon the button already had.
                if (currentFoodDetails.getFoodType().equals("Ribs")) {
                    actionButton.setImageResource(R.drawable.ribs_on);
                } else if (currentFoodDetails.getFoodType().equals("Brisket")) {
                    actionButton.setImageResource(R.drawable.brisket_on);
                } else if (currentFoodDetails.getFoodType().equals("Chicken")) {
                    actionButton.setImageResource(R.drawable.chicken_on);
                } else if (currentFoodDetails.getFoodType().equals("Pork Shoulder")) {
                    actionButton.setImageResource(R.drawable.pork_butt_on);
                } else if (currentFoodDetails.getFoodType().equals("Other")) {
                    actionButton.setImageResource(R.drawable.other_on);
                } else if (currentFoodDetails.getFoodType().equals("Fish")) {
                    actionButton.setImageResource(R.drawable.fish_on);
                }
            } else {
                if (currentFoodDetails.getFoodType().equals("Ribs")) {
                    actionButton.setImageResource(R.drawable.ribs_off);
                } else if (currentFoodDetails.getFoodType().equals("Brisket")) {
                    actionButton.setImageResource(R.drawable.brisket_off);
                } else if (currentFoodDetails.getFoodType().equals("Chicken")) {
                    actionButton.setImageResource(R.drawable.chicken_off);
                } else if (currentFoodDetails.getFoodType().equals("Pork Shoulder")) {
                    actionButton.setImageResource(R.drawable.pork_butt_off);
                } else if (currentFoodDetails.getFoodType().equals("Other")) {
                    actionButton.setImageResource(R.drawable.other_off);
                } else if (currentFoodDetails.getFoodType().equals("Fish")) {
                    actionButton.setImageResource(R.drawable.fish_off);
                }
            }
        }
    }

    /**
     * Handles the result of the food action dialog. Only a COMPLETE status changes the row; every
     * other action is just acknowledged.
     */
    private class AddFoodActionListener implements FoodActionDialog.ReadyListener {
        public void ready(FoodDetails updatedFoodDetails) {
            if (TextUtils.equals(updatedFoodDetails.getStatus(), "COMPLETE")) {
                int viewPosition = updatedFoodDetails.getViewPosition();

                FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(viewPosition);

                // Only the end time is copied into the shared food; the status is read from the
                // dialog's copy.
                currentFoodDetails.setEndTime(updatedFoodDetails.getEndTime());

                View rowView = foodListLayout.getChildAt(viewPosition);

                // Reset the appropriate action button
                ImageButton actionButton = (ImageButton)rowView.findViewById(R.id.action_btn);

                if (currentFoodDetails.getFoodType().equals("Ribs")) {
                    actionButton.setImageResource(R.drawable.ribs_off);
                } else if (currentFoodDetails.getFoodType().equals("Brisket")) {
                    actionButton.setImageResource(R.drawable.brisket_off);
                } else if (currentFoodDetails.getFoodType().equals("Chicken")) {
                    actionButton.setImageResource(R.drawable.chicken_off);
                } else if (currentFoodDetails.getFoodType().equals("Pork Shoulder")) {
                    actionButton.setImageResource(R.drawable.pork_butt_off);
                } else if (currentFoodDetails.getFoodType().equals("Other")) {
                    actionButton.setImageResource(R.drawable.other_off);
                } else if (currentFoodDetails.getFoodType().equals("Fish")) {
                    actionButton.setImageResource(R.drawable.fish_off);
                }

                // End times are stored as epoch milliseconds in string form, so they are parsed
                // before formatting.
                long endTimeMillis = Long.parseLong(currentFoodDetails.getEndTime());

                TextView foodEndTime = (TextView)rowView.findViewById(R.id.food_end_time);
                foodEndTime.setText("End Time: " + sdf.format(endTimeMillis));

                // Update duration
                TextView duration = (TextView)rowView.findViewById(R.id.food_duration);
                // Cook length is end minus start. For example, a start of 1000000 and an end of
                // 8200000 give 7200000 ms, which updateTimer shows as "2 hours 0 mins".
                duration.setText(updateTimer(Long.parseLong(currentFoodDetails.getEndTime()) - Long.parseLong(currentFoodDetails.getStartTime())));

                Toast toast = Toast.makeText(
                        DashboardScreen.this,
                        "Time to eat some " + updatedFoodDetails.getFoodType().toLowerCase() + "! Don't forget to score & review your food when ready.",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(
                        DashboardScreen.this,
                        "Action recorded for " + updatedFoodDetails.getFoodType().toLowerCase(),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Builds the whole screen once: it loads settings, binds views, picks the cook, sets up ads or
     * the upgrade button, fills the header, inflates a row per food with its listeners, then picks
     * the WiFi or manual panel and starts the first fetch for controller cooks.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        DatabaseHandler db = new DatabaseHandler(this);

        // Settings are needed before any text is set, since every temperature label appends
        // configMap's degree_units.
        configMap = db.loadConfigSettings();

        inflater = LayoutInflater.from(this);

        smokerName = (TextView)this.findViewById(R.id.smoker_name);
        smokerSetTemp = (TextView)this.findViewById(R.id.smoker_set_temperature);
        smokerTemp = (TextView)this.findViewById(R.id.smoker_temperature);
        smokerTempLoading = (RelativeLayout)this.findViewById(R.id.smoker_temp_loading);
        smokerSetLabel = (TextView)this.findViewById(R.id.set_label);
        duration = (TextView)this.findViewById(R.id.duration);
        durationLabel = (TextView)this.findViewById(R.id.duration_label);
        startTime = (TextView)this.findViewById(R.id.start_time);
        smokeTitle = (TextView)this.findViewById(R.id.smoke_title);
        foodListLayout = (LinearLayout)this.findViewById(R.id.temperatureList);
        durationLayout = (RelativeLayout)findViewById(R.id.duration_layout);
        lightFireLayout = (RelativeLayout)findViewById(R.id.light_fire_layout);
        smokerButton = (ImageButton)findViewById(R.id.smoker_btn);

        connectionError = (TextView)findViewById(R.id.connection_error);

        wifiSignal = (ImageView)findViewById(R.id.wifi_signal);

        editCookButton = (ImageButton)findViewById(R.id.edit_btn);
        refreshButton = (Button)findViewById(R.id.refresh);
        doneButton = (Button)findViewById(R.id.cook_done);
        historyButton = (Button)findViewById(R.id.history_btn);
        notifyButton = (ImageButton)findViewById(R.id.notify_btn);
        lightPitButton = (Button)findViewById(R.id.light_fire_btn);

        upgradeButton = (ImageButton)findViewById(R.id.upgrade_pp);

        editTempButton = (ImageButton)findViewById(R.id.edit_temp_btn);

        helpButton = (ImageButton)findViewById(R.id.help_btn);
        deviceHelpButton = (ImageButton)findViewById(R.id.device_help_btn);

        // The error text names the configured controller; it stays hidden until a reading comes
        // back with CONN_ERROR.
        connectionError.setText("* Error communicating with " + configMap.get("temp_control") +" *");
        connectionError.setVisibility(TextView.GONE);

        refreshButton.setVisibility(Button.GONE);

        smokerTempLoading.setVisibility(RelativeLayout.GONE);

        // A cook passed in the intent under "cook_key" takes precedence; without one the current
        // cook is read from the database.
        cookDetails = (CookDetails)getIntent()
                .getSerializableExtra("cook_key");

        if (cookDetails == null) {
            cookDetails = db.loadCurrentCook();
        }

        // With no current cook, e.g. when an alert is tapped after the cook was finished, the
        // no-cook home is shown instead.
        if (cookDetails == null) {
            startActivity(new Intent(this, DashboardNoCookScreen.class));
            finish();
            return;
        }

        // A paid license hides the upgrade button and adds no ad. Otherwise a banner is added to
        // the bottom bar and the upgrade button stays hidden until onFailedToReceiveAd reveals it.
        if (TextUtils.equals(LicenseChecker.checkLicense(this), "paid")) {
            upgradeButton.setVisibility(ImageButton.GONE);
        } else {
            // Admob placement
            dashAdView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            dashAdView.setLayoutParams(params);

            dashAdView.setAdListener(this);

            LinearLayout layout = (LinearLayout) findViewById(R.id.bottomButtons);
            layout.addView(dashAdView);

            AdRequest request = new AdRequest();

            dashAdView.loadAd(request);

            upgradeButton.setVisibility(ImageButton.GONE);
        }

        if (cookDetails != null) {
            smokeTitle.setText(cookDetails.getCookName());
            smokerName.setText(cookDetails.getSmokerName());

            if (!TextUtils.isEmpty(cookDetails.getSetTemp())) {
                smokerSetTemp.setText(cookDetails.getSetTemp() + "\u00B0" + configMap.get("degree_units"));
            } else {
                smokerSetTemp.setText("n/a");
            }

            // For controller cooks the pit reading is left for updateDashboardTemps to fill once
            // the first fetch finishes; manual cooks show their last entered value or dashes.
            if (!cookDetails.isGuruEnabled()) {
                if (!TextUtils.isEmpty(cookDetails.getActualTemp())) {
                    smokerTemp.setText(cookDetails.getActualTemp() + "\u00B0" + configMap.get("degree_units"));
                } else {
                    smokerTemp.setText("---" + "\u00B0" + configMap.get("degree_units"));
                }
            }

            // A cook already in progress shows its duration block and start time with the smoking
            // smoker icon; any other status shows the light-the-fire block instead.
            if (TextUtils.equals(cookDetails.getStatus(), "IN_PROCESS")) {
                durationLayout.setVisibility(RelativeLayout.VISIBLE);
                lightFireLayout.setVisibility(RelativeLayout.GONE);

                long startTimeMillis = Long.parseLong(cookDetails.getStartTime());

                startTime.setText("Start Time: " + sdf.format(startTimeMillis));

                smokerButton.setImageResource(R.drawable.smoker_w_smoke);
            } else {
                durationLayout.setVisibility(RelativeLayout.GONE);
                lightFireLayout.setVisibility(RelativeLayout.VISIBLE);
            }

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
            smokerTemp.setTypeface(typeface);

            typeface = Typeface.createFromAsset(getAssets(), "fonts/Zag Regular.otf");
            smokerName.setTypeface(typeface);
            smokerSetTemp.setTypeface(typeface);
            smokerSetLabel.setTypeface(typeface);
            durationLabel.setTypeface(typeface);
            duration.setTypeface(typeface);
            startTime.setTypeface(typeface);

            typeface = Typeface.createFromAsset(getAssets(), "fonts/duality.ttf");
            smokeTitle.setTypeface(typeface);

            for (int i=0; i<cookDetails.getFoodDetailList().size(); i++) {
                FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(i);

                // The view position is the child count before this row is added, so with an empty
                // layout the first food gets 0, the second 1, and so on, matching its list index.
                currentFoodDetails.setViewPosition(foodListLayout.getChildCount());

                View rowView;

                rowView = inflater.inflate(R.layout.temperature_row_view, null);

                TextView temperatureName = (TextView)rowView.findViewById(R.id.temperatureName);
                TextView setTemperature = (TextView)rowView.findViewById(R.id.setTemperature);
                TextView setLabel = (TextView)rowView.findViewById(R.id.set_label);

                RelativeLayout foodDurationLayout = (RelativeLayout)rowView.findViewById(R.id.food_duration_layout);
                RelativeLayout startFoodLayout = (RelativeLayout)rowView.findViewById(R.id.food_on_layout);

                TextView foodDuration = (TextView)rowView.findViewById(R.id.food_duration);
                TextView foodDurationLabel = (TextView)rowView.findViewById(R.id.food_duration_label);

                TextView foodStartTime = (TextView)rowView.findViewById(R.id.food_start_time);
                TextView foodEndTime = (TextView)rowView.findViewById(R.id.food_end_time);

                RelativeLayout foodTempLoading = (RelativeLayout)rowView.findViewById(R.id.food_temp_loading);
                foodTempLoading.setVisibility(RelativeLayout.GONE);

                TextView actualTemperature = (TextView)rowView.findViewById(R.id.actualTemperature);
                // Every row control is tagged with its FoodDetails, so one listener class can find
                // the food from the clicked view instead of capturing the loop variable.
                actualTemperature.setTag(currentFoodDetails);

                TextView probeLabel = (TextView)rowView.findViewById(R.id.probe_label);
                TextView probeNumber = (TextView)rowView.findViewById(R.id.probe_number);

                Button startFoodButton = (Button)rowView.findViewById(R.id.start_food_btn);
                startFoodButton.setTag(currentFoodDetails);

                ImageButton foodEditButton = (ImageButton)rowView.findViewById(R.id.edit_btn);
                foodEditButton.setTag(currentFoodDetails);

                ImageButton foodActionButton = (ImageButton)rowView.findViewById(R.id.action_btn);
                foodActionButton.setTag(currentFoodDetails);

                ImageButton foodNotifyButton = (ImageButton)rowView.findViewById(R.id.notify_btn);
                foodNotifyButton.setTag(currentFoodDetails);

                // Before the pit is lit, the start buttons only look disabled; the click handler
                // checks the cook status again when pressed.
                if (!TextUtils.equals(cookDetails.getStatus(), "IN_PROCESS")) {
                    startFoodButton.setBackgroundResource(R.drawable.start_btn_disabled);
                }

                if (TextUtils.equals(currentFoodDetails.getStatus(), "IN_PROCESS")) {
                    // An in-progress food shows time since its start, refreshed later by
                    // Timer_Tick. A completed food shows end minus start, and its parse errors are
                    // logged and leave the label unchanged.
                    foodDuration.setText(updateTimer(System.currentTimeMillis() - Long.parseLong(currentFoodDetails.getStartTime())));
                    foodDurationLayout.setVisibility(RelativeLayout.VISIBLE);
                    startFoodLayout.setVisibility(RelativeLayout.GONE);

                    if (currentFoodDetails.getFoodType().equals("Ribs")) {
                        foodActionButton.setImageResource(R.drawable.ribs_on);
                    } else if (currentFoodDetails.getFoodType().equals("Brisket")) {
                        foodActionButton.setImageResource(R.drawable.brisket_on);
                    } else if (currentFoodDetails.getFoodType().equals("Chicken")) {
                        foodActionButton.setImageResource(R.drawable.chicken_on);
                    } else if (currentFoodDetails.getFoodType().equals("Pork Shoulder")) {
                        foodActionButton.setImageResource(R.drawable.pork_butt_on);
                    } else if (currentFoodDetails.getFoodType().equals("Other")) {
                        foodActionButton.setImageResource(R.drawable.other_on);
                    } else if (currentFoodDetails.getFoodType().equals("Fish")) {
                        foodActionButton.setImageResource(R.drawable.fish_on);
                    }
                } else {
                    if (currentFoodDetails.getFoodType().equals("Ribs")) {
                        foodActionButton.setImageResource(R.drawable.ribs_off);
                    } else if (currentFoodDetails.getFoodType().equals("Brisket")) {
                        foodActionButton.setImageResource(R.drawable.brisket_off);
                    } else if (currentFoodDetails.getFoodType().equals("Chicken")) {
                        foodActionButton.setImageResource(R.drawable.chicken_off);
                    } else if (currentFoodDetails.getFoodType().equals("Pork Shoulder")) {
                        foodActionButton.setImageResource(R.drawable.pork_butt_off);
                    } else if (currentFoodDetails.getFoodType().equals("Other")) {
                        foodActionButton.setImageResource(R.drawable.other_off);
                    } else if (currentFoodDetails.getFoodType().equals("Fish")) {
                        foodActionButton.setImageResource(R.drawable.fish_off);
                    }

                    // NEW foods show the start button; COMPLETE foods show their fixed duration;
                    // any other status hides both the duration and leaves the start block as
                    // inflated.
                    if (TextUtils.equals(currentFoodDetails.getStatus(), "NEW")) {
                        foodDurationLayout.setVisibility(RelativeLayout.GONE);
                        startFoodLayout.setVisibility(RelativeLayout.VISIBLE);
                    } else if (TextUtils.equals(currentFoodDetails.getStatus(), "COMPLETE")){
                        foodDurationLayout.setVisibility(RelativeLayout.VISIBLE);
                        startFoodLayout.setVisibility(RelativeLayout.GONE);

                        try {
                            foodDuration.setText(updateTimer(Long.parseLong(currentFoodDetails.getEndTime()) - Long.parseLong(currentFoodDetails.getStartTime())));
                        } catch (Exception e) {
                            Log.e("NON-FATAL ERROR", "Error on duration parser", e);
                        }

                    } else {
                        foodDurationLayout.setVisibility(RelativeLayout.GONE);
                    }
                }

                if (currentFoodDetails.getFoodName() != null && !currentFoodDetails.getFoodName().equals("")) {
                    temperatureName.setText(currentFoodDetails.getFoodName());
                } else {
                    temperatureName.setText(currentFoodDetails.getFoodType());
                }

                if (currentFoodDetails.getSetTemp() != null && !currentFoodDetails.getSetTemp().equals("")) {
                    setTemperature.setText(currentFoodDetails.getSetTemp() + "\u00B0" + configMap.get("degree_units"));
                } else {
                    setTemperature.setText("n/a");
                }

                if (!TextUtils.isEmpty(currentFoodDetails.getProbeNumber()) && (!TextUtils.equals(currentFoodDetails.getProbeNumber(), "No Probe"))) {
                    probeNumber.setText(TextUtils.substring(currentFoodDetails.getProbeNumber(), currentFoodDetails.getProbeNumber().length() - 1, currentFoodDetails.getProbeNumber().length()));
                } else {
                    probeNumber.setText("n/a");
                }

                if (!TextUtils.isEmpty(currentFoodDetails.getStartTime())) {
                    long startTimeMillis = Long.parseLong(currentFoodDetails.getStartTime());

                    foodStartTime.setText("Start Time: " + sdf.format(startTimeMillis));
                }

                if (!TextUtils.isEmpty(currentFoodDetails.getEndTime())) {
                    long endTimeMillis = Long.parseLong(currentFoodDetails.getEndTime());

                    foodEndTime.setText("End Time: " + sdf.format(endTimeMillis));
                }

                // Manual cooks show stored food readings and hide the probe label and number,
                // since no probe is read. Controller cooks leave the label for
                // updateDashboardTemps.
                if (!cookDetails.isGuruEnabled()) {
                    if (TextUtils.isEmpty(currentFoodDetails.getActualTemp())) {
                        actualTemperature.setText("---" + "\u00B0" + configMap.get("degree_units"));
                    } else {
                        // Stored readings are routed through formatTemp, so for a manual cook
                        // "164.6" is rounded and shown as 165 with the unit.
                        actualTemperature.setText(formatTemp(currentFoodDetails.getActualTemp()));
                    }

                    probeLabel.setVisibility(TextView.GONE);
                    probeNumber.setVisibility(TextView.GONE);
                }

                // The last row hides its divider so the list does not end with a separator line.
                if (i == cookDetails.getFoodDetailList().size()-1) {
                    TextView divLine = (TextView)rowView.findViewById(R.id.div_line);
                    divLine.setVisibility(TextView.GONE);
                }

                typeface = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
                actualTemperature.setTypeface(typeface);

                typeface = Typeface.createFromAsset(getAssets(), "fonts/Zag Regular.otf");
                temperatureName.setTypeface(typeface);
                setTemperature.setTypeface(typeface);
                setLabel.setTypeface(typeface);
                probeLabel.setTypeface(typeface);
                probeNumber.setTypeface(typeface);
                foodDuration.setTypeface(typeface);
                foodDurationLabel.setTypeface(typeface);
                foodStartTime.setTypeface(typeface);
                foodEndTime.setTypeface(typeface);

                // Passes both the cook and the tagged food to the notification dialog as a
                // two-element array.
                foodNotifyButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Object[] notifyParams = new Object[2];
                        notifyParams[0] = cookDetails;
                        notifyParams[1] = v.getTag();

                        FoodNotificationDialog editFoodDialog = new FoodNotificationDialog(DashboardScreen.this,
                                notifyParams, new FoodNotificationListener());

                        editFoodDialog.show();
                    }
                });

                foodEditButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        EditFoodDialog editFoodDialog = new EditFoodDialog(DashboardScreen.this,
                                (FoodDetails)v.getTag(), new EditFoodListener());

                        editFoodDialog.show();
                    }
                });

                // Action notes dialog
                foodActionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        FoodActionDialog addFoodActionDialog = new FoodActionDialog(DashboardScreen.this,
                                (FoodDetails)v.getTag(), new AddFoodActionListener());

                        addFoodActionDialog.show();
                    }
                });

                // Starting a food requires the cook to be IN_PROCESS at click time. It records
                // status and start time, saves them, logs "Started <type>", then updates only this
                // food's row.
                startFoodButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (TextUtils.equals(cookDetails.getStatus(), "IN_PROCESS")) {
                            DatabaseHandler db = new DatabaseHandler(DashboardScreen.this);

                            FoodDetails foodDetails = (FoodDetails)v.getTag();

                            foodDetails.setStatus("IN_PROCESS");
                            foodDetails.setStartTime(String.valueOf(System.currentTimeMillis()));

                            db.updateFoodStatus(foodDetails);
                            db.addHistory(new CookHistory(String.valueOf(foodDetails.getCookID()), String.valueOf(foodDetails.getId()), "Started " + foodDetails.getFoodType(), null));

                            View rowView = foodListLayout.getChildAt(foodDetails.getViewPosition());

                            long startTimeMillis = Long.parseLong(foodDetails.getStartTime());

                            TextView foodStartTime = (TextView)rowView.findViewById(R.id.food_start_time);
                            foodStartTime.setText("Start Time: " + sdf.format(startTimeMillis));

                            TextView foodDuration = (TextView)rowView.findViewById(R.id.food_duration);
                            // A just-started food shows zero elapsed time until the next
                            // Timer_Tick recalculates it from the saved start.
                            foodDuration.setText(updateTimer(0));

                            // Reset the appropriate action button
                            if (foodDetails.getFoodType().equals("Ribs")) {
                                ((ImageButton)rowView.findViewById(R.id.action_btn)).setImageResource(R.drawable.ribs_on);
                            } else if (foodDetails.getFoodType().equals("Brisket")) {
                                ((ImageButton)rowView.findViewById(R.id.action_btn)).setImageResource(R.drawable.brisket_on);
                            } else if (foodDetails.getFoodType().equals("Chicken")) {
                                ((ImageButton)rowView.findViewById(R.id.action_btn)).setImageResource(R.drawable.chicken_on);
                            } else if (foodDetails.getFoodType().equals("Pork Shoulder")) {
                                ((ImageButton)rowView.findViewById(R.id.action_btn)).setImageResource(R.drawable.pork_butt_on);
                            } else if (foodDetails.getFoodType().equals("Other")) {
                                ((ImageButton)rowView.findViewById(R.id.action_btn)).setImageResource(R.drawable.other_on);
                            } else if (foodDetails.getFoodType().equals("Fish")) {
                                ((ImageButton)rowView.findViewById(R.id.action_btn)).setImageResource(R.drawable.fish_on);
                            }

                            ((RelativeLayout)rowView.findViewById(R.id.food_duration_layout)).setVisibility(RelativeLayout.VISIBLE);
                            ((RelativeLayout)rowView.findViewById(R.id.food_on_layout)).setVisibility(RelativeLayout.GONE);

                            Toast toast = Toast.makeText(
                                    DashboardScreen.this,
                                    foodDetails.getFoodType() + " on!",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(
                                    DashboardScreen.this,
                                    "You need to light the pit before putting the food on.",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.show();
                        }
                    }
                });

                // Added last, after the view position was taken from the child count, which keeps
                // positions and child indices equal.
                foodListLayout.addView(rowView);
            }
        }

        // Controller cooks show the WiFi panel and the refresh button, put up the loading
        // indicators and start the first fetch right away. Other cooks get the manual entry panel.
        if (cookDetails.isGuruEnabled()) {
            LinearLayout wifiLayout = (LinearLayout) findViewById(R.id.top_wifi_layout);
            wifiLayout.setVisibility(LinearLayout.VISIBLE);

            LinearLayout noWifiLayout = (LinearLayout) findViewById(R.id.manual_temp_layout);
            noWifiLayout.setVisibility(LinearLayout.GONE);

            wifiSignal.setVisibility(ImageView.VISIBLE);

            refreshButton.setVisibility(Button.VISIBLE);

            showRefreshIcon();

            Thread thread = new Thread(this);
            thread.start();
        } else {
            LinearLayout noWifiLayout = (LinearLayout) findViewById(R.id.manual_temp_layout);
            noWifiLayout.setVisibility(LinearLayout.VISIBLE);

            LinearLayout wifiLayout = (LinearLayout) findViewById(R.id.top_wifi_layout);
            wifiLayout.setVisibility(LinearLayout.GONE);
        }

        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DashboardScreen.this, CookHistoryScreen.class);
                // The history screen receives the whole cook object as the extra "cook_hist_key".
                i.putExtra("cook_hist_key", cookDetails);
                startActivity(i);
            }
        });

        // Edit screen
        editCookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                EditCookDialog editCookDialog = new EditCookDialog(DashboardScreen.this,
                        cookDetails, new EditCookListener());

                editCookDialog.show();
            }
        });

        // Set notifications dialog
        notifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CookNotificationDialog cookNotifyDialog = new CookNotificationDialog(DashboardScreen.this,
                        cookDetails, new CookNotificationListener());

                cookNotifyDialog.show();
            }
        });

        // Edit Temperature dialog
        editTempButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                EditTempDialog editTempDialog = new EditTempDialog(DashboardScreen.this,
                        cookDetails, new EditTempListener());

                editTempDialog.show();
            }
        });

        // Main screen help button
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DashboardScreen.this, DashHelpScreen.class);
                startActivity(intent);
            }
        });

        // Main screen  hardware pairing help button
        deviceHelpButton.setOnClickListener(new View.OnClickListener() {
            // Same help screen as the main help button, with "device_flag" set to "true" in the
            // extras.
            public void onClick(View v) {
                Intent intent = new Intent(DashboardScreen.this, DashHelpScreen.class);
                intent.putExtra("device_flag", "true");
                startActivity(intent);
            }
        });

        smokerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CookActionDialog cookActionDialog = new CookActionDialog(DashboardScreen.this,
                        cookDetails, new CookActionListener());

                cookActionDialog.show();
            }
        });

        // Refresh button
        refreshButton.setOnClickListener(new View.OnClickListener() {
            // A manual refresh uses the same path as the automatic one: show the loading
            // indicators, then fetch on a new thread.
            public void onClick(View v) {
                showRefreshIcon();

                Thread thread = new Thread(DashboardScreen.this);
                thread.start();
            }
        });

        // Cook done button
        doneButton.setOnClickListener(new View.OnClickListener() {
            // Ending the cook asks for confirmation first. On Yes, it completes the cook and every
            // food not yet complete, logs each with its own entry, then returns to the no-cook
            // screen.
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashboardScreen.this);
                builder.setMessage("Are you sure you want to end the cook?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                DatabaseHandler db = new DatabaseHandler(DashboardScreen.this);
                                cookDetails.setStatus("COMPLETE");
                                cookDetails.setEndTime(String.valueOf(System.currentTimeMillis()));

                                db.updateCookStatus(cookDetails);

                                for (int i=0; i<cookDetails.getFoodDetailList().size(); i++) {
                                    FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(i);

                                    // Foods already COMPLETE keep their earlier end time; only the
                                    // remaining ones are closed at the current time.
                                    if (!TextUtils.equals(currentFoodDetails.getStatus(), "COMPLETE")) {
                                        currentFoodDetails.setStatus("COMPLETE");
                                        currentFoodDetails.setEndTime(String.valueOf(System.currentTimeMillis()));

                                        db.updateFoodStatus(currentFoodDetails);
                                        db.addHistory(new CookHistory(String.valueOf(currentFoodDetails.getCookID()), String.valueOf(currentFoodDetails.getId()), "Completed " + currentFoodDetails.getFoodType(), null));
                                    }
                                }

                                db.addHistory(new CookHistory(String.valueOf(cookDetails.getId()), null, "Completed Cook", null));

                                Intent i = new Intent(DashboardScreen.this, DashboardNoCookScreen.class);
                                // CLEAR_TOP removes activities above an existing no-cook screen,
                                // and this screen finishes too, so back does not return to this
                                // finished cook even when no no-cook screen is below it.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                                Toast toast = Toast.makeText(
                                        DashboardScreen.this,
                                        "Shutting the pit down... Enjoy!",
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 100);
                                toast.show();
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

        // Light fire button
        lightPitButton.setOnClickListener(new View.OnClickListener() {
            // Lighting the pit starts the cook clock now, logs "Fire Started" with the set
            // temperature when one exists, enables the food start buttons, shows the duration
            // block, and schedules periodic temperature tracking.
            public void onClick(View v) {

                DatabaseHandler db = new DatabaseHandler(DashboardScreen.this);

                cookDetails.setStatus("IN_PROCESS");
                cookDetails.setStartTime(String.valueOf(System.currentTimeMillis()));

                db.updateCookStatus(cookDetails);

                StringBuffer historyString = new StringBuffer("Fire Started");

                if (!TextUtils.isEmpty(cookDetails.getSetTemp())) {
                    // The history text becomes, for example, "Fire Started: 225~deg~" for a set
                    // temperature of 225, or just "Fire Started" when none is set.
                    historyString.append(": " + cookDetails.getSetTemp() + "~deg~");
                }

                db.addHistory(new CookHistory(String.valueOf(cookDetails.getId()), null, historyString.toString(), null));

                long startTimeVal = Long.parseLong(cookDetails.getStartTime());

                startTime.setText("Start Time: " + sdf.format(startTimeVal));

                smokerButton.setImageResource(R.drawable.smoker_w_smoke);

                for (int i=0; i<cookDetails.getFoodDetailList().size(); i++) {
                    FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(i);

                    View rowView = foodListLayout.getChildAt(currentFoodDetails.getViewPosition());

                    Button foodStartButton = (Button)rowView.findViewById(R.id.start_food_btn);
                    // Switches each food's start button from the disabled look to the normal
                    // action background, matching the status check its click handler now passes.
                    foodStartButton.setBackgroundResource(R.drawable.action_btn);
                }

                if (TextUtils.equals(cookDetails.getStatus(), "IN_PROCESS")) {
                    duration.setText(updateTimer(0));
                }

                durationLayout.setVisibility(RelativeLayout.VISIBLE);
                lightFireLayout.setVisibility(RelativeLayout.GONE);

                // Set repeating alarm for periodic temperature tracking
                Log.d("**** GENNED SVC - TEMP TRACKING ****", ">>>>>>>>> STARTED");

                Calendar cal = Calendar.getInstance();
                // The first tracking broadcast is due 30 seconds from now, and later ones follow
                // about every TEMP_TRACKER_TIME, since inexact repeating lets the system batch
                // them.
                cal.add(Calendar.SECOND, 30);

                HashMap<String, String> notifyParamMap = new HashMap<String, String>();

                notifyParamMap.put("notify_id", "1560");
                notifyParamMap.put("notify_message", "");

                Intent tempTrackerIntent = new Intent(DashboardScreen.this, TempTrackReceiver.class);
                tempTrackerIntent.putExtra("notify_params", notifyParamMap);
                // The fixed request code 1560 with FLAG_UPDATE_CURRENT yields the same
                // PendingIntent each time, so lighting again replaces the existing alarm instead
                // of adding a second one.
                PendingIntent sender = PendingIntent.getBroadcast(DashboardScreen.this, 1560, tempTrackerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), TEMP_TRACKER_TIME, sender);

                Toast toast = Toast.makeText(
                        DashboardScreen.this,
                        "Fire started!",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
            }
        });

        // "Go Pro" button on main screen
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
                try {
                    startActivity(marketLaunch);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(
                            DashboardScreen.this,
                            "Google Play connection not available.  Please try again later or try by accessing directly from your market app.",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }
            }
        });
    }

    @Override
    public void run() {
        // Waits up to 500 ms on the activity's monitor before fetching; an interrupt only prints a
        // trace and the run continues.
        try {
            synchronized (this) {
                wait(500);
            }
        } catch(InterruptedException ex){
            ex.printStackTrace();
        }

        // Each run keeps its reading in a variable of its own that starts empty, so a
        // non-controller cook, or one where parsing returns nothing, shows dashes, and a fetch
        // running at the same time can't clear or replace the reading before this run shows it.
        HashMap<String, String> guruMap = null;

        DatabaseHandler db = new DatabaseHandler(this);

        // Settings are reloaded on this worker thread so that each fetch uses the current
        // controller address and type.
        configMap = db.loadConfigSettings();

        if (cookDetails.isGuruEnabled()) {
            GuruXMLParser parser = new GuruXMLParser();
            guruMap = parser.loadDeviceData(configMap);

            // The set temperature is posted only to a BBQ Guru controller. A failure is printed,
            // clears sendPitTemp so that no success toast follows, and a toast is posted to the UI
            // thread because toasts cannot be shown from this worker thread.
            if (sendPitTemp) {
                DevicePost devicePost = new DevicePost();

                try {
                    if (TextUtils.equals(configMap.get("temp_control"), "BBQ Guru Wifi")) {
                        devicePost.postTemp(cookDetails.getSetTemp(), configMap);
                    } else {
                        // Nothing was sent, so no success toast follows.
                        sendPitTemp = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendPitTemp = false;

                    // Toasts have to be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(
                                    DashboardScreen.this,
                                    "Temperature controller not able to be set at this time. Please update manually through the Guru console if needed.",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
        }

        // Both the temperature update and the handler message go to the main thread's queue in
        // this order, so readings are written before the loading indicators are removed.
        final HashMap<String, String> reading = guruMap;
        runOnUiThread(new Runnable() {
            public void run() {
                updateDashboardTemps(reading);
            }
        });

        handler.sendEmptyMessage(0);
    }

    class GuruUpdateTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            try {
                DevicePost devicePost = new DevicePost();
                devicePost.postTemp(cookDetails.getSetTemp(), configMap);
            } catch (Exception e) {
                e.printStackTrace();

            }

            return "Updated";
        }
    }

    /**
     * This Handler is created during construction on the main thread, so handleMessage runs there.
     * It ends every fetch by restoring the pit and food temperature views, and it resets
     * sendPitTemp with a confirmation toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            smokerTemp.setVisibility(TextView.VISIBLE);
            smokerTempLoading.setVisibility(RelativeLayout.GONE);

            for (int i=0; i<cookDetails.getFoodDetailList().size(); i++) {
                FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(i);

                View rowView = foodListLayout.getChildAt(currentFoodDetails.getViewPosition());

                TextView actualTemperature = (TextView)rowView.findViewById(R.id.actualTemperature);
                actualTemperature.setVisibility(TextView.VISIBLE);

                RelativeLayout foodTempLoading = (RelativeLayout)rowView.findViewById(R.id.food_temp_loading);
                foodTempLoading.setVisibility(RelativeLayout.GONE);
            }

            if (sendPitTemp) {
                sendPitTemp = false;

                Toast toast = Toast.makeText(
                        DashboardScreen.this,
                        "Sent temperature update of " + cookDetails.getSetTemp() + " degrees to CyberQ Wifi.",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Hides the pit and every food temperature and shows their loading overlays; callers do this
     * before starting a fetch, and handler undoes it when the fetch ends.
     */
    private void showRefreshIcon() {
        smokerTemp.setVisibility(TextView.GONE);
        smokerTempLoading.setVisibility(RelativeLayout.VISIBLE);

        for (int i=0; i<cookDetails.getFoodDetailList().size(); i++) {
            FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(i);

            View rowView = foodListLayout.getChildAt(currentFoodDetails.getViewPosition());

            TextView actualTemperature = (TextView)rowView.findViewById(R.id.actualTemperature);
            actualTemperature.setVisibility(TextView.GONE);

            RelativeLayout foodTempLoading = (RelativeLayout)rowView.findViewById(R.id.food_temp_loading);
            foodTempLoading.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    private String formatDuration(String basicFormat) {
        StringBuffer formattedDuration = new StringBuffer();

        String [] durationArray = basicFormat.split(":");

        if (durationArray.length == 3) {
            formattedDuration.append(durationArray[0] + " hrs ");
            formattedDuration.append(durationArray[1] + " mins ");
            formattedDuration.append(durationArray[2] + " secs ");
        } else if (durationArray.length == 2) {
            formattedDuration.append(durationArray[0] + " mins ");
            formattedDuration.append(durationArray[1] + " secs ");
        } else if (durationArray.length == 1) {
            formattedDuration.append(durationArray[0] + " secs ");
        } else {
            formattedDuration.append("N/A");
        }

        return formattedDuration.toString();
    }

    /**
     * Converts elapsed milliseconds to whole hours and leftover minutes, dropping seconds. For
     * example, 5400000 ms gives 90 minutes and 1 hour, and 90 % 60 leaves 30, so the result is "1
     * hours 30 mins".
     */
    private String updateTimer (float time) {

        long mins = (long) (time / 1000f / 60f);

        long hrs = (long) (time/1000f/60f/60f);

        mins = mins % 60;

        return hrs + " hours " + mins + " mins";
    }

    /**
     * Runs on the UI thread with the reading from run(). The pit temperature comes from COOK_TEMP,
     * each food from the FOOD key matching its probe, and a CONN_ERROR key switches the connection
     * indicators to their error state.
     */
    private void updateDashboardTemps(HashMap<String, String> guruMap) {
        if (cookDetails.isGuruEnabled()) {
            // A missing map, a missing key or an empty value all show dashes instead of a number.
            if (guruMap == null || (!guruMap.containsKey("COOK_TEMP")) || (TextUtils.isEmpty(guruMap.get("COOK_TEMP")))) {
                smokerTemp.setText("---" + "\u00B0" + configMap.get("degree_units"));
            } else {
                smokerTemp.setText(formatTemp(guruMap.get("COOK_TEMP")));
            }
        } else if (!TextUtils.isEmpty(cookDetails.getActualTemp())){
            smokerTemp.setText(cookDetails.getActualTemp() + "\u00B0" + configMap.get("degree_units"));
        } else {
            smokerTemp.setText("---" + "\u00B0" + configMap.get("degree_units"));
        }

        for (int i=0; i<cookDetails.getFoodDetailList().size(); i++) {
            FoodDetails currentFoodDetails = cookDetails.getFoodDetailList().get(i);

            TextView actualTemperature = (TextView)foodListLayout.getChildAt(currentFoodDetails.getViewPosition()).findViewById(R.id.actualTemperature);

            if (cookDetails.isGuruEnabled()) {
                String foodTemp = null;

                if (guruMap != null && !guruMap.isEmpty()) {
                    // Probes 1 to 3 map to FOOD1_TEMP through FOOD3_TEMP. A food with no probe, or
                    // a probe with no key in the map, shows dashes.
                    if (TextUtils.equals(currentFoodDetails.getProbeNumber(), "Probe 1") && guruMap.containsKey("FOOD1_TEMP")) {
                        foodTemp = guruMap.get("FOOD1_TEMP");
                    } else if (TextUtils.equals(currentFoodDetails.getProbeNumber(), "Probe 2") && guruMap.containsKey("FOOD2_TEMP")) {
                        foodTemp = guruMap.get("FOOD2_TEMP");
                    } else if (TextUtils.equals(currentFoodDetails.getProbeNumber(), "Probe 3") && guruMap.containsKey("FOOD3_TEMP")) {
                        foodTemp = guruMap.get("FOOD3_TEMP");
                    }
                }

                if (TextUtils.isEmpty(foodTemp)) {
                    actualTemperature.setText("---" + "\u00B0" + configMap.get("degree_units"));
                } else {
                    actualTemperature.setText(formatTemp(foodTemp));
                }
            }
        }

        // Any CONN_ERROR entry shows the error text and the error signal icon; a reading without
        // it hides the text and restores the normal icon.
        if (guruMap != null && guruMap.containsKey("CONN_ERROR")) {
            connectionIssue = true;

            connectionError.setVisibility(TextView.VISIBLE);
            wifiSignal.setVisibility(ImageView.VISIBLE);
            wifiSignal.setImageResource(R.drawable.wifi_signal_err);
        } else {
            connectionError.setVisibility(TextView.GONE);
            wifiSignal.setImageResource(R.drawable.wifi_signal);
        }
    }

    /**
     * Turns a raw reading into display text. For a BBQ Guru cook, an all-digit value loses its
     * last digit, so "2255" becomes 225 with the unit, and other values pass through unchanged.
     * For any other controller, the value is parsed as a double and rounded, so "224.6" becomes
     * 225 with the unit.
     */
    private String formatTemp(String temp) {
        if (TextUtils.equals(configMap.get("temp_control"), "BBQ Guru Wifi") && cookDetails.isGuruEnabled()) {
            if (TextUtils.isDigitsOnly(temp)) {
                String formattedTemp = temp.substring(0, temp.length()-1);
                temp = formattedTemp + "\u00B0" + configMap.get("degree_units");
            }
        } else {
            temp = Math.round(Double.parseDouble(temp)) + "\u00B0" + configMap.get("degree_units");
        }

        return temp;
    }

    // Pauses the timer when the screen is not open
    public void onPause() {
        // Cancelling and nulling the timers on pause stops UI updates while the screen is hidden,
        // and lets onResume create fresh ones.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
            myTimer = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }

        super.onPause();
    }

    /**
     * Reloads settings, starts the duration timer at once and every 20 seconds, then starts or
     * stops auto refresh based on the refresh_time setting and whether a controller is configured.
     */
    @Override
    public void onResume() {
        DatabaseHandler db = new DatabaseHandler(this);

        configMap = db.loadConfigSettings();

        if (myTimer == null) {
            myTimer = new Timer();

            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerMethod();
                }
            }, 0, TIMER_REFRESH_RATE);
        }

        // Auto Refresh
        String refreshRate = configMap.get("refresh_time");

        // Auto refresh needs a non-empty rate other than "Off" and a controller other than "No
        // Controller"; otherwise any running refresh timer is cancelled.
        if (!TextUtils.isEmpty(refreshRate)
                && (!TextUtils.equals(refreshRate, "Off"))
                && (!TextUtils.equals(configMap.get("temp_control"), "No Controller"))) {
            Log.d("** REFRESH RATE STRING:", refreshRate);

            // Maps "30 secs", "1 min" and "2 mins" to 30000, 60000 and 120000 ms. The period is
            // fixed when the timer is created, so a new rate applies only after onPause has
            // discarded the old timer.
            if (TextUtils.equals(refreshRate, "30 secs")) {
                DASHBOARD_REFRESH_RATE = 30000;
            } else if (TextUtils.equals(refreshRate, "1 min")) {
                DASHBOARD_REFRESH_RATE = 60000;
            } else if (TextUtils.equals(refreshRate, "2 mins")) {
                DASHBOARD_REFRESH_RATE = 120000;
            }

            Log.d("** REFRESH RATE MS:", "" + DASHBOARD_REFRESH_RATE);

            if (refreshTimer == null) {
                refreshTimer = new Timer();

                // The first refresh fires immediately on resume, so returning to the screen
                // fetches fresh readings at once.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        RefreshMethod();
                    }
                }, 0, DASHBOARD_REFRESH_RATE);
            }
        } else {
            Log.d("** REFRESH:", "TURNED OFF");

            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
        }

        super.onResume();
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

    @Override
    public void onDestroy() {

        // The ad view exists only for unlicensed users, hence the null check before releasing it.
        if (dashAdView != null) {
            dashAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch(item.getItemId()) {
            case R.id.options_menu:
                intent = new Intent(this, ConfigScreen.class);
                startActivity(intent);
                break;
            case R.id.console_menu:
                // The controller console opens the configured ip_address in a browser over http;
                // without a controller only an explanatory toast is shown.
                if (TextUtils.equals(configMap.get("temp_control"), "No Controller")) {
                    Toast toast = Toast.makeText(
                            this,
                            "This functionality is only applicable when a WiFi Temperature Controller is configured with the Pit Pal",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Uri uri = Uri.parse("http://" + configMap.get("ip_address"));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            case R.id.about_menu:
                intent = new Intent(this, HelpScreen.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    // Admob interface
    @Override
    public void onDismissScreen(Ad arg0) {}

    /**
     * When no banner arrives, the upgrade button takes the ad's place; a banner that loads later
     * hides it again.
     */
    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
        upgradeButton.setVisibility(ImageButton.VISIBLE);
    }

    @Override
    public void onLeaveApplication(Ad arg0) {}

    @Override
    public void onPresentScreen(Ad arg0) {}

    @Override
    public void onReceiveAd(Ad arg0) {
        upgradeButton.setVisibility(ImageButton.GONE);
    }

    private Runnable dashboardUpdater = new Runnable() {
        public void run() {
            Log.d("***********************", "*********** DASHBOARD REFRESH v1 ************");

            showRefreshIcon();

            Thread thread = new Thread(DashboardScreen.this);
            thread.start();

            if (!activityStopped && (!TextUtils.equals(cookDetails.getStatus(), "COMPLETE"))) {
                mHandler.postDelayed(this, DASHBOARD_REFRESH_RATE);
            }
        }
    };

    // Runs the timer method
    private void TimerMethod() {
        // Timer tasks run on the Timer's own thread, so the work is handed to the UI thread, where
        // views may be changed.
        this.runOnUiThread(Timer_Tick);
    }

    //This method will run the timer method on the GUI thread.
    private Runnable Timer_Tick = new Runnable() {
        // Recomputes elapsed time for the cook and for each in-progress food from their stored
        // start times. Nothing changes unless the cook is IN_PROCESS.
        public void run() {

            if (cookDetails != null && TextUtils.equals(cookDetails.getStatus(), "IN_PROCESS")) {
                duration.setText(updateTimer(System.currentTimeMillis() - Long.parseLong(cookDetails.getStartTime())));

                List<FoodDetails> foodList = cookDetails.getFoodDetailList();

                for (FoodDetails currentFoodDetails : foodList) {
                    View rowView = foodListLayout.getChildAt(currentFoodDetails.getViewPosition());

                    if (TextUtils.equals(currentFoodDetails.getStatus(), "IN_PROCESS")) {

                        TextView foodDuration = (TextView)rowView.findViewById(R.id.food_duration);
                        foodDuration.setText(updateTimer(System.currentTimeMillis() - Long.parseLong(currentFoodDetails.getStartTime())));

                    }
                }
            }
        }
    };

    // Runs the auto refresh method
    private void RefreshMethod() {
        // Like TimerMethod, this moves the refresh onto the UI thread, because showRefreshIcon
        // touches views before the fetch thread starts.
        this.runOnUiThread(Auto_Refresh);
    }

    //This method will run the auto refresh method on the GUI thread.
    private Runnable Auto_Refresh = new Runnable() {
        public void run() {
            Log.d("***********************", "*********** DASHBOARD REFRESH v2 ************");

            showRefreshIcon();

            Thread thread = new Thread(DashboardScreen.this);
            thread.start();
        }
    };
}
