// Stand-in for AChartEngine's GraphicalView: draws each series as a line in its renderer's colour,
// scaled to the renderer's Y range and X maximum, with the X text labels below.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	public final XYMultipleSeriesDataset dataset;
	public final XYMultipleSeriesRenderer renderer;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.margins; // top, left, bottom, right
		float width = getWidth() - m[1] - m[3];
		float height = getHeight() - m[0] - m[2];
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// Extra series or renderers are skipped here, whereas AChartEngine's ChartFactory refuses
		// a dataset and renderer whose series counts differ.
		for (int i = 0; i < dataset.series.size() && i < renderer.seriesRenderers.size(); i++) {
			XYSeries series = dataset.series.get(i);
			XYSeriesRenderer r = renderer.seriesRenderers.get(i);
			paint.setColor(r.color);
			paint.setStrokeWidth(r.lineWidth);
			Path path = new Path();
			for (int j = 0; j < series.points.size(); j++) {
				double[] p = series.points.get(j);
				float x = (float) (m[1] + p[0] / renderer.xAxisMax * width);
				float y = (float) (m[0] + (renderer.yAxisMax - p[1]) / (renderer.yAxisMax - renderer.yAxisMin) * height);
				if (j == 0) path.moveTo(x, y); else path.lineTo(x, y);
			}
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(renderer.labelsTextSize);
		for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
			float x = (float) (m[1] + label.getKey() / renderer.xAxisMax * width);
			canvas.drawText(label.getValue(), x, getHeight() - m[2] / 2f, paint);
		}
	}
}
