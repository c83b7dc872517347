/*
 * A small stand-in for the AChartEngine chart library (org.achartengine), written for this
 * project; it is not the library's code. It holds only what the app calls.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series of an XY chart is drawn: a line, with points marked when a style is set.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private PointStyle pointStyle;

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}
}
