/*
 * Robolectric tests of the picture screen for one food of a cook: opening it from the cook's
 * history, asking a camera app for a picture, and storing and listing what comes back. Each test
 * starts from setUp's paid licence, mounted external storage and a completed cook whose first food
 * id keys the stored picture paths. answer plays the camera app's part. It writes a tiny PNG to
 * the file named in the capture intent, hands the result to the screen and runs the main looper,
 * so the screen has handled the result before the asserts look at the database or the gallery.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.HistoryTest.click;
import static com.syroro.pitpal.HistoryTest.cook;
import static com.syroro.pitpal.HistoryTest.db;
import static com.syroro.pitpal.HistoryTest.follow;
import static com.syroro.pitpal.HistoryTest.history;
import static com.syroro.pitpal.HistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.syroro.pitpal.db.model.CookDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	private CookDetails cook;
	private long food;

	@Before
	public void setUp() {
		TestLicence.makePaid();
		// Storage starts mounted; the second test removes it itself to check the refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cook = cook("Snap", "COMPLETE", "1", "2", "Ribs/Baby Backs");
		// loadPictures is keyed by this food id, so the asserts compare only this food's pictures.
		food = cook.getFoodDetailList().get(0).getId();
	}

	/** Delivers the camera app's answer, with a small picture written where it was asked for. */
	private static File answer(Activity screen, Intent camera, int result) throws Exception {
		// The file is the one named by the EXTRA_OUTPUT Uri that the screen put in the capture
		// intent, so the picture lands where the screen will look for it.
		File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(picture);
		// An 8 by 8 PNG gives the file a real, decodable image rather than an empty file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result carries no data intent, so the screen has to rely on the output path it chose
		// when it asked for the picture.
		shadowOf(screen).receiveResult(camera, result, null);
		// Runs what the result handling posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return picture;
	}

	private static int pictures(Activity screen) {
		// Each picture shown is one child of the gallery group.
		return ((ViewGroup) screen.findViewById(R.id.gallery)).getChildCount();
	}

	@Test
	public void takingAPictureStoresAndShowsIt() throws Exception {
		Intent open = click(history(cook), R.id.bbq_pics);
		Activity screen = follow(open);
		// The food was created as "Ribs/Baby Backs", and the title is expected to show only "Baby
		// Backs".
		assertEquals("Baby Backs Pictures", text(screen, R.id.hist_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_pic_layout).getVisibility());

		Intent camera = click(screen, R.id.take_pic_btn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File picture = answer(screen, camera, Activity.RESULT_OK);
		assertTrue(picture.getPath().startsWith(Environment.getExternalStorageDirectory() + "/pitpal/pictures/"));
		// The database keeps the absolute path of the file, and only that one entry for this food.
		assertEquals(List.of(picture.getAbsolutePath()), db().loadPictures(food));
		assertEquals(1, pictures(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pic_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.no_pic_layout).getVisibility());

		// Opening the screen again with the same intent must list the picture from the database,
		// not only from the first screen's memory.
		assertEquals(1, pictures(follow(open)));
	}

	@Test
	public void noPictureWithoutStorageCameraOrResultAndThePathSurvivesARestart() throws Exception {
		// Opens the screen directly with the food under "food_key", so this test does not go
		// through the history screen.
		Intent open = new Intent().putExtra("food_key", cook.getFoodDetailList().get(0));
		ActivityController<CameraScreen> controller = Robolectric.buildActivity(CameraScreen.class, open).setup();
		// Storage is removed after the screen is set up, so the check must happen when the button
		// is pressed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A null intent means the click started no activity.
		assertNull(click(controller.get(), R.id.take_pic_btn));
		assertEquals("The SD card is not available for pictures.", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With activity checking on, Robolectric fails a start whose intent no installed activity
		// resolves, which stands for having no camera app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(click(controller.get(), R.id.take_pic_btn));
		assertEquals("No camera app is available.", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// A cancelled answer still writes a file, but nothing may be stored or shown.
		answer(controller.get(), click(controller.get(), R.id.take_pic_btn), Activity.RESULT_CANCELED);
		assertEquals(0, db().loadPictures(food).size());
		assertEquals(0, pictures(controller.get()));

		Intent camera = click(controller.get(), R.id.take_pic_btn);
		// The screen is recreated between the request and the answer, so the output path chosen
		// before must survive into the new instance that receives the result.
		controller.recreate();
		File picture = answer(controller.get(), camera, Activity.RESULT_OK);
		assertEquals(List.of(picture.getAbsolutePath()), db().loadPictures(food));
		assertEquals(1, pictures(controller.get()));
	}
}
