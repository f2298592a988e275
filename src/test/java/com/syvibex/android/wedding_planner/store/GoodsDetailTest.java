/*
 * Walks the goods detail screen and what it opens: a product list leading to a goods screen, the
 * favourite toggle, call, map and photos, the comment list and writing a comment, and a failed
 * goods load. StoreTestBase supplies open, follow, actionItem and logIn, and each test starts at a
 * goods id or list whose data the server holds. rows counts only the adapter's own rows, leaving
 * out header and footer views. Comment counts are also checked on the server's "comments" data, to
 * see whether a comment was sent.
 */
package com.syvibex.android.wedding_planner.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.ProductTypeActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.AddCommentActivity;
import com.syvibex.android.wedding_planner.activity.CommentListActivity;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.activity.LoginActivity;
import com.syvibex.android.wedding_planner.activity.PhotosListActivity;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.LoadingDlg;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shares the store helpers from StoreTestBase.
 */
public class GoodsDetailTest extends StoreTestBase {
	/**
	 * A filled name view is the sign that the goods details have loaded.
	 */
	private GoodsDetailActivity openGoods(String id) {
		Bundle extras = new Bundle();
		extras.putString("goods_id", id);
		GoodsDetailActivity goods = open(GoodsDetailActivity.class, extras);
		waitFor(() -> ((TextView) goods.findViewById(R.id.tv_name)).length() > 0);
		return goods;
	}

