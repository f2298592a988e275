/*
 * Stand-in for achartengine's chart view (served by no registry): a plain view that draws the
 * series as a pie, slice i in the colour of series renderer i, with the title above and, on
 * each slice, the category (labels) and value the renderer asks for.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import java.text.NumberFormat;

public class GraphicalView extends View {
	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	/**
	 * achartengine builds this view from a chart object and handles zoom and pan touches; this
	 * stub takes the series and renderer and answers no touches.
	 */
	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The value text drawn on a slice. */
	protected String getValueText(double value, double total) {
		return NumberFormat.getInstance().format(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = 0;
		paint.setColor(renderer.getLabelsColor());
		if (renderer.getChartTitle().length() > 0) {
			paint.setTextSize(renderer.getChartTitleTextSize());
			top = paint.getFontSpacing();
			canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, top - paint.descent(), paint);
		}
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		if (total <= 0 || renderer.getSeriesRendererCount() == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = (top + getHeight()) / 2f;
		float radius = Math.min(getWidth(), getHeight() - top) * 0.35f * renderer.getScale();
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (360 * series.getValue(i) / total);
			paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		start = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (360 * series.getValue(i) / total);
			String text = ((renderer.isShowLabels() ? series.getCategory(i) : "") + " "
					+ (renderer.isDisplayValues() ? getValueText(series.getValue(i), total) : "")).trim();
			double middle = Math.toRadians(start + sweep / 2);
			canvas.drawText(text, cx + (float) Math.cos(middle) * radius * 0.65f,
					cy + (float) Math.sin(middle) * radius * 0.65f, paint);
			start += sweep;
		}
	}
}
