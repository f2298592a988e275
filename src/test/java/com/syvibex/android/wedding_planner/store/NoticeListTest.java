/*
 * Tests a store's notice, coupon and group-buy lists, all shown by NoticeListActivity, against the
 * StandInServer the base class provides: rows, paging, reloading after failed requests, and the
 * coupon-send and group-buy join flows, whose effects are read back from server.data. openList and
 * openFailing both start at StoreDetailActivity and follow the tapped line into the list; tap
 * hides the pull list's header offset.
 */
package com.syvibex.android.wedding_planner.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.CommitGroupBuyMsg;
import com.syvibex.android.wedding_planner.activity.GroupBuyDetailActivity;
import com.syvibex.android.wedding_planner.activity.MyIjieWebAcitivty;
import com.syvibex.android.wedding_planner.activity.NoticeDetailActivity;
import com.syvibex.android.wedding_planner.activity.NoticeListActivity;
import com.syvibex.android.wedding_planner.activity.StoreDetailActivity;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoticeListTest extends StoreTestBase {
	/** Opens the store and taps its notice (1), coupon (2) or group-buy (3) line. */
	private NoticeListActivity openList(int line) {
		Bundle extras = new Bundle();
		extras.putString("store_id", "101");
		extras.putString("store_name", "花间婚纱摄影");
		StoreDetailActivity store = open(StoreDetailActivity.class, extras);
		// Waits until the store has drawn its group-buy line, so the three lines tapped below are
		// shown.
		waitFor(() -> store.findViewById(R.id.tv_groupbuy).getVisibility() == View.VISIBLE);
		// The array is indexed by line - 1: 1 taps tv_notice, 2 tv_coupon, 3 tv_groupbuy; any
		// other value throws ArrayIndexOutOfBoundsException.
		store.findViewById(new int[] {R.id.tv_notice, R.id.tv_coupon, R.id.tv_groupbuy}[line - 1]).performClick();
		NoticeListActivity list = follow(store, NoticeListActivity.class);
		// Notices sit in contain_list, coupons and group buys in rl_list; the list counts as
		// loaded once its adapter is set.
		ListView view = (ListView) list.findViewById(line == 1 ? R.id.contain_list : R.id.rl_list);
		waitFor(() -> view.getAdapter() != null);
		return list;
	}

	/** Opens the coupon (2) or group-buy (3) list while its request (op) fails, then brings the server back. */
	private NoticeListActivity openFailing(int line, String op) throws Exception {
		Bundle extras = new Bundle();
		extras.putString("store_id", "101");
		StoreDetailActivity store = open(StoreDetailActivity.class, extras);
		waitFor(() -> store.findViewById(R.id.tv_groupbuy).getVisibility() == View.VISIBLE);
		// Every request with this op gets a 500 reply, so the list's first load fails.
		server.on("*.local.example", "/api/index.php", op, req -> StandInServer.Reply.error(500, "down"));
		store.findViewById(line == 2 ? R.id.tv_coupon : R.id.tv_groupbuy).performClick();
		NoticeListActivity list = follow(store, NoticeListActivity.class);
		// The latest dialog closing marks the failed load as finished.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// server now refers to a newly started instance; the 500 reply was registered on the
		// stopped one.
		server.stop();
		server = StandInServer.start();
		return list;
	}

	/** Taps a row of the list; the pull list has its header at position 0. */
	private static View tap(ListView list, int row) {
		// RefreshListView puts its header at position 0, so row 11 is clicked at position 12; a
		// plain ListView uses the row as is. The position is also passed as the item id.
		int position = list instanceof RefreshListView ? row + 1 : row;
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
		return item;
	}

	@Test
	public void noticesShowTheirTitleAndOpenTheirPage() {
		NoticeListActivity list = openList(1);
		ListView notices = (ListView) list.findViewById(R.id.contain_list);
		// The notice at row 1 must open MyIjieWebAcitivty with its page as the url extra.
		assertEquals(2, notices.getAdapter().getCount());
		View row = tap(notices, 1);
		assertEquals("新外景基地开放", ((TextView) row.findViewById(R.id.notice_list_item_text)).getText().toString());
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(MyIjieWebAcitivty.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.wedsite.example/notice/101-2.html", page.getStringExtra("url"));
	}

	@Test
	public void couponsLoadByPagesAndOneIsSentToATypedNumber() {
		NoticeListActivity list = openList(2);
		RefreshListView coupons = (RefreshListView) list.findViewById(R.id.rl_list);
		// The adapter counts two rows that are not coupons, the header among them, so a first page
		// of 10 coupons gives 12 and onLoadMore must add 2 more coupons.
		assertEquals(10, coupons.getAdapter().getCount() - 2);
		list.onLoadMore();
		waitFor(() -> coupons.getAdapter().getCount() - 2 == 12);

		// Row 11 is the last of the 12 coupons.
		tap(coupons, 11);
		NoticeDetailActivity coupon = follow(list, NoticeDetailActivity.class);
		assertEquals("2024-01-01至2099-12-31", ((TextView) coupon.findViewById(R.id.tv_time)).getText().toString());
		coupon.findViewById(R.id.btn_download_to_mobile).performClick();
		// The download button's dialog has an EditText as its view; its negative button is the one
		// that sends, and each send is read back from sent_coupons.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("13900001234");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> server.data.has("sent_coupons"));
		assertEquals("512", server.data.getAsJsonArray("sent_coupons").get(0).getAsJsonObject().get("coupon_id").getAsString());
		assertEquals("13900001234", server.data.getAsJsonArray("sent_coupons").get(0).getAsJsonObject().get("mobile").getAsString());
	}

	@Test
	public void couponsWhoseFirstLoadFailedComeWithAPullAndAPageThatFailedIsAskedForAgain() throws Exception {
		RefreshListView coupons = (RefreshListView) openFailing(2, "coupon").findViewById(R.id.rl_list);
		// Here getCount on the list includes both extra rows, so 12 means 10 coupons after the
		// pull and 14 means 12 after the retried page.
		pull(coupons);
		waitFor(() -> coupons.getAdapter() != null && coupons.getCount() == 12);
		// A non-JSON reply and then a stopped server make two load-more attempts fail; tapping the
		// footer afterwards must fetch the page again.
		server.on("*.local.example", "/api/index.php", "coupon", req -> StandInServer.Reply.text("busy"));
		loadMore(coupons);
		server.stop();
		loadMore(coupons);
		server = StandInServer.start();
		coupons.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> coupons.getCount() == 14);
	}

	@Test
	public void groupBuysWhoseFirstLoadFailedComeWithAPull() throws Exception {
		RefreshListView groups = (RefreshListView) openFailing(3, "getGroupBuy").findViewById(R.id.rl_list);
		pull(groups);
		waitFor(() -> groups.getAdapter() != null && groups.getCount() > 2);
	}

	@Test
	public void groupBuysShowTheirStateAndAreJoinedOnceWithinTheLimit() {
		NoticeListActivity list = openList(3);
		RefreshListView groups = (RefreshListView) list.findViewById(R.id.rl_list);
		int[] badges = {R.drawable.group_buy_status_ing, R.drawable.group_buy_status_end, R.drawable.group_buy_status_begin};
		for (int i = 0; i < 3; i++) {
			// Positions start at 1 to skip the header; the three rows must show the status_ing,
			// status_end and status_begin badges in that order.
			View row = groups.getAdapter().getView(i + 1, null, groups);
			assertEquals(badges[i], shadowOf(row.findViewById(R.id.tv_staus).getBackground()).getCreatedFromResId());
		}
		tap(groups, 0);
		GroupBuyDetailActivity group = follow(list, GroupBuyDetailActivity.class);
		// Join is tapped only after the detail has sent checkGroupbuyJoin and its dialog has
		// closed.
		waitFor(() -> server.requests().toString().contains("checkGroupbuyJoin") && !ShadowDialog.getLatestDialog().isShowing());
		group.findViewById(R.id.iv_join).performClick();
		CommitGroupBuyMsg commit = follow(group, CommitGroupBuyMsg.class);
		EditText count = (EditText) commit.findViewById(R.id.et_count);
		// Three iv_add taps must end at 3 with the limit toast, so at least one tap is refused at
		// the limit of 3.
		for (int i = 0; i < 3; i++) {
			commit.findViewById(R.id.iv_add).performClick();
		}
		assertEquals("3", count.getText().toString());
		assertEquals("该团购商品每人最多限购3人", ShadowToast.getTextOfLatestToast());
		((EditText) commit.findViewById(R.id.et_name)).setText("小美");
		((EditText) commit.findViewById(R.id.et_phone)).setText("13900001234");
		commit.findViewById(R.id.iv_submit).performClick();
		waitFor(commit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
		assertEquals("5", server.data.getAsJsonArray("groupbuys").get(0).getAsJsonObject().get("def_quantity").getAsString());
		// Robolectric does not hand a finished activity's result back on its own, so the detail is
		// given RESULT_OK here; it must then show the joined icon and start nothing on a second
		// tap.
		shadowOf(group).receiveResult(commit.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(group.findViewById(R.id.iv_join).getBackground()).getCreatedFromResId() == R.drawable.icon_groupon_added);
		group.findViewById(R.id.iv_join).performClick();
		assertEquals(null, shadowOf(group).getNextStartedActivity());
	}

	@Test
	public void aTypedCountOverTheLimitIsCutBackAndNotSent() {
		logIn();
		Bundle extras = new Bundle();
		extras.putString("group_id", "801");
		extras.putString("limit_type", "3");
		CommitGroupBuyMsg commit = open(CommitGroupBuyMsg.class, extras);
		// The count is compared after submit: a count over the limit must send nothing.
		int before = server.requestCount();
		((EditText) commit.findViewById(R.id.et_count)).setText("5");
		commit.findViewById(R.id.iv_submit).performClick();
		// The typed 5 is cut back to the limit 3 given by limit_type.
		assertEquals("3", ((EditText) commit.findViewById(R.id.et_count)).getText().toString());
		assertEquals("该团购商品每人最多限购3人", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.requestCount());
		// From 3, three iv_sub taps give 2, 1 and 1: the count does not go below 1.
		commit.findViewById(R.id.iv_sub).performClick();
		commit.findViewById(R.id.iv_sub).performClick();
		commit.findViewById(R.id.iv_sub).performClick();
		assertEquals("1", ((EditText) commit.findViewById(R.id.et_count)).getText().toString());
	}

	@Test
	public void aClearedCountGoesBackToOne() {
		Bundle extras = new Bundle();
		extras.putString("group_id", "801");
		extras.putString("limit_type", "3");
		CommitGroupBuyMsg commit = open(CommitGroupBuyMsg.class, extras);
		EditText count = (EditText) commit.findViewById(R.id.et_count);
		// With the field emptied, one iv_add tap must give 1.
		count.setText("");
		commit.findViewById(R.id.iv_add).performClick();
		assertEquals("1", count.getText().toString());
	}
}