	/**
	 * A HeaderViewListAdapter's count includes headers and footers, so the wrapped adapter is
	 * counted instead; with no adapter yet the count is 0.
	 */
	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter == null ? 0 : adapter.getCount();
	}

	@Test
	public void theOtherVersionsProductListOpensItsGoods() {
		// The product list gets a single product, 1007, which with the list's extra rows gives a
		// count of 3, with the product at position 1.
		server.on("api.wedding-planner.example", "/shopping/products", "", req -> StandInServer.Reply.json(JsonParser.parseString(
				"{\"status\":200,\"items\":[{\"id\":1007,\"pName\":\"中式婚纱摄影套系7\",\"price\":{\"default\":4199}}]}")));
		ProductTypeActivity products = open(ProductTypeActivity.class,
				new Intent().putExtra("MENUTYPEENTITY", "{\"title\":\"婚纱摄影\",\"url\":\"photo\",\"desc\":\"\"}"));
		ListView list = ((PullToRefreshListView) products.findViewById(R.id.rs_listview)).getRefreshableView();
		waitFor(() -> list.getCount() == 3);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		GoodsDetailActivity goods = open(GoodsDetailActivity.class, shadowOf(products).getNextStartedActivity());
		waitFor(() -> "中式婚纱摄影套系7".equals(((TextView) goods.findViewById(R.id.tv_name)).getText().toString()));
	}

	@Test
	public void goodsShowsItsCommentsAndTogglesTheFavouriteCallsAndOpensMapAndPhotos() {
		GoodsDetailActivity goods = openGoods("1001");
		assertEquals("韩式婚纱摄影套系1", ((TextView) goods.findViewById(R.id.tv_name)).getText().toString());
		// The price 3999 is shown with a yen sign and two decimals.
		assertEquals("¥ 3999.00", ((TextView) goods.findViewById(R.id.tv_price)).getText().toString());
		assertEquals(3, rows((ListView) goods.findViewById(R.id.lv_comment)));

		// The first action adds favourite rows for goods 1001 and its store 101 with fav_isdel 0;
		// the second marks the goods row with fav_isdel 1.
		actionItem(goods);
		assertEquals(1, FinalManager.getInstance().findAllByWhere(MyFavList.class, "fav_type like 'goods' and fav_id like '1001' and fav_isdel like '0'").size());
		assertEquals(1, FinalManager.getInstance().findAllByWhere(MyFavList.class, "fav_type like 'store' and fav_id like '101' and fav_isdel like '0'").size());
		actionItem(goods);
		assertEquals(1, FinalManager.getInstance().findAllByWhere(MyFavList.class, "fav_type like 'goods' and fav_id like '1001' and fav_isdel like '1'").size());

		goods.findViewById(R.id.btn_tel).performClick();
		// The call is started from the application context, so it is read from App; both numbers
		// are joined into one tel string with a comma.
		assertEquals("tel:021-63330101,13800000101", shadowOf(App.getInstance()).getNextStartedActivity().getDataString());
		goods.findViewById(R.id.btn_location).performClick();
		// The map screen gets the store's longitude as a float extra.
		assertEquals(121.471f, shadowOf(goods).getNextStartedActivity().getFloatExtra("longitude", 0), 0.0001f);
		goods.findViewById(R.id.iv_pic).performClick();
		PhotosListActivity photos = follow(goods, PhotosListActivity.class);
		// The goods has 2 photos, so the pager has 2 pages.
		assertEquals(2, ((android.support.v4.view.ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void commentsListThenANewCommentAfterLoggingIn() {
		GoodsDetailActivity goods = openGoods("1001");
		goods.findViewById(R.id.rl_comment).performClick();
		CommentListActivity comments = follow(goods, CommentListActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		// The full list has 4 comments, one more than the 3 shown on the goods screen.
		waitFor(() -> rows(list) == 4);

		actionItem(comments);
		AddCommentActivity add = follow(comments, AddCommentActivity.class);
		((RatingBar) add.findViewById(R.id.add_comment_rating)).setRating(4);
		((EditText) add.findViewById(R.id.tv_comment)).setText("光线很好");
		// Sending while logged out opens LoginActivity, and the server still holds 4 comments, so
		// nothing was sent.
		actionItem(add);
		assertEquals(LoginActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, server.data.getAsJsonArray("comments").size());

		logIn();
		// Logged in, the comment is sent and the screen finishes with RESULT_OK and a success
		// toast.
		actionItem(add);
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Returning the result makes the list reload, and the new comment appears first.
		shadowOf(comments).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> rows(list) == 5);
		assertEquals("新娘小美", ((com.syvibex.android.wedding_planner.module.Comment) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0)).getMember_name());
	}

	@Test
	public void whenTheGoodsFailToLoadTheCommentAreaOpensNothing() {
		// Every getgoodsinfo request gets a 503, so the details never load.
		server.on("*.local.example", "/api/index.php", "getgoodsinfo", req -> StandInServer.Reply.error(503, "busy"));
		Bundle extras = new Bundle();
		extras.putString("goods_id", "1001");
		GoodsDetailActivity goods = open(GoodsDetailActivity.class, extras);
		// Once no loading dialog is showing, the failed load has ended.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDlg && d.isShowing()));
		goods.findViewById(R.id.rl_comment).performClick();
		// With no goods loaded, the comment area starts nothing.
		assertNull(shadowOf(goods).getNextStartedActivity());
	}

	@Test
	public void aToastAfterTheCentredFavouriteOneShowsItsText() {
		// Goods 2001 has no phone number to call, so the call button only toasts, right after the
		// favourite toggle has shown its own toast.
		GoodsDetailActivity goods = openGoods("2001");
		actionItem(goods);
		goods.findViewById(R.id.btn_tel).performClick();
		assertEquals(goods.getString(R.string.toast_call_error_tips), ShadowToast.getTextOfLatestToast());
		// the plain toast, not the centred one whose own layout has no message field
		assertNull(ShadowToast.getLatestToast().getView());
	}

	@Test
	public void aCommentNeedsTextAndGoodsWithoutCommentsOpenTheWritingScreen() {
		// Goods 2001 has no comments, so tv_no_comment shows and the comment area opens the
		// writing screen directly.
		logIn();
		GoodsDetailActivity goods = openGoods("2001");
		assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_no_comment).getVisibility());
		goods.findViewById(R.id.rl_comment).performClick();
		AddCommentActivity add = follow(goods, AddCommentActivity.class);
		((RatingBar) add.findViewById(R.id.add_comment_rating)).setRating(5);
		// A rating without text is refused with a toast, and the screen stays open.
		actionItem(add);
		waitFor(() -> "请填写评论内容".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!add.isFinishing());
	}
}
