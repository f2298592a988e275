package com.syvibex.android.wedding_planner.util;

import android.content.Context;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import java.util.Locale;

/**
 * Chart views beyond achartengine's own: a pie whose slices show their share of the total as a
 * percentage.
 */
public class ChartFactoryEx {

	public static GraphicalView getPieChartPercentExView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer) {
			@Override
			protected String getValueText(double value, double total) {
				// A slice of 25 out of 200 shows "12.5%". The decimal sign follows the device
				// locale, and a total of 0 gives no usable number.
				return String.format(Locale.getDefault(), "%.1f%%", value * 100 / total);
			}
		};
	}
}
