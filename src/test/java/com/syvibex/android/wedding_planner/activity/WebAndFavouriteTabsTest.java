package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class WebAndFavouriteTabsTest extends ServerTestBase {
	private static Intent fromHomeTab(int button) {
		MainFragmentActivity main = StartWalk.start();
		waitFor(() -> C.CITY_OBJ != null);
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static void settle() {
		// One second of looper time lets posted and delayed work finish before the next check.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void myShowPageAsksForALoginReloadsWithItsCookieAndGoesBackThroughItsPages() {
		knowLocationInShanghai();
		ActivityController<MyShowActivity> controller = Robolectric.buildActivity(MyShowActivity.class, fromHomeTab(R.id.btn_home_screen_my_wedding_show)).setup();
		MyShowActivity show = controller.get();
		WebView page = (WebView) show.findViewById(R.id.webview);
		String url = show.getString(R.string.url_my_show);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();

		// Links are fed straight to the client, as if the page had asked to navigate.
		client.shouldOverrideUrlLoading(page, "app://login");
		assertEquals(LoginActivity.class.getName(), opened(show));
		assertTrue(C.AFTER_LOGIN_NEED_BACK);
		// The screen is stopped during login and restarted afterwards, as when returning from the
		// login screen.
		controller.pause().stop();
		AccountScreensTest.loggedIn(AccountScreensTest.login("bride@wedsite.example", "123456"));
		// Blanking the page first means the last-loaded URL after the restart shows a real reload.
		page.loadUrl("about:blank");
		controller.restart().resume();
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The reload carries the logged-in ticket as a cookie for that URL.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("TMPAUTHTIX"));

		// An ordinary link is loaded in the same WebView.
		client.shouldOverrideUrlLoading(page, "http://m.wedsite.example/myshow/upload");
		assertEquals("http://m.wedsite.example/myshow/upload", shadowOf(page).getLastLoadedUrl());
		// With history to go back to, the back key goes back one page instead of closing the
		// screen.
		shadowOf(page).setCanGoBack(true);
		show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(show.isFinishing());
	}

	@Test
	public void myShowPagesFileInputOpensAPickerAndHandsThePickedPictureBack() {
		MyShowActivity show = open(MyShowActivity.class, null);
		WebView page = (WebView) show.findViewById(R.id.webview);
		// A one-slot array lets the lambda record what the callback receives.
		Uri[][] picked = {null};
		assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> picked[0] = value, null));
		Intent chooser = shadowOf(show).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/1");
		// Returning OK with a picture URI delivers it to the callback as a single-element array.
		shadowOf(show).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		assertArrayEquals(new Uri[] {photo}, picked[0]);
	}

	@Test
	public void destinationPageShowsAndHidesItsBarAndLeavesOnTheSearchLink() {
		// A saved chosen city of 杭州, different from the Shanghai location, is in place before the
		// main screen starts.
		App.getInstance().getSharedPreferences("city_code", Context.MODE_PRIVATE).edit()
				.putString("CITY_CODE", "hz").putString("CITY_NAME", "杭州").commit();
		knowLocationInShanghai();
		WeddingAddressWebViewActivity address = open(WeddingAddressWebViewActivity.class, fromHomeTab(R.id.btn_home_screen_wedding_address));
		WebView page = (WebView) address.findViewById(R.id.webview);
		assertEquals("http://m.wedsite.example/destination", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.shouldOverrideUrlLoading(page, "app://bar?navigatebar=hide");
		assertFalse(address.getSupportActionBar().isShowing());
		client.shouldOverrideUrlLoading(page, "app://bar?navigatebar=show");
		settle();
		assertTrue(address.getSupportActionBar().isShowing());
		// Following the search link finishes the screen.
		client.shouldOverrideUrlLoading(page, "http://global.planner.example/contests/realwedding/search?q=1");
		assertTrue(address.isFinishing());
	}

	@Test
	public void goodsAndStoreFavouritesComeFromTheLocalTableOpenTheirScreensAndAreMarkedDeleted() {
		AccountScreensTest.loggedIn(AccountScreensTest.login("bride@wedsite.example", "123456"));
		C.CITY_CODE = "sh";
		Bundle b = new Bundle();
		b.putString("goods_id", "1001");
		GoodsDetailActivity goods = open(GoodsDetailActivity.class, new Intent().putExtras(b));
		// Waits until the goods name is shown, so the goods details are loaded before the header
		// action is pressed.
		waitFor(() -> ((android.widget.TextView) goods.findViewById(R.id.tv_name)).length() > 0);
		// The header action keeps goods 1001, which the favourites list below expects to find.
		actionItem(goods);

		MyFavListActivity favs = open(MyFavListActivity.class, null);
		ListView list = (ListView) favs.findViewById(R.id.lv_fav);
		waitFor(() -> list.getAdapter() != null);
		favs.findViewById(R.id.radio_goods).performClick();
		settle();
		// Before the header action is pressed, tapping the row's left part opens the goods detail.
		list.getChildAt(1).findViewById(R.id.rl_left).performClick();
		settle();
		Intent detail = shadowOf(favs).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("goods_id"));
		// After the header action, the same tap and a second press mark the favourite deleted; the
		// local row stays, with fav_isdel "1".
		actionItem(favs);
		settle();
		list.getChildAt(1).findViewById(R.id.rl_left).performClick();
		actionItem(favs);
		settle();
		assertEquals("1", FinalManager.getInstance().findAllByWhere(MyFavList.class, "fav_type like 'goods'").get(0).getFav_isdel());

		favs.findViewById(R.id.radio_stores).performClick();
		settle();
		// Store rows open on an item click instead, and pass store 101.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent store = shadowOf(favs).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("101", store.getStringExtra("store_id"));
		actionItem(favs);
		settle();
		list.performItemClick(list.getChildAt(1), 1, 0);
		actionItem(favs);
		settle();
		assertEquals("1", FinalManager.getInstance().findAllByWhere(MyFavList.class, "fav_type like 'store'").get(0).getFav_isdel());
		// With both favourites deleted, the empty-list view shows.
		assertEquals(android.view.View.VISIBLE, favs.findViewById(R.id.ll_no_fav).getVisibility());
	}

	@Test
	public void aShowListThatComesAfterTheGoodsTabWasChosenLeavesTheGoodsTab() {
		// The latch holds each gallery reply until the goods tab has been chosen, so the show list
		// arrives late.
		CountDownLatch goodsChosen = new CountDownLatch(1);
		AtomicInteger answered = new AtomicInteger();
		JsonObject shows = new JsonObject();
		shows.add("Items", server.data.getAsJsonObject("show_favs").getAsJsonArray("1001"));
		server.on("my.wedsite.example", "/api/gallery/list", "", req -> {
			try {
				// The wait is bounded at 10 seconds; on an interrupt the flag is restored and the
				// reply is still sent.
				goodsChosen.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			answered.incrementAndGet();
			// The reply lists the user's kept shows under Items.
			return StandInServer.Reply.json(shows);
		});
		AccountScreensTest.loggedIn(AccountScreensTest.login("bride@wedsite.example", "123456"));
		MyFavListActivity favs = open(MyFavListActivity.class, null);
		ListView list = (ListView) favs.findViewById(R.id.lv_fav);
		favs.findViewById(R.id.radio_goods).performClick();
		// The adapter in place right after the goods tab is chosen.
		Object goods = list.getAdapter();
		goodsChosen.countDown();
		// Two gallery requests are expected to be answered.
		waitFor(() -> answered.get() == 2);
		long delivered = System.currentTimeMillis() + 1000;
		// One more second of wall time leaves room for a late reply to reach the list.
		waitFor(() -> System.currentTimeMillis() > delivered);
		// The list must still hold that same adapter, not one built from the shows.
		assertTrue(list.getAdapter() == goods);
	}
}
