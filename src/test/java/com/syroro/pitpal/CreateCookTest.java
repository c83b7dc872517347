/*
 * Walks the path from the no-cook home through the cook form and the food list to a saved cook,
 * checking which screen each button starts and what travels in the "cook_key" extra. The form
 * never writes to the database; only save_cook on the food screen stores the cook and its foods,
 * after a confirmation. Screens are chained by building the next activity from the Intent the
 * previous one started, the way Android would hand it on. The last test makes the database path a
 * directory, so that every add method fails to open the database.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.CookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.NotificationDetails;
import com.syroro.pitpal.db.model.RatingsDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The no-cook home, the cook form and the food list up to the saved cook. */
@RunWith(RobolectricTestRunner.class)
public class CreateCookTest {

	/**
	 * The two parallel arrays pair each home button with the screen it should start.
	 */
	@Test
	public void noCookHomeButtonsOpenTheirScreens() {
		Activity home = Robolectric.buildActivity(DashboardNoCookScreen.class).setup().get();
		int[] buttons = { R.id.new_cook, R.id.cook_history, R.id.cook_settings, R.id.cook_about };
		Class<?>[] screens = { CreateCookScreen.class, HistoryScreen.class, ConfigScreen.class, HelpScreen.class };
		for (int i = 0; i < buttons.length; i++) {
			click(root(home), buttons[i]);
			// next() removes the started intent, so each pass only sees the screen its own click
			// started.
			assertEquals(screens[i].getName(), next(home));
		}
	}

	/**
	 * The form's defaults come from config: default_pit fills the cooker name, and degree_units
	 * set to C shows °C.
	 */
	@Test
	public void cookFormTakesSettingsAndHandsTheCookToAddFood() {
		db().updateConfig("default_pit", "Kamado");
		db().updateConfig("degree_units", "C");
		Activity form = Robolectric.buildActivity(CreateCookScreen.class).setup().get();
		View v = root(form);
		assertEquals("Kamado", text(v, R.id.cooker_name_edit));
		assertEquals("\u00b0C", text(v, R.id.degree_symbol));
		type(v, R.id.bbq_name_edit, "Sunday Brisket");
		type(v, R.id.set_temp_edit, "110");
		type(v, R.id.set_location_edit, "Back yard");
		click(v, R.id.add_food);

		// The typed cook goes to AddFoodScreen as a Serializable extra, not through the database.
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(AddFoodScreen.class.getName(), next.getComponent().getClassName());
		CookDetails cook = (CookDetails) next.getSerializableExtra("cook_key");
		assertEquals(Arrays.asList("Sunday Brisket", "Kamado", "110", "Back yard"),
				Arrays.asList(cook.getCookName(), cook.getSmokerName(), cook.getSetTemp(), cook.getLocation()));
		// Nothing has been stored yet at this point.
		assertTrue(db().loadCooks().isEmpty());
	}

	/**
	 * With no temp_control configured, the form shows the no-controller notice, and the toggle
	 * sends the user to settings.
	 */
	@Test
	public void cancelAsksFirstAndControllerToggleWithoutControllerOpensSettings() {
		Activity form = Robolectric.buildActivity(CreateCookScreen.class).setup().get();
		View v = root(form);
		assertEquals(View.VISIBLE, v.findViewById(R.id.no_control).getVisibility());
		click(v, R.id.guruToggle);
		assertEquals(ConfigScreen.class.getName(), next(form));

		type(v, R.id.bbq_name_edit, "Dropped");
		click(v, R.id.cancel_cook);
		assertEquals("Are you sure you want to cancel?", alertMessage());
		// Null here shows cancel has only asked so far. The ConfigScreen start was already taken
		// by the earlier next() call.
		assertNull(next(form));
		confirm();
		assertEquals(DashboardNoCookScreen.class.getName(), next(form));
		// Confirming leaves for the no-cook home without storing the half-filled cook.
		assertTrue(db().loadCooks().isEmpty());
	}

	/**
	 * With temp_control set, the notice is gone and the toggle sets the cook's guru flag to "ON".
	 */
	@Test
	public void controllerToggleWithGuruSetTurnsTheCooksControllerOn() {
		db().updateConfig("temp_control", "BBQ Guru Wifi");
		Activity form = Robolectric.buildActivity(CreateCookScreen.class).setup().get();
		View v = root(form);
		assertEquals(View.GONE, v.findViewById(R.id.no_control).getVisibility());
		click(v, R.id.guruToggle);
		click(v, R.id.add_food);
		assertEquals("ON", ((CookDetails) shadowOf(form).getNextStartedActivity().getSerializableExtra("cook_key")).getGuruFlag());
	}

