/*
 * Handles an alarm broadcast for a food alert. It reads "notify_id", "food_type" and
 * "notify_message" from the "notify_params" extra and marks that stored notification "DONE". It
 * then posts a status-bar alert with sound, vibration and a red light; tapping the alert opens the
 * dashboard.
 */
package com.syroro.pitpal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.syroro.pitpal.db.DatabaseHandler;

import java.util.HashMap;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			@SuppressWarnings("unchecked")
			HashMap<String, String> notificationParams = (HashMap<String, String>) intent
					.getSerializableExtra("notify_params");

			DatabaseHandler db = new DatabaseHandler(context);
			// The id must parse as a long; if it does not, the catch below ends the handler before
			// anything is posted.
			db.updateNotification(Long.parseLong(notificationParams.get("notify_id")), "DONE");

			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

			int icon = R.drawable.alert;
			CharSequence tickerText = "Pit Pal Alert";
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = "Pit Pal Alert - " + notificationParams.get("food_type");
			CharSequence contentText = notificationParams.get("notify_message");

			Intent notificationIntent = new Intent(context, DashboardScreen.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 and no flags; the intent's CLEAR_TOP flag reuses a dashboard already
			// in the task.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			// Auto-cancel removes the alert when tapped; the light blinks red, 300 ms on and 300
			// ms off.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = Color.RED;
			notification.ledOffMS = 300;
			notification.ledOnMS = 300;
			// The default lights would replace the red blink set above.
			notification.defaults &= ~Notification.DEFAULT_LIGHTS;
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			// The notification id comes from notify_id, so a second alarm with the same id
			// replaces the earlier alert instead of adding one. Here it is parsed as an int, after
			// the database update has already run.
			mNotificationManager.notify(new Integer(notificationParams.get("notify_id")).intValue(), notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
