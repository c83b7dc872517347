package com.syroro.pitpal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syroro.pitpal.db.DatabaseHandler;

import java.util.HashMap;

public class LicenseChecker {
	
	public static final String PAID = "paid";
	public static final String FREE = "free";
	public static final String PROMO = "promo";
	
	/**
	 * PAID when com.syroro.pitpal.key is installed with a matching signing certificate; otherwise
	 * PROMO while lic_check is empty or absent, else FREE. Never returns null.
	 */
	public static String checkLicense(Context ctx){
		DatabaseHandler db = new DatabaseHandler(ctx);
		HashMap<String, String> configSettings = db.loadConfigSettings();
		
		String result = null;
		
		PackageManager manager = ctx.getPackageManager();
		if(manager.checkSignatures(ctx.getPackageName(), "com.syroro.pitpal.key") == PackageManager.SIGNATURE_MATCH){
			result = PAID;
		}else if(TextUtils.isEmpty(configSettings.get("lic_check"))){
			result = PROMO;
		}else{
			result = FREE;
		}
		
		return result;
	}
}
