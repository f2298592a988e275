/*
 * Drives the compere list and its detail screens end to end under Robolectric, against the server
 * kept by ServerTestBase. The main test walks from the home tab to the compere list and its
 * detail, then on to the description, video page, image grid and photo pager, using follow to
 * catch each started activity. The other two tests break the list endpoint and check that a failed
 * first load, or a failed load-more, leaves the list able to recover by a pull or a footer click.
 * Replies arrive off the main thread, so every check waits with waitFor.
 */
package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class WeddingCompereActivityTest extends ServerTestBase {
	@Test
	public void theHomeTabInShanghaiListsComperesPagedAndShowsOnesDetail() {
		// Puts the device in Shanghai through the base class, so the home screen can resolve a
		// city.
		knowLocationInShanghai();
		MainFragmentActivity home = StartWalk.start();
		// The home button needs the city resolved from that location first, so the click waits for
		// C.CITY_OBJ.
		waitFor(() -> C.CITY_OBJ != null);
		home.findViewById(R.id.btn_home_screen_wedding_address).performClick();
		WeddingCompereActivity comperes = follow(home, WeddingCompereActivity.class);
		ListView list = (ListView) comperes.findViewById(R.id.lv_compere);
		// Seven is the row count the list reports for the first page; the request log check
		// confirms that page 1 of the expected category was asked for.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 7);
		assertTrue(server.requests().toString(), server.requests().toString().contains("catid=62, page=1"));
		comperes.findViewById(R.id.refresh_footer_content).performClick();
		// One more row after the footer click shows that the second page added its item.
		waitFor(() -> list.getCount() == 8);

		// getChildAt indexes only the visible children, so subtracting the first visible position
		// turns adapter position 1 into the right child.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.rl_left).performClick();
		WeddingCompereDetailActivity detail = follow(comperes, WeddingCompereDetailActivity.class);
		ListView items = (ListView) detail.findViewById(R.id.lv_list);
		waitFor(() -> items.getAdapter() != null);
		assertEquals("张伟", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		detail.findViewById(R.id.ibtn_item).performClick();
		// The shadow only records the call button's Intent and does not dispatch it, so its action
		// is the whole check.
		assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
		items.getChildAt(0).findViewById(R.id.tv_get_more).performClick();
		TextView desc = (TextView) follow(detail, WeddingCompereDescDetailAcitivity.class).findViewById(R.id.tv_desc);
		assertTrue(desc.getText().toString().startsWith("张伟，从业"));
		items.getChildAt(1).findViewById(R.id.iv_pic).performClick();
		// The video picture opens a web page whose url extra is the compere's video page.
		assertEquals("http://m.wedsite.example/compere/2003/video.html", follow(detail, WeddingAddressWebViewActivity.class).getIntent().getStringExtra("url"));

		// Row 2 may not be laid out as a child, so the adapter builds a fresh view for it instead
		// of getChildAt.
		items.getAdapter().getView(2, null, items).findViewById(R.id.iv_pic).performClick();
		GridView grid = (GridView) follow(detail, WeddingCompereImageListActivity.class).findViewById(R.id.gridview);
		assertEquals(3, grid.getCount());
		// Clicking position 1 of the three images should open the pager on the second one, which
		// the title shows as "2 / 3".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// grid.getContext() is the image-list activity returned by the follow above; it is cast
		// back so the next start can be read from it.
		WeddingCompereDetailPhotosListActivity photos = follow((Activity) grid.getContext(), WeddingCompereDetailPhotosListActivity.class);
		TextView count = (TextView) photos.getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
		assertEquals("2 / 3", count.getText().toString());
		ViewPager pager = (ViewPager) photos.findViewById(R.id.pager);
		// Pages are found by the tag the pager puts on them, the image address, because child
		// order in a ViewPager need not match page order.
		View page = pager.findViewWithTag("http://img.wedsite.example/compere/2003/2.jpg");
		TextView caption = (TextView) page.findViewById(R.id.tv_desc);
		assertEquals("张伟 现场 2", caption.getText().toString());
		assertEquals(View.VISIBLE, caption.getVisibility());
		View photo = page.findViewById(R.id.image);
		// A down and then an up 50 ms later at the same point make a tap; idling the looper for
		// one second lets the delayed tap handling run and hide the caption.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, caption.getVisibility());
		pager.setCurrentItem(2);
		assertEquals("3 / 3", count.getText().toString());
		photos.findViewById(R.id.ibtn_item).performClick();
		Intent share = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
	}

	/** The comperes of Shanghai, as the home tab opens them. */
	private static WeddingCompereActivity comperes() {
		// Builds the list screen straight from an Intent, without going through home, so a test
		// can break the server before the first request.
		Intent intent = new Intent().putExtra("url", "http://cms.local.example/index.php?m=getdata&c=index&a=show_at&catid=40");
		return Robolectric.buildActivity(WeddingCompereActivity.class, intent).setup().get();
	}

	@Test
	public void aFirstListThatFailedIsListedByAPull() throws Exception {
		server.on("cms.local.example", "/index.php", "lists_news", req -> StandInServer.Reply.error(500, "down"));
		WeddingCompereActivity comperes = comperes();
		// Waits until the failing list request has gone out and its loading dialog has closed, so
		// the restart below cannot serve that first request.
		waitFor(() -> server.requests().toString().contains("lists_news") && !ShadowDialog.getLatestDialog().isShowing());
		server.stop();
		// A fresh server replaces the stopped one and answers with its default data, since no
		// failing handler is registered on it.
		server = StandInServer.start();
		ListView list = (ListView) comperes.findViewById(R.id.lv_compere);
		pull(list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 7);
	}

	@Test
	public void aLoadMoreThatComesBackUnreadableOrFailsAddsNothingAndAsksForTheSamePageAgain() throws Exception {
		WeddingCompereActivity comperes = comperes();
		ListView list = (ListView) comperes.findViewById(R.id.lv_compere);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 7);
		// The first load-more gets a non-JSON body and the second hits a stopped server; neither
		// may add rows.
		server.on("cms.local.example", "/index.php", "lists_news", req -> StandInServer.Reply.text("busy"));
		loadMore(list);
		server.stop();
		loadMore(list);
		assertEquals(7, list.getCount());
		server = StandInServer.start();
		// The count reaches 8, the same count the main test reached after page 2, so the retried
		// request brought the second page.
		list.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getCount() == 8);
	}
}
