// Stand-in for AChartEngine's XYSeries: a list of (x, y) points; the stand-in chart shows no title.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	public final List<double[]> points = new ArrayList<double[]>();

	/**
	 * The title is dropped; AChartEngine's XYSeries keeps it.
	 */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}
}
