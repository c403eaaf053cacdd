// Stand-in for AChartEngine's point styles: the one Data names.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
