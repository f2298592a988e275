/*
 * Hosts DiscoveryFragment and RealityshowFragment in a plain BaseActivity and checks their paging
 * against replies the test registers on the server with server.on. pullUp imitates a finger ending
 * a scroll at the bottom, and lastRequest picks the newest matching request to check which page a
 * reload asked for. The tests cover an empty next page, a tag picked after paging, and a menu
 * reply with no body.
 */
package com.syvibex.android.wedding_planner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syvibex.android.wedding_planner.BaseActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.syvibex.android.wedding_planner.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The other version's discovery and reality-show tabs, each hosted by its activity. */
public class OtherVersionListsTest extends ServerTestBase {
	/**
	 * executePendingTransactions runs the added fragment right away, so its views can be found as
	 * soon as host returns.
	 */
	private static BaseActivity host(Fragment tab) {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/** A finger scrolling the list to its end and letting go. */
	private static void pullUp(PullToRefreshListView view) {
		// Selecting the last row and idling lets the list lay out at its end; onScrollStateChanged
		// is then called directly with SCROLL_STATE_IDLE, because Robolectric does not report a
		// scroll ending.
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Returns the newest request containing path, or null when none does; each later match
	 * replaces the earlier one.
	 */
	private static String lastRequest(StandInServer server, String path) {
		String last = null;
		for (String request : server.requests()) {
			last = request.contains(path) ? request : last;
		}
		return last;
	}

	@Test
	public void anEmptyNextDiscoveryPageKeepsTheGoodsShown() {
		// Builds 10 products with ids 1001 to 1010, putting a comma before each one but the first.
		StringBuilder goods = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			goods.append(i == 0 ? "" : ",").append("{\"title\":\"套系").append(i).append("\",\"dataType\":\"product\",\"dataId\":\"")
					.append(1001 + i).append("\",\"cover\":[\"http://img.example/").append(i).append(".png\"],\"price\":{\"default\":99}}");
		}
		String full = "{\"status\":200,\"items\":[{\"id\":1,\"data\":[{\"items\":[" + goods + "]}]}]}";
		// Page 1 gets the full list; any other page gets a successful reply with no items.
		server.on("open.wedding.example", "/shopping/blocks", "", req -> StandInServer.Reply.json(JsonParser.parseString(
				"1".equals(req.param("page")) ? full : "{\"status\":200,\"message\":\"\",\"items\":[]}")));
		BaseActivity activity = host(new DiscoveryFragment());
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.rs_listview);
		ListView list = view.getRefreshableView();
		// The 10 products give a count of 12.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
		pullUp(view);
		String noMore = activity.getString(R.string.pull_to_refresh_no_more);
		// The adapter's last row is the footer, and its first child's text changes to
		// pull_to_refresh_no_more once the empty page arrives.
		waitFor(() -> noMore.equals(((TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0)).getText().toString()));
		assertTrue(server.requests().toString().contains("page=2"));
		// The empty page 2 adds no rows and removes none.
		assertEquals(12, list.getCount());
	}

	/**
	 * One atlas per reply with 3 pages in total, sent for every page, so each pull-up adds a row
	 * while pages remain.
	 */
	private static final String ATLAS_PAGE = "{\"status\":200,\"data\":[{\"count\":{\"pages\":3},\"atlaslist\":[{\"id\":7,\"title\":\"草坪婚礼\"}]}]}";

	@Test
	public void aTagPickedAfterPagingOnListsItsFirstPage() {
		server.on("cms.example", "/cms/atlas/find_rw_by_code", "", req -> StandInServer.Reply.json(JsonParser.parseString(ATLAS_PAGE)));
		server.on("cms.example", "/cms/atlas/tags_typenew", "", req -> StandInServer.Reply.json(JsonParser.parseString(
				"{\"status\":200,\"data\":[{\"tagstype\":[{\"name\":\"明星婚礼\",\"py\":\"mingxing\"}],\"tagstype1\":[[]]}]}")));
		BaseActivity activity = host(new RealityshowFragment());
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.rs_listview);
		// The first page gives a count of 2, and one pull-up brings it to 3.
		waitFor(() -> view.getRefreshableView().getCount() == 2);
		pullUp(view);
		waitFor(() -> view.getRefreshableView().getCount() == 3);
		// The action bar's left button loads the tag menu; row 0 is the tag with py mingxing, and
		// picking it must ask for pageid=1 even though page 2 was loaded.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.main_actionbar_leftbtn).performClick();
		ListView menu = (ListView) activity.findViewById(R.id.wb_menu_listview);
		waitFor(() -> menu.getAdapter() != null);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		waitFor(() -> lastRequest(server, "tagscode=mingxing") != null);
		// The request itself is the failure message, so the sent page can be seen.
		assertTrue(lastRequest(server, "tagscode=mingxing"), lastRequest(server, "tagscode=mingxing").contains("pageid=1"));
	}

	@Test
	public void aMenuReplyWithNoBodyShowsTheNetworkError() {
		server.on("cms.example", "/cms/atlas/find_rw_by_code", "", req -> StandInServer.Reply.json(JsonParser.parseString(ATLAS_PAGE)));
		// An empty body for the tag menu request ends in the network_error toast.
		server.on("cms.example", "/cms/atlas/tags_typenew", "", req -> StandInServer.Reply.text(""));
		BaseActivity activity = host(new RealityshowFragment());
		waitFor(() -> ((PullToRefreshListView) activity.findViewById(R.id.rs_listview)).getRefreshableView().getCount() == 2);
		activity.getSupportActionBar().getCustomView().findViewById(R.id.main_actionbar_leftbtn).performClick();
		waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
	}
}
