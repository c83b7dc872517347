/*
 * Logs pit and food probe temperatures into the cook's history while tracking is on, giving the
 * PIT_TEMP_TRACK and FOOD_TEMP_TRACK rows that TempLineChart plots. Each broadcast reloads the
 * current cook and config and fetches readings through GuruXMLParser. It then stores one row for
 * the pit and one for each probed food still in process. With no current cook, or a COMPLETE one,
 * it cancels the broadcast PendingIntent matching this intent and its notify_id.
 */
package com.syroro.pitpal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.util.GuruXMLParser;

import java.util.HashMap;

public class TempTrackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			Log.d("***** TEMP TRACK SVC ****", ">>>>>>>>>>>> RECEIVED");
			HashMap<String,String> notificationParams = (HashMap<String, String>) intent.getSerializableExtra("notify_params");
			DatabaseHandler dbHandler = new DatabaseHandler(context);
			CookDetails cookDetails = dbHandler.loadCurrentCook();
			HashMap<String, String> configMap = dbHandler.loadConfigSettings();

			if (cookDetails != null && !TextUtils.equals(cookDetails.getStatus(), "COMPLETE")) {

				// Recording needs both the device enabled on the cook and tracking_flag set to On
				// in config.
				if (cookDetails.isGuruEnabled() && TextUtils.equals(configMap.get("tracking_flag"), "On")) {

					Log.d(">>>>>>>>>>", "GURU & TRACKING ON");

					GuruXMLParser guruParser = new GuruXMLParser();
					HashMap<String, String> guruData = guruParser.loadDeviceData(configMap);
					boolean connError = false;

					Integer guruTemp = null;

					if (guruData != null && guruData.containsKey("COOK_TEMP")) {
						guruTemp = Integer.parseInt(formatTemp(guruData.get("COOK_TEMP"), configMap));
					} else {
						Log.d(">>>>>>>>>>", "COULD NOT CONN - SAVING ERROR HISTORY :: " + guruTemp);
						connError = true;
					}

					if (!connError) {

						// Pit rows are written only while the cook is IN_PROCESS, and carry a null
						// food id.
						if (guruTemp != null && TextUtils.equals(cookDetails.getStatus(), "IN_PROCESS")) {
							Log.d(">>>>>>>>>>", "SAVING PIT TEMP HISTORY :: " + guruTemp);
							dbHandler.addHistory(new CookHistory(String.valueOf(cookDetails.getId()), null, "PIT_TEMP_TRACK", String.valueOf(guruTemp)));
						}

						for (FoodDetails foodDetails : cookDetails.getFoodDetailList()) {

							String rawTemp = null;

							if (TextUtils.equals(foodDetails.getProbeNumber(), "Probe 1") && guruData.containsKey("FOOD1_TEMP")) {
								rawTemp = guruData.get("FOOD1_TEMP");
							} else if (TextUtils.equals(foodDetails.getProbeNumber(), "Probe 2") && guruData.containsKey("FOOD2_TEMP")) {
								rawTemp = guruData.get("FOOD2_TEMP");
							} else if (TextUtils.equals(foodDetails.getProbeNumber(), "Probe 3") && guruData.containsKey("FOOD3_TEMP")) {
								rawTemp = guruData.get("FOOD3_TEMP");
							}

							// A food row needs a real probe, a non-empty reading and the food
							// itself IN_PROCESS; the value stored is the formatted text, not a
							// parsed number.
							if (!TextUtils.isEmpty(foodDetails.getProbeNumber()) && !TextUtils.equals(foodDetails.getProbeNumber(), "No Probe") && !TextUtils.isEmpty(rawTemp)
									&& TextUtils.equals(foodDetails.getStatus(), "IN_PROCESS")) {

								Log.d(">>>>>>>>>>", "SAVING FOOD TEMP HISTORY :: " + rawTemp);
								dbHandler.addHistory(new CookHistory(String.valueOf(cookDetails.getId()), String.valueOf(foodDetails.getId()), 
										"FOOD_TEMP_TRACK", formatTemp(rawTemp, configMap)));
							}
						}
					}
				}
			} else {

				//cancel notify service
				PendingIntent sender = PendingIntent.getBroadcast(context, new Integer(notificationParams.get("notify_id")), intent, PendingIntent.FLAG_NO_CREATE);
				Log.d(">>>>>>>>>> CANCELLING TEMP TRACK SVC", ">>>"+notificationParams.get("notify_id"));
				if (sender != null) {
					sender.cancel();
				}
			}

		} catch (Exception e) {
			// Log.e keeps the stack trace; any rows already written before the failure stay in
			// history.
			Log.e(">>>>>>>> TRACKER ERROR", "ERROR", e);
		}
	}
	

	/**
	 * Same conversion as the alert receiver's formatTemp, except an empty BBQ Guru Wifi reading
	 * throws out to onReceive's catch instead of returning null.
	 */
	private String formatTemp(String temp, HashMap<String,String> configMap) {

		String formattedTemp = null;

		if (TextUtils.equals(configMap.get("temp_control"), "BBQ Guru Wifi")) {
			formattedTemp = temp.substring(0, temp.length()-1);
		} else {
			formattedTemp = ""+Math.round(Double.parseDouble(temp));
		}
		return formattedTemp;
	}
}
