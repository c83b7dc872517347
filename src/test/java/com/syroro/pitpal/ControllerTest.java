/*
 * Robolectric tests of the screens and receivers that read or set a WiFi temperature controller.
 * Each test starts a WifiController on a free local port with fixed readings and probe names,
 * points the app at it by typing into ConfigScreen and saving, and stores a cook in the database.
 * It then drives the dashboard, the edit and notification dialogs, and the alarm receivers. The
 * dashboard's reading arrives off the main thread, so awaitFetch polls the main looper until the
 * loading overlay goes, and the After method stops any device a test leaves running.
 */
package com.syroro.pitpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.util.BasicAuth;

import controller.WifiController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens that read or set a WiFi temperature controller, against the controller stand-in
 * (stubs/controller/WifiController) on 127.0.0.1 at a free port, pointed at through ConfigScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

	/**
	 * Built on the same application context the screens use, so rows stored through it are the
	 * ones the screens load.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final DatabaseHandler db = new DatabaseHandler(app);
	/**
	 * Set to null by tests that stop the device themselves, so stopDevice doesn't stop it a second
	 * time.
	 */
	private WifiController device;

	@After
	public void stopDevice() {
		if (device != null) {
			device.stop();
		}
	}

	/** Starts the stand-in: pit 225.5, food 1 165, food 2 150, food 3 0 (tenths of a degree F). */
	private int startDevice(String user, String pass) throws Exception {
		// Readings are text in tenths of a degree F, one per probe. The names are what the Stoker
		// settings match probes against.
		device = new WifiController(new String[] { "2255", "1650", "1500", "0" },
				new String[] { "pit", "ribs", "brisket", "spare" }, user, pass);
		// start(0) takes a free port and returns it; the tests then write it into the settings.
		return device.start(0);
	}

	/** Types into ConfigScreen's fields (id, text pairs; spinners by item text) and saves. */
	private void settings(Object... idText) {
		Activity screen = Robolectric.buildActivity(ConfigScreen.class).setup().get();
		// Arguments come as id, text pairs, so i steps by two; an odd count would index past the
		// end.
		for (int i = 0; i < idText.length; i += 2) {
			View view = screen.findViewById((Integer) idText[i]);
			if (view instanceof Spinner) {
				Spinner spinner = (Spinner) view;
				// A spinner is set to the position of the item text in its adapter, which is -1
				// for text the adapter lacks.
				spinner.setSelection(((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition((String) idText[i + 1]));
			} else {
				((EditText) view).setText((String) idText[i + 1]);
			}
		}
		// Nothing is stored until save. guru relies on a second call keeping the fields saved by
		// the first.
		screen.findViewById(R.id.save).performClick();
	}

	private void guru(int port, Object... more) {
		// Refresh is set Off here; the one test that needs the timer passes 30 secs through more.
		settings(R.id.ip_edit, "127.0.0.1:" + port, R.id.control_spinner, "BBQ Guru Wifi", R.id.refresh_spinner, "Off");
		// The extra pairs are saved in a second pass on top of the controller settings.
		settings(more);
	}

	/** Stores a cook with its controller on and one Brisket, Ribs, ... per probe; returns its id. */
	private long cook(String... probes) {
		CookDetails cook = new CookDetails();
		cook.setCookName("Controller cook");
		cook.setCookType("Smoking");
		// Guru flag ON with a set temperature of 225, so the dashboard reads this cook from the
		// controller.
		cook.setGuruFlag("ON");
		cook.setSetTemp("225");
		String[] types = { "Brisket", "Ribs", "Chicken" };
		// At most three probes, one for each type listed; a fourth would index past types.
		for (int i = 0; i < probes.length; i++) {
			FoodDetails food = new FoodDetails();
			food.setFoodType(types[i]);
			food.setProbeNumber(probes[i]);
			cook.addFood(food);
		}
		return db.addNewCook(cook);
	}

	/** The dashboard as the app opens it, once its first reading has come in. */
	private Activity dashboard() throws Exception {
		// setup runs create, start and resume before the first reading is awaited.
		Activity dash = Robolectric.buildActivity(DashboardScreen.class).setup().get();
		awaitFetch(dash);
		return dash;
	}

	/** Waits (bounded) for the worker thread's reading to reach the screen: the loading overlay goes. */
	private static void awaitFetch(Activity dash) throws Exception {
		View loading = dash.findViewById(R.id.smoker_temp_loading);
		// Up to 200 polls of 50 ms, about ten seconds, idling the main looper each time so that
		// updates posted to it run.
		for (int i = 0; i < 200 && loading.getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails with this message if the overlay never goes.
		assertEquals("reading arrived", View.GONE, loading.getVisibility());
	}

	private static View row(Activity dash, int food) {
		// The food rows are the children of temperatureList, in the cook's food order.
		return ((ViewGroup) dash.findViewById(R.id.temperatureList)).getChildAt(food);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String pit(Activity dash) {
		return text(dash.getWindow().getDecorView(), R.id.smoker_temperature);
	}

	private static String foodTemp(Activity dash, int food) {
		return text(row(dash, food), R.id.actualTemperature);
	}

	private void refresh(Activity dash) throws Exception {
		dash.findViewById(R.id.refresh).performClick();
		awaitFetch(dash);
	}

	@Test
	public void dashboardShowsGuruReadingsAndRefreshFetchesAgain() throws Exception {
		guru(startDevice(null, null));
		cook("Probe 1", "Probe 2", "No Probe");
		Activity dash = dashboard();
		// 2255 tenths shows as 225 for the Guru, while the Stoker test shows the same reading as
		// 226.
		assertEquals("225\u00B0F", pit(dash));
		assertEquals("165\u00B0F", foodTemp(dash, 0));
		assertEquals("150\u00B0F", foodTemp(dash, 1));
		// A food with No Probe shows dashes.
		assertEquals("---\u00B0F", foodTemp(dash, 2));
		assertEquals(View.GONE, dash.findViewById(R.id.connection_error).getVisibility());

		// After the device reading changes, refresh must fetch again: 2312 tenths shows as 231.
		device.setReading(0, "2312");
		refresh(dash);
		assertEquals("231\u00B0F", pit(dash));
	}

	@Test
	public void celsiusReadingsAreConverted() throws Exception {
		// The degree unit is set to Celsius in the second settings pass.
		guru(startDevice(null, null), R.id.degree_spinner, "Celsius");
		cook("Probe 1");
		Activity dash = dashboard();
		// 225.5 F is 107.5 C, rounded to 108; 165 F is 73.9 C, rounded to 74
		assertEquals("108\u00B0C", pit(dash));
		assertEquals("74\u00B0C", foodTemp(dash, 0));
	}

	@Test
	public void stokerReadingsAreMatchedByProbeNames() throws Exception {
		// Stoker probes are matched by name, not number. Probe 1 is named brisket, so the first
		// food gets 150; probe 2, named ribs, gives 165; a name the device lacks shows dashes.
		settings(R.id.ip_edit, "127.0.0.1:" + startDevice(null, null), R.id.control_spinner, "Stoker Wifi",
				R.id.refresh_spinner, "Off", R.id.pit_probe_edit, "pit", R.id.probe_edit_1, "brisket",
				R.id.probe_edit_2, "ribs", R.id.probe_edit_3, "nothing by this name");
		cook("Probe 1", "Probe 2", "Probe 3");
		Activity dash = dashboard();
		// The same 225.5 reading shows as 226 here.
		assertEquals("226\u00B0F", pit(dash));
		assertEquals("150\u00B0F", foodTemp(dash, 0));
		assertEquals("165\u00B0F", foodTemp(dash, 1));
		assertEquals("---\u00B0F", foodTemp(dash, 2));

		editPitTemp(dash, "250");
		refresh(dash);
		// A pit set-temperature change isn't sent to a Stoker; the toast points to its console
		// instead.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("through the STOKER console if needed."));
	}

	@Test
	public void unreachableControllerShowsConnectionError() throws Exception {
		// Takes a free port and then stops the device, so nothing answers there.
		int port = startDevice(null, null);
		device.stop();
		device = null;
		guru(port);
		cook("Probe 1");
		Activity dash = dashboard();
		TextView error = dash.findViewById(R.id.connection_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("* Error communicating with BBQ Guru Wifi *", error.getText().toString());
		ImageView signal = dash.findViewById(R.id.wifi_signal);
		// The error icon is checked by the drawable resource it was created from.
		assertEquals(R.drawable.wifi_signal_err, shadowOf(signal.getDrawable()).getCreatedFromResId());
		assertEquals("---\u00B0F", pit(dash));
	}

	private void editPitTemp(Activity dash, String temp) {
		dash.findViewById(R.id.edit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the click and a looper idle, the edit dialog is the latest dialog.
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.pit_temp_edit)).setText(temp);
		edit.findViewById(R.id.save_changes).performClick();
	}

	@Test
	public void pitSetTempIsSentOnlyWithPaidLicence() throws Exception {
		guru(startDevice(null, null));
		long id = cook("Probe 1");
		Activity dash = dashboard();

		editPitTemp(dash, "240");
		// Without a paid licence, saving brings up the CyberQ Temp Update prompt and nothing
		// reaches the device.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("CyberQ Temp Update", shadowOf(prompt).getTitle().toString());
		refresh(dash);
		// A null getCookSet means the device received no set temperature.
		assertNull(device.getCookSet());

		// Once paid, the same dialog sends 250, shows the sent toast and stores 250 as the cook's
		// set temperature.
		TestLicence.makePaid();
		editPitTemp(dash, "250");
		awaitFetch(dash);
		assertEquals("250", device.getCookSet());
		assertEquals("Sent temperature update of 250 degrees to CyberQ Wifi.", ShadowToast.getTextOfLatestToast());
		assertEquals("250", db.loadCookDetails(String.valueOf(id)).getSetTemp());

		// With the device gone the send fails and the not-able-to-be-set toast is shown.
		device.stop();
		device = null;
		editPitTemp(dash, "260");
		awaitFetch(dash);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Temperature controller not able to be set"));
	}

	@Test
	public void manualCookKeepsItsEnteredPitReadingThroughAutoRefresh() throws Exception {
		guru(startDevice(null, null), R.id.refresh_spinner, "30 secs");
		// A cook is saved through the UI, and its actual temperature is then set to 200 as a
		// manual reading.
		CookDetails manual = db.loadCookDetails(String.valueOf(CookUi.saveCook()));
		manual.setActualTemp("200");
		db.updateCookActualTemp(manual);
		ActivityController<DashboardScreen> dash = Robolectric.buildActivity(DashboardScreen.class).setup();
		awaitFetch(dash.get());
		assertEquals("200\u00B0F", pit(dash.get()));

		editPitTemp(dash.get(), "250");
		// Calls the refresh step directly, as the timer would; afterwards the latest toast must
		// not be a send confirmation.
		dash.get().run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Sent temperature update"));
		dash.pause();
	}

	@Test
	public void turningTheControllerOnForACookMadeWithoutItFetchesReadings() throws Exception {
		guru(startDevice(null, null));
		CookUi.saveCook();
		Activity dash = CookUi.dashboard();
		CookUi.click(CookUi.root(dash), R.id.edit_btn);
		// The test expects the first guru spinner item to turn the controller on; after saving,
		// readings are fetched and 225 shows.
		Dialog edit = ShadowDialog.getLatestDialog();
		((Spinner) edit.findViewById(R.id.guru_spinner)).setSelection(0);
		edit.findViewById(R.id.save_changes).performClick();
		awaitFetch(dash);
		assertEquals("225\u00B0F", pit(dash));
	}

	/** Saves a Temp Notification through the dialog the button opens; returns its alarm's PendingIntent. */
	private PendingIntent tempAlert(View notifyButton, String temp, int maxOrMin) {
		notifyButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.notify_type_edit)).setSelection(1);
		// Type item 1 is the temperature type. The looper is idled before the temperature fields
		// are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) dialog.findViewById(R.id.food_temp_edit)).setText(temp);
		((RadioButton) dialog.findViewById(maxOrMin)).setChecked(true);
		dialog.findViewById(R.id.save_changes).performClick();
		// Saving the alert schedules an alarm, and its PendingIntent is returned so the test can
		// deliver it by hand.
		return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
	}

	private void deliver(PendingIntent alarm) {
		// Hands the alarm's saved intent straight to ServiceReceiver instead of waiting for the
		// alarm to fire.
		new ServiceReceiver().onReceive(app, shadowOf(alarm).getSavedIntent());
	}

	private List<String> alerts() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			texts.add(shadowOf(n).getContentText().toString());
		}
		// Clearing the notifications makes each call see only those raised since the previous one.
		manager.cancelAll();
		return texts;
	}

	@Test
	public void tempAlertsNotifyWhenTheReadingCrosses() throws Exception {
		guru(startDevice(null, null));
		cook("Probe 1");
		Activity dash = dashboard();
		PendingIntent pitMax = tempAlert(dash.findViewById(R.id.notify_btn), "250", R.id.radioHi);
		PendingIntent foodMin = tempAlert(row(dash, 0).findViewById(R.id.notify_btn), "150", R.id.radioLow);

		deliver(pitMax);
		// The pit at 225 is under the 250 maximum, so no notification appears.
		assertEquals(List.of(), alerts());

		device.setReading(0, "2605");
		deliver(pitMax);
		// 2605 tenths gives 260, above 250, so one high alert appears with the reading.
		assertEquals(List.of("Pit Temp High: 260\u00B0"), alerts());

		device.setReading(0, "2255");
		device.setReading(1, "1405");
		deliver(foodMin);
		// The pit is back at 225 and food 1 reads 1405 tenths, 140, under its 150 minimum, so only
		// the food alert appears.
		assertEquals(List.of("Brisket Temp Low: 140\u00B0"), alerts());
	}

	@Test
	public void tempAlertCancelsItselfWithoutCurrentCook() throws Exception {
		guru(startDevice(null, null));
		cook("Probe 1");
		Activity dash = dashboard();
		PendingIntent pitMax = tempAlert(dash.findViewById(R.id.notify_btn), "200", R.id.radioHi);
		// Finishing the cook and confirming leaves no current cook.
		dash.findViewById(R.id.cook_done).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		deliver(pitMax);
		// Delivered with no current cook, the alarm cancels its own PendingIntent and raises
		// nothing.
		assertTrue(shadowOf(pitMax).isCanceled());
		assertEquals(List.of(), alerts());
	}

	private Set<String> tracked(long cookId) {
		Set<String> rows = new HashSet<String>();
		for (CookHistory row : db.loadCookHistory(cookId, true)) {
			// Each row is rendered as type, value and food id, so pit rows end in null.
			rows.add(row.getActivityType() + " " + row.getValue() + " " + row.getFoodID());
		}
		return rows;
	}

	@Test
	public void trackingStoresReadingsOfLitCookAndStartedFoodsOnlyWhileOn() throws Exception {
		guru(startDevice(null, null), R.id.tracker_spinner, "On");
		long id = cook("Probe 1", "Probe 2");
		Activity dash = dashboard();
		// The fire is lit and only the first food is started; the second stays unstarted.
		dash.findViewById(R.id.light_fire_btn).performClick();
		row(dash, 0).findViewById(R.id.start_food_btn).performClick();
		PendingIntent tracker = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
		long brisket = db.loadCurrentCook().getFoodDetailList().get(0).getId();

		new TempTrackReceiver().onReceive(app, shadowOf(tracker).getSavedIntent());
		// One delivery stores one pit row and one row for the started Brisket, and nothing for
		// Ribs.
		assertEquals(Set.of("PIT_TEMP_TRACK 225 null", "FOOD_TEMP_TRACK 165 " + brisket), tracked(id));

		settings(R.id.tracker_spinner, "Off");
		new TempTrackReceiver().onReceive(app, shadowOf(tracker).getSavedIntent());
		// With tracking set Off, a further delivery adds no rows, so the count stays at 2.
		assertEquals(2, db.loadCookHistory(id, true).size());
	}

	private static String encode(String user, String pass) throws Exception {
		// encode is private in BasicAuth, so it is reached by reflection.
		Method encode = BasicAuth.class.getDeclaredMethod("encode", String.class, String.class);
		encode.setAccessible(true);
		return (String) encode.invoke(null, user, pass);
	}

	@Test
	public void controllerReceivesBasicAuthorizationForUserAndPassword() throws Exception {
		TestLicence.makePaid();
		guru(startDevice("pitmaster", "s3cret!"), R.id.username_edit, "pitmaster", R.id.password_edit, "s3cret!");
		cook("Probe 1");
		Activity dash = dashboard();
		assertEquals("225\u00B0F", pit(dash));
		// The device records the last Authorization header, which must be Basic followed by encode
		// of the user and password.
		assertEquals("Basic " + encode("pitmaster", "s3cret!"), device.getLastAuthorization());

		settings(R.id.password_edit, "wrong");
		refresh(dash);
		// A wrong password in the settings makes the next fetch show the connection error.
		assertEquals(View.VISIBLE, dash.findViewById(R.id.connection_error).getVisibility());

		String other = "gr\u00fcn\u00df\u00e4";
		// encode of non-ASCII text must equal Base64 of "pit:" plus that text, in the platform
		// default charset.
		assertEquals(Base64.getEncoder().encodeToString(("pit:" + other).getBytes()), encode("pit", other));
	}
}
