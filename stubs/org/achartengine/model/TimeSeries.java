/*
 * A small stand-in for the AChartEngine chart library (org.achartengine), written for this
 * project; it is not the library's code. It holds only what the app calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A titled series of (time, value) points, in the order added. X values are milliseconds since
 * the epoch.
 */
public class TimeSeries {

	private final String title;
	private final List<Double> xValues = new ArrayList<Double>();
	private final List<Double> yValues = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public synchronized void add(Date x, double y) {
		xValues.add(Double.valueOf(x.getTime()));
		yValues.add(Double.valueOf(y));
	}

	public String getTitle() {
		return title;
	}

	public synchronized int getItemCount() {
		return xValues.size();
	}

	public synchronized double getX(int index) {
		return xValues.get(index);
	}

	public synchronized double getY(int index) {
		return yValues.get(index);
	}
}
