/*
 * Stores an SQLite record of cooks, their food items, pictures, ratings, notifications,
 * timestamped history entries and key/value config settings, with one method per insert, load,
 * update or delete. Every data method gets its own database handle (loadCurrentCook through
 * loadCookDetails), does its work inside try/catch, logs any exception and closes the handle in
 * finally. Callers therefore never see an exception and must judge failure from the return value:
 * -1, null or an empty list, while void updates give no signal at all. Rows are linked only by
 * text id columns holding a parent's _id: food rows by cook_id, and pictures, ratings and history
 * by food_id. onCreate builds the schema and seeds config defaults, and onUpgrade adds the columns
 * and config rows that older databases lack.
 */
package com.syroro.pitpal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.db.model.NotificationDetails;
import com.syroro.pitpal.db.model.RatingsDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The framework calls onCreate the first time bbq.db is opened and onUpgrade when the stored
 * version is lower than DATABASE_VERSION; every other method is called by app code.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Schema version stored in the database file. A database at a lower version goes through
	 * onUpgrade, whose steps cover oldVersion up to 38, so a database at 38 receives only the
	 * refresh_time config row.
	 */
	private static final int DATABASE_VERSION = 39;

	/**
	 * File name that SQLiteOpenHelper opens, or creates, in the app's database directory.
	 */
	private static final String DATABASE_NAME = "bbq.db";

	// Cook Details table name
	public static final String TABLE_COOK_DETAILS = "cook_details";

	// Cook Details Table Columns names
	public static final String COLUMN_ID = "_id";
	/**
	 * Every cook column below is declared as text in COOK_DETAILS_CREATE, so names, times,
	 * temperatures and flags are stored and read back as strings.
	 */
	public static final String COLUMN_COOK_NAME = "cook_name";
	public static final String COLUMN_COOK_TYPE = "cook_type";
	public static final String COLUMN_COOKER_DESC = "cooker_desc";
	public static final String COLUMN_COOK_NOTES = "cook_notes";
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	public static final String COLUMN_COOK_WOOD = "cook_wood";
    public static final String COLUMN_COOK_COAL = "cook_coal";
    public static final String COLUMN_COOK_WEATHER = "cook_weather";
    /**
     * Shared by cook_details, food_details and notify_details. Cook and food rows hold one of the
     * STATUS_ values, and notification rows one of the NOTIFY_STATUS_ values.
     */
    public static final String COLUMN_STATUS = "status";
    /**
     * set_temp and actual_temp also exist in food_details. Each table keeps its own target and
     * latest reading per row.
     */
    public static final String COLUMN_SET_TEMP = "set_temp";
    public static final String COLUMN_ACTUAL_TEMP = "actual_temp";

    /**
     * Databases at version 30 or below get this column through onUpgrade, declared there as
     * CHAR(50), which SQLite gives the same text affinity as the text columns of a fresh schema.
     */
    public static final String COLUMN_COOK_LOCATION = "cook_location";
	/**
	 * Written from getGuruFlag by addNewCook and updateCookDetails, and returned by
	 * loadCookDetails, loadCooks and loadCookNotify.
	 */
	public static final String COLUMN_GURU_FLAG = "guru_flag";

	// Food Details table name
	public static final String TABLE_FOOD_DETAILS = "food_details";

	// Food Details Table Columns names
	public static final String COLUMN_COOK_ID = "cook_id";
	public static final String COLUMN_FOOD_NAME = "food_name";
	public static final String COLUMN_FOOD_TYPE = "food_type";
	/**
	 * Holds the probe number as text; loadCookDetails and loadCooks hand it back unparsed.
	 */
	public static final String COLUMN_FOOD_PROBE = "food_probe";
    public static final String COLUMN_RUB = "rub";
    public static final String COLUMN_SAUCE = "sauce";
    public static final String COLUMN_MARINADE = "marinade";
    public static final String COLUMN_MOP = "mop";
    /**
     * Weight and price are stored as text, exactly as the FoodDetails getters return them.
     */
    public static final String COLUMN_FOOD_WEIGHT = "food_weight";
    public static final String COLUMN_FOOD_PRICE = "food_price";
	
	// Food Picture table name
	public static final String TABLE_FOOD_PICS = "food_pics";

	// Food Pic Table Columns names
	public static final String COLUMN_FOOD_ID = "food_id";
	public static final String COLUMN_PIC_LOCATION = "pic_location";

	// Cook History table name
	public static final String TABLE_COOK_HISTORY = "cook_history";
	// Cook History Table Columns names
	public static final String COLUMN_HISTORY_ENTITY_TYPE = "entity_type";
	/**
	 * loadCookHistory splits entries on this column into PIT_TEMP_TRACK and FOOD_TEMP_TRACK
	 * entries on one side and all other types on the other.
	 */
	public static final String COLUMN_HISTORY_ACTIVITY_TYPE = "activity_type";
	public static final String COLUMN_PROCESS_VALUE = "process_val";
	/**
	 * addHistory fills this with System.currentTimeMillis. In this text column, millisecond
	 * timestamps of equal digit count sort the same as text as they do as numbers, so ORDER BY
	 * gives insertion order.
	 */
	public static final String COLUMN_PROCESS_TIME = "process_time";

	// Cook History entity types
	public static final String HISTORY_ENTITY_COOK = "COOK";
	public static final String HISTORY_ENTITY_FOOD = "FOOD";

	// Notification Details table name
	public static final String TABLE_NOTIFY_DETAILS = "notify_details";
	// Notification Details Table Columns names
	public static final String COLUMN_NOTIFY_TYPE = "notify_type";
	public static final String COLUMN_NOTIFY_DESC = "notify_desc";
	/**
	 * Hours and minutes are stored as text but read back with Integer.parseInt in
	 * loadNotifications, so they must hold digits.
	 */
	public static final String COLUMN_NOTIFY_HRS = "notify_hrs";
	public static final String COLUMN_NOTIFY_MINS = "notify_mins";
	public static final String COLUMN_NOTIFY_TEMP = "notify_temp";
	/**
	 * Flag stored and returned as a string; no code here interprets it.
	 */
	public static final String COLUMN_NOTIFY_HILOW = "hi_low";

	// Notification status values
	public static final String NOTIFY_STATUS_DONE = "DONE";
	/**
	 * addNewNotification writes SCHEDULED. updateNotification stores whatever status string it is
	 * given.
	 */
	public static final String NOTIFY_STATUS_SCHEDULED = "SCHEDULED";

	// Cook and Food status values
	public static final String STATUS_COMPLETE = "COMPLETE";
	/**
	 * loadCookDetails(null) skips cooks in COMPLETE or DELETED when it picks the current cook, and
	 * loadCooks skips only DELETED ones.
	 */
	public static final String STATUS_DELETED = "DELETED";
	public static final String STATUS_IN_PROCESS = "IN_PROCESS";
	/**
	 * addNewCook gives both the cook and each of its food rows this status.
	 */
	public static final String STATUS_NEW = "NEW";
	public static final String STATUS_PAUSED = "PAUSED";

	// Food Ratings table name
	public static final String TABLE_FOOD_RATINGS = "food_ratings";

	// Food Ratings Table Columns names
	public static final String COLUMN_PERSONAL_RATING = "personal_rating";
	/**
	 * All score columns are text; the RatingsDetails getters and setters move them as strings.
	 */
	public static final String COLUMN_PRES_SCORE = "pres_score";
	public static final String COLUMN_TENDER_SCORE = "tender_score";
	public static final String COLUMN_TASTE_SCORE = "taste_score";
	public static final String COLUMN_OVERALL_SCORE = "overall_score";

	// Config Settings table name
	public static final String TABLE_CONFIG_SETTINGS = "config_settings";

	// Config Settings Columns names
	public static final String COLUMN_CONFIG_KEY = "config_key";
	/**
	 * Holds every setting as text, whatever kind of value it names.
	 */
	public static final String COLUMN_CONFIG_VALUE = "config_value";
	
	//Config Settings Key Names
	public static final String CONFIG_IP_ADDRESS = "ip_address";
    /**
     * Seeded as "On" in onCreate; it is read back only through the map returned by
     * loadConfigSettings.
     */
    public static final String CONFIG_TRACKING_FLAG = "tracking_flag";
	public static final String CONFIG_DEFAULT_PIT = "default_pit";
	public static final String CONFIG_PASS = "pass";
	public static final String CONFIG_USER = "user";
	/**
	 * Seeded as "disabled" and lic_check as "true"; both are plain strings in the table.
	 */
	public static final String CONFIG_COMP_EDITION = "comp_edition";
	public static final String CONFIG_LIC_CHECK = "lic_check";
    public static final String CONFIG_EMAIL = "email_address";
    /**
     * Seeded as "F" in onCreate and in onUpgrade for databases at version 35 or below.
     */
    public static final String CONFIG_DEGREE_UNITS = "degree_units";

	//Key Names for Refresh and Temp Control Stuff
    public static final String CONFIG_REFRESH_TIME = "refresh_time";
	/**
	 * Seeded as "No Controller". The three temp probe names and the pit probe name start as empty
	 * strings.
	 */
	public static final String CONFIG_TEMP_CONTROL = "temp_control";
	public static final String CONFIG_PIT_PROBE = "pit_probe_name";
	public static final String CONFIG_TEMP_PROBE_1 = "temp_probe_1_name";
	public static final String CONFIG_TEMP_PROBE_2 = "temp_probe_2_name";
	public static final String CONFIG_TEMP_PROBE_3 = "temp_probe_3_name";

	/**
	 * _id is an autoincrement integer key, and every other column is text. Column order here does
	 * not matter to the loaders, which name their columns explicitly and read them by position in
	 * their own SELECT lists.
	 */
	private static final String COOK_DETAILS_CREATE = "create table " + TABLE_COOK_DETAILS
			+ "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_COOK_NAME + " text,"
			+ COLUMN_COOK_TYPE + " text," + COLUMN_COOKER_DESC + " text," + COLUMN_COOK_NOTES
			+ " text," + COLUMN_START_TIME + " text," + COLUMN_END_TIME + " text," + COLUMN_STATUS
			+ " text," + COLUMN_COOK_WOOD + " text," + COLUMN_COOK_COAL + " text," + COLUMN_COOK_WEATHER
			+ " text," + COLUMN_COOK_LOCATION + " text," + COLUMN_GURU_FLAG + " text," + COLUMN_ACTUAL_TEMP
			+ " text," + COLUMN_SET_TEMP + " text);";

	/**
	 * No foreign key is declared. The link to the cook exists only because addNewCook writes the
	 * new cook's _id into cook_id.
	 */
	private static final String FOOD_DETAILS_CREATE = "create table " + TABLE_FOOD_DETAILS + "("
			+ COLUMN_ID + " integer primary key autoincrement, " + COLUMN_COOK_ID + " text,"
			+ COLUMN_FOOD_TYPE + " text," + COLUMN_FOOD_NAME + " text," + COLUMN_SAUCE
			+ " text," + COLUMN_RUB + " text," + COLUMN_MARINADE + " text," + COLUMN_MOP + " text,"
			+ COLUMN_FOOD_WEIGHT + " text," + COLUMN_FOOD_PRICE + " text," + COLUMN_START_TIME
			+ " text," + COLUMN_END_TIME + " text," + COLUMN_STATUS + " text," + COLUMN_FOOD_PROBE
			+ " text," + COLUMN_ACTUAL_TEMP + " text," + COLUMN_SET_TEMP + " text);";

	/**
	 * Holds cook_id and food_id side by side. loadCookHistory filters on cook_id and
	 * loadFoodHistory on food_id.
	 */
	private static final String COOK_HISTORY_CREATE = "create table " + TABLE_COOK_HISTORY + "("
			+ COLUMN_ID + " integer primary key autoincrement, " + COLUMN_COOK_ID + " text,"
			+ COLUMN_FOOD_ID + " text," + COLUMN_HISTORY_ACTIVITY_TYPE + " text,"
			+ COLUMN_PROCESS_VALUE + " text," + COLUMN_PROCESS_TIME + " text);";

	/**
	 * Only _id is unique, so a food item can have any number of pictures, and loadPictures returns
	 * them all.
	 */
	private static final String FOOD_PICS_CREATE = "create table " + TABLE_FOOD_PICS + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_FOOD_ID + " text,"
			+ COLUMN_PIC_LOCATION + " text);";

	/**
	 * A notification carries both a cook_id and a food_id. loadNotifications filters on one of
	 * them, and loadCookNotify and loadFoodNotify join through one of them.
	 */
	private static final String NOTIFY_DETAILS_CREATE = "create table " + TABLE_NOTIFY_DETAILS + "("
			+ COLUMN_ID + " integer primary key autoincrement, " + COLUMN_COOK_ID + " text,"
			+ COLUMN_FOOD_ID + " text," + COLUMN_NOTIFY_TYPE + " text," + COLUMN_NOTIFY_DESC
			+ " text," + COLUMN_NOTIFY_HRS + " text," + COLUMN_NOTIFY_MINS + " text,"
			+ COLUMN_NOTIFY_TEMP + " text," + COLUMN_NOTIFY_HILOW + " text," + COLUMN_STATUS
			+ " text);";

	/**
	 * Only _id is unique. addRating overwrites an existing rating only when the rating carries
	 * that row's _id, and loadRatings reads the first row for the food.
	 */
	private static final String FOOD_RATINGS_CREATE = "create table " + TABLE_FOOD_RATINGS + "("
			+ COLUMN_ID + " integer primary key autoincrement, " + COLUMN_FOOD_ID + " text,"
			+ COLUMN_PERSONAL_RATING + " text," + COLUMN_PRES_SCORE + " text," + COLUMN_TENDER_SCORE
			+ " text," + COLUMN_TASTE_SCORE + " text," + COLUMN_OVERALL_SCORE + " text);";

	/**
	 * config_key is the primary key, so each key exists at most once. Inserting a key that is
	 * already present makes db.insert return -1 instead of adding a second row.
	 */
	private static final String CONFIG_SETTINGS_CREATE = "create table " + TABLE_CONFIG_SETTINGS
			+ "(" + COLUMN_CONFIG_KEY + " text primary key, " + COLUMN_CONFIG_VALUE + " text);";

	/**
	 * Opening is lazy: the file is created or upgraded only on the first getReadableDatabase or
	 * getWritableDatabase call made by one of the methods below.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when bbq.db does not exist yet, inside the helper's transaction. The tables
		// declare no foreign keys, so the order they are created in has no effect.
		db.execSQL(FOOD_PICS_CREATE);
		db.execSQL(COOK_DETAILS_CREATE);
		db.execSQL(FOOD_DETAILS_CREATE);
		db.execSQL(COOK_HISTORY_CREATE);
		db.execSQL(NOTIFY_DETAILS_CREATE);
		db.execSQL(FOOD_RATINGS_CREATE);
		db.execSQL(CONFIG_SETTINGS_CREATE);
		
		// Seeds all fifteen CONFIG_ keys. A fresh install then has a full map from
		// loadConfigSettings, and updateConfig, which only updates existing rows, finds a row for
		// every key.
		Log.d("Insert: ", "Inserting default config details..");
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_CONFIG_KEY, CONFIG_IP_ADDRESS);
		contentValues.put(COLUMN_CONFIG_VALUE, "0.0.0.0");
		db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TRACKING_FLAG);
        contentValues.put(COLUMN_CONFIG_VALUE, "On");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
		contentValues = new ContentValues();
		contentValues.put(COLUMN_CONFIG_KEY, CONFIG_DEFAULT_PIT);
		contentValues.put(COLUMN_CONFIG_VALUE, "");
		db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
		contentValues = new ContentValues();
		contentValues.put(COLUMN_CONFIG_KEY, CONFIG_COMP_EDITION);
		contentValues.put(COLUMN_CONFIG_VALUE, "disabled");
		db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_LIC_CHECK);
        contentValues.put(COLUMN_CONFIG_VALUE, "true");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_EMAIL);
        contentValues.put(COLUMN_CONFIG_VALUE, "");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_DEGREE_UNITS);
        contentValues.put(COLUMN_CONFIG_VALUE, "F");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        //Values for Refresh and Temp Control
        contentValues = new ContentValues();
        // These defaults match the values onUpgrade inserts for the same keys, so fresh and
        // upgraded databases start from the same settings.
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_CONTROL);
        contentValues.put(COLUMN_CONFIG_VALUE, "No Controller");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
		contentValues = new ContentValues();
		contentValues.put(COLUMN_CONFIG_KEY, CONFIG_PIT_PROBE);
		contentValues.put(COLUMN_CONFIG_VALUE, "");
		db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
		contentValues = new ContentValues();
		contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_PROBE_1);
		contentValues.put(COLUMN_CONFIG_VALUE, "");
		db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_PROBE_2);
        contentValues.put(COLUMN_CONFIG_VALUE, "");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_PROBE_3);
        contentValues.put(COLUMN_CONFIG_VALUE, "");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_USER);
        contentValues.put(COLUMN_CONFIG_VALUE, "");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_PASS);
        contentValues.put(COLUMN_CONFIG_VALUE, "");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(COLUMN_CONFIG_KEY, CONFIG_REFRESH_TIME);
        contentValues.put(COLUMN_CONFIG_VALUE, "30 secs");
        db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
	}

	/**
	 * The guards test oldVersion alone and are separate ifs, so an old database runs every later
	 * step in order. A database at version 35, for example, gets degree_units, the two actual_temp
	 * columns with five temp-control rows, user and pass, and then refresh_time.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        ContentValues contentValues;

        // ALTER TABLE ADD throws if the column already exists, and that exception would end the
        // upgrade. The step is therefore keyed to versions whose cook table lacks cook_location.
        if (oldVersion <= 30) {
			db.execSQL("ALTER TABLE " + TABLE_COOK_DETAILS + " ADD " + COLUMN_COOK_LOCATION
					+ " CHAR(50)");
		}

        // db.insert returns -1 instead of throwing when the key already exists, so this step
        // leaves an existing email_address row and its value unchanged.
        if (oldVersion <= 34) {
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_EMAIL);
            contentValues.put(COLUMN_CONFIG_VALUE, "");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        }

        if (oldVersion <= 35) {
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_DEGREE_UNITS);
            contentValues.put(COLUMN_CONFIG_VALUE, "F");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        }

        // Adds actual_temp to both the cook and food tables; updateCookActualTemp,
        // updateFoodActualTemp and loadCookDetails use these columns.
        if (oldVersion <= 36) {
            db.execSQL("ALTER TABLE " + TABLE_COOK_DETAILS + " ADD " + COLUMN_ACTUAL_TEMP
                    + " CHAR(50)");
            db.execSQL("ALTER TABLE " + TABLE_FOOD_DETAILS + " ADD " + COLUMN_ACTUAL_TEMP
                    + " CHAR(50)");
            // Seeds the temp-control setting and the four probe-name rows with the same defaults
            // onCreate uses.
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_CONTROL);
            contentValues.put(COLUMN_CONFIG_VALUE, "No Controller");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_PIT_PROBE);
            contentValues.put(COLUMN_CONFIG_VALUE, "");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_PROBE_1);
            contentValues.put(COLUMN_CONFIG_VALUE, "");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_PROBE_2);
            contentValues.put(COLUMN_CONFIG_VALUE, "");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_TEMP_PROBE_3);
            contentValues.put(COLUMN_CONFIG_VALUE, "");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        }

        // Adds the user and pass keys as empty strings, so updateConfig has rows to write them
        // into.
        if (oldVersion <= 37) {
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_USER);
            contentValues.put(COLUMN_CONFIG_VALUE, "");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_PASS);
            contentValues.put(COLUMN_CONFIG_VALUE, "");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        }

        // Adds the refresh_time row with the same "30 secs" default that onCreate writes.
        if (oldVersion <= 38) {
            contentValues = new ContentValues();
            contentValues.put(COLUMN_CONFIG_KEY, CONFIG_REFRESH_TIME);
            contentValues.put(COLUMN_CONFIG_VALUE, "30 secs");
            db.insert(TABLE_CONFIG_SETTINGS, null, contentValues);
        }

	}

	/**
	 * Inserts the cook with status NEW, then one food row per item, also NEW, and returns the
	 * cook's new _id. If the food list is null, the loop throws after the cook row is already
	 * written. The exception is logged and the food rows are skipped. Returns -1 when the cook row
	 * can't be written.
	 */
	public long addNewCook(CookDetails cook) {
		SQLiteDatabase db = null;
		// Starts at -1, so a failure before the cook insert, such as in getWritableDatabase or a
		// getter on a null cook, returns -1.
		Long insertVal = new Long(-1);

		try {
			db = this.getWritableDatabase();

			// Insert a new cook item into the DB.
			Log.d("Insert: ", "Inserting new cook details..");
			ContentValues contentValues = new ContentValues();
			contentValues.put(COLUMN_COOK_NAME, cook.getCookName());
			contentValues.put(COLUMN_COOK_TYPE, cook.getCookType());
			contentValues.put(COLUMN_COOKER_DESC, cook.getSmokerName());
            contentValues.put(COLUMN_SET_TEMP, cook.getSetTemp());
			contentValues.put(COLUMN_COOK_COAL, cook.getCoal());
			contentValues.put(COLUMN_COOK_WOOD, cook.getWood());
			contentValues.put(COLUMN_COOK_WEATHER, cook.getWeather());
			contentValues.put(COLUMN_GURU_FLAG, cook.getGuruFlag());
			contentValues.put(COLUMN_COOK_LOCATION, cook.getLocation());
			// A NEW cook is neither COMPLETE nor DELETED, so loadCurrentCook can return it right
			// after this insert.
			contentValues.put(COLUMN_STATUS, STATUS_NEW);

			// The _id returned here is what loadCookDetails later matches against cook_id to find
			// these food rows.
			insertVal = new Long(db.insert(TABLE_COOK_DETAILS, null, contentValues));

			// Insert new food items into the DB.
			Log.d("Insert: ", "Inserting new food details..");
			ArrayList<FoodDetails> foodDetailList = cook.getFoodDetailList();
			// Start time, end time and actual temp are not written, so they stay null until
			// updateFoodStatus or updateFoodActualTemp sets them.
			for (FoodDetails foodDetails : foodDetailList) {
				contentValues = new ContentValues();
				// The Long is put into a text column, so SQLite stores its decimal text, e.g. 12
				// becomes "12", which the quoted comparison in the food queries matches.
				contentValues.put(COLUMN_COOK_ID, insertVal);
				contentValues.put(COLUMN_FOOD_NAME, foodDetails.getFoodName());
				contentValues.put(COLUMN_FOOD_TYPE, foodDetails.getFoodType());
				contentValues.put(COLUMN_FOOD_PROBE, foodDetails.getProbeNumber());
                contentValues.put(COLUMN_SET_TEMP, foodDetails.getSetTemp());
				contentValues.put(COLUMN_SAUCE, foodDetails.getSauce());
				contentValues.put(COLUMN_RUB, foodDetails.getRub());
				contentValues.put(COLUMN_MARINADE, foodDetails.getMarinade());
				contentValues.put(COLUMN_MOP, foodDetails.getMop());
				contentValues.put(COLUMN_FOOD_WEIGHT, foodDetails.getWeight());
				contentValues.put(COLUMN_FOOD_PRICE, foodDetails.getPrice());
				contentValues.put(COLUMN_STATUS, STATUS_NEW);

				db.insert(TABLE_FOOD_DETAILS, null, contentValues);

			}

		} catch (Exception e) {
			Log.e("Insert: ", "Issue inserting cook details into DB", e);
		} finally {
			if (db != null) {
				// Closed in finally so the handle is released on success and on failure; every
				// method below follows the same get, work, close pattern.
				db.close();
			}
		}

		return insertVal;

	}

	/**
	 * Stores the notification with status SCHEDULED and returns its new _id, or -1 when the write
	 * fails.
	 */
	public long addNewNotification(NotificationDetails notification) {
		SQLiteDatabase db = null;
		// Stays null only if execution never reaches the insert or the catch. db.insert itself
		// returns -1 rather than throwing on a failed write.
		Long insertVal = null;

		try {
			db = this.getWritableDatabase();

			// Insert a new notification into the DB.
			Log.d("Insert: ", "Inserting new notification details..");
			ContentValues contentValues = new ContentValues();
			contentValues.put(COLUMN_COOK_ID, notification.getCookID());
			contentValues.put(COLUMN_FOOD_ID, notification.getFoodID());
			contentValues.put(COLUMN_NOTIFY_TYPE, notification.getType());
			contentValues.put(COLUMN_NOTIFY_DESC, notification.getDescription());
			contentValues.put(COLUMN_NOTIFY_HRS, notification.getHour());
			contentValues.put(COLUMN_NOTIFY_MINS, notification.getMinute());
			contentValues.put(COLUMN_NOTIFY_TEMP, notification.getTemp());
			contentValues.put(COLUMN_NOTIFY_HILOW, notification.getHiLowFlag());
			// New notifications always start as SCHEDULED; updateNotification changes the status
			// afterwards.
			contentValues.put(COLUMN_STATUS, NOTIFY_STATUS_SCHEDULED);

			insertVal = new Long(db.insert(TABLE_NOTIFY_DETAILS, null, contentValues));

		} catch (Exception e) {
			Log.e("Insert: ", "Issue inserting notify details into DB", e);
			// Only an exception lands here. A plain rejected insert already yields -1 from
			// db.insert.
			insertVal = new Long(-1);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return insertVal;
	}

	/**
	 * Records one history entry for a cook or food and returns its new _id, or -1 when the write
	 * fails.
	 */
	public long addHistory(CookHistory history) {

		SQLiteDatabase db = null;
		Long insertVal = null;

		try {

			db = this.getWritableDatabase();

			Log.d("Insert: ", "Inserting new history details..");
			ContentValues contentValues = new ContentValues();

			// Both ids are stored, so the same entry can be found by loadCookHistory through its
			// cook and by loadFoodHistory through its food.
			contentValues.put(COLUMN_COOK_ID, history.getCookID());
			contentValues.put(COLUMN_FOOD_ID, history.getFoodID());
			contentValues.put(COLUMN_HISTORY_ACTIVITY_TYPE, history.getActivityType());
			contentValues.put(COLUMN_PROCESS_VALUE, history.getValue());
			// The time is taken here, in epoch milliseconds, not from the history object, and both
			// history loaders sort on it.
			contentValues.put(COLUMN_PROCESS_TIME, System.currentTimeMillis());

			insertVal = new Long(db.insert(TABLE_COOK_HISTORY, null, contentValues));

		} catch (Exception e) {
			Log.e("Insert: ", "Issue inserting history details into DB", e);
			insertVal = new Long(-1);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return insertVal;
	}

	/**
	 * Adds a picture location for a food item and returns the new row's _id, or -1 when the write
	 * fails.
	 */
	public long addPicture(long foodID, String picValue) {

		SQLiteDatabase db = null;
		Long insertVal = null;

		try {

			db = this.getWritableDatabase();

			// Insert a new pictures into the DB.
			Log.d("Insert: ", "Inserting new picture details..");
			ContentValues contentValues = new ContentValues();

			contentValues.put(COLUMN_FOOD_ID, foodID);
			contentValues.put(COLUMN_PIC_LOCATION, picValue);

			// replace is insert-or-replace. These values carry no _id and food_pics has no other
			// unique column, so nothing conflicts, and each call adds a row and returns its _id.
			insertVal = new Long(db.replace(TABLE_FOOD_PICS, null, contentValues));

		} catch (Exception e) {
			Log.e("Insert: ", "Issue inserting picture details into DB", e);
			insertVal = new Long(-1);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return insertVal;
	}

	/**
	 * Returns every stored picture location for one food item in cursor order, or an empty list
	 * when there are none or reading fails.
	 */
	public ArrayList<String> loadPictures(long foodID) {
		SQLiteDatabase db = null;
		ArrayList<String> imageList = new ArrayList<String>();

		try {
			db = this.getReadableDatabase();

			// The food id is wrapped in quotes to match the text form stored in food_id, e.g. food
			// 8 matches '8'.
			String selectPicsQuery = "SELECT " + TABLE_FOOD_PICS + "." + COLUMN_ID + ","
					+ TABLE_FOOD_PICS + "." + COLUMN_FOOD_ID + "," + TABLE_FOOD_PICS + "."
					+ COLUMN_PIC_LOCATION + " FROM " + TABLE_FOOD_PICS + " WHERE " + COLUMN_FOOD_ID
					+ " = " + "'" + foodID + "'";
			Log.d("Read: ", "Loading pic details :: " + selectPicsQuery);
			Cursor picsCursor = db.rawQuery(selectPicsQuery, null);

			// Loop through all of the food item's pics and add to the list.
			if (picsCursor.moveToFirst()) {
				do {
					// Index 2 is pic_location, the third column of the SELECT list above.
					imageList.add(picsCursor.getString(2));
				} while (picsCursor.moveToNext());
			}
			picsCursor.close();

		} catch (Exception e) {
			Log.e("Read", "Issue reading pic details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return imageList;
	}

	/**
	 * Writes a food rating, either as a new row or over the row with the rating's id, and returns
	 * the row id, or -1 when the write fails.
	 */
	public long addRating(RatingsDetails rating) {
		SQLiteDatabase db = null;
		Long insertVal = null;

		try {
			db = this.getWritableDatabase();

			// Insert or replace the rating in the DB.
			Log.d("Insert: ", "Inserting new rating details..");
			ContentValues contentValues = new ContentValues();
			// An id of zero or below marks a new rating, so _id is left out and SQLite assigns
			// one. With id 7, replace deletes row 7 and inserts these values as row 7, returning
			// 7.
			if (rating.getId() > 0) {
				contentValues.put(COLUMN_ID, rating.getId());
			}
			contentValues.put(COLUMN_FOOD_ID, rating.getFoodID());
			contentValues.put(COLUMN_PERSONAL_RATING, rating.getPersonalRating());
			contentValues.put(COLUMN_PRES_SCORE, rating.getPresentationRating());
			contentValues.put(COLUMN_TENDER_SCORE, rating.getTendernessRating());
			contentValues.put(COLUMN_TASTE_SCORE, rating.getTasteRating());
			contentValues.put(COLUMN_OVERALL_SCORE, rating.getOverallRating());

			insertVal = new Long(db.replace(TABLE_FOOD_RATINGS, null, contentValues));

		} catch (Exception e) {
			Log.e("Insert: ", "Issue inserting rating details into DB", e);
			insertVal = new Long(-1);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return insertVal;
	}

	/**
	 * Returns the first rating row for the food, or null when none exists or reading fails, so
	 * callers must check for null.
	 */
	public RatingsDetails loadRatings(long foodID) {
		SQLiteDatabase db = null;
		RatingsDetails ratings = null;

		try {
			db = this.getReadableDatabase();

			String selectRatingsQuery = "SELECT " + TABLE_FOOD_RATINGS + "." + COLUMN_ID + ","
					+ TABLE_FOOD_RATINGS + "." + COLUMN_FOOD_ID + ","
					+ TABLE_FOOD_RATINGS + "." + COLUMN_PERSONAL_RATING + ","
					+ TABLE_FOOD_RATINGS + "." + COLUMN_PRES_SCORE + ","
					+ TABLE_FOOD_RATINGS + "." + COLUMN_TENDER_SCORE + ","
					+ TABLE_FOOD_RATINGS + "." + COLUMN_TASTE_SCORE + ","
					+ TABLE_FOOD_RATINGS + "." + COLUMN_OVERALL_SCORE + " FROM "
					+ TABLE_FOOD_RATINGS + " WHERE " + COLUMN_FOOD_ID + " = " + "'" + foodID + "'";
			Log.d("Read: ", "Loading ratings details :: " + selectRatingsQuery);
			Cursor ratingsCursor = db.rawQuery(selectRatingsQuery, null);

			// Read the rating of the food item, if there is one.
			if (ratingsCursor.moveToFirst()) {
				ratings = new RatingsDetails();
				// _id and food_id are parsed from their text form, so both columns must hold
				// digits.
				ratings.setId(Long.parseLong(ratingsCursor.getString(0)));
				ratings.setFoodID(Long.parseLong(ratingsCursor.getString(1)));
				ratings.setPersonalRating(ratingsCursor.getString(2));
				ratings.setPresentationRating(ratingsCursor.getString(3));
				ratings.setTendernessRating(ratingsCursor.getString(4));
				ratings.setTasteRating(ratingsCursor.getString(5));
				ratings.setOverallRating(ratingsCursor.getString(6));

			}
			ratingsCursor.close();

		} catch (Exception e) {
			Log.e("Read", "Issue reading rating details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return ratings;
	}

	/**
	 * A null id makes loadCookDetails choose the cook by status instead of by _id.
	 */
	public CookDetails loadCurrentCook() {
		return loadCookDetails(null);
	}

	/**
	 * Loads one cook with all of its food rows, either by _id or, when cookId is null or empty,
	 * the first cook whose status is neither COMPLETE nor DELETED. Returns null when no row
	 * matches or reading fails.
	 */
	public CookDetails loadCookDetails(String cookId) {

		SQLiteDatabase db = null;
		CookDetails cookDetail = null;

		try {
			db = this.getReadableDatabase();

			// The getString indexes below follow this column order, 0 for _id through 14 for
			// cook_location, so any change here must move those indexes too.
			String selectCookQuery = "SELECT " + TABLE_COOK_DETAILS + "." + COLUMN_ID + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_NAME + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_TYPE + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOKER_DESC + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_START_TIME + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_END_TIME + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_STATUS + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_GURU_FLAG + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_WOOD + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_COAL + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_WEATHER + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_NOTES + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_SET_TEMP + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_ACTUAL_TEMP + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_LOCATION + " FROM "
					+ TABLE_COOK_DETAILS;
			String[] selectionArgs = null;

			if (TextUtils.isEmpty(cookId)) {
				// Without an id, load the cook that is neither complete nor deleted.
				selectCookQuery += " WHERE ("
						+ TABLE_COOK_DETAILS + "." + COLUMN_STATUS + " != '" + STATUS_COMPLETE + "' AND "
						+ TABLE_COOK_DETAILS + "." + COLUMN_STATUS + " != '" + STATUS_DELETED + "')";
			}else {
				// The id is passed as a bind argument rather than pasted into the SQL text.
				selectCookQuery += " WHERE " + COLUMN_ID + " = ?";
				selectionArgs = new String[] { cookId };
			}

			Log.d("Read: ", "Loading cook details :: " + selectCookQuery);

			Cursor cookCursor = db.rawQuery(selectCookQuery, selectionArgs);

			// Read the first matching cook.
			if (cookCursor.moveToFirst()) {
				cookDetail = new CookDetails();
				cookDetail.setId(Long.parseLong(cookCursor.getString(0)));
				cookDetail.setCookName(cookCursor.getString(1));
				cookDetail.setCookType(cookCursor.getString(2));
				cookDetail.setSmokerName(cookCursor.getString(3));
				cookDetail.setStartTime(cookCursor.getString(4));
				cookDetail.setEndTime(cookCursor.getString(5));
				cookDetail.setStatus(cookCursor.getString(6));
				cookDetail.setGuruFlag(cookCursor.getString(7));
				cookDetail.setWood(cookCursor.getString(8));
				cookDetail.setCoal(cookCursor.getString(9));
				cookDetail.setWeather(cookCursor.getString(10));
				cookDetail.setNotes(cookCursor.getString(11));
                cookDetail.setSetTemp(cookCursor.getString(12));
                cookDetail.setActualTemp(cookCursor.getString(13));
                cookDetail.setLocation(cookCursor.getString(14));

			}
			cookCursor.close();

			// Food rows are loaded only when a cook was found; otherwise null is returned without
			// a second query.
			if (cookDetail != null) {
				FoodDetails prevFood = null;
				// This list puts actual_temp at index 13 and set_temp at 14, and the food setters
				// below read them at those positions.
				String selectFoodQuery = "SELECT " + TABLE_FOOD_DETAILS + "." + COLUMN_ID + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_TYPE + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_NAME + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_START_TIME + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_STATUS + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_PROBE + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_SAUCE + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_RUB + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_MARINADE + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_MOP + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_END_TIME + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_PRICE + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_WEIGHT + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_ACTUAL_TEMP + ","
						+ TABLE_FOOD_DETAILS + "." + COLUMN_SET_TEMP + " FROM "
						+ TABLE_FOOD_DETAILS + " WHERE " + COLUMN_COOK_ID + " = " + "'"
						+ cookDetail.getId() + "'";
				Log.d("Read: ", "Loading food details :: " + selectFoodQuery);
				Cursor foodCursor = db.rawQuery(selectFoodQuery, null);

				// Loop through all of the cook's food items and add them to the cook.
				if (foodCursor.moveToFirst()) {
					do {
						prevFood = new FoodDetails();
						// The cook id is copied from the loaded cook rather than read from the
						// row, since the query already filtered on it.
						prevFood.setCookID(cookDetail.getId());
						prevFood.setId(Long.parseLong(foodCursor.getString(0)));
						prevFood.setFoodType(foodCursor.getString(1));
						prevFood.setFoodName(foodCursor.getString(2));
						prevFood.setStartTime(foodCursor.getString(3));
						prevFood.setStatus(foodCursor.getString(4));
						prevFood.setProbeNumber(foodCursor.getString(5));
						prevFood.setSauce(foodCursor.getString(6));
						prevFood.setRub(foodCursor.getString(7));
						prevFood.setMarinade(foodCursor.getString(8));
						prevFood.setMop(foodCursor.getString(9));
						prevFood.setEndTime(foodCursor.getString(10));
						prevFood.setPrice(foodCursor.getString(11));
						prevFood.setWeight(foodCursor.getString(12));
						prevFood.setActualTemp(foodCursor.getString(13));
						prevFood.setSetTemp(foodCursor.getString(14));

						cookDetail.addFood(prevFood);

					} while (foodCursor.moveToNext());
				}
				foodCursor.close();
			}

		} catch (Exception e) {
			Log.e("Read", "Issue reading cook details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return cookDetail;
	}

	/**
	 * Lists the notifications of a food item when notificationType equals "Food" exactly
	 * (TextUtils.equals is case sensitive), otherwise those of a cook. itemID is matched against
	 * food_id or cook_id to suit.
	 */
	public ArrayList<NotificationDetails> loadNotifications(String notificationType, long itemID) {
		SQLiteDatabase db = null;
		ArrayList<NotificationDetails> notificationList = new ArrayList<NotificationDetails>();

		try {
			db = this.getReadableDatabase();

			String idClause = "";
			if (TextUtils.equals(notificationType, "Food")) {
				idClause = COLUMN_FOOD_ID + " = " + "'"
						+ itemID + "'";
			}else {
				idClause = COLUMN_COOK_ID + " = " + "'"
						+ itemID + "'";
			}
			
			String selectNotifyQuery = "SELECT " + TABLE_NOTIFY_DETAILS + "." + COLUMN_ID + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_COOK_ID + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_FOOD_ID + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_NOTIFY_TYPE + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_NOTIFY_DESC + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_NOTIFY_HRS + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_NOTIFY_MINS + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_NOTIFY_TEMP + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_NOTIFY_HILOW + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_STATUS + " FROM "
					+ TABLE_NOTIFY_DETAILS + " WHERE "
					+ idClause;
			Log.d("Read: ", "Loading notification details :: " + selectNotifyQuery);
			Cursor notifyCursor = db.rawQuery(selectNotifyQuery, null);

			if (notifyCursor.moveToFirst()) {
				do {
					NotificationDetails notify = new NotificationDetails();
					notify.setId(Long.parseLong(notifyCursor.getString(0)));
					// Both ids and the hour and minute are parsed. A row whose value is not
					// numeric throws, the catch below ends the loop, and the list keeps only the
					// rows read before it.
					notify.setCookID(Long.parseLong(notifyCursor.getString(1)));
					notify.setFoodID(Long.parseLong(notifyCursor.getString(2)));
					notify.setType(notifyCursor.getString(3));
					notify.setDescription(notifyCursor.getString(4));
					notify.setHour(Integer.parseInt(notifyCursor.getString(5)));
					notify.setMinute(Integer.parseInt(notifyCursor.getString(6)));
					notify.setTemp(notifyCursor.getString(7));
					notify.setHiLowFlag(notifyCursor.getString(8));
					notify.setStatus(notifyCursor.getString(9));
					notificationList.add(notify);
				} while (notifyCursor.moveToNext());
			}

			notifyCursor.close();
		} catch (Exception e) {
			Log.e("Read", "Issue reading notification details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return notificationList;

	}

	/**
	 * With tempFlag true, returns only the cook's PIT_TEMP_TRACK and FOOD_TEMP_TRACK entries; with
	 * false, all its other entries. Both sets are sorted by process_time ascending, and the list
	 * is empty on no match or failure.
	 */
	public ArrayList<CookHistory> loadCookHistory(long cookID, boolean tempFlag) {

		SQLiteDatabase db = null;
		ArrayList<CookHistory> cookHistoryList = new ArrayList<CookHistory>();

		try {
			db = this.getReadableDatabase();

			String selectCookHistoryQuery = "SELECT " + TABLE_COOK_HISTORY + "." + COLUMN_ID + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_COOK_ID + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_FOOD_ID + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_HISTORY_ACTIVITY_TYPE + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_PROCESS_VALUE + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_PROCESS_TIME + " FROM "
					+ TABLE_COOK_HISTORY + " WHERE "
					+ COLUMN_COOK_ID + " = " + "'"
					+ cookID + "'";
			// Either only the temperature tracking entries or everything else.
			if (tempFlag) {
				// The closing quote ends the string token, so SQLite reads 'PIT_TEMP_TRACK'OR as a
				// literal followed by OR.
				selectCookHistoryQuery += " AND ("
						+ COLUMN_HISTORY_ACTIVITY_TYPE + " = 'PIT_TEMP_TRACK'"
						+ "OR "
						+ COLUMN_HISTORY_ACTIVITY_TYPE + " = 'FOOD_TEMP_TRACK')";
			}else {
				// A row whose activity_type is NULL matches neither branch, because comparisons
				// with NULL are never true in SQL.
				selectCookHistoryQuery += " AND ("
						+ COLUMN_HISTORY_ACTIVITY_TYPE + " != 'PIT_TEMP_TRACK'"
						+ "AND "
						+ COLUMN_HISTORY_ACTIVITY_TYPE + " != 'FOOD_TEMP_TRACK')";
			}
					
			selectCookHistoryQuery += " ORDER BY "
					+ COLUMN_PROCESS_TIME + " ASC";
			Log.d("Read: ", "Loading cook history details :: " + selectCookHistoryQuery);
			Cursor cookHistoryCursor = db.rawQuery(selectCookHistoryQuery, null);

			// Loop through all of the cook's history entries and add them to the list.
			if (cookHistoryCursor.moveToFirst()) {
				do {
					CookHistory cookHistory = new CookHistory();
					// Only _id is parsed. The ids, value and time stay strings, so the time
					// reaches the caller as millisecond text, e.g. "1700000000000".
					cookHistory.setId(Long.parseLong(cookHistoryCursor.getString(0)));
					cookHistory.setCookID(cookHistoryCursor.getString(1));
					cookHistory.setFoodID(cookHistoryCursor.getString(2));
					cookHistory.setActivityType(cookHistoryCursor.getString(3));
					cookHistory.setValue(cookHistoryCursor.getString(4));
					cookHistory.setTime(cookHistoryCursor.getString(5));

					cookHistoryList.add(cookHistory);

				} while (cookHistoryCursor.moveToNext());
			}
			cookHistoryCursor.close();

		} catch (Exception e) {
			Log.e("Read", "Issue reading food details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return cookHistoryList;
	}

	/**
	 * Returns the history of one food item, found through food_id alone and ordered by
	 * process_time. A null food throws inside the try and yields an empty list.
	 */
	public ArrayList<CookHistory> loadFoodHistory(FoodDetails food) {
		SQLiteDatabase db = null;
		ArrayList<CookHistory> foodHistoryList = new ArrayList<CookHistory>();

		try {
			db = this.getReadableDatabase();

			String selectFoodHistoryQuery = "SELECT " + TABLE_COOK_HISTORY + "." + COLUMN_ID + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_COOK_ID + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_FOOD_ID + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_HISTORY_ACTIVITY_TYPE + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_PROCESS_VALUE + ","
					+ TABLE_COOK_HISTORY + "." + COLUMN_PROCESS_TIME + " FROM "
					+ TABLE_COOK_HISTORY + " WHERE "
					+ COLUMN_FOOD_ID + " = " + "'"
					+ food.getId() + "'"
					+ " ORDER BY "
					+ COLUMN_PROCESS_TIME + " ASC";
			
			Log.d("Read: ", "Loading food history details :: " + selectFoodHistoryQuery);
			Cursor foodHistoryCursor = db.rawQuery(selectFoodHistoryQuery, null);

			// Loop through all of the food item's history entries and add them to the list.
			if (foodHistoryCursor.moveToFirst()) {
				do {
					CookHistory foodHistory = new CookHistory();
					foodHistory.setId(Long.parseLong(foodHistoryCursor.getString(0)));
					foodHistory.setCookID(foodHistoryCursor.getString(1));
					foodHistory.setFoodID(foodHistoryCursor.getString(2));
					foodHistory.setActivityType(foodHistoryCursor.getString(3));
					foodHistory.setValue(foodHistoryCursor.getString(4));
					foodHistory.setTime(foodHistoryCursor.getString(5));

					foodHistoryList.add(foodHistory);

				} while (foodHistoryCursor.moveToNext());
			}
			foodHistoryCursor.close();

		} catch (Exception e) {
			Log.e("Read", "Issue reading food details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return foodHistoryList;
	}

	/**
	 * Returns all cooks except DELETED ones, each with its food rows. Only part of the columns is
	 * read, so wood, coal, weather, notes, actual temp and location stay unset on the returned
	 * cooks and actual temp on their foods.
	 */
	public ArrayList<CookDetails> loadCooks() {

		SQLiteDatabase db = null;
		ArrayList<CookDetails> cookDetailList = new ArrayList<CookDetails>();

		try {
			db = this.getReadableDatabase();

			String selectCookQuery = "SELECT " + TABLE_COOK_DETAILS + "." + COLUMN_ID + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_NAME + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOK_TYPE + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_COOKER_DESC + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_START_TIME + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_END_TIME + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_STATUS + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_GURU_FLAG + ","
                    + TABLE_COOK_DETAILS + "." + COLUMN_SET_TEMP + " FROM "
					+ TABLE_COOK_DETAILS
					+ " WHERE "
					+ TABLE_COOK_DETAILS + "." + COLUMN_STATUS + " != '" + STATUS_DELETED + "'";

			Log.d("Read: ", "Loading cook details :: " + selectCookQuery);

			Cursor cookCursor = db.rawQuery(selectCookQuery, null);

			// Loop through all of the cooks that are not deleted and add them to the list.
			if (cookCursor.moveToFirst()) {
				do {
					CookDetails cookDetail = new CookDetails();
					cookDetail.setId(Long.parseLong(cookCursor.getString(0)));
					cookDetail.setCookName(cookCursor.getString(1));
					cookDetail.setCookType(cookCursor.getString(2));
					cookDetail.setSmokerName(cookCursor.getString(3));
					cookDetail.setStartTime(cookCursor.getString(4));
					cookDetail.setEndTime(cookCursor.getString(5));
					cookDetail.setStatus(cookCursor.getString(6));
					cookDetail.setGuruFlag(cookCursor.getString(7));
                    cookDetail.setSetTemp(cookCursor.getString(8));
                    cookDetailList.add(cookDetail);

				} while (cookCursor.moveToNext());
			}
			cookCursor.close();
			
			Cursor foodCursor;

			// Also Load Food Details into each Cook Detail Item
			if (!cookDetailList.isEmpty()) {
				String selectFoodQuery;
				FoodDetails prevFood = null;
				for (CookDetails cookDetails : cookDetailList) {
					selectFoodQuery = "SELECT " + TABLE_FOOD_DETAILS + "." + COLUMN_ID + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_TYPE + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_NAME + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_START_TIME + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_STATUS + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_PROBE + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_SAUCE + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_RUB + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_MARINADE + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_MOP + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_END_TIME + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_PRICE + ","
							+ TABLE_FOOD_DETAILS + "." + COLUMN_FOOD_WEIGHT + ","
                            + TABLE_FOOD_DETAILS + "." + COLUMN_SET_TEMP + " FROM "
							+ TABLE_FOOD_DETAILS + " WHERE " + COLUMN_COOK_ID + " = " + "'"
							+ cookDetails.getId() + "'";
					foodCursor = db.rawQuery(selectFoodQuery, null);

					// Loop through all of the cook's food items and add them to the cook.
					if (foodCursor.moveToFirst()) {
						do {
							prevFood = new FoodDetails();
							prevFood.setCookID(cookDetails.getId());
							prevFood.setId(Long.parseLong(foodCursor.getString(0)));
							prevFood.setFoodType(foodCursor.getString(1));
							prevFood.setFoodName(foodCursor.getString(2));
							prevFood.setStartTime(foodCursor.getString(3));
							prevFood.setStatus(foodCursor.getString(4));
							prevFood.setProbeNumber(foodCursor.getString(5));
							prevFood.setSauce(foodCursor.getString(6));
							prevFood.setRub(foodCursor.getString(7));
							prevFood.setMarinade(foodCursor.getString(8));
							prevFood.setMop(foodCursor.getString(9));
							prevFood.setEndTime(foodCursor.getString(10));
							prevFood.setPrice(foodCursor.getString(11));
							prevFood.setWeight(foodCursor.getString(12));
                            // In this SELECT list index 13 is set_temp, unlike loadCookDetails,
                            // where 13 is actual_temp.
                            prevFood.setSetTemp(foodCursor.getString(13));

							cookDetails.addFood(prevFood);

						} while (foodCursor.moveToNext());
					}
					foodCursor.close();
				}

			}

		} catch (Exception e) {
			Log.e("Read", "Issue reading cook details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return cookDetailList;
	}

	/**
	 * Always writes status, but start_time and end_time only when non-empty. A cook with a start
	 * time and no end time therefore changes status and start_time and keeps any stored end_time.
	 */
	public void updateCookStatus(CookDetails cook) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			// The literal column names match COLUMN_STATUS, COLUMN_START_TIME and COLUMN_END_TIME.
			values.put("status", cook.getStatus());

			if (!TextUtils.isEmpty(cook.getStartTime())) {
				values.put("start_time", cook.getStartTime());
			}

			if (!TextUtils.isEmpty(cook.getEndTime())) {
				values.put("end_time", cook.getEndTime());
			}

			// updating row
			db.update(TABLE_COOK_DETAILS, values, "_id" + " = ?",
					new String[] { String.valueOf(cook.getId()) });

		} catch (Exception e) {
			Log.e("Write", "Issue updating cook status to DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

    /**
     * Writes only actual_temp for the cook's _id. An id with no row updates nothing and raises no
     * error.
     */
    public void updateCookActualTemp(CookDetails cook) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("actual_temp", cook.getActualTemp());

            // updating row
            db.update(TABLE_COOK_DETAILS, values, "_id" + " = ?",
                    new String[] { String.valueOf(cook.getId()) });

        } catch (Exception e) {
            Log.e("Write", "Issue updating cook actual temp to DB", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes only the food row's actual_temp. loadCookDetails reads it back, loadCooks does not.
     */
    public void updateFoodActualTemp(FoodDetails food) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("actual_temp", food.getActualTemp());

            // updating row
            db.update(TABLE_FOOD_DETAILS, values, "_id" + " = ?",
                    new String[] { String.valueOf(food.getId()) });

        } catch (Exception e) {
            Log.e("Write", "Issue updating food actual temp to DB", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

	/**
	 * Follows the same rule as updateCookStatus: status always, and start and end times only when
	 * non-empty.
	 */
	public void updateFoodStatus(FoodDetails food) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("status", food.getStatus());

			if (!TextUtils.isEmpty(food.getStartTime())) {
				values.put("start_time", food.getStartTime());
			}

			if (!TextUtils.isEmpty(food.getEndTime())) {
				values.put("end_time", food.getEndTime());
			}

			// updating row
			db.update(TABLE_FOOD_DETAILS, values, "_id" + " = ?",
					new String[] { String.valueOf(food.getId()) });

		} catch (Exception e) {
			Log.e("Write", "Issue updating cook status to DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Overwrites every editable food column, with null where a getter returns null. cook_id,
	 * status, times and actual_temp are left as they are.
	 */
	public void updateFoodDetails(FoodDetails food) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(COLUMN_FOOD_TYPE, food.getFoodType());
			values.put(COLUMN_FOOD_NAME, food.getFoodName());
			values.put(COLUMN_FOOD_PROBE, food.getProbeNumber());
            values.put(COLUMN_SET_TEMP, food.getSetTemp());
			values.put(COLUMN_SAUCE, food.getSauce());
			values.put(COLUMN_RUB, food.getRub());
			values.put(COLUMN_MARINADE, food.getMarinade());
			values.put(COLUMN_MOP, food.getMop());
			values.put(COLUMN_FOOD_PRICE, food.getPrice());
			values.put(COLUMN_FOOD_WEIGHT, food.getWeight());

			// updating row
			db.update(TABLE_FOOD_DETAILS, values, "_id" + " = ?",
					new String[] { String.valueOf(food.getId()) });

		} catch (Exception e) {
			Log.e("Write", "Issue updating food details to DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Updates an existing key only. An unknown key changes nothing and no row is created, which is
	 * why onCreate and onUpgrade seed every key first.
	 */
	public void updateConfig(String configItem, String configValue) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(COLUMN_CONFIG_VALUE, configValue);

			// updating row
			db.update(TABLE_CONFIG_SETTINGS, values, COLUMN_CONFIG_KEY + " = ?",
					new String[] { configItem });

		} catch (Exception e) {
			Log.e("Write", "Issue updating config setttings to DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Rewrites the editable cook fields by _id. Status, times, notes, location and actual temp are
	 * not touched; notes change only through updateCookNotes.
	 */
	public void updateCookDetails(CookDetails cook) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COLUMN_COOK_NAME, cook.getCookName());
			values.put(COLUMN_COOK_TYPE, cook.getCookType());
			values.put(COLUMN_COOKER_DESC, cook.getSmokerName());
            values.put(COLUMN_SET_TEMP, cook.getSetTemp());
			values.put(COLUMN_COOK_WOOD, cook.getWood());
			values.put(COLUMN_COOK_COAL, cook.getCoal());
			values.put(COLUMN_COOK_WEATHER, cook.getWeather());
			values.put(COLUMN_GURU_FLAG, cook.getGuruFlag());

			// updating row
			db.update(TABLE_COOK_DETAILS, values, COLUMN_ID + " = ?",
					new String[] { String.valueOf(cook.getId()) });

		} catch (Exception e) {
			Log.e("Write", "Issue updating cook details to DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void updateCookNotes(CookDetails cook) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COLUMN_COOK_NOTES, cook.getNotes());

			// updating row
			db.update(TABLE_COOK_DETAILS, values, COLUMN_ID + " = ?",
					new String[] { String.valueOf(cook.getId()) });

		} catch (Exception e) {
			Log.e("Write", "Issue updating cook notes to DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Sets only the status column; the string is stored as given, with no check against the
	 * NOTIFY_STATUS_ values.
	 */
	public void updateNotification(long notifyID, String status) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COLUMN_STATUS, status);

			// updating row
			db.update(TABLE_NOTIFY_DETAILS, values, COLUMN_ID + " = ?",
					new String[] { String.valueOf(notifyID) });

		} catch (Exception e) {
			Log.e("Write", "Issue updating notification on DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Removes the notification row by _id. An id with no row deletes nothing.
	 */
	public void deleteNotification(long notifyID) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			// Deleting Notification
			db.delete(TABLE_NOTIFY_DETAILS, COLUMN_ID + " = ?",
					new String[] { String.valueOf(notifyID) });

		} catch (Exception e) {
			Log.e("Write", "Issue removing notification on DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Finds the cook that owns a cook notification. Returns a cook holding only id, status and
	 * guru flag plus one notification holding only its id, or null when the notification is
	 * missing or has no matching cook.
	 */
	public CookDetails loadCookNotify(String notifyID) {
		SQLiteDatabase db = null;
		CookDetails cook = null;

		try {
			db = this.getReadableDatabase();

			// The join compares text cook_id with the integer _id. SQLite applies numeric affinity
			// to the text side, so a stored "5" matches _id 5.
			String selectCookQuery = "SELECT " + TABLE_COOK_DETAILS + "." + COLUMN_ID + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_STATUS + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_GURU_FLAG + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_ID + " FROM "
					+ TABLE_COOK_DETAILS + ","
					+ TABLE_NOTIFY_DETAILS + " WHERE "
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_ID + " = ?"
					+ " AND " + TABLE_NOTIFY_DETAILS + "." + COLUMN_COOK_ID + " = "
					+ TABLE_COOK_DETAILS + "." + COLUMN_ID;
			Log.d("Read: ", "Loading cook notify details :: " + selectCookQuery);

			// The notification id is bound as a parameter to the single ? in the query.
			Cursor cookCursor = db.rawQuery(selectCookQuery, new String[] { notifyID });

			// Read the cook the notification belongs to.
			if (cookCursor.moveToFirst()) {
				cook = new CookDetails();
				cook.setId(Long.parseLong(cookCursor.getString(0)));
				cook.setStatus(cookCursor.getString(1));
				cook.setGuruFlag(cookCursor.getString(2));

				NotificationDetails notify = new NotificationDetails();
				notify.setId(Long.parseLong(cookCursor.getString(3)));

				cook.getNotificationList().add(notify);
			}

			cookCursor.close();

		} catch (Exception e) {
			Log.e("Insert: ", "Issue loading cook notify details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return cook;
	}

	/**
	 * Follows the chain notification, food, cook. Returns a cook holding its id and status and one
	 * food holding only its id and the notification's id, or null when any link is missing.
	 */
	public CookDetails loadFoodNotify(String notifyID) {
		SQLiteDatabase db = null;
		CookDetails cook = null;

		try {
			db = this.getReadableDatabase();

			String selectCookQuery = "SELECT " + TABLE_COOK_DETAILS + "." + COLUMN_ID + ","
					+ TABLE_COOK_DETAILS + "." + COLUMN_STATUS + ","
					+ TABLE_FOOD_DETAILS + "." + COLUMN_ID + ","
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_ID + " FROM "
					+ TABLE_COOK_DETAILS + "," + TABLE_FOOD_DETAILS + ","
					+ TABLE_NOTIFY_DETAILS + " WHERE "
					+ TABLE_NOTIFY_DETAILS + "." + COLUMN_ID + " = ?"
					+ " AND " + TABLE_NOTIFY_DETAILS + "." + COLUMN_FOOD_ID + " = "
					+ TABLE_FOOD_DETAILS + "." + COLUMN_ID
					+ " AND " + TABLE_FOOD_DETAILS + "." + COLUMN_COOK_ID + " = "
					+ TABLE_COOK_DETAILS + "." + COLUMN_ID;
			Log.d("Read: ", "Loading cook notify details :: " + selectCookQuery);

			Cursor cookCursor = db.rawQuery(selectCookQuery, new String[] { notifyID });

			// Read the cook and food item the notification belongs to.
			if (cookCursor.moveToFirst()) {
				cook = new CookDetails();
				cook.setId(Long.parseLong(cookCursor.getString(0)));
				cook.setStatus(cookCursor.getString(1));

				FoodDetails food = new FoodDetails();
				food.setId(Long.parseLong(cookCursor.getString(2)));

				NotificationDetails notify = new NotificationDetails();
				notify.setId(Long.parseLong(cookCursor.getString(3)));

				food.getNotificationList().add(notify);
				cook.addFood(food);
			}

			cookCursor.close();

		} catch (Exception e) {
			Log.e("Insert: ", "Issue loading cook notify details from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return cook;

	}

	/**
	 * Returns every config key mapped to its value. Since config_key is the primary key, no key
	 * appears twice; the map is empty if reading fails.
	 */
	public HashMap<String, String> loadConfigSettings() {
		SQLiteDatabase db = null;
		HashMap<String, String> configSettings = new HashMap<String, String>();

		try {
			db = this.getReadableDatabase();

			String selectCookQuery = "SELECT " + TABLE_CONFIG_SETTINGS + "." + COLUMN_CONFIG_KEY + ","
					+ TABLE_CONFIG_SETTINGS + "." + COLUMN_CONFIG_VALUE + " FROM "
					+ TABLE_CONFIG_SETTINGS;
			Log.d("Read: ", "Loading config settings :: " + selectCookQuery);

			Cursor configCursor = db.rawQuery(selectCookQuery, null);

			// Put every config setting into the map.
			if (configCursor.moveToFirst()) {
				do {
					// Column 0 is config_key and column 1 is config_value, following the SELECT
					// list above.
					configSettings.put(configCursor.getString(0),configCursor.getString(1));
				} while (configCursor.moveToNext());
			}
			configCursor.close();

		} catch (Exception e) {
			Log.e("Insert: ", "Issue loading config settings from DB", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return configSettings;
	}
}
