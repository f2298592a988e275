package com.syvibex.android.wedding_planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.syvibex.android.wedding_planner.common.PreferencesUtil;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.syvibex.android.wedding_planner.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The other version's screens, started with the extras their callers pass. */
public class OtherVersionScreensTest extends ServerTestBase {
	/**
	 * Host that the show detail and favourite requests go to, and the prefix that favourites()
	 * matches in the request log.
	 */
	private static final String ATLAS = "open.planner.example";

	/**
	 * The login flag is saved before the screen is built, so the screen starts as a logged-in
	 * user's. The extra keys are used as written.
	 */
	private RSDetailActivity openShow(String atlasId) {
		PreferencesUtil.saveBoolean("KEY_ISLOGIN", true);
		return open(RSDetailActivity.class, new Intent().putExtra("altasid", atlasId).putExtra("altastitle", "海边婚礼"));
	}

	/**
	 * The space after the path matches only this exact path, because log entries continue with a
	 * space and the parameters.
	 */
	private int favourites() {
		return (int) server.requests().stream().filter(r -> r.startsWith(ATLAS + "/mypage/favorites ")).count();
	}

	@Test
	public void aShowDetailStartedWithoutAnAtlasIdOpens() {
		// The intent has no extras at all, so the only check is that the screen builds and shows
		// its favourite button.
		RSDetailActivity show = open(RSDetailActivity.class, new Intent());
		assertNotNull(show.findViewById(R.id.rs_fav));
	}

	@Test
	public void aFavouriteTappedBeforeTheShowDetailArrivesSendsNothing() {
		RSDetailActivity show = openShow("7");
		show.findViewById(R.id.rs_fav).performClick();
		// The tap comes before any detail is loaded; waiting for the one request the screen sent
		// gives any favourite request time to arrive, and none may.
		waitFor(() -> server.requestCount() == 1);
		assertEquals(0, favourites());
	}

	@Test
	public void aShowWithoutPicturesIsSavedAsAFavourite() {
		// The detail reply has an empty piclist, which is the case this test covers.
		server.on(ATLAS, "/cms/atlas/view", "", req -> StandInServer.Reply.json(JsonParser.parseString(
				"{\"status\":200,\"data\":[{\"atlasinfo\":{\"id\":7,\"title\":\"海边婚礼\",\"url\":\"/show/7.html\"},\"piclist\":[]}]}")));
		server.on(ATLAS, "/mypage/favorites", "", req -> StandInServer.Reply.json(JsonParser.parseString("{\"code\":200,\"message\":\"ok\"}")));
		RSDetailActivity show = openShow("7");
		ListView list = ((PullToRefreshListView) show.findViewById(R.id.rs_listview)).getRefreshableView();
		// The list gets its adapter only once the detail reply is delivered, and only after that
		// does the favourite tap have a show to save.
		waitFor(() -> list.getAdapter() != null);
		show.findViewById(R.id.rs_fav).performClick();
		// The success toast ("收藏成功", saved to favourites) shows that the favourite reply came
		// back.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, favourites());
	}

	@Test
	public void theNewPasswordIsTypedMasked() {
		// Both code steps get a reply of code 1: the first sends the check code, the second
		// verifies it.
		server.on("api.planner.example", "/membership/checkcodes/sendjson", "", req -> StandInServer.Reply.json(JsonParser.parseString("{\"code\":1,\"message\":\"已发送\"}")));
		server.on("api.planner.example", "/membership/checkcodes/VerifyJson", "", req -> StandInServer.Reply.json(JsonParser.parseString("{\"code\":1,\"message\":\"ok\"}")));
		FindPwdActivity find = open(FindPwdActivity.class, null);
		EditText field = (EditText) find.findViewById(R.id.vcode_et);
		EditText again = (EditText) find.findViewById(R.id.repwd_et);
		// The single field vcode_et is used three times: first for the phone number, then for the
		// code, then for the new password. Its hint changes at each step.
		field.setText("13800000000");
		find.findViewById(R.id.vcode_btn).performClick();
		// The hint switching to the code prompt shows that the send reply arrived and the screen
		// moved to the next step.
		waitFor(() -> field.getHint().toString().equals(find.getString(R.string.vcode)));
		field.setText("123456");
		find.findViewById(R.id.vcode_btn).performClick();
		// The hint reading new_pwd means the code was verified and the same field now takes the
		// new password.
		waitFor(() -> field.getHint().toString().equals(find.getString(R.string.new_pwd)));
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(again.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void theProductListLeavesOtherKeysToTheSystem() {
		// The menu entry is passed as a JSON string extra, not as a parcel.
		ProductTypeActivity products = open(ProductTypeActivity.class,
				new Intent().putExtra("MENUTYPEENTITY", "{\"title\":\"婚纱摄影\",\"url\":\"photo\",\"desc\":\"\"}"));
		// dispatchKeyEvent returns false for volume-up, so the screen did not take the key and the
		// system still gets it.
		assertFalse(products.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void theProductPageShowsAgainAfterTheUserReturns() {
		String url = "http://shop.planner.example/goods/1007.html";
		// The screen is built with its controller kept, not through open(), so the test can drive
		// its lifecycle afterwards.
		ActivityController<WBDetailWebActivity> page = Robolectric.buildActivity(WBDetailWebActivity.class,
				new Intent().putExtra("GOODS_DETAIL_URL", url)).setup();
		// This is a full trip to the background and back, as when the user leaves and then returns
		// to the page.
		page.pause().stop().restart().start().resume();
		WebView web = (WebView) page.get().findViewById(R.id.rs_webview);
		assertNotNull(web.getWebChromeClient());
		// After returning, the web view still has its chrome client and still holds the URL from
		// the GOODS_DETAIL_URL extra.
		assertEquals(url, web.getUrl());
	}
}
