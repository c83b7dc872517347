/*
 * Drives the cook dashboard's notification dialog through Robolectric and checks what each save
 * leaves behind: rows in the database, alarms scheduled with AlarmManager, and toasts. Each test
 * stores the fixed cook from saveCook, opens the dashboard, and then works either the cook-level
 * notify button on the root view or a food row's notify button. Stored notifications are read back
 * through loadNotifications with the owner kind "Cook" or "Food" and that owner's id. The last
 * test takes the PendingIntent saved on a scheduled alarm and hands its Intent to AlarmReceiver
 * directly, so the firing path runs without waiting on a clock.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.CookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.syroro.pitpal.db.model.NotificationDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Cook and food notifications, and a time alarm firing. */
@RunWith(RobolectricTestRunner.class)
public class CookNotificationsTest {

	/**
	 * A cook-level notification of 1h 30m is stored once as SCHEDULED, with a matching
	 * description, and one AlarmReceiver alarm fires about 90 minutes after the save.
	 */
	@Test
	public void cookTimeNotificationIsStoredScheduledAndSetsAnAlarm() {
		// The cook must be in the database before the dashboard is built, because the dashboard
		// loads it on setup.
		long id = saveCook();
		Activity dash = dashboard();
		click(root(dash), R.id.notify_btn);
		setTime(1, 30);
		// The clock is read just before saving so the alarm's trigger time can be checked against
		// it.
		long before = System.currentTimeMillis();
		click(dialog(), R.id.save_changes);

		List<NotificationDetails> stored = db().loadNotifications("Cook", id);
		assertEquals(1, stored.size());
		assertEquals("Time Notification (1h, 30m)", stored.get(0).getDescription());
		assertEquals("SCHEDULED", stored.get(0).getStatus());
		assertEquals(1, alarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmReceiver.class.getName(), receiver(alarm));
		// 90 * 60000 is 5,400,000 ms for 1h 30m. The one-minute tolerance absorbs the time between
		// reading the clock here and the screen reading it during the save.
		assertTrue(Math.abs(alarm.triggerAtTime - before - 90 * 60000L) < 60000);
		assertEquals("Notification added for the cook", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Without the controller configured, choosing the temperature type is refused for both the pit
	 * and a food. A time of 0h 0m is still stored, but no alarm is set for it.
	 */
	@Test
	public void zeroTimeIsStoredWithoutAlarmAndTempNeedsTheController() {
		long id = saveCook();
		Activity dash = dashboard();
		click(root(dash), R.id.notify_btn);
		// Spinner position 1 is the temperature type. The screen answers with a toast and puts the
		// selection back to position 0, which the next assert checks.
		pick(dialog(), R.id.notify_type_edit, 1);
		assertEquals("Guru not enabled.  Unable to monitor pit for temperature alerts.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((Spinner) dialog().findViewById(R.id.notify_type_edit)).getSelectedItemPosition());
		click(dialog(), R.id.save_changes);
		assertEquals("Time Notification (0h, 0m)", db().loadNotifications("Cook", id).get(0).getDescription());
		// A zero time leaves the alarm list empty, so the description is the only trace of this
		// save.
		assertTrue(alarms().isEmpty());

		// The same refusal on a food row uses "food" instead of "pit" in the message.
		click(row(dash, 0), R.id.notify_btn);
		pick(dialog(), R.id.notify_type_edit, 1);
		assertEquals("Guru not enabled.  Unable to monitor food for temperature alerts.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((Spinner) dialog().findViewById(R.id.notify_type_edit)).getSelectedItemPosition());
	}

	/**
	 * Saving spinner positions 2, 3 and 4 on the first food stores a fixed series of notifications
	 * for each. Every saved row and every scheduled alarm is then counted.
	 */
	@Test
	public void foodPresetsStoreTheirSeries() {
		long id = saveCook();
		Activity dash = dashboard();
		// Each preset is saved through a fresh dialog, because save_changes closes the one before
		// it.
		for (int preset = 2; preset <= 4; preset++) {
			click(row(dash, 0), R.id.notify_btn);
			pick(dialog(), R.id.notify_type_edit, preset);
			click(dialog(), R.id.save_changes);
		}
		List<String> series = new ArrayList<String>();
		for (NotificationDetails n : db().loadNotifications("Food", cook(id).getFoodDetailList().get(0).getId())) {
			series.add(n.getType() + "|" + n.getDescription() + "|" + n.getHour() + ":" + n.getMinute() + "|" + n.getTemp());
		}
		// The three presets add up to ten stored rows. The asserts sample rows 0, 3, 6 and 9 as
		// "type|description|h:m|temp"; time rows have an empty temp, and the temperature row has
		// time 0:0.
		assertEquals(10, series.size());
		assertEquals("Time Notification|Foil ribs & add mop liquid - 3hr|3:0|", series.get(0));
		assertEquals("Time Notification|Ribs done - 6hr|6:0|", series.get(3));
		assertEquals("Time Notification|Sauce the ribs - 4hr 30min|4:30|", series.get(6));
		assertEquals("Temp Notification|Check for doneness- 195\u00b0|0:0|195", series.get(9));
		int time = 0;
		// Counts the alarms aimed at AlarmReceiver. Ten alarms against eight of these means two go
		// to another receiver.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			time += receiver(alarm).equals(AlarmReceiver.class.getName()) ? 1 : 0;
		}
		assertEquals(8, time);
		assertEquals(10, alarms().size());
	}

	/**
	 * Removing a food notification from the dialog list deletes its row, and no broadcast
	 * PendingIntent remains under its id.
	 */
	@Test
	public void removingANotificationDeletesItAndCancelsItsAlarm() {
		long id = saveCook();
		Activity dash = dashboard();
		click(row(dash, 0), R.id.notify_btn);
		setTime(2, 0);
		click(dialog(), R.id.save_changes);
		long foodId = cook(id).getFoodDetailList().get(0).getId();
		// The stored notification's id is kept because it is the request code the alarm's
		// PendingIntent is looked up by further down.
		long notifyId = db().loadNotifications("Food", foodId).get(0).getId();

		click(row(dash, 0), R.id.notify_btn);
		View list = dialog().findViewById(R.id.notify_list);
		assertEquals("Time Notification (2h, 0m)", text(list, R.id.on_the_cooker));
		click(list, R.id.remove_food_btn);
		assertTrue(db().loadNotifications("Food", foodId).isEmpty());
		// With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists, so
		// null shows the alarm's intent is gone.
		assertNull(PendingIntent.getBroadcast(app(), (int) notifyId, new Intent(app(), AlarmReceiver.class),
				PendingIntent.FLAG_NO_CREATE));
		// Once the list is empty, its first child shows the "None" placeholder.
		assertEquals("None", text(((ViewGroup) list).getChildAt(0), R.id.on_the_cooker));
	}

	/**
	 * Fires a 45-minute food alarm by hand: the notification becomes DONE, and a system
	 * notification titled with the food type and carrying the typed description is posted.
	 */
	@Test
	public void timeAlarmFiringMarksItDoneAndPostsASystemNotification() {
		long id = saveCook();
		Activity dash = dashboard();
		click(row(dash, 0), R.id.notify_btn);
		type(dialog(), R.id.notify_desc, "Spritz the bark");
		setTime(0, 45);
		click(dialog(), R.id.save_changes);
		long foodId = cook(id).getFoodDetailList().get(0).getId();

		// The Intent saved inside the alarm's PendingIntent is exactly what AlarmReceiver would be
		// sent.
		Intent delivered = shadowOf(alarms().get(0).operation).getSavedIntent();
		new AlarmReceiver().onReceive(app(), delivered);
		assertEquals("DONE", db().loadNotifications("Food", foodId).get(0).getStatus());
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		// "Brisket" is the food type of row 0 from saveCook, not the food's name "Flat".
		assertEquals("Pit Pal Alert - Brisket Notification", shadowOf(posted.get(0)).getContentTitle());
		assertEquals("Spritz the bark", shadowOf(posted.get(0)).getContentText());

		// Once the cook is finished, opening DashboardScreen from the notification's tap intent
		// goes straight on to DashboardNoCookScreen.
		click(root(dash), R.id.cook_done);
		confirm();
		Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(DashboardNoCookScreen.class.getName(), next(Robolectric.buildActivity(DashboardScreen.class, tapped).setup().get()));
	}

	/**
	 * The dialog shown last must have both pickers; hours and minutes are set with no idle,
	 * because the values are only read on save.
	 */
	private static void setTime(int hours, int minutes) {
		((NumberPicker) dialog().findViewById(R.id.hour_picker)).setValue(hours);
		((NumberPicker) dialog().findViewById(R.id.min_picker)).setValue(minutes);
	}
}
