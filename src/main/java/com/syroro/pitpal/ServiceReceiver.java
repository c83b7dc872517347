/*
 * Checks live temperatures against the current cook's stored alert thresholds and raises a
 * status-bar alert when one is crossed. Each broadcast reloads the cook and config from
 * DatabaseHandler and fetches readings through GuruXMLParser. formatTemp converts them, then the
 * pit reading is compared with the cook's notifications and each probed food's reading with that
 * food's own. With no current cook, or a COMPLETE one, it instead cancels the broadcast
 * PendingIntent that matches this intent and its notify_id.
 */
package com.syroro.pitpal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.db.model.NotificationDetails;
import com.syroro.pitpal.util.GuruXMLParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			Log.d("***** SVC ****", ">>>>>>>>>>>> RECEIVED");
			// notify_params carries notify_id, which serves as the alert's notification id and as
			// the request code when cancelling; a missing map or key throws into the outer catch.
			HashMap<String,String> notificationParams = (HashMap<String, String>) intent.getSerializableExtra("notify_params");
			DatabaseHandler dbHandler = new DatabaseHandler(context);
			CookDetails cookDetails = dbHandler.loadCurrentCook();
			HashMap<String, String> configMap = dbHandler.loadConfigSettings();

			// Only an existing cook not marked COMPLETE is checked; a cook with the device
			// disabled gets neither checks nor cancelling.
			if (cookDetails != null && !TextUtils.equals(cookDetails.getStatus(), "COMPLETE")) {

				if (cookDetails.isGuruEnabled()) {

					Log.d(">>>>>>>>>>", "GURU ON");

					GuruXMLParser guruParser = new GuruXMLParser();
					HashMap<String, String> guruData = guruParser.loadDeviceData(configMap);
					boolean connError = false;

					Integer guruTemp = null;
					Integer foodTemp;

					// Without a COOK_TEMP reading, because the fetch failed or the key is absent,
					// no pit or food alert is checked on this broadcast.
					if (guruData != null && guruData.containsKey("COOK_TEMP")) {
						guruTemp = Integer.parseInt(formatTemp(guruData.get("COOK_TEMP"), configMap));
					} else {
						Log.d(">>>>>>>>>>", "COULD NOT CONN - TEMP NOTIFY MAY NOT WORK :: " + guruTemp);
						connError = true;
					}

					if (!connError) {

						ArrayList<NotificationDetails> pitNotifyList = dbHandler.loadNotifications("Cook", cookDetails.getId());

						for (NotificationDetails pitNotify : pitNotifyList) {

							Log.d(">>>>>>>>> PIT >", pitNotify.getType());

							// Thresholds are strict: with a Min of 225, a reading of 224 alerts
							// and 225 does not, and Max works the other way; a non-numeric
							// threshold throws and ends the whole check.
							if (guruTemp != null && TextUtils.equals(pitNotify.getType(), "Temp Notification")) {

								//check min temp alert
								if (TextUtils.equals(pitNotify.getHiLowFlag(), "Min") && guruTemp < Integer.parseInt(pitNotify.getTemp())) {
									Log.d(">>>>>>>>>>", "MIN ALERT");
									// Each send is guarded on its own, so one failed alert does
									// not stop the remaining checks.
									try {
										sendNotification("Pit Pal Alert", "Pit Temp Low: "+guruTemp+"\u00B0", notificationParams, context, intent);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								} else if (TextUtils.equals(pitNotify.getHiLowFlag(), "Max") && guruTemp > Integer.parseInt(pitNotify.getTemp())) {
									Log.d(">>>>>>>>>>", "MAX ALERT");
									try {
										sendNotification("Pit Pal Alert", "Pit Temp High: "+guruTemp+"\u00B0", notificationParams, context, intent);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							}
						}

						for (FoodDetails foodDetails : cookDetails.getFoodDetailList()) {

							foodTemp = null;
							String rawTemp = null;

							// Probe 1 to 3 read FOOD1_TEMP to FOOD3_TEMP; any other probe value,
							// or a reading the device did not return, leaves rawTemp null and
							// skips the food.
							if (TextUtils.equals(foodDetails.getProbeNumber(), "Probe 1") && guruData.containsKey("FOOD1_TEMP")) {
								rawTemp = guruData.get("FOOD1_TEMP");
							} else if (TextUtils.equals(foodDetails.getProbeNumber(), "Probe 2") && guruData.containsKey("FOOD2_TEMP")) {
								rawTemp = guruData.get("FOOD2_TEMP");
							} else if (TextUtils.equals(foodDetails.getProbeNumber(), "Probe 3") && guruData.containsKey("FOOD3_TEMP")) {
								rawTemp = guruData.get("FOOD3_TEMP");
							}

							if (rawTemp != null) {
								foodTemp = Integer.parseInt(formatTemp(rawTemp, configMap));

								// Food thresholds are looked up by the food's id under the "Food"
								// type and use the same strict Min/Max rule as the pit.
								ArrayList<NotificationDetails> foodNotifyList = dbHandler.loadNotifications("Food", foodDetails.getId());

								for (NotificationDetails foodNotify : foodNotifyList) {

									Log.d(">>>>>>>>> FOOD >", foodNotify.getType());

									if (guruTemp != null && TextUtils.equals(foodNotify.getType(), "Temp Notification")) {

										//check min temp alert
										if (TextUtils.equals(foodNotify.getHiLowFlag(), "Min") && foodTemp < Integer.parseInt(foodNotify.getTemp())) {
											Log.d(">>>>>>>>>>", "MIN ALERT");
											try {
												sendNotification("Pit Pal Alert", foodDetails.getFoodType()+" Temp Low: "+foodTemp+"\u00B0", notificationParams, context, intent);
											} catch (Exception e1) {
												e1.printStackTrace();
											}
										} else if (TextUtils.equals(foodNotify.getHiLowFlag(), "Max") && foodTemp > Integer.parseInt(foodNotify.getTemp())) {
											Log.d(">>>>>>>>>>", "MAX ALERT");
											try {
												sendNotification("Pit Pal Alert", foodDetails.getFoodType()+" Temp High: "+foodTemp+"\u00B0", notificationParams, context, intent);
											} catch (Exception e1) {
												e1.printStackTrace();
											}
										}
									}
								}
							}
						}
					}
				}
			} else {
				//cancel notify service
				PendingIntent sender = PendingIntent.getBroadcast(context, new Integer(notificationParams.get("notify_id")), intent, PendingIntent.FLAG_NO_CREATE);
				Log.d(">> CANCELLING SVC ", ">>>"+notificationParams.get("notify_id"));
				// FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent when
				// none matches, so there may be nothing to cancel.
				if (sender != null) {
					sender.cancel();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts an alert under notify_id that opens DashboardScreen and auto-cancels when tapped;
	 * since every alert uses that same id, a later one replaces an earlier one still showing.
	 */
	private void sendNotification(String contentTitle, String contentText, HashMap<String,String> notificationParams, Context context, Intent intent) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.alert;
		CharSequence tickerText = "Pit Pal Alert";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		Intent notificationIntent = new Intent(context, DashboardScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		//For sound
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// The LED blinks red, 300 ms on and 300 ms off; FLAG_SHOW_LIGHTS above makes these values
		// apply.
		notification.ledARGB = Color.RED;
		notification.ledOffMS = 300;
		notification.ledOnMS = 300;

		// The default lights would replace the red blink set above.
		notification.defaults &= ~Notification.DEFAULT_LIGHTS;

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(new Integer(notificationParams.get("notify_id")), notification);
	}
	
	/**
	 * Turns a raw reading into whole-degree text: for BBQ Guru Wifi the last character is dropped,
	 * e.g. "225X" gives "225"; otherwise the number is rounded, e.g. "224.5" gives "225". An empty
	 * string makes substring throw, so null is returned and the caller's parse fails.
	 */
	private String formatTemp(String temp, HashMap<String,String> configMap) {
		
		String formattedTemp = null;
		
		if (TextUtils.equals(configMap.get("temp_control"), "BBQ Guru Wifi")) {
			try {
				formattedTemp = temp.substring(0, temp.length()-1);
			} catch (Exception e) {	}
		} else {
			formattedTemp = ""+Math.round(Double.parseDouble(temp));
		}
		return formattedTemp;
	}
	
	
}
