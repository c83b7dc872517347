/*
 * Robolectric tests of which home screen the app starts on. With an empty database it opens the
 * no-cook dashboard; once a cook is stored, it opens the cook dashboard, which shows the cook's
 * name.
 */
package com.syroro.pitpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startWithoutCookShowsNoCookHome() throws Exception {
		Activity screen = Launcher.start();
		assertEquals(DashboardNoCookScreen.class, screen.getClass());
	}

	@Test
	public void startWithCurrentCookShowsItsDashboard() throws Exception {
		CookDetails cook = new CookDetails();
		cook.setCookName("Sunday Brisket");
		// The cook is stored before the start, so the start finds it in the database.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addNewCook(cook);

		Activity screen = Launcher.start();
		assertEquals(DashboardScreen.class, screen.getClass());
		assertTrue(Launcher.visibleTexts(screen.getWindow().getDecorView()).contains("Sunday Brisket"));
	}
}
