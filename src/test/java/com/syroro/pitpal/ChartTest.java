/*
 * Robolectric tests of the cook history's Chart and Photos buttons and of the chart screen. Each
 * test builds a completed cook with foods through HistoryTest's helpers, logs history rows, then
 * opens the chart by clicking the button and following the started intent. The chart's dataset and
 * renderer are read from the GraphicalView's private fields. The tests check which readings become
 * series, the y-axis range, the no-data state with its toast, and that both buttons need a paid
 * licence or promo.
 */
package com.syroro.pitpal;

import static com.syroro.pitpal.HistoryTest.click;
import static com.syroro.pitpal.HistoryTest.cook;
import static com.syroro.pitpal.HistoryTest.db;
import static com.syroro.pitpal.HistoryTest.follow;
import static com.syroro.pitpal.HistoryTest.history;
import static com.syroro.pitpal.HistoryTest.log;
import static com.syroro.pitpal.HistoryTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.syroro.pitpal.db.model.CookDetails;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	/** The chart screen opened from the cook history's Chart button. */
	private static Activity chart(CookDetails cook) throws Exception {
		// click returns the intent the button started, and the chart must receive this cook under
		// cook_hist_key.
		Intent intent = click(history(cook), R.id.cook_chart);
		assertEquals(cook.getId(), ((CookDetails) intent.getSerializableExtra("cook_hist_key")).getId());
		return follow(intent);
	}

	@Test
	public void chartShowsPitAndTrackedFoodSeries() throws Exception {
		TestLicence.makePaid();
		// The foods are Brisket, Ribs and Chicken in that order, so food index 2 below is Chicken
		// and index 0 is Brisket; -1 logs against the pit.
		CookDetails cook = cook("Charted", "COMPLETE", "1", "2", "Brisket", "Ribs", "Chicken");
		log(cook, -1, "PIT_TEMP_TRACK", "225");
		log(cook, 2, "FOOD_TEMP_TRACK", "160");
		log(cook, -1, "PIT_TEMP_TRACK", "250");
		log(cook, 0, "FOOD_TEMP_TRACK", "190");
		// A row that isn't a temperature reading must not become a point.
		log(cook, -1, "Added Wood", "");
		Activity screen = chart(cook);
		assertEquals(View.GONE, screen.findViewById(R.id.no_data).getVisibility());
		GraphicalView view = (GraphicalView) ((ViewGroup) screen.findViewById(R.id.chart)).getChildAt(0);
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(view, "dataset");
		// Three series: Pit plus the two foods with readings. Ribs has none and gets no series in
		// this case.
		assertEquals(3, data.getSeriesCount());
		assertEquals("Pit", data.getSeriesAt(0).getTitle());
		Set<String> points = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			for (int p = 0; p < data.getSeriesAt(i).getItemCount(); p++) {
				points.add(data.getSeriesAt(i).getTitle() + "=" + data.getSeriesAt(i).getY(p));
			}
		}
		// Compared as a set of title=value strings, so neither the order of the series nor the
		// order of the points matters.
		assertEquals(Set.of("Pit=225.0", "Pit=250.0", "Chicken=160.0", "Brisket=190.0"), points);
		XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(view, "renderer");
		// Readings span 160 to 250, and the axis runs from 150 to 260, ten below the lowest and
		// ten above the highest.
		assertEquals(150.0, renderer.getYAxisMin(), 0);
		assertEquals(260.0, renderer.getYAxisMax(), 0);
		assertEquals("Temperature (°F)", renderer.getYTitle());
	}

	@Test
	public void chartOfFoodReadingsAloneWithDecimalsAndAFourthFood() throws Exception {
		TestLicence.makePaid();
		CookDetails cook = cook("Foods", "COMPLETE", "1", "2", "Brisket", "Ribs", "Chicken", "Fish");
		// A decimal, a negative and two whole readings, one for each food index from 0 to 3.
		String[] readings = { "72.5", "-3", "150", "160" };
		for (int i = 0; i < 4; i++) {
			log(cook, i, "FOOD_TEMP_TRACK", readings[i]);
		}
		GraphicalView view = (GraphicalView) ((ViewGroup) chart(cook).findViewById(R.id.chart)).getChildAt(0);
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(view, "dataset");
		// The Pit series is present at index 0 even when empty, so the four foods take indexes 1
		// to 4.
		assertEquals(0, data.getSeriesAt(0).getItemCount());
		Set<Double> points = new HashSet<Double>();
		for (int i = 1; i < 5; i++) {
			points.add(data.getSeriesAt(i).getY(0));
		}
		assertEquals(Set.of(72.5, -3.0, 150.0, 160.0), points);
		XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(view, "renderer");
		// The lowest reading is -3; less the margin of 10 that gives -13.
		assertEquals(-13.0, renderer.getYAxisMin(), 0);
		XYSeriesRenderer fourth = (XYSeriesRenderer) renderer.getSeriesRendererAt(4);
		// The fourth food's renderer must still have a non-transparent colour and a point style.
		assertTrue(Color.alpha(fourth.getColor()) > 0 && fourth.getPointStyle() != null);
	}

	@Test
	public void chartWithoutReadingsOrWithABadOneShowsNoData() throws Exception {
		TestLicence.makePaid();
		CookDetails cook = cook("Empty", "COMPLETE", "1", "2", "Ribs");
		// Only a non-reading row exists, so no chart view is added and no toast is shown.
		log(cook, -1, "Added Wood", "");
		Activity screen = chart(cook);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data).getVisibility());
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.chart)).getChildCount());
		assertNull(ShadowToast.getLatestToast());

		// An unparseable pit reading also leaves no data, but this time the data issue toast
		// appears.
		log(cook, -1, "PIT_TEMP_TRACK", "n/a");
		screen = chart(cook);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is a data issue"));
	}

	@Test
	public void chartAndPhotosNeedPaidOrPromoElseOfferTheUpgrade() {
		// makePaid isn't called here, so both buttons first show an upgrade dialog instead of
		// starting a screen.
		CookDetails cook = cook("Free", "COMPLETE", "1", "2", "Ribs");
		CookHistoryScreen screen = history(cook);
		String[] titles = { "Cook Chart", "BBQ Photos" };
		int[] buttons = { R.id.cook_chart, R.id.bbq_pics };
		for (int i = 0; i < 2; i++) {
			// null because no activity was started.
			assertNull(click(screen, buttons[i]));
			assertEquals(titles[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			press(AlertDialog.BUTTON_POSITIVE);
			// The positive button opens the market details page of the key package.
			assertEquals("market://details?id=com.syroro.pitpal.key",
					shadowOf(screen).getNextStartedActivity().getDataString());
		}

		// The test expects an empty lic_check config value to unlock both buttons, each then
		// starting its screen.
		db().updateConfig("lic_check", "");
		screen = history(cook);
		assertEquals(HistoryChartScreen.class.getName(), click(screen, R.id.cook_chart).getComponent().getClassName());
		assertEquals(CameraScreen.class.getName(), click(screen, R.id.bbq_pics).getComponent().getClassName());
	}
}
