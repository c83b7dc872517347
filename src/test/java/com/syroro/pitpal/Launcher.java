package com.syroro.pitpal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the Android host would: builds SplashScreen, lets its thread ask for the next
 * screen, starts that screen and prints it with its visible texts. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Activity screen = start();
		System.out.println("Showing " + screen.getClass().getSimpleName());
		for (String text : visibleTexts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}

	/** SplashScreen, then the screen its thread starts; returns that screen, resumed. */
	static Activity start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = null;
		for (int waited = 0; next == null && waited < 10000; waited += 50) {
			Thread.sleep(50);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("SplashScreen started no screen");
		}
		// The thread asks for the finish just after starting the screen, so its message may come later.
		for (int waited = 0; waited < 10000; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			if (splash.isFinishing()) {
				break;
			}
			Thread.sleep(50);
		}
		if (!splash.isFinishing()) {
			throw new IllegalStateException("SplashScreen did not finish");
		}
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screenClass, next).setup().get();
	}

	static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		if (!view.isShown()) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}
}
