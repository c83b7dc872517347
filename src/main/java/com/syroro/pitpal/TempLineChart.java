package com.syroro.pitpal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Time chart of the pit and food temperatures of a cook.
 */
public class TempLineChart extends AbstractChart {
	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "Project tickets status";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "The opened tickets and the fixed tickets (time chart)";
	}

	/**
	 * Builds the temperature time chart for the cook.
	 * 
	 * @param context
	 *            the context
	 * @param cookDetails
	 *            the cook to chart
	 * @return the chart view, or null when there is no history
	 */
	@Override
	public GraphicalView execute(Context context, CookDetails cookDetails) {

		DatabaseHandler dbHandler = new DatabaseHandler(context);
		GraphicalView chart = null;
		
		ArrayList<CookHistory> cookHistoryList = dbHandler.loadCookHistory(cookDetails.getId(), true);
		
		if (cookHistoryList != null && !cookHistoryList.isEmpty()) {

			ArrayList<String> pitTempList = new ArrayList<String>();
			ArrayList<Long> pitTimeList = new ArrayList<Long>();
			
			// LinkedHashMap keeps food ids in first-seen order. The title and series lists below
			// rely on that order to line up.
			LinkedHashMap<String, ArrayList<String>> foodTempMap = new LinkedHashMap<String, ArrayList<String>>();
			LinkedHashMap<String, ArrayList<Long>> foodTimeMap = new LinkedHashMap<String, ArrayList<Long>>();

			// Rows other than pit and food tracking are ignored. Pit rows form series 0.
			for (CookHistory cookHistory : cookHistoryList) {
				
				if (TextUtils.equals(cookHistory.getActivityType(), "PIT_TEMP_TRACK")) {
					pitTempList.add(cookHistory.getValue());
					pitTimeList.add(new Long(cookHistory.getTime()));	
				} else if (TextUtils.equals(cookHistory.getActivityType(), "FOOD_TEMP_TRACK")) {
					if (foodTempMap.containsKey(cookHistory.getFoodID())) {
						foodTempMap.get(cookHistory.getFoodID()).add(cookHistory.getValue());
						foodTimeMap.get(cookHistory.getFoodID()).add(new Long(cookHistory.getTime()));	
					} else {
						ArrayList<String> foodTempArray = new ArrayList<String>();
						ArrayList<Long> foodTimeArray = new ArrayList<Long>();
						foodTempArray.add(cookHistory.getValue());
						foodTimeArray.add(new Long(cookHistory.getTime()));
						foodTempMap.put(cookHistory.getFoodID(), foodTempArray);
						foodTimeMap.put(cookHistory.getFoodID(), foodTimeArray);
					}
				}
			}

			ArrayList<String> titleList = new ArrayList<String>();
			titleList.add("Pit");
			
			// Food titles follow "Pit" in the same key order as the series, so titles[i] names
			// values[i].
			for (String foodId : foodTempMap.keySet()) {
				
				for (FoodDetails foodDetails : cookDetails.getFoodDetailList()) {
					if (TextUtils.equals(foodId, String.valueOf(foodDetails.getId()))) {
						titleList.add(foodDetails.getFoodType());
					}
				}
			}

			//**** PLOT ALL THE POINTS ****//
			String[] titles = new String[titleList.size()];
			titles = titleList.toArray(titles);
			List<Date[]> dates = new ArrayList<Date[]>();
			List<double[]> values = new ArrayList<double[]>();
			
			dates.add(new Date[pitTimeList.size()]);
			Date[] currentTimeArr;
			
			for (int x = 0; x < pitTimeList.size(); x++) {
				currentTimeArr = dates.get(0);
				currentTimeArr[x] = new Date(pitTimeList.get(x));  
			}

			double[] pitTempArr = new double[pitTempList.size()];
			
			for (int z = 0; z < pitTempList.size(); z++) {
				pitTempArr[z] = new Double(pitTempList.get(z));
			}

			values.add(pitTempArr);
			
			int t;
			for (String foodId : foodTempMap.keySet()) {

				ArrayList<String> foodTempList = foodTempMap.get(foodId);
				ArrayList<Long> foodTimeList = foodTimeMap.get(foodId);
				
				double[] foodTempArr = new double[foodTempList.size()];
				Date[] foodTimeArr = new Date[foodTimeList.size()];
				
				for (t = 0; t < foodTempList.size(); t++) {
					// A reading that is not a number, such as "---", plots as 0; "72.5" and "-3" plot
					// as they are.
					if (foodTempList.get(t).matches("-?\\d+(\\.\\d+)?")) {
						foodTempArr[t] = new Double(foodTempList.get(t));
					} else {
						foodTempArr[t] = new Double(0);
					}
				}
				
				for (int u = 0; u < foodTimeList.size(); u++) {
					foodTimeArr[u] = new Date(foodTimeList.get(u));
				}
				dates.add(foodTimeArr);
				values.add(foodTempArr);
			}
			
			int[] colors = new int[values.size()];
			PointStyle[] styles = new PointStyle[values.size()];

			// Index 0 is the pit in blue; foods get red, magenta and black, and any further food
			// green.
			for (int i = 0; i < colors.length; i++) {

				switch (i) {
					case 1:
						colors[i] = Color.RED;
						styles[i] = PointStyle.POINT;
						break;
					case 0:
						colors[i] = Color.BLUE;
						styles[i] = PointStyle.POINT;
						break;
					case 2:
						colors[i] = Color.MAGENTA;
						styles[i] = PointStyle.POINT;
						break;
					case 3:
						colors[i] = Color.BLACK;
						styles[i] = PointStyle.POINT;
						break;
					default:
						colors[i] = Color.GREEN;
						styles[i] = PointStyle.POINT;
						break;
				}
			}
			
			HashMap<String,String> configMap = dbHandler.loadConfigSettings();
			
		    XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		    
			// The X axis spans the first to the last pit time as listed, or those of the first food
			// when the pit has none. The Y axis is padded by 10 degrees each side, e.g. readings of
			// 180 to 250 give a range of 170 to 260.
			Date[] axisDates = pitTimeList.isEmpty() ? dates.get(1) : dates.get(0);
			setChartSettings(renderer, "", "Time", "Temperature (\u00B0"+configMap.get("degree_units")+")", 
					axisDates[0].getTime(),axisDates[axisDates.length-1].getTime(), getMinValue(values)-10, getMaxValue(values)+10, Color.BLACK, Color.BLACK);
			renderer.setXLabels(5);
			renderer.setYLabels(10);
			
			// Margins are top, left, bottom and right.
			renderer.setMargins(new int[]{40, 45, 20, 20});
			renderer.setApplyBackgroundColor(true);
			renderer.setBackgroundColor(Color.TRANSPARENT);
			// Alpha 0 makes the margins fully transparent.
			renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
			renderer.setXLabelsColor(Color.BLACK);
			renderer.setYLabelsColor(0, Color.BLACK);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setShowGrid(true);
			renderer.setGridColor(Color.GRAY);
			renderer.setLegendHeight(80);
			int length = renderer.getSeriesRendererCount();
		    for (int i = 0; i < length; i++) {
		      SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
		      seriesRenderer.setDisplayChartValues(true);
		    }

			// "h:mm" shows 12-hour times without am/pm, e.g. 2:05.
			chart = ChartFactory.getTimeChartView(context, buildDateDataset(titles, dates, values),
					renderer, "h:mm");
		}

		return chart;
	}
	
	/**
	 * The highest reading of any series; the pit series may be empty.
	 */
	private double getMaxValue(List<double[]> values) {
		
		double maxValue = -Double.MAX_VALUE;
		
		for (double[] currentArr : values) {
			for (int i = 0; i < currentArr.length; i++) {
				if (currentArr[i] > maxValue) {
					maxValue = currentArr[i];
				}
			}
		}
		return maxValue;
	}
	

	/**
	 * The lowest reading of any series; the pit series may be empty.
	 */
	private double getMinValue(List<double[]> values) {
		
		double minValue = Double.MAX_VALUE;
		
		for (double[] currentArr : values) {
			for (int i = 0; i < currentArr.length; i++) {
				if (currentArr[i] < minValue) {
					minValue = currentArr[i];
				}
			}
		}
		return minValue;
	}
}
