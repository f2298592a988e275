/*
 * Checks that a list row an adapter reuses for another item shows that item, even when an image
 * load started for the earlier item finishes after the reuse. Tests build rows straight from an
 * adapter, or from real screens fed by the server, rebind a row to a different position, and then
 * call settle so that late image callbacks land before the asserts. A picture-less wedding detail
 * on a short display and a goods favourites list with delete marks are checked the same way.
 */
package com.syvibex.android.wedding_planner.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.MineFavouriteActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.RSDetailActivity;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.activity.LoginActivity;
import com.syvibex.android.wedding_planner.activity.MyFavListActivity;
import com.syvibex.android.wedding_planner.entity.IJFavUtil;
import com.syvibex.android.wedding_planner.entity.IJRSUtil;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Rows a list reuses for other items: each shows its own item, however late an image arrives. */
public class RecycledRowsTest extends ServerTestBase {
	/** Runs the main looper for a second, long enough for any image load under way to arrive. */
	private static void settle() {
		// The deadline is fixed before waitFor starts, so the wait ends one second after the call,
		// however long each poll takes.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	private static IJRSUtil wedding(int id, String title, String first, String bride) {
		IJRSUtil w = new IJRSUtil();
		w.setId(id);
		w.setTitle(title);
		w.setFirst(first);
		w.setBride_p(bride);
		return w;
	}

	/** The title laid over a wedding card's top image. */
	private static String cardTitle(View row) {
		ViewGroup top = (ViewGroup) row.findViewById(R.id.rs_top_layout);
		// The title is the top layout's last child, laid over the image that is its first child.
		return ((TextView) top.getChildAt(top.getChildCount() - 1)).getText().toString();
	}

	/** Whether a wedding card's top shows the loaded picture rather than the default. */
	private static boolean cardLoaded(View row) {
		ViewGroup top = (ViewGroup) row.findViewById(R.id.rs_top_layout);
		// The loaded picture is told from the default by its FIT_START scale type; an empty top
		// layout counts as not loaded.
		return top.getChildCount() > 0 && ((ImageView) top.getChildAt(0)).getScaleType() == ImageView.ScaleType.FIT_START;
	}

	@Test
	public void weddingCardsLoadTheirPictureAndAReusedCardKeepsItsNewWedding() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(screen);
		IJRSUtil beach = wedding(1, "海边婚礼", "http://img.planner.example/cms/beach.jpg", "http://img.planner.example/cms/bride.jpg");
		// Empty image addresses leave the second wedding with the default pictures.
		IJRSUtil garden = wedding(2, "花园婚礼", "", "");
		IJieRSAdapter adapter = new IJieRSAdapter(screen, Arrays.asList(beach, garden));

		// Builds the row fresh for the first wedding and waits until its picture is in.
		View row = adapter.getView(0, null, parent);
		waitFor(() -> cardLoaded(row));
		settle();
		ImageView bride = (ImageView) row.findViewById(R.id.rs_mrs_img);
		assertNotEquals(R.drawable.ijie_img_default_round, shadowOf(bride.getDrawable()).getCreatedFromResId());
		// Rebinding the same row to the garden wedding must reset the bride image to the default
		// round picture at once.
		adapter.getView(1, row, parent);
		assertEquals(R.drawable.ijie_img_default_round, shadowOf(bride.getDrawable()).getCreatedFromResId());

