/*
 * Opens the show tab of the main screen and checks its list of shows against the server data:
 * paging, pull to refresh, opening a show, and the reload view that appears when a load fails.
 * Failures are caused by removing or emptying "shows" or "show_categories" in server.data, and
 * recovery by restoring them before the reload button is pressed. A single category 51 under key
 * "17" is the data used to see which category a reload lists.
 */
package com.syvibex.android.wedding_planner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.activity.ShowDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class ShowScreenTest extends ServerTestBase {
	/**
	 * Unlike the other screens, the show tab is clicked without waiting for C.CITY_OBJ.
	 */
	private MainFragmentActivity showTab() {
		knowLocationInShanghai();
		MainFragmentActivity home = StartWalk.start();
		home.findViewById(R.id.radio_show).performClick();
		return home;
	}

	@Test
	public void theShowTabListsTheSecondCategoryPagesOnAndOpensAShow() {
		MainFragmentActivity home = showTab();
		ListView list = (ListView) home.findViewById(R.id.lv_choreography);
		// The default list has 12 rows, loaded from category 52.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
		assertTrue(server.requests().toString(), server.requests().toString().contains("catid=52"));
		// A footer click adds a page up to 14, and a pull returns to the 12 of the first page.
		home.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 14);
		pull(list);
		waitFor(() -> list.getCount() == 12);

		// Position 1 is the first show, which opens with id 1004 and its category 52.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1004", detail.getStringExtra("id"));
		assertEquals("52", detail.getStringExtra("catid"));
	}

	@Test
	public void afterAFailedPullUpAnotherCategoryListsFromItsFirstPage() {
		MainFragmentActivity home = showTab();
		ListView list = (ListView) home.findViewById(R.id.lv_choreography);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
		// Without shows the pull-up fails and ll_reload appears.
		com.google.gson.JsonElement shows = server.data.remove("shows");
		home.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> home.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE);
		server.data.add("shows", shows);
		// Category 51 is then the only one, so the reload asks for catid=51 and lists its first
		// page of 5; a further footer click finds no more.
		server.data.add("show_categories", com.google.gson.JsonParser.parseString("{\"17\":[{\"catid\":\"51\",\"catname\":\"精编婚礼\"}]}"));
		home.findViewById(R.id.btn_reload).performClick();
		waitFor(() -> server.requests().toString().contains("catid=51"));
		waitFor(() -> list.getCount() != 12);
		assertEquals(5, list.getCount());
		home.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> home.getString(R.string.no_more_to_update).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedLoadShowsTheReloadViewWhichLoadsAgain() {
		// An empty category map makes the first load fail and show the reload view.
		server.data.add("show_categories", new com.google.gson.JsonObject());
		MainFragmentActivity home = showTab();
		waitFor(() -> home.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE);
		server.data.add("show_categories", com.google.gson.JsonParser.parseString("{\"17\":[{\"catid\":\"51\",\"catname\":\"精编婚礼\"}]}"));
		// After the categories return, reloading lists 5 shows and hides ll_reload.
		home.findViewById(R.id.btn_reload).performClick();
		ListView list = (ListView) home.findViewById(R.id.lv_choreography);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 5);
		assertEquals(View.GONE, home.findViewById(R.id.ll_reload).getVisibility());
	}
}
