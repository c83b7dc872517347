/*
 * A small stand-in for the AChartEngine chart library (org.achartengine), written for this
 * project; it is not the library's code. It holds only what the app calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series is drawn.
 */
public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private boolean displayChartValues = false;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}
}
