// Stand-in for AChartEngine's line strokes: the one Data names. The stand-in chart draws it solid.
package org.achartengine.renderer;

public enum BasicStroke {
	/**
	 * AChartEngine's BasicStroke is a class with SOLID, DASHED and DOTTED constants.
	 */
	DOTTED
}
