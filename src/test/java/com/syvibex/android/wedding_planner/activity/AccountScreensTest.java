package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.SyncService;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends ServerTestBase {
	/**
	 * Returns as soon as the form is submitted; the reply arrives later on the looper.
	 */
	static LoginActivity login(String email, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.username)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	static void loggedIn(LoginActivity login) {
		waitFor(() -> LoginUtil.getUserData() != null);
	}

	@Test
	public void loginWithTheAccountStartsTheSyncAndLogoutClearsIt() {
		LoginActivity login = login("bride@wedsite.example", "123456");
		loggedIn(login);
		assertEquals("1001", C.USER_ID);
		assertEquals("新娘小美", C.USER_NAME);
		// A successful login starts the sync service and turns the login button into a logout
		// button.
		assertEquals(SyncService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		assertEquals(login.getString(R.string.str_logout), ((TextView) login.findViewById(R.id.btn_login)).getText().toString());

		// The second tap asks for confirmation, and its positive button logs the user out.
		login.findViewById(R.id.btn_login).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> LoginUtil.getUserData() == null);
		assertNull(C.USER_ID);
		// Logging out clears the user data and C.USER_ID, and finishes the screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefused() {
		login("bride@wedsite.example", "654321");
		waitFor(() -> "邮箱或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(LoginUtil.getUserData());
	}

	@Test
	public void registerOpensItsPageAndALoginSeenInAPageAsksForTheUser() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		// url_type 1 opens the register page, as the loaded URL below shows.
		assertEquals(1, next.getIntExtra("url_type", 0));
		MyIjieWebAcitivty web = open(MyIjieWebAcitivty.class, next);
		WebView page = (WebView) web.findViewById(R.id.webview);
		assertEquals(web.getString(R.string.url_go_register), shadowOf(page).getLastLoadedUrl());

		String done = "http://m.wedsite.example/register?action=success";
		// The cookie on the success URL carries the login ticket. Once that URL is handed to the
		// web view client, the user id comes from the cookie's userId field.
		android.webkit.CookieManager.getInstance().setCookie(done, "TMPAUTHTIX=exp=20991231&userId=1001&sign=7f3a9c");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, done);
		assertEquals("1001", LoginUtil.getUserData().getUserIdWithEncode());
		// After signing in, the app asks the server for the wedding date with that user id.
		waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("my.wedsite.example/api/weddingdate/get {userId=1001}")));
	}

	@Test
	public void aSignInPageWithoutTheLoginCookieOrAnAccountInTheReplyKeepsTheScreenUp() {
		MyIjieWebAcitivty web = open(MyIjieWebAcitivty.class, new Intent().putExtra("url_type", 1));
		WebView page = (WebView) web.findViewById(R.id.webview);
		// At this point no login cookie has been set, so the success URL alone logs nobody in.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.wedsite.example/register?action=success");
		assertNull(LoginUtil.getUserData());

		// The date reply is an empty object, with no account in it, so the screen has nothing to
		// finish on.
		server.on("my.wedsite.example", "/api/weddingdate/get", "", req -> StandInServer.Reply.json(new JsonObject()));
		String done = "http://m.wedsite.example/register?step=2&action=success";
		android.webkit.CookieManager.getInstance().setCookie(done, "TMPAUTHTIX=exp=20991231&userId=1001&sign=7f3a9c");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, done);
		waitFor(() -> server.requests().contains("my.wedsite.example/api/weddingdate/get {userId=1001}"));
		// Waiting another half second gives a late finish time to show up before the check.
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("1001", LoginUtil.getUserData().getUserIdWithEncode());
		assertTrue(!web.isFinishing());
	}

	@Test
	public void theWeiboSignInPageSignsTheAccountIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_use_sina_login).performClick();
		MyIjieWebAcitivty web = open(MyIjieWebAcitivty.class, shadowOf(login).getNextStartedActivity());
		WebView page = (WebView) web.findViewById(R.id.webview);
		// The page's one link, followed as a web view would: its cookie kept, its redirect handed to the screen.
		URL at = new URL(shadowOf(page).getLastLoadedUrl());
		String html = new String(at.openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The first group keeps the last href on the page, resolved against the page's URL, and
		// the request is sent without following redirects.
		HttpURLConnection link = (HttpURLConnection) new URL(at, html.replaceFirst("(?s).*href=\"([^\"]+)\".*", "$1")).openConnection();
		link.setInstanceFollowRedirects(false);
		// The redirect target and the cookie from the response are passed to the web view as it
		// would pass them.
		String next = link.getHeaderField("Location");
		android.webkit.CookieManager.getInstance().setCookie(next, link.getHeaderField("Set-Cookie"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
		assertEquals("1001", LoginUtil.getUserData().getUserIdWithEncode());
		waitFor(() -> "新娘小美".equals(C.USER_NAME));
	}

	@Test
	public void showFavouritesAreListedAndDeleted() {
		loggedIn(login("bride@wedsite.example", "123456"));
		MyFavListActivity favs = open(MyFavListActivity.class, null);
		ListView list = (ListView) favs.findViewById(R.id.lv_fav);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// A view is indexed by its place among the visible children, so position 1 maps to child 1
		// minus the first visible position.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
		Intent detail = shadowOf(favs).getNextStartedActivity();
		assertEquals(FavShowDetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://m.wedsite.example/show/40/101.html", detail.getStringExtra("url"));

		// The second action-item tap deletes the row tapped in between: the list loses one row and
		// the server keeps two show favourites for 1001.
		actionItem(favs);
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
		actionItem(favs);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(2, server.data.getAsJsonObject("show_favs").getAsJsonArray("1001").size());
	}

	/** The footer row of a refresh list, whose tap loads the next page. */
	private static View footer(ListView list) {
		// The adapter's last position is the footer row.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.refresh_footer_content);
	}

	@Test
	public void moreShowFavouritesComeAfterAFailedOrEmptyReplyAndAReloadStartsAtTheFirstPage() {
		JsonArray mine = server.data.getAsJsonObject("show_favs").getAsJsonArray("1001");
		// Nine copies with ids 5004 to 5012 bring the list to twelve shows: ten on page 1 and two
		// on page 2.
		for (int i = 4; i <= 12; i++) {
			JsonObject show = mine.get(0).getAsJsonObject().deepCopy();
			show.addProperty("UserGalleryImageId", String.valueOf(5000 + i));
			mine.add(show);
		}
		// the second page: first the network fails, then a reply without the list, then the page
		int[] asked = {0};
		AtomicInteger firstPages = new AtomicInteger();
		server.on("my.wedsite.example", "/api/gallery/list", "", req -> {
			int page = req.intParam("pageNo", 1);
			if (page == 1) {
				firstPages.incrementAndGet();
			}
			// asked counts the page-2 requests: the first gets a 503, the second an object with no
			// Items, and the third and later ones the real page.
			if (page == 2 && ++asked[0] <= 2) {
				return asked[0] == 1 ? StandInServer.Reply.error(503, "busy") : StandInServer.Reply.json(new JsonObject());
			}
			JsonArray items = new JsonArray();
			// Page p covers indices (p-1)*10 up to min(size, p*10)-1, so page 2 of twelve shows
			// returns indices 10 and 11.
			for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
				items.add(mine.get(i));
			}
			JsonObject reply = new JsonObject();
			reply.add("Items", items);
			return StandInServer.Reply.json(reply);
		});
		loggedIn(login("bride@wedsite.example", "123456"));
		MyFavListActivity favs = open(MyFavListActivity.class, null);
		ListView list = (ListView) favs.findViewById(R.id.lv_fav);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		// the screen asks for the first page on create and again on resume: both replies come before "more"
		waitFor(() -> firstPages.get() == 2);
		// One more second lets both first-page replies finish before the "more" tap.
		long delivered = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > delivered);
		// The first "more" request meets the 503; the hint going back to normal marks that request
		// as ended.
		footer(list).performClick();
		TextView hint = (TextView) footer(list).findViewById(R.id.refresh_footer_hint);
		waitFor(() -> favs.getString(R.string.refresh_footer_hint_normal).equals(hint.getText().toString()));
		// The second request gets a reply with no list, which shows the no-more toast and leaves
		// the count at 12.
		footer(list).performClick();
		waitFor(() -> favs.getString(R.string.no_more_to_update).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getAdapter().getCount());
		// The third request brings the two shows of page 2, so 12 rows become 14.
		footer(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 14);

		// Leaving the tab and coming back reloads from page 1, which brings the count back to 12.
		favs.findViewById(R.id.radio_goods).performClick();
		favs.findViewById(R.id.radio_show).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void loggedOutFavouritesOfferTheLogin() {
		MyFavListActivity favs = open(MyFavListActivity.class, null);
		// With no user logged in, the list shows the login prompt, and its link opens
		// LoginActivity.
		assertEquals(View.VISIBLE, favs.findViewById(R.id.rl_go_login).getVisibility());
		favs.findViewById(R.id.tv_go_to_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(favs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSent() {
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		((EditText) feedback.findViewById(R.id.et_content)).setText("很好用");
		((EditText) feedback.findViewById(R.id.et_contact)).setText("bride@wedsite.example");
		// The action-bar item sends the feedback; the success toast ("提交成功", submitted) marks the
		// reply.
		actionItem(feedback);
		waitFor(() -> "提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The server stores the message as the first entry of its feedback list.
		assertEquals("很好用", server.data.getAsJsonArray("feedback").get(0).getAsJsonObject().get("Message").getAsString());
	}
}
