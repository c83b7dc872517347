/*
 * A small stand-in for the AChartEngine chart library (org.achartengine), written for this
 * project; it is not the library's code. It holds only what the app calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A view drawing a time chart: axes, optional grid, labels and titles, each series as a line in
 * its renderer's colour inside the renderer's axis ranges, and a legend of the series titles.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final SimpleDateFormat dateFormat;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		// A null format falls back to a fixed "h:mm" in this stub; AChartEngine's time chart
		// instead picks a pattern to suit the span of the X range.
		this.dateFormat = new SimpleDateFormat(format == null ? "h:mm" : format);
		// Text here is always 12 scaled pixels; AChartEngine takes the label and title text sizes
		// from the renderer.
		this.textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * This stub only draws. In AChartEngine's GraphicalView, touches can pan and zoom the chart
	 * when the renderer enables it; here they do not.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] margins = renderer.getMargins();
		double[] range = getRange();
		double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];
		paint.setTextSize(textSize);
		int xLabels = Math.max(1, renderer.getXLabels());
		int yLabels = Math.max(1, renderer.getYLabels());

		// The margins grow where needed so that the rotated y title sits beside the widest y
		// label, and the last time label, centred on the right edge, shows whole.
		float labelWidth = 0;
		for (int i = 0; i <= yLabels; i++) {
			labelWidth = Math.max(labelWidth, paint.measureText(yLabel(yMin, yMax, i, yLabels)));
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float left = Math.max(margins[1], 2 - metrics.ascent + metrics.descent + 8 + labelWidth);
		float top = margins[0];
		float right = getWidth() - Math.max(margins[3], paint.measureText(xLabel(xMin, xMax, xLabels, xLabels)) / 2 + 2);
		float bottom = getHeight() - margins[2] - renderer.getLegendHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (right <= left || bottom <= top) {
			return;
		}
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}

		// Grid lines and labels
		for (int i = 0; i <= yLabels; i++) {
			float y = bottom - (bottom - top) * i / yLabels;
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(renderer.getYLabelsColor(0));
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(yLabel(yMin, yMax, i, yLabels), left - 4, y + textSize / 3, paint);
		}
		for (int i = 0; i <= xLabels; i++) {
			float x = left + (right - left) * i / xLabels;
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(renderer.getXLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(xLabel(xMin, xMax, i, xLabels), x, bottom + textSize + 6, paint);
		}

		// Axes
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// Titles
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(nonNull(renderer.getChartTitle()), (left + right) / 2, top - 6, paint);
		canvas.drawText(nonNull(renderer.getXTitle()), (left + right) / 2, bottom + 2 * textSize + 8, paint);
		canvas.save();
		canvas.rotate(-90, 2 - metrics.ascent, (top + bottom) / 2);
		canvas.drawText(nonNull(renderer.getYTitle()), 2 - metrics.ascent, (top + bottom) / 2, paint);
		canvas.restore();

		// Series and legend
		float legendY = bottom + 3 * textSize + 12;
		float legendX = left;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			int color = s < renderer.getSeriesRendererCount()
					? renderer.getSeriesRendererAt(s).getColor() : Color.BLUE;
			boolean markPoints = s < renderer.getSeriesRendererCount()
					&& renderer.getSeriesRendererAt(s) instanceof XYSeriesRenderer
					&& ((XYSeriesRenderer) renderer.getSeriesRendererAt(s)).getPointStyle() != null;
			paint.setColor(color);
			paint.setStrokeWidth(3);
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - xMin) / (xMax - xMin) * (right - left));
				float y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				if (markPoints) {
					canvas.drawCircle(x, y, 3, paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			canvas.restore();

			if (renderer.getLegendHeight() > 0) {
				String title = nonNull(series.getTitle());
				canvas.drawLine(legendX, legendY - textSize / 3, legendX + 20, legendY - textSize / 3, paint);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(title, legendX + 24, legendY, paint);
				legendX += 40 + paint.measureText(title);
			}
		}
	}

	/**
	 * The renderer's axis ranges; a range left unset comes from the data, and an empty one is
	 * widened so nothing divides by zero.
	 */
	private double[] getRange() {
		double[] range = new double[] { renderer.getXAxisMin(), renderer.getXAxisMax(),
				renderer.getYAxisMin(), renderer.getYAxisMax() };
		double[] data = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(range[i])) {
				range[i] = Math.abs(data[i]) == Double.MAX_VALUE ? 0 : data[i];
			}
		}
		if (range[1] <= range[0]) {
			range[1] = range[0] + 60000;
		}
		if (range[3] <= range[2]) {
			range[3] = range[2] + 1;
		}
		return range;
	}

	private String xLabel(double xMin, double xMax, int i, int xLabels) {
		return dateFormat.format(new Date((long) (xMin + (xMax - xMin) * i / xLabels)));
	}

	private static String yLabel(double yMin, double yMax, int i, int yLabels) {
		return String.valueOf(Math.round(yMin + (yMax - yMin) * i / yLabels));
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}
}
