/*
 * Checks the options menus of the dashboard and cook history screens, the dashboard's help
 * buttons, and the controller-console item with and without a configured controller. pick() fills
 * a RoboMenu through the screen's own onCreateOptionsMenu and asserts the three titles in order.
 * It then clicks the chosen item and returns the intent that started, or null.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.HistoryTest.click;
import static com.syroro.pitpal.HistoryTest.cook;
import static com.syroro.pitpal.HistoryTest.db;
import static com.syroro.pitpal.HistoryTest.follow;
import static com.syroro.pitpal.HistoryTest.history;
import static com.syroro.pitpal.HistoryTest.open;
import static com.syroro.pitpal.HistoryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * Stores a NEW cook with one food before opening the dashboard with an empty intent.
	 */
	private static Activity dashboard() {
		cook("Live", "NEW", null, null, "Ribs");
		return open(DashboardScreen.class, new Intent());
	}

	/** Checks the menu's items, then picks one and returns the screen it started (null when none). */
	private static Intent pick(Activity screen, int item) {
		Menu menu = new RoboMenu(screen);
		assertTrue(screen.onCreateOptionsMenu(menu));
		assertEquals("Settings|Controller Console|About", menu.getItem(0).getTitle() + "|"
				+ menu.getItem(1).getTitle() + "|" + menu.getItem(2).getTitle());
		shadowOf(screen).clickMenuItem(item);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String screenName(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void dashboardMenuAndHelpButtonsOpenTheirScreens() throws Exception {
		Activity screen = dashboard();
		// Settings opens ConfigScreen, while About and both help buttons open screens identified
		// by their visible titles.
		assertEquals(ConfigScreen.class.getName(), screenName(pick(screen, R.id.options_menu)));
		assertTrue(texts(follow(pick(screen, R.id.about_menu))).contains("About Pit Pal"));
		assertTrue(texts(follow(click(screen, R.id.help_btn))).contains("Dashboard Help"));
		assertTrue(texts(follow(click(screen, R.id.device_help_btn))).contains("Controller Dashboard Help"));
	}

	@Test
	public void cookHistoryMenuOpensTheirScreens() throws Exception {
		Activity screen = history(cook("Done", "COMPLETE", "1", "2"));
		assertEquals(ConfigScreen.class.getName(), screenName(pick(screen, R.id.options_menu)));
		// On the cook history screen, About opens HelpScreen directly.
		assertEquals(HelpScreen.class.getName(), screenName(pick(screen, R.id.about_menu)));
	}

	@Test
	public void controllerConsoleOpensTheControllerPageOrSaysNoneIsSet() {
		String none = "This functionality is only applicable when a WiFi Temperature Controller is configured with the Pit Pal";
		// With no controller configured, the console item starts nothing and shows the toast on
		// both screens.
		assertNull(pick(dashboard(), R.id.console_menu));
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		Activity history = history(cook("Done", "COMPLETE", "1", "2"));
		assertNull(pick(history, R.id.console_menu));
		assertEquals(none, ShadowToast.getTextOfLatestToast());

		db().updateConfig("temp_control", "BBQ Guru Wifi");
		db().updateConfig("ip_address", "127.0.0.1");
		assertEquals("http://127.0.0.1", pick(history, R.id.console_menu).getDataString());
		Intent console = pick(dashboard(), R.id.console_menu);
		assertEquals(Intent.ACTION_VIEW, console.getAction());
		assertEquals("http://127.0.0.1", console.getDataString());
	}
}
