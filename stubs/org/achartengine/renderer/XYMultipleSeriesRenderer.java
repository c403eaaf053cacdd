// Stand-in for AChartEngine's XYMultipleSeriesRenderer: keeps what the stand-in chart draws with
// (axis ranges, margins, label size, X text labels, series renderers); the other settings are
// taken and not drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	public enum Orientation {
		/**
		 * AChartEngine also has VERTICAL.
		 */
		HORIZONTAL
	}

	/**
	 * An unset range is 0 to 1 here, whereas AChartEngine takes an unset axis range from the data.
	 */
	public double yAxisMin, yAxisMax = 1, xAxisMax = 1;
	public float labelsTextSize = 10;
	public int[] margins = { 20, 30, 10, 20 };
	public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setOrientation(Orientation orientation) {
	}

	public void setYTitle(String title) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setYLabels(int count) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setXLabels(int count) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}
}
