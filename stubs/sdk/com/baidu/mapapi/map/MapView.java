/*
 * Stand-in for Baidu map SDK 2.x's MapView (no registry serves it): a plain view with no map
 * tiles; it keeps a controller and overlays and draws each item's marker at its place, at the
 * local Mercator scale of a world 256 << zoom pixels wide.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();
	private final Projection projection = new Projection() {
		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = degreesPerPixel();
			double latitude = controller.center.getLatitudeE6() / 1e6;
			return new GeoPoint((int) ((latitude - (y - getHeight() / 2) * scale * Math.cos(Math.toRadians(latitude))) * 1e6),
					(int) ((controller.center.getLongitudeE6() / 1e6 + (x - getWidth() / 2) * scale) * 1e6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	/**
	 * In this stub setBuiltInZoomControls ignores its argument and no zoom buttons appear, unlike
	 * the Baidu SDK, which shows or hides them.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * onPause and onResume do nothing here, unlike the Baidu SDK, where they pause and resume the
	 * map engine.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	private double degreesPerPixel() {
		return 360.0 / (256L << controller.zoom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double scale = degreesPerPixel();
		double latitude = controller.center.getLatitudeE6() / 1e6;
		for (ItemizedOverlay<?> overlay : overlays) {
			for (OverlayItem item : overlay.items) {
				Drawable marker = item.marker != null ? item.marker : overlay.defaultMarker;
				if (marker == null) {
					continue;
				}
				float x = getWidth() / 2 + (float) ((item.point.getLongitudeE6() / 1e6 - controller.center.getLongitudeE6() / 1e6) / scale);
				float y = getHeight() / 2 - (float) ((item.point.getLatitudeE6() / 1e6 - latitude) / scale / Math.cos(Math.toRadians(latitude)));
				canvas.save();
				canvas.translate(x - marker.getBounds().width() / 2, y - marker.getBounds().height());
				marker.draw(canvas);
				canvas.restore();
			}
		}
	}
}