		// Binding to the beach wedding starts its image loads; switching straight back to the
		// garden wedding and settling checks that a late arrival does not overwrite the garden
		// card.
		adapter.getView(0, row, parent);
		adapter.getView(1, row, parent);
		settle();
		assertEquals("花园婚礼", cardTitle(row));
		assertEquals(R.drawable.ijie_img_default_round, shadowOf(bride.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aReusedFavouriteWeddingRowKeepsItsOwnCover() {
		// Puts two type-1 favourites into the local database that the favourites screen reads; the
		// server then lists them, one with a cover and one with an empty cover.
		FinalDb db = FinalDb.create(App.getInstance(), "ijie_wedding");
		for (int id : new int[] {31, 32}) {
			IJFavUtil fav = new IJFavUtil();
			fav.setProductId(id);
			fav.setType(1);
			db.save(fav);
		}
		server.on("api.wedding-planner.example", "/cms/atlas/rw_list", "", req -> StandInServer.Reply.json(JsonParser.parseString(
				"{\"status\":200,\"data\":[{\"atlaslist\":[{\"id\":31,\"title\":\"海边婚礼\",\"cover\":\"http://img.planner.example/cms/31.jpg\"},"
						+ "{\"id\":32,\"title\":\"花园婚礼\",\"cover\":\"\"}]}]}")));
		MineFavouriteActivity favs = open(MineFavouriteActivity.class, new Intent().putExtra("FavType", "Wedding"));
		ListView list = ((PullToRefreshListView) favs.findViewById(R.id.mine_fav_listview)).getRefreshableView();
		waitFor(() -> list.getCount() == 4);
		// Positions 1 and 2 below are the two favourites among the four rows the list reports.
		ListAdapter adapter = list.getAdapter();
		// With the first cover already in the disk cache, loading it again finishes quickly, so a
		// load left over from before the rebind could land before the assertion.
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get("http://img.planner.example/cms/31.jpg").exists());
		settle();

		// Rebinds the row from position 1, which has a cover, to position 2, which has none; the
		// drawable captured right after the rebind must still be there after the delay.
		View row = adapter.getView(1, null, list);
		adapter.getView(2, row, list);
		Drawable placeholder = ((ImageView) row.findViewById(R.id.rs_fav_bgimg)).getDrawable();
		settle();
		assertSame(placeholder, ((ImageView) row.findViewById(R.id.rs_fav_bgimg)).getDrawable());
		assertEquals("花园婚礼", ((TextView) row.findViewById(R.id.rs_fav_title)).getText().toString());
	}

	/** On a short screen the detail scrolls: down past its header, then back up past its footer. */
	@Test
	@Config(qualifiers = "w320dp-h160dp")
	public void aWeddingDetailWithoutPicturesScrollsThroughItsHeaderAndFooter() {
		// An empty piclist leaves the detail with no picture rows.
		server.on("open.planner.example", "/cms/atlas/view", "", req -> StandInServer.Reply.json(JsonParser.parseString(
				"{\"status\":200,\"data\":[{\"atlasinfo\":{\"title\":\"花园婚礼\"},\"piclist\":[]}]}")));
		RSDetailActivity detail = open(RSDetailActivity.class, new Intent().putExtra("altasid", "32").putExtra("altastitle", "花园婚礼"));
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.rs_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		settle();
		// Scrolling a full height down and back up rebinds the top row, whose title must again
		// read the wedding's title.
		list.scrollListBy(list.getHeight());
		list.scrollListBy(-list.getHeight());
		assertEquals("花园婚礼", ((TextView) list.getChildAt(0).findViewById(R.id.rs_d_title)).getText().toString());
	}

	@Test
	public void goodsMarkedForDeletingStayMarkedOnTheirOwnRowsOnly() {
		// Logs in through the screen, then favourites three goods in city sh by opening each
		// detail and pressing its action item once its name has loaded.
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.username)).setText("bride@wedsite.example");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> LoginUtil.getUserData() != null);
		C.CITY_CODE = "sh";
		for (String id : new String[] {"1001", "1002", "1003"}) {
			Bundle b = new Bundle();
			b.putString("goods_id", id);
			GoodsDetailActivity goods = open(GoodsDetailActivity.class, new Intent().putExtras(b));
			waitFor(() -> ((TextView) goods.findViewById(R.id.tv_name)).length() > 0);
			actionItem(goods);
		}

		MyFavListActivity favs = open(MyFavListActivity.class, null);
		ListView list = (ListView) favs.findViewById(R.id.lv_fav);
		waitFor(() -> list.getAdapter() != null);
		favs.findViewById(R.id.radio_goods).performClick();
		// After switching to the goods tab, waits until the second child is a goods row that has
		// rl_left.
		waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.rl_left) != null);
		// After the action item on the favourites screen, clicking a row's left half shows its
		// delete mark.
		actionItem(favs);
		settle();
		View row = list.getChildAt(1);
		row.findViewById(R.id.rl_left).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_del_left).getVisibility());
		// Rebinding that row to position 2 must hide the mark, because the mark belongs to the
		// first item, not to the view.
		list.getAdapter().getView(2, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.iv_del_left).getVisibility());
	}
}
