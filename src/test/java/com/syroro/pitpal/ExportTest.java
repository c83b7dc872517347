/*
 * Drives the cook-history export dialog for one stored cook and checks what each choice produces:
 * files under external storage, alerts, toasts and started intents, and the upgrade prompts of the
 * free licence. setUp stores the cook and opens its history screen. choose clicks the export
 * button, sets the dialog's three spinners by position and idles after each one, and export then
 * presses the dialog's Export button. Positions used here: export type 1 writes to the card and 2
 * emails; file types 1 to 4 give .txt, .xml, .rtf and .csv; log type 1 asks for temperatures.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.HistoryTest.click;
import static com.syroro.pitpal.HistoryTest.cook;
import static com.syroro.pitpal.HistoryTest.db;
import static com.syroro.pitpal.HistoryTest.history;
import static com.syroro.pitpal.HistoryTest.log;
import static com.syroro.pitpal.HistoryTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/**
	 * Comes back reloaded from HistoryTest.cook, so its foods carry the stored ids that log()
	 * reads.
	 */
	private CookDetails cook;
	private CookHistoryScreen screen;

	@Before
	public void setUp() {
		// Each test starts with the card mounted; the refusal test switches it to removed and
		// back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// "Brisket/Flat" gives type Brisket named Flat, and "Ribs" gives a type with no name;
		// start and end are both START.
		cook = cook("Sunday Cook", "COMPLETE", "" + HistoryTest.START, "" + HistoryTest.START, "Brisket/Flat", "Ribs");
		// Food -1 makes a cook-level row; its "~deg~" shows as "°" in the text report but stays
		// raw in the XML backup.
		log(cook, -1, "Pit set to 225~deg~", "");
		screen = history(cook);
	}

	/** Opens the export dialog and picks the location, file type and log by position. */
	private Dialog choose(int... picks) {
		click(screen, R.id.export_cook);
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.export_type, R.id.file_type, R.id.log_type };
		// Idling after each pick lets the selection callback run before the next pick, so picks
		// that reset or move other spinners act in order.
		for (int i = 0; i < 3; i++) {
			((Spinner) dialog.findViewById(ids[i])).setSelection(picks[i]);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}

	/** Chooses, then presses Export. */
	private void export(int... picks) {
		// save_changes is the dialog's Export button; idling runs whatever the click posts.
		choose(picks).findViewById(R.id.save_changes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File exported(String name) {
		// exported("") names the exports directory itself, which the refusal test fills and later
		// replaces.
		return new File(Environment.getExternalStorageDirectory(), "pitpal/exports/" + name);
	}

	static String read(File file) throws Exception {
		// Decoded as UTF-8 so the degree sign compares equal.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void freeExportWritesTextReportAndXmlBackup() throws Exception {
		// Card, text and activity log give Sunday_Cook.txt: the space in the cook name becomes an
		// underscore, and report lines end in CRLF.
		export(1, 1, 0);
		File text = exported("Sunday_Cook.txt");
		String report = read(text);
		assertTrue(report, report.startsWith("The Pit Pal - Cook Report") && report.contains("Cook: Sunday Cook\r\n")
				&& report.contains("Flat (Brisket)") && report.contains("Pit set to 225°"));
		assertEquals("File saved to SD Card at: " + text.getAbsolutePath() + "\n\nWould you like to open it now?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive answer opens the written file with ACTION_VIEW on its file Uri.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(text), view.getData());

		export(1, 2, 0);
		// The XML backup reads back through Simple XML's Persister, with the foods in their stored
		// order.
		CookDetails backup = new Persister().read(CookDetails.class, exported("Sunday_Cook.xml"));
		assertEquals("Sunday Cook", backup.getCookName());
		assertEquals("Flat", backup.getFoodDetailList().get(0).getFoodName());
		assertEquals("Ribs", backup.getFoodDetailList().get(1).getFoodType());
		assertEquals("Pit set to 225~deg~", backup.getCookHistoryList().get(0).getActivityType());
	}

	@Test
	public void freeExportRefusesPlaceholdersUnmountedStorageAndASixthExport() throws Exception {
		// Position 0 of the export type is refused first, then position 0 of the file type, then a
		// card that is not mounted.
		export(0, 1, 0);
		assertEquals("Must select value for export type.", ShadowToast.getTextOfLatestToast());
		export(1, 0, 0);
		assertEquals("Must select value for file type.", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		export(1, 1, 0);
		assertEquals("External SD card not mounted.", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Five files already in the exports directory reach the free limit, so the sixth export is
		// refused with an alert and writes nothing.
		for (int i = 1; i <= 5; i++) {
			exported("").mkdirs();
			assertTrue(exported("old" + i + ".txt").createNewFile());
		}
		export(1, 1, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("The free version of The Pit Pal allows for a maximum of 5 data extracts."));
		assertFalse(exported("Sunday_Cook.txt").exists());

		for (File old : exported("").listFiles()) {
			assertTrue(old.delete());
		}
		// With a plain file standing at the directory's path the write fails, and that shows up as
		// a toast starting "Error: ".
		assertTrue(exported("").delete() && exported("").createNewFile());
		export(1, 1, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
	}

	@Test
	public void openingTheFileOrTheStoreWithoutAnAppSaysSo() {
		// checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
		// resolves an intent, and the screen turns that into a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		export(1, 1, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No application was found on your device"));
		// File type 3 on the free licence raises the upgrade alert, whose positive button tries
		// the store.
		choose(0, 3, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google Play connection not available."));
	}

	@Test
	public void freeExportPromptsTheUpgradeForWordExcelEmailAndTemperatureLog() {
		// Each pick raises its own upgrade alert: file types 3 and 4, export type 2, and log type
		// 1.
		int[][] picks = { { 0, 3, 0 }, { 0, 4, 0 }, { 2, 0, 0 }, { 0, 0, 1 } };
		String[] features = { "Microsoft formats", "Microsoft formats", "via Email", "temperature history" };
		for (int i = 0; i < picks.length; i++) {
			Dialog dialog = choose(picks[i]);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(alert).getMessage().toString().contains(features[i]));
			assertEquals("Upgrade to Pro", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			// After the prompt, all three spinners are back at position 0.
			for (int id : new int[] { R.id.export_type, R.id.file_type, R.id.log_type }) {
				assertEquals(0, ((Spinner) dialog.findViewById(id)).getSelectedItemPosition());
			}
			press(AlertDialog.BUTTON_NEGATIVE);
		}
	}

	@Test
	public void paidExportWritesRtfExcelTemperatureLogAndEmails() throws Exception {
		// The paid licence lifts the file-type, email and temperature-log limits.
		TestLicence.makePaid();
		export(1, 3, 0);
		String rtf = read(exported("Sunday_Cook.rtf"));
		assertTrue(rtf, rtf.startsWith("{\\rtf1") && rtf.contains("Sunday Cook") && rtf.contains("Flat"));
		export(1, 4, 0);
		assertTrue(read(exported("Sunday_Cook.csv")).contains("Cook: Sunday Cook\r\n"));

		Dialog dialog = choose(0, 0, 1);
		// Choosing the temperature log moves the file type to position 4, the .csv entry.
		assertEquals(4, ((Spinner) dialog.findViewById(R.id.file_type)).getSelectedItemPosition());
		((Spinner) dialog.findViewById(R.id.export_type)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.save_changes).performClick();
		// Before any tracking rows exist, the save is refused; emailing that log with no data then
		// starts nothing.
		assertEquals("No temperature data is available.", ShadowToast.getTextOfLatestToast());
		choose(2, 0, 1).findViewById(R.id.save_changes).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());

		// A pit reading at cook level and a food reading on index 0, Brisket.
		log(cook, -1, "PIT_TEMP_TRACK", "225");
		log(cook, 0, "FOOD_TEMP_TRACK", "160");
		// Read back only to get the stored times of the two tracking rows that the expected CSV
		// uses.
		ArrayList<CookHistory> temps = db().loadCookHistory(cook.getId(), true);
		export(1, 4, 1);
		// One section per source, headed "Pit Temps" and then "<food type> Temps", with "hh:mm
		// a,value" rows and a blank line after each; Ribs has no readings, so its section is only
		// the header.
		assertEquals("Pit Temps\r\n" + hm(temps.get(0)) + ",225\r\n\r\nBrisket Temps\r\n" + hm(temps.get(1))
				+ ",160\r\n\r\nRibs Temps\r\n", read(exported("Sunday_Cook.csv")));

		db().updateConfig("email_address", "me@example.com");
		// Emailing first writes the text file to the card, then starts a chooser around
		// ACTION_SEND addressed to the configured address and streaming that file.
		export(2, 1, 0);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("me@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(exported("Sunday_Cook.txt")), file);
		assertTrue(exported("Sunday_Cook.txt").exists());
	}

	/**
	 * Formats a row's stored millisecond time the way the CSV rows show it.
	 */
	private static String hm(CookHistory history) {
		return HistoryTest.date("hh:mm a", Long.parseLong(history.getTime()));
	}
}
