/*
 * Tests StoreDetailActivity against the server data for stores 101 and 102: the details shown, the
 * favourite toggle as stored through FinalManager, the call, map and description links, the album
 * and goods screens reached from it, and what a store without phone or description, or one whose
 * load failed, leaves out. openStore counts the store as loaded once the goods grid has an adapter
 * or the goods section is hidden; click lays a grid out before clicking one of its cells.
 */
package com.syvibex.android.wedding_planner.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.activity.MapActivity;
import com.syvibex.android.wedding_planner.activity.StoreDetailActivity;
import com.syvibex.android.wedding_planner.activity.StoreDetailAlbumActivity;
import com.syvibex.android.wedding_planner.activity.StoreDetailAlbumImageListActivity;
import com.syvibex.android.wedding_planner.activity.StoreDetailAlbumPhotosListActivity;
import com.syvibex.android.wedding_planner.activity.StoreGoodsActivity;
import com.syvibex.android.wedding_planner.activity.WeddingCompereDescDetailAcitivity;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StoreDetailTest extends StoreTestBase {
	private StoreDetailActivity openStore(String id) {
		Bundle extras = new Bundle();
		extras.putString("store_id", id);
		extras.putString("store_name", "花间婚纱摄影");
		StoreDetailActivity store = open(StoreDetailActivity.class, extras);
		waitFor(() -> ((GridView) store.findViewById(R.id.gv_goods)).getAdapter() != null || store.findViewById(R.id.ll_goods).getVisibility() == View.GONE);
		return store;
	}

	private static void click(GridView grid, int position) {
		// The grid is measured and laid out at 1000 by 2000 pixels before its cell is built and
		// clicked.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 2000);
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, position);
	}

	@Test
	public void storeShowsItsDetailsAndTogglesTheFavouriteCallsAndOpensMapAndDescription() {
		StoreDetailActivity store = openStore("101");
		assertEquals("花间婚纱摄影", ((TextView) store.findViewById(R.id.tv_store_name)).getText().toString());
		assertEquals("五一拍婚纱照送相册", ((TextView) store.findViewById(R.id.tv_notice)).getText().toString());
		assertEquals(4, ((GridView) store.findViewById(R.id.gridview)).getAdapter().getCount());

		// The first toggle must store the favourite with fav_isdel "0"; the second must flip that
		// same row to "1" rather than add one, so the query still finds one row.
		actionItem(store);
		String where = "fav_type like 'store' and fav_id like '101'";
		List<MyFavList> rows = FinalManager.getInstance().findAllByWhere(MyFavList.class, where);
		assertEquals("0", rows.get(0).getFav_isdel());
		actionItem(store);
		rows = FinalManager.getInstance().findAllByWhere(MyFavList.class, where);
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).getFav_isdel());

		store.findViewById(R.id.btn_tel).performClick();
		// The call intent is started through the App instance, so it is read from App's shadow,
		// not the activity's.
		Intent call = shadowOf(App.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63330101", call.getDataString());

		store.findViewById(R.id.btn_location).performClick();
		Intent map = shadowOf(store).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// latitude travels as a float extra, so it is compared within 0.0001.
		assertEquals(31.232f, map.getFloatExtra("latitude", 0), 0.0001f);

		store.findViewById(R.id.tv_get_more_desc).performClick();
		WeddingCompereDescDetailAcitivity desc = follow(store, WeddingCompereDescDetailAcitivity.class);
		assertEquals("商家介绍", ((TextView) desc.getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
		assertEquals("十年婚纱摄影老店，内外景全包。", ((TextView) desc.findViewById(R.id.tv_desc)).getText().toString());
	}

	@Test
	public void albumsOpenFromTheStoreDownToAPhotoThatCanBeShared() {
		StoreDetailActivity store = openStore("101");
		store.findViewById(R.id.tv_get_more_pic_list).performClick();
		StoreDetailAlbumActivity albums = follow(store, StoreDetailAlbumActivity.class);
		GridView albumGrid = (GridView) albums.findViewById(R.id.gridview);
		assertEquals(6, albumGrid.getAdapter().getCount());
		// Position 5 is the sixth album; its image list must hold 3 images.
		click(albumGrid, 5);
		StoreDetailAlbumImageListActivity images = follow(albums, StoreDetailAlbumImageListActivity.class);
		GridView imageGrid = (GridView) images.findViewById(R.id.gridview);
		assertEquals(3, imageGrid.getAdapter().getCount());
		click(imageGrid, 1);
		StoreDetailAlbumPhotosListActivity photos = follow(images, StoreDetailAlbumPhotosListActivity.class);
		// Clicking position 1, the second of 3 images, titles the pager "2 / 3": a one-based index
		// over the total.
		assertEquals("2 / 3", ((TextView) photos.getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
		// The pager page is found by its image URL tag; the photo counts as loaded once its
		// ImageView holds a BitmapDrawable.
		waitFor(() -> {
			View page = photos.findViewById(R.id.pager).findViewWithTag("http://img.wedsite-cdn.example/a101-6-2.png");
			return page != null && ((ImageView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
		});
		actionItem(photos);
		Intent share = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share chooser must wrap a text intent naming album 6 and photo 2.
		assertEquals("样片6 第2张", share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storeGoodsOpenFromTheStoreToAGoodsDetail() {
		StoreDetailActivity store = openStore("101");
		assertEquals(4, ((GridView) store.findViewById(R.id.gv_goods)).getAdapter().getCount());
		store.findViewById(R.id.tv_get_more_goods_list).performClick();
		StoreGoodsActivity goods = follow(store, StoreGoodsActivity.class);
		GridView grid = (GridView) goods.findViewById(R.id.gridview);
		assertEquals(7, grid.getAdapter().getCount());
		// Position 5 is the sixth of the 7 goods and must open GoodsDetailActivity with goods_id
		// 1006.
		click(grid, 5);
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1006", next.getStringExtra("goods_id"));
	}

	@Test
	public void aStoreWithoutPhoneOrDescriptionSaysSoAndHidesItsEmptyParts() {
		StoreDetailActivity store = openStore("102");
		// Store 102 has no notice or description, so both views must be hidden, and the call
		// button must show the error toast instead of dialling.
		assertEquals(View.GONE, store.findViewById(R.id.tv_notice).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.tv_get_more_desc).getVisibility());
		assertEquals(2, ((GridView) store.findViewById(R.id.gv_goods)).getAdapter().getCount());
		store.findViewById(R.id.btn_tel).performClick();
		assertEquals(store.getString(R.string.toast_call_error_tips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
	}

	@Test
	public void aStoreThatFailedToLoadOpensNothingFromItsMoreLinks() {
		// getstoreinfo answers 500, so the store gets no details; each more link must then start
		// nothing.
		server.on("*.local.example", "/api/index.php", "getstoreinfo", req -> StandInServer.Reply.error(500, "down"));
		Bundle extras = new Bundle();
		extras.putString("store_id", "101");
		StoreDetailActivity store = open(StoreDetailActivity.class, extras);
		// The links are tapped only after the loading dialog has closed on the failed request.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		store.findViewById(R.id.tv_get_more_desc).performClick();
		store.findViewById(R.id.tv_get_more_pic_list).performClick();
		store.findViewById(R.id.tv_get_more_goods_list).performClick();
		assertNull(shadowOf(store).getNextStartedActivity());
	}
}
