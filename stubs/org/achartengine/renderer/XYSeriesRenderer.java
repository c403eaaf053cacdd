// Stand-in for AChartEngine's XYSeriesRenderer: the stand-in chart draws with its colour and line
// width; the other settings are taken and not drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	/**
	 * Starts at 0, transparent, whereas AChartEngine starts a series in blue.
	 */
	public int color;
	public float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setChartValuesSpacing(float spacing) {
	}

	public void setChartValuesTextSize(float size) {
	}

	public void setStroke(BasicStroke stroke) {
	}
}
