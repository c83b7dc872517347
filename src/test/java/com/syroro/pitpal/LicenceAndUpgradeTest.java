/*
 * Checks the licence levels LicenseChecker reports and what the paid level changes on the
 * dashboard. It then checks that a database left at schema version 30 is upgraded with its rows
 * kept. The helpers app(), db(), saveCook(), dashboard(), cook(id) and log(id) come from CookUi,
 * and the assertions use cook(id) and log(id) to read back a stored cook and its log activity
 * texts.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.CookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.util.LicenseChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/** The licence, and the database upgrade from an older install. */
@RunWith(RobolectricTestRunner.class)
public class LicenceAndUpgradeTest {

	@Test
	public void licenceIsFreeByDefaultPromoWithEmptyCheckAndPaidOnlyThroughTheKeyPackage() {
		// A fresh install reports FREE, and an empty lic_check value turns that into PROMO.
		assertEquals(LicenseChecker.FREE, LicenseChecker.checkLicense(app()));
		db().updateConfig("lic_check", "");
		assertEquals(LicenseChecker.PROMO, LicenseChecker.checkLicense(app()));

		// A package with the key's name but a different signature leaves the result at PROMO.
		PackageInfo foreignKey = new PackageInfo();
		foreignKey.packageName = "com.syroro.pitpal.key";
		foreignKey.signatures = new Signature[] { new Signature("badbad") };
		shadowOf(app().getPackageManager()).installPackage(foreignKey);
		assertEquals(LicenseChecker.PROMO, LicenseChecker.checkLicense(app()));

		// Once paid, the dashboard hides the upgrade button and shows three bottom buttons.
		TestLicence.makePaid();
		assertEquals(LicenseChecker.PAID, LicenseChecker.checkLicense(app()));
		saveCook();
		Activity dash = dashboard();
		assertEquals(View.GONE, dash.findViewById(R.id.upgrade_pp).getVisibility());
		assertEquals(3, ((ViewGroup) dash.findViewById(R.id.bottomButtons)).getChildCount());
	}

	@Test
	public void upgradeFromVersion30KeepsItsRowsAndAddsWhatThatVersionLacked() {
		// The old file goes at the handler's own database path so the next open finds it.
		File path = app().getDatabasePath("bbq.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		String id = "_id integer primary key autoincrement, ";
		// The version-30 tables lack columns the current code reads, such as a cook location,
		// which reads back as null.
		old.execSQL("create table cook_details(" + id + "cook_name text,cook_type text,cooker_desc text,cook_notes text,"
				+ "start_time text,end_time text,status text,cook_wood text,cook_coal text,cook_weather text,"
				+ "guru_flag text,set_temp text);");
		old.execSQL("create table food_details(" + id + "cook_id text,food_type text,food_name text,sauce text,rub text,"
				+ "marinade text,mop text,food_weight text,food_price text,start_time text,end_time text,status text,"
				+ "food_probe text,set_temp text);");
		old.execSQL("create table cook_history(" + id + "cook_id text,food_id text,activity_type text,process_val text,"
				+ "process_time text);");
		old.execSQL("create table food_pics(" + id + "food_id text,pic_location text);");
		old.execSQL("create table notify_details(" + id + "cook_id text,food_id text,notify_type text,notify_desc text,"
				+ "notify_hrs text,notify_mins text,notify_temp text,hi_low text,status text);");
		old.execSQL("create table food_ratings(" + id + "food_id text,personal_rating text,pres_score text,"
				+ "tender_score text,taste_score text,overall_score text);");
		old.execSQL("create table config_settings(config_key text primary key, config_value text);");
		// Five config rows; the upgrade keeps the values of default_pit and tracking_flag.
		old.execSQL("insert into config_settings values ('ip_address', '127.0.0.1'), ('tracking_flag', 'Off'),"
				+ " ('default_pit', 'Weber'), ('comp_edition', 'disabled'), ('lic_check', 'true')");
		old.execSQL("insert into cook_details(cook_name, status, set_temp) values ('Old Cook', 'COMPLETE', '250')");
		old.execSQL("insert into food_details(cook_id, food_type, status) values ('1', 'Brisket', 'COMPLETE')");
		old.execSQL("insert into cook_history(cook_id, activity_type, process_time) values ('1', 'Created Cook', '1')");
		// Setting the version to 30 and closing the file makes the handler's first open upgrade
		// it.
		old.setVersion(30);
		old.close();

		CookDetails cook = cook(1);
		assertEquals(Arrays.asList("Old Cook", "250", "Brisket"),
				Arrays.asList(cook.getCookName(), cook.getSetTemp(), cook.getFoodDetailList().get(0).getFoodType()));
		assertNull(cook.getLocation());
		assertEquals(Arrays.asList("Created Cook"), log(1));
		HashMap<String, String> config = db().loadConfigSettings();
		// The five old keys grow to 15, and new keys get defaults such as an empty email address,
		// "F" units and "30 secs" refresh.
		assertEquals(15, config.size());
		assertEquals(Arrays.asList("Weber", "Off", "", "F", "No Controller", "", "", "30 secs"),
				Arrays.asList(config.get("default_pit"), config.get("tracking_flag"), config.get("email_address"),
						config.get("degree_units"), config.get("temp_control"), config.get("temp_probe_3_name"),
						config.get("pass"), config.get("refresh_time")));
		SQLiteDatabase upgraded = db().getReadableDatabase();
		// The upgrade ends at version 39.
		assertEquals(39, upgraded.getVersion());
		upgraded.close();
	}
}
