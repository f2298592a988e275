/*
 * Covers the nearby-store list and the goods search, both started from the photo channel's buttons
 * (iv_center and iv_right), which fromChannel() clicks. The StandInServer answers with fixed
 * pages: 12 stores then 2 more, and for the fourth hot tag 7 goods, then 5, then 2, then none.
 * Tests narrow the store list by distance and open a store. They also check that a load-more or
 * refresh after an unreadable reply or a stopped server asks for the same page again, so the
 * counts still step from 12 to 14 or from 7 to 12. Calling StandInServer.start() again replaces
 * the server field that later requests and routes use.
 */
package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.fragment.ChannelListTest;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class StoreAndGoodsSearchTest extends ServerTestBase {
	private Intent fromChannel(int button) {
		// Each call opens a new photo channel and returns the intent its button started.
		ListFragmentActivity channel = ChannelListTest.openPhotoChannel();
		channel.findViewById(button).performClick();
		return shadowOf(channel).getNextStartedActivity();
	}

	@Test
	public void nearbyStoresPageAndNarrowByDistanceAndOpenAStore() {
		NearByStoreListActivity nearby = Robolectric.buildActivity(NearByStoreListActivity.class, fromChannel(R.id.iv_center)).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_store_list);
		// The first page holds 12 stores.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
		assertTrue(server.requests().toString().contains("op=getNearbyStoreList"));
		// The footer loads the next page, which adds the last 2.
		list.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 14);

		nearby.findViewById(R.id.ll_distance).performClick();
		ListView distances = (ListView) nearby.findViewById(R.id.lv_distanct);
		// getView builds a fresh row for position 2 to pass as the clicked view; choosing that
		// distance narrows the list to 5.
		distances.performItemClick(distances.getAdapter().getView(2, null, distances), 2, 0);
		waitFor(() -> list.getCount() == 5);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent store = shadowOf(nearby).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		// The second row of the narrowed list is store 101.
		assertEquals("101", store.getStringExtra("store_id"));
	}

	@Test
	public void awayFromTheChosenCityTheCitysStoresAreListedAndPagedTheSameWay() {
		Intent intent = fromChannel(R.id.iv_center);
		// Set after the intent is built and before the screen starts, so the screen sees a
		// location city other than the chosen one.
		C.LOCATION_CITY_CODE = "bj";
		NearByStoreListActivity nearby = Robolectric.buildActivity(NearByStoreListActivity.class, intent).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_store_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
		list.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 14);
		// In that case no request may use the nearby-store operation, yet paging still gives 12
		// and then 14.
		for (String request : server.requests()) {
			assertTrue(request, !request.contains("getNearbyStoreList"));
		}
	}

	@Test
	public void aFailedFirstLoadClosesTheDialogAndAPullThenListsTheStores() throws Exception {
		Intent intent = fromChannel(R.id.iv_center);
		// Stopped before the screen starts, so its first load fails and only the closing of the
		// dialog is waited on.
		server.stop();
		NearByStoreListActivity nearby = Robolectric.buildActivity(NearByStoreListActivity.class, intent).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server = StandInServer.start();
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_store_list);
		// A pull refresh after the restart loads the first page of 12.
		pull(list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
	}

	@Test
	public void aLoadMoreThatComesBackUnreadableOrFailsAsksForTheSamePageAgain() throws Exception {
		NearByStoreListActivity nearby = Robolectric.buildActivity(NearByStoreListActivity.class, fromChannel(R.id.iv_center)).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_store_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
		// A reply the screen cannot parse, for the next store page.
		server.on("*.local.example", "/api/index.php", "getNearbyStoreList", req -> StandInServer.Reply.text("busy"));
		loadMore(list);
		// The second load-more finds no server at all.
		server.stop();
		loadMore(list);
		server = StandInServer.start();
		list.findViewById(R.id.refresh_footer_content).performClick();
		// Reaching 14 shows that the page after the first was asked for again rather than skipped
		// by the two failed tries.
		waitFor(() -> list.getCount() == 14);
	}

	/** The search screen from the channel, with the 7 goods of its fourth hot tag listed. */
	private SearchActivity searchTheFourthHotTag() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fromChannel(R.id.iv_right)).setup().get();
		ListView tags = (ListView) search.findViewById(R.id.lv_hot_tags);
		waitFor(() -> tags.getAdapter() != null && tags.getCount() == 4);
		// The fourth tag is at position 3; its keyword is 套系, as the request log shows below.
		tags.performItemClick(tags.getAdapter().getView(3, null, tags), 3, 0);
		ListView results = (ListView) search.findViewById(R.id.lv_search_list);
		waitFor(() -> results.getAdapter() != null && results.getCount() == 7);
		return search;
	}

	@Test
	public void aHotTagSearchPagesToTheLastPageAndAnUnknownWordShowsNoResult() {
		SearchActivity search = searchTheFourthHotTag();
		ListView results = (ListView) search.findViewById(R.id.lv_search_list);
		assertTrue(server.requests().toString().contains("keyword=套系"));
		results.findViewById(R.id.refresh_footer_content).performClick();
		// Pages of 5 and then 2 follow the first 7, and one more load only raises the no-more
		// toast.
		waitFor(() -> results.getCount() == 12);
		results.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> results.getCount() == 14);
		results.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> search.getString(R.string.no_more_to_update).equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.et_search)).setText("无此商品");
		// A word with no goods hides the list and shows the no-result layout.
		search.findViewById(R.id.iv_search).performClick();
		waitFor(() -> search.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgainAndAnUnreadableOneLeavesTheNextSearchItsOwnRows() throws Exception {
		SearchActivity search = searchTheFourthHotTag();
		ListView results = (ListView) search.findViewById(R.id.lv_search_list);
		server.stop();
		loadMore(results);
		server = StandInServer.start();
		results.findViewById(R.id.refresh_footer_content).performClick();
		// 12 is 7 plus the second page, so the failed try did not move the page on.
		waitFor(() -> results.getCount() == 12);

		// This time the second load-more gets an unreadable reply.
		server.on("*.local.example", "/api/index.php", "getallgoodsinfo", req -> StandInServer.Reply.text("busy"));
		loadMore(results);
		server.stop();
		server = StandInServer.start();
		// A new search with the same field must show just its own 7 rows, none carried over from
		// the unreadable page.
		search.findViewById(R.id.iv_search).performClick();
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(7, results.getCount());
	}
}
