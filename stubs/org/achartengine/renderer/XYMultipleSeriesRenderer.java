/*
 * A small stand-in for the AChartEngine chart library (org.achartengine), written for this
 * project; it is not the library's code. It holds only what the app calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a whole XY chart and its series renderers. The setters only store their values;
 * GraphicalView reads them when it draws.
 */
public class XYMultipleSeriesRenderer {

	/**
	 * Holds the chart's settings as plain fields: each setter stores its value with no check, each
	 * getter returns it, and the margins array is handed out and taken in as the same array, not a
	 * copy. In this stub the axis ranges and the Y label colour are kept once for the whole chart,
	 * unlike AChartEngine, which keeps them per Y scale.
	 */
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private int xLabels = 5;
	private int yLabels = 5;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private boolean applyBackgroundColor = false;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.TRANSPARENT;
	private boolean showGrid = false;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private int legendHeight = 0;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	/**
	 * Only one Y scale is kept, so the scale index is ignored.
	 */
	public int getYLabelsColor(int scale) {
		return yLabelsColor;
	}

	public void setYLabelsColor(int scale, int color) {
		this.yLabelsColor = color;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	/**
	 * Top, left, bottom and right, in pixels.
	 */
	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public int getLegendHeight() {
		return legendHeight;
	}

	public void setLegendHeight(int height) {
		this.legendHeight = height;
	}
}
