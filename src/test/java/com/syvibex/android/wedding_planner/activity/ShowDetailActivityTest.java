/*
 * Opens the detail screen of one show (id 1004, category 52) and checks its picture list, the text
 * and photo-pager screens it leads to, sharing, and keeping the show as a favourite. detail()
 * builds the screen from the extras the show tab passes and waits for the list adapter. Favourites
 * need a logged-in user, set up by logIn(). The failure tests route show_atlas to a 500 or take
 * the network away, then check that the screen still shares, keeps the show or closes its dialog.
 */
package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShowDetailActivityTest extends ServerTestBase {
	/** The show as the show tab opens it. */
	private ShowDetailActivity detail() {
		Intent intent = new Intent().putExtra("id", "1004").putExtra("catid", "52").putExtra("title", "外滩的婚礼 1");
		ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lv_pic);
		// The adapter is set only after the picture request comes back, so later lookups wait on
		// it.
		waitFor(() -> list.getAdapter() != null);
		return detail;
	}

	@Test
	public void aShowHasItsTextAndAPagerOfItsPicturesToShare() {
		ShowDetailActivity detail = detail();
		ListView list = (ListView) detail.findViewById(R.id.lv_pic);
		assertEquals(4, list.getCount());
		list.getChildAt(0).findViewById(R.id.btn_detail_desc).performClick();
		// Runs the work posted by the click so the started content screen is there for follow().
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TextView text = (TextView) follow(detail, ShowDetailAltasContentActivity.class).findViewById(R.id.tv_content);
		assertEquals("在草坪举行的婚礼，新人与亲友一起度过的一天。", text.getText().toString());

		// Row 2 opens the pager on page 1: the page is one less than the row position.
		list.performItemClick(list.getChildAt(2), 2, 2);
		ShowDetailPhotosListActivity photos = follow(detail, ShowDetailPhotosListActivity.class);
		assertEquals(1, ((ViewPager) photos.findViewById(R.id.pager)).getCurrentItem());
		photos.findViewById(R.id.ibtn_item).performClick();
		// Sharing from the pager starts a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(photos).getNextStartedActivity().getAction());
	}

	private static void logIn() {
		UserData user = new UserData();
		user.setUserId("1001");
		user.setUserName("新娘小美");
		user.setTMPAUTHTIX("exp=20991231&userId=1001&sign=7f3a9c");
		// Stores the user through LoginUtil so favourite taps act as a logged-in user's.
		LoginUtil.UpdateDataForUser(user);
	}

	@Test
	public void aLoggedInUserKeepsTheShowAmongTheFavourites() {
		logIn();
		ShowDetailActivity detail = detail();
		detail.findViewById(R.id.ibtn_sec_item).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps favourites per user id under show_favs. The kept entry must link to the
		// show's page built from category 52 and id 1004, and carry CategoryId 3.
		String kept = server.data.getAsJsonObject("show_favs").getAsJsonArray("1001").toString();
		assertTrue(kept, kept.contains("\"LinkTo\":\"http://m.wedsite.example/show/52/1004.html\",\"CategoryId\":\"3\""));
	}

	@Test
	public void favouriteWhenLoggedOutAsksForLogin() {
		ShowDetailActivity detail = detail();
		detail.findViewById(R.id.ibtn_sec_item).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(C.AFTER_LOGIN_NEED_BACK);
	}

	@Test
	public void aShowWhosePicturesFailedToLoadIsSharedAndKeptWithoutAPicture() {
		logIn();
		server.on("cms.local.example", "/index.php", "show_atlas", req -> StandInServer.Reply.error(500, "down"));
		Intent intent = new Intent().putExtra("id", "1004").putExtra("catid", "52").putExtra("title", "外滩的婚礼 1");
		ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
		// Waits for the failed picture request and the closed dialog before sharing, so both
		// actions run with no pictures loaded.
		waitFor(() -> server.requests().toString().contains("a=show_atlas") && !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.ibtn_item).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		detail.findViewById(R.id.ibtn_sec_item).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFavouriteTappedOfflineEndsWithoutCrashing() {
		logIn();
		ShowDetailActivity detail = detail();
		// The network is cut after the screen has loaded, so only the favourite request fails.
		goOffline();
		detail.findViewById(R.id.ibtn_sec_item).performClick();
		// The tap must leave no loading dialog showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
