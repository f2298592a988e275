/*
 * Drives the goods detail for goods 1001 to its map: the location button's recorded intent is
 * built into a MapActivity, whose MapView must then hold one overlay and show a toast naming 黄浦区;
 * once a Shanghai location is known, tapping locationNav must bring the overlay count to two.
 */
package com.syvibex.android.wedding_planner.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.activity.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * ShanghaiGeocoder from ServerTestBase replaces Android's Geocoder in this class, so the district
 * in the toast comes from it.
 */
@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class MapTest extends StoreTestBase {
	@Test
	public void mapShowsThePlaceWithItsAddressAndFindsMe() {
		Bundle extras = new Bundle();
		extras.putString("goods_id", "1001");
		GoodsDetailActivity goods = open(GoodsDetailActivity.class, extras);
		waitFor(() -> ((android.widget.TextView) goods.findViewById(R.id.tv_name)).length() > 0);
		goods.findViewById(R.id.btn_location).performClick();
		Intent next = shadowOf(goods).getNextStartedActivity();
		// Robolectric only records a started intent, so the map screen is built from it here;
		// setup() takes it through create, start and resume.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		MapView view = (MapView) map.findViewById(R.id.mapView);
		waitFor(() -> view.getOverlays().size() == 1);
		assertEquals(true, ShadowToast.getTextOfLatestToast().contains("黄浦区"));

		knowLocationInShanghai();
		View locate = map.findViewById(R.id.locationNav);
		locate.performClick();
		waitFor(() -> view.getOverlays().size() == 2);
	}
}