	@Test
	public void twoFoodsSavedMakeANewCookAndOpenItsDashboard() {
		// Type position 1 is Brisket and probe position 1 is Probe 1, as the first row's text
		// shows. Position 0 of both, with no name or temp, gives a row reading just "Ribs".
		AddFoodScreen screen = addFoodScreen("Sunday Brisket");
		addFood(screen, 1, "Flat", "195", 1);
		addFood(screen, 0, "", "", 0);
		assertEquals(Arrays.asList("Brisket, Flat, 195\u00b0, Probe 1", "Ribs"), rows(screen));

		// save_cook asks for a confirmation first; only confirm() stores the cook.
		click(root(screen), R.id.save_cook);
		confirm();
		CookDetails cook = db().loadCurrentCook();
		assertEquals("Sunday Brisket", cook.getCookName());
		assertEquals("NEW", cook.getStatus());
		assertEquals(2, cook.getFoodDetailList().size());
		assertEquals("Flat", cook.getFoodDetailList().get(0).getFoodName());
		assertEquals("Probe 1", cook.getFoodDetailList().get(0).getProbeNumber());
		assertEquals("NEW", cook.getFoodDetailList().get(1).getStatus());
		// Saving logs a single "Created Cook" history row.
		assertEquals(Arrays.asList("Created Cook"), log(cook.getId()));

		// The Intent save_cook started is enough for the dashboard to show the new cook's title.
		Intent next = shadowOf(screen).getNextStartedActivity();
		Activity dashboard = Robolectric.buildActivity(DashboardScreen.class, next).setup().get();
		assertEquals("Sunday Brisket", text(root(dashboard), R.id.smoke_title));
	}

	/**
	 * Removing the only food brings back the "Nothing yet" placeholder. Going back with a food
	 * asks first, then returns the cook to the form with its food list emptied.
	 */
	@Test
	public void removingLastFoodShowsNothingYetAndBackWithFoodsAsksAndDropsThem() {
		AddFoodScreen screen = addFoodScreen("Ribs night");
		addFood(screen, 0, "", "", 0);
		// Row 0 is the food just added; its remove button clears the list.
		click(((ViewGroup) screen.findViewById(R.id.add_food_list)).getChildAt(0), R.id.remove_food_btn);
		assertEquals(Arrays.asList("Nothing yet"), rows(screen));

		addFood(screen, 0, "", "", 0);
		click(root(screen), R.id.back_to_cook);
		assertEquals("Going back will remove any food already added.  Are you sure?", alertMessage());
		confirm();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(CreateCookScreen.class.getName(), back.getComponent().getClassName());
		CookDetails cook = (CookDetails) back.getSerializableExtra("cook_key");
		assertEquals("Ribs night", cook.getCookName());
		assertTrue(cook.getFoodDetailList().isEmpty());
	}

	/**
	 * An empty cook name is replaced by the current weekday in the default locale plus " BBQ".
	 */
	@Test
	public void cookSavedWithoutNameIsCalledAfterTheWeekday() {
		AddFoodScreen screen = addFoodScreen("");
		click(root(screen), R.id.save_cook);
		confirm();
		assertEquals(new SimpleDateFormat("EEEE").format(new Date()) + " BBQ", db().loadCurrentCook().getCookName());
	}

	/** The food screen as the cook form opens it, for a cook of this name. */
	private static AddFoodScreen addFoodScreen(String name) {
		// The name is typed on the real form so the food screen gets a cook built the way the form
		// builds it.
		Activity form = Robolectric.buildActivity(CreateCookScreen.class).setup().get();
		type(root(form), R.id.bbq_name_edit, name);
		click(root(form), R.id.add_food);
		Intent next = shadowOf(form).getNextStartedActivity();
		return Robolectric.buildActivity(AddFoodScreen.class, next).setup().get();
	}

	/**
	 * type and probe are spinner positions, not labels. add_food adds the food to the screen's
	 * list below.
	 */
	private static void addFood(Activity screen, int type, String name, String temp, int probe) {
		View v = root(screen);
		pick(v, R.id.food_type_edit, type);
		type(v, R.id.food_name_edit, name);
		type(v, R.id.food_temp_edit, temp);
		pick(v, R.id.probe_edit, probe);
		click(v, R.id.add_food);
	}

	/**
	 * Collects each row's summary text from top to bottom.
	 */
	private static List<String> rows(Activity screen) {
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.add_food_list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(text(list.getChildAt(i), R.id.on_the_cooker));
		}
		return texts;
	}

	/**
	 * If a directory sits at the database path, opening fails, and every add method reports -1
	 * instead of an id.
	 */
	@Test
	public void storingIntoADatabaseThatCannotBeOpenedGivesMinusOne() {
		// mkdirs returns true only if it made the directory, so this also checks that no database
		// file existed before.
		assertTrue(app().getDatabasePath("bbq.db").mkdirs());
		assertEquals(Arrays.asList(-1L, -1L, -1L, -1L, -1L), Arrays.asList(db().addNewCook(new CookDetails()),
				db().addNewNotification(new NotificationDetails()), db().addHistory(new CookHistory("1", null, "Added Wood", null)),
				db().addPicture(1, "photo.jpg"), db().addRating(new RatingsDetails(1, "4.0"))));
	}
}
