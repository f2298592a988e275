/*
 * Drives the photo channel screen, ListFragmentActivity, after opening it from the home tab,
 * against the shared test server held in server. The tests check paging by footer clicks, pull to
 * refresh returning to the first page, refiltering through a FilterListActivity result, retrying
 * after loads made to fail by removing entries from server.data, the header buttons, and the shoot
 * tab's album to image to pager path. Tests change server.data and rely on globals such as
 * C.CITY_OBJ and the latest ShadowToast. openPhotoChannel must set the location before
 * StartWalk.start and wait for the city before any channel button is clicked.
 */
package com.syvibex.android.wedding_planner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.activity.FilterListActivity;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.activity.ListFragmentActivity;
import com.syvibex.android.wedding_planner.activity.NearByStoreListActivity;
import com.syvibex.android.wedding_planner.activity.OutDoorSceneDetailPhotosListActivity;
import com.syvibex.android.wedding_planner.activity.OutDoorSceneImageListActivity;
import com.syvibex.android.wedding_planner.activity.SearchActivity;
import com.syvibex.android.wedding_planner.activity.StrategyWebViewActivity;
import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs ServerTestBase.ShanghaiGeocoder as a Robolectric shadow for every test in the class.
 */
@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class ChannelListTest extends ServerTestBase {
	/** The wedding photo channel of the home tab, opened as a new user would. */
	public static ListFragmentActivity openPhotoChannel() {
		// The location is set before StartWalk.start so the start-up city lookup can use it, and
		// the wait keeps the click from running before C.CITY_OBJ is filled.
		knowLocationInShanghai();
		MainFragmentActivity main = StartWalk.start();
		waitFor(() -> C.CITY_OBJ != null);
		main.findViewById(R.id.btn_home_screen_wedding_dress_photo).performClick();
		// Under Robolectric the click only records the intent, so the channel is built from that
		// recorded intent; setup runs create, start and resume, so the first page load begins with
		// the extras the button supplied.
		return Robolectric.buildActivity(ListFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The pull header's height as the list measures it: unlimited, at the list's width. */
	private static int headerHeight(ListView list) {
		// Position 0 of the adapter is the pull header, and passing a null convertView asks the
		// adapter to build or return that view.
		View header = list.getAdapter().getView(0, null, list);
		// An exact width and an unspecified height give the header's natural height, so 0 means
		// the header is collapsed and no refresh is showing.
		header.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return header.getMeasuredHeight();
	}

	@Test
	public void theRecommendTabPagesTheChannelsGoodsToTheLastPageAndOpensOne() {
		ListFragmentActivity channel = openPhotoChannel();
		ListView list = (ListView) channel.findViewById(R.id.list);
		// The first page gives a count of 7, which later steps use as the baseline.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 7);
		assertEquals(0, headerHeight(list));
		assertTrue(server.requests().toString().contains("op=getallgoodsinfo"));
		// Each footer click fetches the next page: the count goes from 7 to 12 to 14, and a third
		// click finds nothing more and only shows the no_more_to_update toast, leaving 14.
		channel.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 12);
		channel.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 14);
		channel.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> channel.getString(R.string.no_more_to_update).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, list.getCount());
		// A pull reloads from the first page, so the count drops back to 7 rather than growing,
		// and the header must collapse again.
		pull(list);
		waitFor(() -> list.getCount() == 7 && headerHeight(list) == 0);

		// getChildAt takes an index among the visible children, so subtracting
		// getFirstVisiblePosition turns adapter position 1, the first row after the header, into a
		// child index.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.rl_left).performClick();
		// Lets the posted click work run, so the detail intent has been recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent detail = shadowOf(channel).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first goods row carries id 1001 from the server data.
		assertEquals("1001", detail.getStringExtra("goods_id"));
	}

	@Test
	public void theFilterMenuRefiltersTheListFromItsFirstPageAndCancelClearsIt() {
		ListFragmentActivity channel = openPhotoChannel();
		ListView list = (ListView) channel.findViewById(R.id.list);
		ListView groups = (ListView) channel.findViewById(R.id.filter_list);
		// The filter group list loads from the server too, so the test waits for its 3 groups as
		// well as the first page.
		waitFor(() -> list.getCount() == 7 && groups.getAdapter() != null && groups.getCount() == 3);
		// Paging to the second page first shows that applying a filter restarts at page 1 instead
		// of continuing from page 2.
		channel.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 12);
		channel.findViewById(R.id.actionbar_item).performClick();
		// Opening the menu and picking group 1 starts FilterListActivity for that group's values.
		groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 0);
		Intent pick = shadowOf(channel).getNextStartedActivity();
		assertEquals(FilterListActivity.class.getName(), pick.getComponent().getClassName());
		FilterListActivity styles = Robolectric.buildActivity(FilterListActivity.class, pick).setup().get();
		ListView values = (ListView) styles.findViewById(R.id.filter_list);
		// Picking value 2 and pressing back puts the chosen label in the result under
		// FILTER_STRING.
		values.performItemClick(values.getChildAt(2), 2, 0);
		styles.onBackPressed();
		assertEquals("风格-中式", shadowOf(styles).getResultIntent().getStringExtra("FILTER_STRING"));
		// The channel never receives the picker's result on its own here, so it is handed over by
		// hand, as the system would on return.
		shadowOf(channel).receiveResult(pick, Activity.RESULT_OK, shadowOf(styles).getResultIntent());

		channel.findViewById(R.id.filter_ok).performClick();
		// The filtered first page has 5 rows, and its request carries the label as custom_label.
		waitFor(() -> list.getCount() == 5);
		assertTrue(server.requests().toString().contains("custom_label=风格-中式"));
		// Cancel clears the filter, so the unfiltered first page of 7 comes back, requested with
		// page=1.
		channel.findViewById(R.id.filter_cancel).performClick();
		waitFor(() -> list.getCount() == 7);
		assertTrue(server.requests().get(server.requests().size() - 1).contains("page=1"));
	}

	@Test
	public void afterAFailedLoadARefreshListsTheGoodsAndAPullUpAsksForTheFailedPageAgain() {
		// Without the goods data the first load fails; the header time text being set shows that
		// the attempt has ended.
		JsonElement goods = server.data.remove("goods");
		ListFragmentActivity channel = openPhotoChannel();
		ListView list = (ListView) channel.findViewById(R.id.list);
		waitFor(() -> ((TextView) list.findViewById(R.id.refresh_header_time)).length() > 0);
		// Restores the data before the pull so the refresh succeeds with the usual 7.
		server.data.add("goods", goods);
		pull(list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 7);

		// Makes the next pull-up fail, then restores the data so the footer click can retry.
		server.data.remove("goods");
		loadMore(list);
		server.data.add("goods", goods);
		channel.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() != 7);
		// 12 is the first page plus one more page, so the retry fetched the page that failed.
		assertEquals(12, list.getCount());
	}

	@Test
	public void inStoreModeARefreshAfterAFailedLoadListsTheStores() {
		// Setting ipv to "True" on the first city makes the channel list from the server's stores
		// data, which is why "stores" is the entry removed and restored here.
		server.data.getAsJsonArray("cities").get(0).getAsJsonObject().getAsJsonObject("city").addProperty("ipv", "True");
		JsonElement stores = server.data.remove("stores");
		ListFragmentActivity channel = openPhotoChannel();
		ListView list = (ListView) channel.findViewById(R.id.list);
		waitFor(() -> ((TextView) list.findViewById(R.id.refresh_header_time)).length() > 0);
		server.data.add("stores", stores);
		pull(list);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
		// With the network off, the footer click ends in the no_more_to_update toast.
		goOffline();
		channel.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> channel.getString(R.string.no_more_to_update).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theHeaderButtonsOpenTheGuideNearbyStoresAndSearch() {
		ListFragmentActivity channel = openPhotoChannel();
		waitFor(() -> ((ListView) channel.findViewById(R.id.list)).getCount() == 7);
		channel.findViewById(R.id.iv_left).performClick();
		Intent guide = shadowOf(channel).getNextStartedActivity();
		assertEquals(StrategyWebViewActivity.class.getName(), guide.getComponent().getClassName());
		StrategyWebViewActivity page = Robolectric.buildActivity(StrategyWebViewActivity.class, guide).setup().get();
		// The guide opens in StrategyWebViewActivity, whose web view loads the photo strategy
		// page.
		assertEquals("http://m.wedsite.example/strategy/photo", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		channel.findViewById(R.id.iv_center).performClick();
		// opened, from ServerTestBase, returns the class name of the next started activity.
		assertEquals(NearByStoreListActivity.class.getName(), opened(channel));
		channel.findViewById(R.id.iv_right).performClick();
		assertEquals(SearchActivity.class.getName(), opened(channel));
	}

	@Test
	public void theShootTabListsAlbumsWhoseImagesOpenInThePager() {
		ListFragmentActivity channel = openPhotoChannel();
		// Albums are removed before switching tabs, so the shoot tab's first load fails.
		JsonElement kept = server.data.remove("albums");
		channel.findViewById(R.id.radio_shoot).performClick();
		// Lets the tab switch run before the album list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView albums = (ListView) channel.findViewById(R.id.lv_outdoor);
		waitFor(() -> ((TextView) albums.findViewById(R.id.refresh_header_time)).length() > 0);
		server.data.add("albums", kept);
		pull(albums);
		// A pull with restored data lists 12 rows; a failed pull-up followed by a footer retry
		// brings the count to 14.
		waitFor(() -> albums.getAdapter() != null && albums.getCount() == 12);
		server.data.remove("albums");
		loadMore(albums);
		server.data.add("albums", kept);
		albums.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> albums.getCount() == 14);
		// Adapter position 1 is the first album, with id 501, which the image list receives as
		// "id".
		albums.performItemClick(albums.getChildAt(1 - albums.getFirstVisiblePosition()), 1, 0);
		Intent intent = shadowOf(channel).getNextStartedActivity();
		assertEquals("501", intent.getStringExtra("id"));

		OutDoorSceneImageListActivity images = Robolectric.buildActivity(OutDoorSceneImageListActivity.class, intent).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.gridview);
		// The album has 3 images, and tapping index 1 opens the pager titled "2 / 3", a 1-based
		// position over the count.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 3);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		OutDoorSceneDetailPhotosListActivity pager = Robolectric.buildActivity(OutDoorSceneDetailPhotosListActivity.class,
				shadowOf(images).getNextStartedActivity()).setup().get();
		assertEquals("2 / 3", ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());
		pager.findViewById(R.id.ibtn_item).performClick();
		// The pager's item button starts a system chooser, shown by Intent.ACTION_CHOOSER as the
		// action.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(pager).getNextStartedActivity().getAction());
	}
}
