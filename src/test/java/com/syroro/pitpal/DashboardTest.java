/*
 * Drives the dashboard of the stored sample cook and the dialogs it opens, checking the header and
 * food rows on screen, the stored cook and food fields, and the history and tracking rows left
 * behind. Lighting the pit sets the cook IN_PROCESS and schedules one TempTrackReceiver alarm. A
 * food can only be started after that, and finishing a food needs it in process. Finishing the
 * cook marks everything COMPLETE and moves to the no-cook home. History rows are compared sorted
 * through log() and tracked(), because rows written in the same millisecond come back in no fixed
 * order.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.CookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard of a cook and the dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * Goes through the whole lifecycle on one dashboard: header and rows show the stored cook, the
	 * pit is lit, the first food is started, and the cook is finished.
	 */
	@Test
	public void dashboardShowsTheCookLightsThePitStartsAFoodAndFinishes() {
		long id = saveCook();
		Activity dash = dashboard();
		View v = root(dash);
		// Temperatures are shown with °F added when no degree unit is configured.
		assertEquals(Arrays.asList("Sunday Brisket", "Kamado", "225\u00b0F"),
				Arrays.asList(text(v, R.id.smoke_title), text(v, R.id.smoker_name), text(v, R.id.smoker_set_temperature)));
		assertEquals(Arrays.asList("Flat", "195\u00b0F", "1"), Arrays.asList(text(row(dash, 0), R.id.temperatureName),
				text(row(dash, 0), R.id.setTemperature), text(row(dash, 0), R.id.probe_number)));
		assertEquals(Arrays.asList("Ribs", "2"), Arrays.asList(text(row(dash, 1), R.id.temperatureName),
				text(row(dash, 1), R.id.probe_number)));
		// The upgrade prompt is shown on the free dashboard.
		assertEquals(View.VISIBLE, v.findViewById(R.id.upgrade_pp).getVisibility());
		// The free dashboard's ad leaves room for the cook, and the food row's texts get their width.
		assertTrue(v.findViewById(R.id.smoke_title).getGlobalVisibleRect(new Rect()));
		assertTrue(row(dash, 0).findViewById(R.id.setTemperature).getWidth() > 0);

		// Lighting the pit stores a start time and schedules exactly one alarm, aimed at
		// TempTrackReceiver.
		click(v, R.id.light_fire_btn);
		CookDetails cook = cook(id);
		assertEquals("IN_PROCESS", cook.getStatus());
		assertNotNull(cook.getStartTime());
		assertEquals(1, alarms().size());
		assertEquals(TempTrackReceiver.class.getName(), receiver(alarms().get(0)));

		// Works here only because the pit was just lit; the next test checks the refusal.
		click(row(dash, 0), R.id.start_food_btn);
		assertEquals("IN_PROCESS", cook(id).getFoodDetailList().get(0).getStatus());
		assertEquals("Brisket on!", ShadowToast.getTextOfLatestToast());

		// Finishing asks for a confirmation; confirm() marks the cook and both foods COMPLETE.
		click(v, R.id.cook_done);
		confirm();
		cook = cook(id);
		assertEquals(Arrays.asList("COMPLETE", "COMPLETE", "COMPLETE"), Arrays.asList(cook.getStatus(),
				cook.getFoodDetailList().get(0).getStatus(), cook.getFoodDetailList().get(1).getStatus()));
		// "~deg~" is stored in the log text as it stands, and "Completed Ribs" is logged even
		// though Ribs was never started.
		assertEquals(sorted("Fire Started: 225~deg~", "Started Brisket", "Completed Brisket", "Completed Ribs",
				"Completed Cook"), log(id));
		// The dashboard starts the no-cook home and finishes itself.
		assertEquals(DashboardNoCookScreen.class.getName(), next(dash));
		assertTrue(dash.isFinishing());
	}

	/**
	 * Before the pit is lit, start only shows a toast: the food stays NEW and no history is
	 * written.
	 */
	@Test
	public void startingAFoodBeforeThePitIsLitOnlyShowsTheToast() {
		long id = saveCook();
		Activity dash = dashboard();
		click(row(dash, 0), R.id.start_food_btn);
		assertEquals("You need to light the pit before putting the food on.", ShadowToast.getTextOfLatestToast());
		assertEquals("NEW", cook(id).getFoodDetailList().get(0).getStatus());
		assertTrue(log(id).isEmpty());
	}

	/**
	 * The cook edit dialog updates the header, the stored cook, and, only when the pit temperature
	 * changes, the history.
	 */
	@Test
	public void editCookSavesToDatabaseAndHeaderAndLogsAChangedPitTemp() {
		long id = saveCook();
		Activity dash = dashboard();
		View v = root(dash);
		click(v, R.id.edit_btn);
		type(dialog(), R.id.bbq_name_edit, "Late Brisket");
		type(dialog(), R.id.cooker_name_edit, "Offset");
		type(dialog(), R.id.set_wood_edit, "Hickory");
		type(dialog(), R.id.pit_temp_edit, "250");
		click(dialog(), R.id.save_changes);
		assertEquals(Arrays.asList("Late Brisket", "Offset", "250\u00b0F"),
				Arrays.asList(text(v, R.id.smoke_title), text(v, R.id.smoker_name), text(v, R.id.smoker_set_temperature)));
		CookDetails cook = cook(id);
		assertEquals(Arrays.asList("Late Brisket", "Offset", "Hickory", "250"),
				Arrays.asList(cook.getCookName(), cook.getSmokerName(), cook.getWood(), cook.getSetTemp()));
		// Changing the name, smoker or wood logs nothing; only the pit temp change from 225 to 250
		// is logged.
		assertEquals(Arrays.asList("Pit Temp Update: 250~deg~"), log(id));

		// the same temperature saved again logs nothing
		click(v, R.id.edit_btn);
		click(dialog(), R.id.save_changes);
		assertEquals(1, log(id).size());
	}

	/**
	 * Editing a food changes its row and stored fields, while its type stays Brisket.
	 */
	@Test
	public void editFoodChangesItsRowAndDatabase() {
		long id = saveCook();
		Activity dash = dashboard();
		click(row(dash, 0), R.id.edit_btn);
		type(dialog(), R.id.food_name_edit, "Point");
		type(dialog(), R.id.food_temp_edit, "203");
		type(dialog(), R.id.food_rub_edit, "Salt");
		// Probe spinner position 3 is stored as "Probe 3"; the row shows just the number.
		pick(dialog(), R.id.probe_edit, 3);
		click(dialog(), R.id.save_changes);
		assertEquals(Arrays.asList("Point", "203\u00b0F", "3"), Arrays.asList(text(row(dash, 0), R.id.temperatureName),
				text(row(dash, 0), R.id.setTemperature), text(row(dash, 0), R.id.probe_number)));
		FoodDetails food = cook(id).getFoodDetailList().get(0);
		assertEquals(Arrays.asList("Point", "203", "Salt", "Probe 3", "Brisket"),
				Arrays.asList(food.getFoodName(), food.getSetTemp(), food.getRub(), food.getProbeNumber(), food.getFoodType()));
	}

	/**
	 * Manual readings are stored as the cook's and each food's actual temp, shown with °F, and
	 * written as tracking rows.
	 */
	@Test
	public void manualTemperaturesAreStoredShownAndTracked() {
		long id = saveCook();
		Activity dash = dashboard();
		click(root(dash), R.id.edit_temp_btn);
		type(dialog(), R.id.pit_temp_edit, "230");
		type(dialog(), R.id.food1_temp_edit, "160");
		type(dialog(), R.id.food2_temp_edit, "150");
		click(dialog(), R.id.save_changes);
		assertEquals("230\u00b0F", text(root(dash), R.id.smoker_temperature));
		assertEquals("160\u00b0F", text(row(dash, 0), R.id.actualTemperature));
		CookDetails cook = cook(id);
		assertEquals(Arrays.asList("230", "160", "150"), Arrays.asList(cook.getActualTemp(),
				cook.getFoodDetailList().get(0).getActualTemp(), cook.getFoodDetailList().get(1).getActualTemp()));
		// food1 and food2 in the dialog map to dashboard rows 0 and 1.
		assertEquals(sorted("PIT_TEMP_TRACK 230", "FOOD_TEMP_TRACK 160", "FOOD_TEMP_TRACK 150"), tracked(id));
	}

	/**
	 * A non-numeric pit reading is refused with a toast; the dialog stays open and no temperature
	 * or tracking row is stored.
	 */
	@Test
	public void nonNumericTemperatureIsRefusedAndNothingStored() {
		long id = saveCook();
		Activity dash = dashboard();
		click(root(dash), R.id.edit_temp_btn);
		type(dialog(), R.id.pit_temp_edit, "hot");
		click(dialog(), R.id.save_changes);
		assertEquals("Temperature must be a numeric", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(cook(id).getActualTemp());
		assertTrue(tracked(id).isEmpty());
	}

	/**
	 * Each smoker and food action button logs one history row and closes its dialog, so each click
	 * first reopens the dialog.
	 */
	@Test
	public void cookAndFoodActionButtonsStoreTheirHistory() {
		long id = saveCook();
		Activity dash = dashboard();
		// open_lid logs "Checked Food". The food actions log with the food type, which is Brisket
		// for row 0.
		for (int button : new int[] { R.id.open_lid_btn, R.id.add_water_btn, R.id.add_coal_btn, R.id.add_wood_btn }) {
			click(root(dash), R.id.smoker_btn);
			click(dialog(), button);
		}
		for (int button : new int[] { R.id.mop_btn, R.id.sauce_btn, R.id.dust_btn, R.id.flip_btn, R.id.foil_btn,
				R.id.unfoil_btn }) {
			click(row(dash, 0), R.id.action_btn);
			click(dialog(), button);
		}
		assertEquals(sorted("Checked Food", "Filled Water Pan", "Added Charcoal", "Added Wood", "Mopped Brisket",
				"Sauced Brisket", "Dusted Brisket", "Flipped Brisket", "Foiled Brisket", "Unfoiled Brisket"), log(id));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Finishing a food is refused while it is NEW and works once the pit is lit and the food has
	 * been started.
	 */
	@Test
	public void finishingAFoodWorksOnlyWhenItIsInProcess() {
		long id = saveCook();
		Activity dash = dashboard();
		click(row(dash, 0), R.id.action_btn);
		// On refusal the dialog stays open, so it has to be closed with cancel before the next
		// step.
		click(dialog(), R.id.food_done_action_btn);
		assertEquals("Food not started or already finished", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("NEW", cook(id).getFoodDetailList().get(0).getStatus());
		click(dialog(), R.id.cancel_action_btn);

		// Lighting the pit and starting the food brings row 0 to IN_PROCESS, which food_done
		// requires.
		click(root(dash), R.id.light_fire_btn);
		click(row(dash, 0), R.id.start_food_btn);
		click(row(dash, 0), R.id.action_btn);
		click(dialog(), R.id.food_done_action_btn);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		FoodDetails food = cook(id).getFoodDetailList().get(0);
		assertEquals("COMPLETE", food.getStatus());
		assertNotNull(food.getEndTime());
		assertTrue(log(id).contains("Completed Brisket"));
		assertTrue(text(row(dash, 0), R.id.food_end_time).startsWith("End Time: "));
	}

	/** The cook's tracking rows as "type value", sorted. */
	private static List<String> tracked(long id) {
		// The true flag makes loadCookHistory return the tracking rows that log() leaves out.
		List<String> rows = new ArrayList<String>();
		for (CookHistory history : db().loadCookHistory(id, true)) {
			rows.add(history.getActivityType() + " " + history.getValue());
		}
		return sorted(rows.toArray(new String[0]));
	}
}
