/*
 * Holds the Robolectric helpers the other test classes import, along with tests for the cook list,
 * the cook history screen and the detail screens its labels open, rating, notes, delete and a few
 * adapters. The helpers write straight to the database through a new DatabaseHandler. They then
 * open screens with the intent extras those screens read, and idle the main looper so posted work
 * runs before the assertions. A cook must be stored through cook(), which reloads it, before log()
 * can attach rows to its foods. Views are found by id and read as "|"-joined text.
 */
package com.syroro.pitpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * A fixed instant in epoch milliseconds, used as start and end time; tests build the expected
	 * text from it with date().
	 */
	static final long START = 1700000000000L;

	// ---- helpers shared by the other test classes ----

	static DatabaseHandler db() {
		// A new handler on the application context on each call, so helpers and screens share
		// whatever the database holds.
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/** Stores a cook with one food per type ("Type/Name" gives a name too) and reloads it. */
	static CookDetails cook(String name, String status, String start, String end, String... foods) {
		CookDetails cook = new CookDetails();
		cook.setCookName(name);
		for (String food : foods) {
			FoodDetails details = new FoodDetails();
			// Text before the first "/" is the type and the text after it the name, so
			// "Brisket/Flat" gives Brisket named Flat while "Ribs" gives a null name.
			details.setFoodType(food.split("/")[0]);
			details.setFoodName(food.contains("/") ? food.split("/")[1] : null);
			cook.addFood(details);
		}
		// addNewCook returns the new row id; it is set before updateCookStatus so that call writes
		// status and times to this row.
		cook.setId(db().addNewCook(cook));
		cook.setStatus(status);
		cook.setStartTime(start);
		cook.setEndTime(end);
		db().updateCookStatus(cook);
		// Reloading gives the foods their stored ids, which log() and the rating test read.
		return db().loadCookDetails(String.valueOf(cook.getId()));
	}

	/** A log row of the cook (food -1) or of its food at that index. */
	static void log(CookDetails cook, int food, String type, String value) {
		// Food -1 stores food id "0" for a cook-level row; any other index reads that food's id,
		// so the cook must have been reloaded.
		String foodId = food < 0 ? "0" : String.valueOf(cook.getFoodDetailList().get(food).getId());
		db().addHistory(new CookHistory(String.valueOf(cook.getId()), foodId, type, value));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start, resume and visible; idling then flushes
		// the work it posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static CookHistoryScreen history(CookDetails cook) {
		// CookHistoryScreen reads its cook from the "cook_hist_key" extra.
		return open(CookHistoryScreen.class, new Intent(RuntimeEnvironment.getApplication(),
				CookHistoryScreen.class).putExtra("cook_hist_key", cook));
	}

	/** Clicks the view and returns the intent of the screen it started (null when none). */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, so each call sees only what started since
		// the last call.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Presses a button of the latest alert, as a user would. */
	static void press(int button) {
		// Acts on whichever alert was shown last, so a test dismisses one before the next appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity follow(Intent intent) throws Exception {
		// Needs an explicit component; the named class is built with this same intent, so the new
		// screen sees its extras.
		return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	static List<String> texts(Activity activity) {
		// Only shown views with non-empty text, collected depth-first.
		return Launcher.visibleTexts(activity.getWindow().getDecorView());
	}

	static String text(Activity screen, int... ids) {
		return text(screen.getWindow().getDecorView(), ids);
	}

	/** The texts of the views with these ids, joined with "|". */
	static String text(View parent, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			// Each id must name a TextView; every part gets a leading "|" and substring(1) drops
			// the first one, so at least one id is needed.
			out.append('|').append(((TextView) parent.findViewById(id)).getText());
		}
		return out.substring(1);
	}

	static String date(String pattern, long time) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(time);
	}

	// ---- a. history list ----

	@Test
	public void historyListShowsLiveCooksAndOpensDashboardOrCookHistory() throws Exception {
		// One cook per status; the DELETED one is not listed, so three rows remain in insertion
		// order.
		cook("Ribs", "NEW", null, null);
		cook("Chuck", "IN_PROCESS", "" + START, null);
		cook("Brisket", "COMPLETE", "" + START, "" + (START + 1000));
		cook("Gone", "DELETED", "" + START, null);
		HistoryScreen screen = open(HistoryScreen.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.history_list);
		assertEquals(3, list.getChildCount());
		// Lit cooks show their start as "MM/dd hh:mma" in lower case, and the NEW cook shows
		// "Never Lit".
		String lit = date("MM/dd hh:mma", START).toLowerCase();
		assertEquals("Ribs|Never Lit|Chuck|" + lit + "|Brisket|" + lit,
				String.join("|", Launcher.visibleTexts(list)));

		// The NEW and IN_PROCESS rows open the dashboard under "cook_key", and the COMPLETE row
		// opens its history under "cook_hist_key", each carrying the list item.
		Class<?>[] opens = { DashboardScreen.class, DashboardScreen.class, CookHistoryScreen.class };
		String[] keys = { "cook_key", "cook_key", "cook_hist_key" };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			assertEquals(list.getItemAtPosition(i), next.getSerializableExtra(keys[i]));
		}
	}

	// ---- b. cook history and the screens its labels open ----

	@Test
	@Config(qualifiers = "h800dp") // room for the log list below the foods
	public void cookHistoryShowsTheCookAndOpensItsDetails() throws Exception {
		CookDetails cook = new CookDetails();
		cook.setCookName("Big Cook");
		cook.setLocation("Backyard");
		cook.setSmokerName("WSM");
		cook.setWood("Hickory");
		FoodDetails food = new FoodDetails();
		food.setFoodType("Pork Shoulder");
		food.setFoodName("Pork Shoulder Butt");
		food.setSetTemp("195");
		food.setRub("Sweet");
		cook.addFood(food);
		food = new FoodDetails();
		food.setFoodType("Ribs");
		cook.addFood(food);
		// Built by hand because cook() cannot set location, pit, wood, rub or target temperature.
		cook.setId(db().addNewCook(cook));
		cook.setStatus("COMPLETE");
		cook.setStartTime("" + START);
		cook.setEndTime("" + (START + 5430000));
		db().updateCookStatus(cook);
		cook = db().loadCookDetails("" + cook.getId());
		// Only the first food gets a start time, so it reads "In Progress" and the second "Not
		// Started".
		food = cook.getFoodDetailList().get(0);
		food.setStartTime("" + START);
		db().updateFoodStatus(food);
		log(cook, -1, "Pit set to 225~deg~", "");
		// A pit tracking row is stored, yet the log list and the log screen each show one row, so
		// tracking rows stay out of the activity log.
		log(cook, -1, "PIT_TEMP_TRACK", "225");

		CookHistoryScreen screen = history(cook);
		String start = date("MM/dd hh:mm a", START);
		// 5,430,000 ms is 90 minutes 30 seconds, which shows as "1 hours 30 mins" with the seconds
		// dropped.
		String end = date("MM/dd hh:mm a", START + 5430000);
		List<String> shown = texts(screen);
		assertEquals("Big Cook", shown.get(0));
		assertTrue(shown.toString(), shown.containsAll(List.of("Backyard", start + "  -  " + end,
				"1 hours 30 mins", "Pork Shoulder", "Ribs", "Pit set to 225°")));
		assertEquals(1, ((ListView) screen.findViewById(R.id.history_list)).getCount());

		Activity foods = follow(click(screen, R.id.foods_label));
		LinearLayout rows = (LinearLayout) foods.findViewById(R.id.food_details_layout);
		assertEquals(2, rows.getChildCount());
		View row = rows.getChildAt(0);
		// Target 195 shows as "195°", and the missing mop as "Not Specified".
		assertEquals(start + "|In Progress|Pork Shoulder|195°|Pork Shoulder Butt|Sweet|Not Specified", text(row,
				R.id.food_start, R.id.food_end, R.id.food_type, R.id.target_temp, R.id.food_name, R.id.food_rub, R.id.food_mop));
		assertEquals("Not Started|Not Started", text(rows.getChildAt(1), R.id.food_start, R.id.food_end));
		// The separator shows after every food row but the last.
		assertEquals(View.VISIBLE, row.findViewById(R.id.line_seperator).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.line_seperator).getVisibility());

		Activity details = follow(click(screen, R.id.cook_label));
		// The unset weather reads "Not Specified".
		assertEquals("Big Cook|WSM|" + start + "|" + end + "|Backyard|Not Specified|Hickory", text(details,
				R.id.cook_name, R.id.cook_pit, R.id.cook_start, R.id.cook_end, R.id.cook_location,
				R.id.cook_weather, R.id.cook_wood));

		Activity log = follow(click(screen, R.id.log_label));
		LinearLayout logRows = (LinearLayout) log.findViewById(R.id.log_details_layout);
		assertEquals(1, logRows.getChildCount());
		assertEquals("Pit set to 225°", text(logRows.getChildAt(0), R.id.log_activity));

		// all_cooks goes back to the cook list.
		assertEquals(HistoryScreen.class.getName(), click(screen, R.id.all_cooks).getComponent().getClassName());
	}

	@Test
	public void cookHistoryOfUnfinishedCooks() throws Exception {
		CookHistoryScreen lit = history(cook("Lit", "IN_PROCESS", "" + START, null));
		// An IN_PROCESS cook shows its start plus " (In Process)", hides the unset location, and
		// its details show the end as "In Progress".
		assertEquals(date("MM/dd hh:mm a", START) + " (In Process)", text(lit, R.id.time_start_end));
		assertEquals(View.GONE, lit.findViewById(R.id.cook_location).getVisibility());
		assertEquals("In Progress|Not Specified", text(follow(click(lit, R.id.cook_label)), R.id.cook_end, R.id.cook_pit));

		CookHistoryScreen unlit = history(cook("Unlit", "NEW", null, null));
		// A NEW cook shows "Not Started" and a zero duration.
		assertEquals("Not Started|0 hours 0 mins", text(unlit, R.id.time_start_end, R.id.time_duration));
		assertEquals("Not Started|Not Started", text(follow(click(unlit, R.id.cook_label)), R.id.cook_start, R.id.cook_end));
	}

	// ---- c. rating, notes and delete ----

	static int rows(String table) {
		// Counts a table's rows and closes the cursor before returning.
		Cursor cursor = db().getReadableDatabase().rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void ratingIsStoredOnceAndUpdated() {
		CookDetails cook = cook("Rated", "COMPLETE", "" + START, "" + START, "Ribs");
		long food = cook.getFoodDetailList().get(0).getId();
		RatingBar bar = (RatingBar) history(cook).findViewById(R.id.ratingBar);
		// setRating fires the bar's listener at once, which stores the rating as text, such as
		// "3.0".
		bar.setRating(3f);
		assertEquals("3.0", db().loadRatings(food).getPersonalRating());
		bar.setRating(4.5f);
		assertEquals("4.5", db().loadRatings(food).getPersonalRating());
		// The second rating updates the same row instead of adding one.
		assertEquals(1, rows("food_ratings"));

		// A newly opened screen loads the stored 4.5 into the bar.
		bar = (RatingBar) history(cook).findViewById(R.id.ratingBar);
		assertEquals(4.5f, bar.getRating(), 0f);
		bar.setRating(2f);
		assertEquals("2.0", db().loadRatings(food).getPersonalRating());
		assertEquals(1, rows("food_ratings"));
	}

	@Test
	public void notesAreSavedFromTheNotesDialog() {
		CookDetails cook = cook("Noted", "COMPLETE", "" + START, "" + START);
		CookHistoryScreen screen = history(cook);
		click(screen, R.id.save_notes);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText notes = (EditText) dialog.findViewById(R.id.notes_edit);
		notes.setText("Low and slow");
		// Saving stores the notes and closes the dialog.
		dialog.findViewById(R.id.save_changes).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Low and slow", db().loadCookDetails("" + cook.getId()).getNotes());

		click(screen, R.id.save_notes);
		dialog = ShadowDialog.getLatestDialog();
		notes = (EditText) dialog.findViewById(R.id.notes_edit);
		assertEquals("Low and slow", notes.getText().toString());
		notes.setText("dropped");
		// Cancelling leaves the stored notes unchanged.
		dialog.findViewById(R.id.cancel_changes).performClick();
		assertEquals("Low and slow", db().loadCookDetails("" + cook.getId()).getNotes());

		// Stored notes of "None" open the dialog with an empty field.
		cook.setNotes("None");
		db().updateCookNotes(cook);
		click(history(cook), R.id.save_notes);
		assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.notes_edit)).getText().toString());
	}

	@Test
	public void deletingACookMarksItDeletedAndOpensTheNoCookHome() {
		CookDetails cook = cook("Burnt", "COMPLETE", "" + START, "" + START);
		CookHistoryScreen screen = history(cook);
		click(screen, R.id.delete_cook);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", shadowOf(alert).getMessage().toString());
		// Answering no keeps COMPLETE and starts nothing.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("COMPLETE", db().loadCookDetails("" + cook.getId()).getStatus());
		assertNull(shadowOf(screen).getNextStartedActivity());

		click(screen, R.id.delete_cook);
		// Answering yes marks the row DELETED instead of removing it, then opens the no-cook home
		// with CLEAR_TOP, and the cook list hides the cook.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("DELETED", db().loadCookDetails("" + cook.getId()).getStatus());
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(DashboardNoCookScreen.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(0, ((ListView) open(HistoryScreen.class, new Intent()).findViewById(R.id.history_list)).getCount());
	}

	@Test
	public void cookHistoryKeepsItsOwnLogWhenAnotherCookIsOpened() {
		CookDetails first = cook("First", "COMPLETE", "" + START, "" + START, "Ribs");
		log(first, -1, "Added Wood", "");
		CookDetails second = cook("Second", "COMPLETE", "" + START, "" + START, "Ribs");
		log(second, -1, "Added Charcoal", "");
		ListView list = (ListView) history(first).findViewById(R.id.history_list);
		// Opening the second cook's screen must leave the first screen's list with its own
		// entries.
		history(second);
		assertEquals("Added Wood", ((CookHistory) list.getAdapter().getItem(0)).getActivityType());
	}

	@Test
	public void recycledLogRowTakesTheEmptyTimeOfItsNewEntry() {
		ArrayList<CookHistory> entries = new ArrayList<CookHistory>();
		// The second entry has no time; reusing the row built for the first entry, which had one,
		// must leave the time blank rather than stale.
		entries.add(new CookHistory("1", null, "Added Wood", null));
		entries.add(new CookHistory("1", null, "Added Charcoal", null));
		entries.get(0).setTime("" + START);
		CookHistAdapter adapter = new CookHistAdapter(RuntimeEnvironment.getApplication(), entries);
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		// The blank time is the empty part before "|".
		assertEquals("|Added Charcoal", text(row, R.id.hist_time, R.id.hist_activity));
	}

	// ---- i. screens and adapters nothing in the app opens ----

	@Test
	public void foodHistoryTestScreenAndChartAdapterShowTheirRows() {
		CookDetails cook = cook("Two", "COMPLETE", "" + START, "" + START, "Ribs", "Brisket");
		// Two activity rows go on Ribs and one tracking row on Brisket; food_index 1 picks
		// Brisket, so its list holds that single row.
		log(cook, 0, "Mopped", "");
		log(cook, 0, "Flipped", "");
		log(cook, 1, "FOOD_TEMP_TRACK", "150");
		ArrayList<CookHistory> brisket = db().loadFoodHistory(cook.getFoodDetailList().get(1));
		String time = date("MM/dd hh:mm a", Long.parseLong(brisket.get(0).getTime()));

		Activity screen = open(FoodHistoryScreen.class, new Intent().putExtra("cook_hist_key", cook).putExtra("food_index", 1));
		ListView list = (ListView) screen.findViewById(R.id.food_history_list);
		assertEquals(1, list.getCount());
		assertEquals(time + "|FOOD_TEMP_TRACK", text(list.getChildAt(0), R.id.hist_time, R.id.hist_activity));

		assertTrue(texts(open(TestScreen.class, new Intent())).contains("Pit Pal test page"));

		// The chart adapter shows the row's value, 150, in place of the activity type.
		View row = new HistoryChartAdapter(screen, brisket).getView(0, null, list);
		assertEquals(time + "|150", text(row, R.id.hist_time, R.id.hist_value));
	}
}
