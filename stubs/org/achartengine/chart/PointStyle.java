/*
 * A small stand-in for the AChartEngine chart library (org.achartengine), written for this
 * project; it is not the library's code. It holds only what the app calls.
 */
package org.achartengine.chart;

/**
 * How the points of a series are marked.
 */
public enum PointStyle {
	POINT
}
