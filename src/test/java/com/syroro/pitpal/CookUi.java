/*
 * Holds the shared Robolectric steps for the cook tests: a database handle on the test
 * application, main-looper draining, view lookup and clicks in activities and dialogs, a stored
 * sample cook, and readers for history rows and scheduled alarms. Every UI action that can post
 * work drains the main looper afterwards, so tests can assert right after the call. db() builds a
 * new DatabaseHandler on each call, so reads always come from what is stored, not from an object a
 * screen holds.
 */
package com.syroro.pitpal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Shared steps of the cook lifecycle tests: the database, the screens and their views. */
final class CookUi {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Each call makes a new handler over the same application database, so one test's steps all
	 * see the same stored rows.
	 */
	static DatabaseHandler db() {
		return new DatabaseHandler(app());
	}

	/**
	 * Runs the tasks queued on the main looper, such as dialogs, toasts and list refreshes that
	 * screens post after a click.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The window of the dialog shown last. */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * The view must exist under root, otherwise findViewById returns null and the click throws.
	 */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * setSelection only queues the selection callback, so the looper is drained to let the screen
	 * react before the next assert.
	 */
	static void pick(View root, int id, int position) {
		((Spinner) root.findViewById(id)).setSelection(position);
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Says yes to the confirmation shown last. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so two calls in a row see two
	 * different starts, and null means nothing more was started.
	 */
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Stores cook "Sunday Brisket" on "Kamado" at 225 with Brisket "Flat" (Probe 1, 195) and Ribs (Probe 2). */
	static long saveCook() {
		// Only the fields the tests read are set. Ribs gets an empty name and temp so its
		// dashboard row falls back to the food type.
		CookDetails cook = new CookDetails();
		cook.setCookName("Sunday Brisket");
		cook.setSmokerName("Kamado");
		cook.setSetTemp("225");
		cook.addFood(food("Brisket", "Flat", "Probe 1", "195"));
		cook.addFood(food("Ribs", "", "Probe 2", ""));
		// The id from addNewCook is what loadNotifications, loadCookHistory and cook() are keyed
		// by.
		return db().addNewCook(cook);
	}

	static FoodDetails food(String type, String name, String probe, String temp) {
		FoodDetails food = new FoodDetails();
		food.setFoodType(type);
		food.setFoodName(name);
		food.setProbeNumber(probe);
		food.setSetTemp(temp);
		return food;
	}

	/**
	 * loadCookDetails takes the id as a String.
	 */
	static CookDetails cook(long id) {
		return db().loadCookDetails(String.valueOf(id));
	}

	/**
	 * The looper is drained after setup so the dashboard's posted work, such as filling the food
	 * list, is done before rows are read.
	 */
	static Activity dashboard() {
		Activity dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
		idle();
		return dashboard;
	}

	/** The dashboard row of the food at this position. */
	static View row(Activity dashboard, int position) {
		// Row positions follow the order the foods were added in saveCook: 0 is Brisket and 1 is
		// Ribs.
		return ((ViewGroup) dashboard.findViewById(R.id.temperatureList)).getChildAt(position);
	}

	/** The cook's log texts (tracking rows aside), sorted, since rows of one millisecond have no order. */
	static List<String> log(long cookId) {
		List<String> texts = new ArrayList<String>();
		for (CookHistory history : db().loadCookHistory(cookId, false)) {
			texts.add(history.getActivityType());
		}
		Collections.sort(texts);
		return texts;
	}

	/**
	 * Returns a sorted copy, so an expected list can be compared with log() or the tracked rows
	 * whatever order they were stored in.
	 */
	static List<String> sorted(String... texts) {
		List<String> list = new ArrayList<String>(Arrays.asList(texts));
		Collections.sort(list);
		return list;
	}

	/**
	 * Reads the alarms the shadow AlarmManager is holding at the time of the call.
	 */
	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The receiver an alarm's PendingIntent is for. */
	static String receiver(ShadowAlarmManager.ScheduledAlarm alarm) {
		// Used to tell AlarmReceiver alarms from TempTrackReceiver ones.
		return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
	}
}
