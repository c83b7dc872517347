/*
 * Robolectric tests of the settings screen. They check that nine text fields and four spinners
 * load from and save to the config table, and that the controller choice shows the matching panels
 * and decides what the device button does. They also check that the credential fields prompt when
 * the app is not paid, and that the help links open the makers' sites with the stored credentials.
 * Each check opens a fresh screen. Spinner changes are followed by idling the main looper so the
 * selection listeners run, and the visible state is turned into strings that are compared whole.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.HistoryTest.click;
import static com.syroro.pitpal.HistoryTest.db;
import static com.syroro.pitpal.HistoryTest.follow;
import static com.syroro.pitpal.HistoryTest.open;
import static com.syroro.pitpal.HistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static final int[] EDITS = { R.id.ip_edit, R.id.default_pit_edit, R.id.email_edit, R.id.username_edit,
			R.id.password_edit, R.id.pit_probe_edit, R.id.probe_edit_1, R.id.probe_edit_2, R.id.probe_edit_3 };
	/**
	 * This is the order chosen() reports them in: tracker, refresh, controller, degrees.
	 */
	private static final int[] SPINNERS = { R.id.tracker_spinner, R.id.refresh_spinner, R.id.control_spinner,
			R.id.degree_spinner };

	private static ConfigScreen settings() {
		return open(ConfigScreen.class, new Intent());
	}

	private static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Selection listeners fire through the main looper, so panels and stored values only
		// change after this idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every item, the last included, is followed by '|', for example "On|30 secs|No
	 * Controller|Fahrenheit|".
	 */
	private static String chosen(Activity screen) {
		StringBuilder out = new StringBuilder();
		for (int id : SPINNERS) {
			out.append(((Spinner) screen.findViewById(id)).getSelectedItem()).append('|');
		}
		return out.toString();
	}

	/** Visibility of the controller, Guru and Stoker panels, e.g. "VVG" */
	private static String panels(Activity screen) {
		String out = "";
		for (int id : new int[] { R.id.controller_fields, R.id.guru_fields, R.id.stoker_fields }) {
			// Only VISIBLE counts as "V"; INVISIBLE and GONE both give "G".
			out += screen.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
		}
		return out;
	}

	@Test
	public void everySettingLoadsAndSaves() {
		// In the paid state, focusing the user and password fields does not raise the upgrade
		// prompt; the assert at 196 depends on that.
		TestLicence.makePaid();
		ConfigScreen screen = settings();
		assertEquals("0.0.0.0||||||||", text(screen, EDITS));
		assertEquals("On|30 secs|No Controller|Fahrenheit|", chosen(screen));
		assertEquals("GGG", panels(screen));

		// Position 1 is "BBQ Guru Wifi", which shows the controller and Guru panels: "VVG".
		select(screen, R.id.control_spinner, 1);
		assertEquals("VVG", panels(screen));
		String[] values = { "127.0.0.1", "WSM", "me@example.com", "admin", "secret", "Pit", "Left", "Right", "Top" };
		for (int i = 0; i < EDITS.length; i++) {
			// Focus is moved as a user would, so that the credential fields' focus handling runs
			// before their text is set.
			screen.findViewById(EDITS[i]).requestFocus();
			((EditText) screen.findViewById(EDITS[i])).setText(values[i]);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		select(screen, R.id.tracker_spinner, 1);
		select(screen, R.id.refresh_spinner, 2);
		select(screen, R.id.degree_spinner, 1);
		click(screen, R.id.save);
		assertEquals("Settings saved successfully.", ShadowToast.getTextOfLatestToast());

		// The stored settings are read by key, as the table keeps them.
		Map<String, String> stored = new HashMap<String, String>(db().loadConfigSettings());
		String[] keys = { "ip_address", "default_pit", "email_address", "user", "pass", "pit_probe_name",
				"temp_probe_1_name", "temp_probe_2_name", "temp_probe_3_name" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], stored.get(keys[i]));
		}
		// Stored values are not always the shown ones: degree units are stored as "C" while the
		// spinner shows "Celsius" (214).
		assertEquals("Off|1 min|BBQ Guru Wifi|C", stored.get("tracking_flag") + "|" + stored.get("refresh_time")
				+ "|" + stored.get("temp_control") + "|" + stored.get("degree_units"));

		// A fresh screen must show again everything that was saved.
		screen = settings();
		assertEquals(String.join("|", values), text(screen, EDITS));
		assertEquals("Off|1 min|BBQ Guru Wifi|Celsius|", chosen(screen));
	}

	@Test
	public void controllerPanelsAndDeviceButtonFollowTheControllerChoice() {
		// The setting is written before the screen opens, so it is the loaded value; "Stoker Wifi"
		// shows the controller and Stoker panels, "VGV".
		db().updateConfig("temp_control", "Stoker Wifi");
		ConfigScreen screen = settings();
		assertEquals("VGV", panels(screen));
		select(screen, R.id.control_spinner, 1);
		assertEquals("VVG", panels(screen));
		((EditText) screen.findViewById(R.id.ip_edit)).setText("127.0.0.1");
		assertEquals("http://127.0.0.1", click(screen, R.id.device_btn).getDataString());

		select(screen, R.id.control_spinner, 0);
		assertEquals("GGG", panels(screen));
		// With "No Controller" at position 0, the button starts nothing and shows a toast instead.
		assertNull(click(screen, R.id.device_btn));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please note that this functionality is only "
				+ "applicable when a Temperature Controller is configured"));
	}

	@Test
	public void credentialsPromptTheUpgradeWhenNotPaid() {
		// makePaid is not called here, so the credential fields are expected to prompt.
		db().updateConfig("temp_control", "BBQ Guru Wifi");
		ConfigScreen screen = settings();
		for (int id : new int[] { R.id.username_edit, R.id.password_edit }) {
			screen.findViewById(id).requestFocus();
			assertEquals("HTTP Authentication",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertTrue(screen.findViewById(R.id.ip_edit).hasFocus());
			// Clearing the dialog record makes the next pass see only its own dialog.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void helpOpensTheMakersSitesWithTheAuthorizationHeader() throws Exception {
		db().updateConfig("user", "admin");
		db().updateConfig("pass", "secret");
		ConfigScreen screen = settings();
		String[] sites = { "www.bbqguru.com", "www.rocksbarbque.com" };
		int[] buttons = { R.id.guru_site, R.id.stoker_site };
		for (int i = 0; i < 2; i++) {
			click(screen, R.id.help_btn);
			Dialog help = ShadowDialog.getLatestDialog();
			help.findViewById(buttons[i]).performClick();
			// The site button starts an activity whose "site_key" extra names the site to load.
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(sites[i], intent.getStringExtra("site_key"));
			WebView web = (WebView) follow(intent).findViewById(R.id.device_webview);
			ShadowWebView shadow = shadowOf(web);
			assertEquals("http://" + sites[i], shadow.getLastLoadedUrl());
			// The first load carries a Basic Authorization header built from the user and pass
			// stored above.
			assertEquals("Basic YWRtaW46c2VjcmV0", shadow.getLastAdditionalHttpHeaders().get("Authorization"));

			// A link to another host loads without the header.
			shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
			assertEquals("http://example.com/", shadow.getLastLoadedUrl());
			assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());
			// A link back to the maker's own host carries the header again.
			shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://" + sites[i] + "/about");
			assertEquals("Basic YWRtaW46c2VjcmV0", shadow.getLastAdditionalHttpHeaders().get("Authorization"));

			// The close button dismisses the help dialog, so the next pass opens a new one.
			help.findViewById(R.id.close_dialog).performClick();
			assertFalse(help.isShowing());
		}
	}
}
