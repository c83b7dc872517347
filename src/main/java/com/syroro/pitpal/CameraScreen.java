package com.syroro.pitpal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.FoodDetails;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures of one food (extra "food_key"). take_pic_btn asks the camera app for a new one,
 * saved under pitpal/pictures on external storage; its path is then stored with the food.
 */
public class CameraScreen extends Activity {

	private static final int TAKE_PICTURE = 1;
	// Pictures are scaled down to about this many pixels on their longer side.
	private static final int THUMB_SIZE = 400;

	private TextView historyTitle;
	private Button takePicButton;
	private LinearLayout gallery;
	private View picLayout, noPicLayout;
	private FoodDetails foodDetails;
	/**
	 * Where the camera app was asked to write; kept across a restart of this activity.
	 */
	private String pendingPicPath = null;
	private int picCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_screen);

		foodDetails = (FoodDetails) getIntent().getSerializableExtra("food_key");
		if (savedInstanceState != null) {
			pendingPicPath = savedInstanceState.getString("pic_path");
		}

		historyTitle = (TextView) findViewById(R.id.hist_title);
		takePicButton = (Button) findViewById(R.id.take_pic_btn);
		gallery = (LinearLayout) findViewById(R.id.gallery);
		picLayout = findViewById(R.id.pic_layout);
		noPicLayout = findViewById(R.id.no_pic_layout);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/duality.ttf");
		historyTitle.setTypeface(typeface);

		if (foodDetails != null) {
			historyTitle.setText((TextUtils.isEmpty(foodDetails.getFoodName())
					? foodDetails.getFoodType() : foodDetails.getFoodName()) + " Pictures");
			for (String picPath : new DatabaseHandler(this).loadPictures(foodDetails.getId())) {
				showPicture(picPath);
			}
		}
		updateLayouts();

		// Without a food there is nothing to store a picture with.
		takePicButton.setEnabled(foodDetails != null);
		takePicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				takePicture();
			}
		});
	}

	private void takePicture() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			showToast("The SD card is not available for pictures.");
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pitpal/pictures");
		// False when it already exists; a folder that can't be made shows up as a camera failure.
		dir.mkdirs();
		File picFile = new File(dir, "food_" + foodDetails.getId() + "_" + System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		try {
			startActivityForResult(intent, TAKE_PICTURE);
			pendingPicPath = picFile.getAbsolutePath();
		} catch (Exception e) {
			showToast("No camera app is available.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && pendingPicPath != null) {
			new DatabaseHandler(this).addPicture(foodDetails.getId(), pendingPicPath);
			showPicture(pendingPicPath);
			updateLayouts();
		}
		pendingPicPath = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pic_path", pendingPicPath);
	}

	/**
	 * Adds the picture to the gallery, scaled down; a file that can't be read is left out.
	 */
	private void showPicture(String picPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, longer / THUMB_SIZE);
		Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
		if (bitmap == null) {
			return;
		}
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		imageView.setAdjustViewBounds(true);
		imageView.setPadding(4, 4, 4, 4);
		gallery.addView(imageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		picCount++;
	}

	private void updateLayouts() {
		picLayout.setVisibility(picCount > 0 ? View.VISIBLE : View.GONE);
		noPicLayout.setVisibility(picCount > 0 ? View.GONE : View.VISIBLE);
	}

	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onStart() {
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}
}
