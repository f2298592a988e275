package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.GuidePageActivity;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.CheckListItemBean;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class WeddingTabScreensTest extends ServerTestBase {
	/**
	 * Runs the add-expense screen by hand. The click only records the start-for-result Intent, so
	 * the test opens the item screen from that Intent, fills it in, saves through the action item,
	 * and hands the item's result back to the budget as RESULT_OK. receiveResult matches the
	 * request by the same Intent the budget started.
	 */
	private static void addExpense(MyWeddingPayMentActivity budget, String name, String amount) {
		budget.findViewById(R.id.btn_new_pay).performClick();
		Intent add = shadowOf(budget).getNextStartedActivityForResult().intent;
		WeddingAddNewPayMentActivity item = open(WeddingAddNewPayMentActivity.class, add);
		((EditText) item.findViewById(R.id.edt_payment_content)).setText(name);
		((EditText) item.findViewById(R.id.edt_payment_price)).setText(amount);
		// Marks the item as an expense, which is what the expense total checked below counts.
		item.findViewById(R.id.rbtn_expend).performClick();
		actionItem(item);
		// The item screen finishing shows that the save passed its input checks.
		assertTrue(item.isFinishing());
		shadowOf(budget).receiveResult(add, Activity.RESULT_OK, shadowOf(item).getResultIntent());
	}

	@Test
	public void budgetKeepsItemsAndTotalsAndTheWeddingTabShowsTheSpending() {
		MyWeddingPayMentActivity budget = open(MyWeddingPayMentActivity.class, null);
		// A new budget starts with one row for each entry of the default budget array.
		int defaults = budget.getResources().getStringArray(R.array.default_budget_array).length;
		assertEquals(defaults, ((ListView) budget.findViewById(R.id.lv_pay_count)).getAdapter().getCount());
		addExpense(budget, "喜糖", "800");
		assertEquals(defaults + 1, ((ListView) budget.findViewById(R.id.lv_pay_count)).getAdapter().getCount());
		assertTrue(((TextView) budget.findViewById(R.id.tv_expend_num)).getText().toString().contains("800"));

		knowLocationInShanghai();
		// Opening home after the budget change checks that the wedding tab reads the same stored
		// spending.
		MainFragmentActivity home = StartWalk.main(new Intent());
		home.findViewById(R.id.radio_wedding).performClick();
		assertTrue(((TextView) home.findViewById(R.id.tv_my_all_expend)).getText().toString().contains("800"));
		int[] buttons = {R.id.btn_pay, R.id.btn_my_ijie, R.id.btn_fav, R.id.btn_settings};
		Class<?>[] screens = {MyWeddingPayMentActivity.class, LoginActivity.class, MyFavListActivity.class, SettingsActivity.class};
		// Each button is paired by index with the screen it must start, so both arrays must keep
		// the same length and order.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), opened(home));
		}
	}

	@Test
	public void loggedInBudgetKeepsItsItems() {
		// Logs in first so the budget is kept for that account; a second budget screen must then
		// show the 800 again rather than only the defaults.
		AccountScreensTest.loggedIn(AccountScreensTest.login("bride@wedsite.example", "123456"));
		addExpense(open(MyWeddingPayMentActivity.class, null), "喜糖", "800");
		MyWeddingPayMentActivity again = open(MyWeddingPayMentActivity.class, null);
		assertTrue(((TextView) again.findViewById(R.id.tv_expend_num)).getText().toString().contains("800"));
	}

	@Test
	public void settingsOpenTheirScreensAndTheSyncSwitchAsksForALogin() {
		SettingsActivity settings = open(SettingsActivity.class, null);
		settings.findViewById(R.id.ll_my_city).performClick();
		assertEquals(ChangeCityListActivity.class.getName(), opened(settings));
		settings.findViewById(R.id.tv_wedding_app).performClick();
		// Only the url_type extra of 6 is checked for the app link, not the class it starts.
		assertEquals(6, shadowOf(settings).getNextStartedActivity().getIntExtra("url_type", 0));
		settings.findViewById(R.id.tv_about_xo_guide).performClick();
		assertEquals(AboutIJieGuideActivity.class.getName(), opened(settings));

		((CompoundButton) settings.findViewById(R.id.switch_btn_sync)).setChecked(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Turning sync on while logged out shows a dialog; confirming it starts the login screen,
		// possibly after a delay, hence the wait.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), opened(settings));
	}

	/**
	 * Saves one undeleted favourite goods row for user 1001 in the given city, with fixed
	 * timestamps, straight into the local database.
	 */
	private static void favourite(String goods, String city) {
		MyFavList fav = new MyFavList();
		fav.setUser_id("1001");
		fav.setFav_type("goods");
		fav.setFav_id(goods);
		fav.setCity_code(city);
		fav.setFav_isdel("0");
		fav.setFav_time("1709254800");
		fav.setUpdate_time("1709254800");
		FinalManager.getInstance().saveObj2DB(fav);
	}

	/**
	 * Saves a checklist task with an empty user id, so the test can see sync stamp the logged-in
	 * user on it.
	 */
	private static void task(int id, String title) {
		CheckListItemBean task = new CheckListItemBean();
		task.setUserTaskId(id);
		task.setTitle(title);
		task.setCompletionDate("2025-06-08 00:00:00");
		task.setUserId("");
		FinalManager.getInstance().saveObj2DB(task);
	}

	@Test
	public void loggedInSyncSwitchSendsTheSyncRequests() {
		// Two favourites in different cities and two tasks are seeded before login, so the sync
		// has data to upload.
		favourite("1001", "sh");
		favourite("1034", "bj");
		task(5, "订婚纱");
		task(6, "订酒店");
		AccountScreensTest.loggedIn(AccountScreensTest.login("bride@wedsite.example", "123456"));
		// Clears the global flag, so the assertion below shows that the switch set it.
		C.SYNC_BUTTON_ON = false;
		SettingsActivity settings = open(SettingsActivity.class, null);
		((CompoundButton) settings.findViewById(R.id.switch_btn_sync)).setChecked(true);
		// The budget request is taken as the first sign that the sync ran.
		waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("my.wedsite.example/api/budget/get")));
		assertTrue(C.SYNC_BUTTON_ON);

		// each city uploads its own favourites, and each task of one day keeps its row
		waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("my.wedsite.example/api/fav/sync")));
		// Reads the server's stored data under the server's lock, since request handling may still
		// be writing it.
		synchronized (server) {
			// User 1001's bj key must hold exactly one favourite, which shows that favourites are
			// uploaded per city.
			assertEquals(1, server.data.getAsJsonObject("sync").getAsJsonObject("1001").getAsJsonObject("favourites").getAsJsonArray("bj").size());
		}
		// Sync ends by stamping every task with user id 1001; the title check after it shows that
		// neither task was dropped or merged, though both share a completion date.
		waitFor(() -> FinalManager.getInstance().findAllByWhere(CheckListItemBean.class, null).stream().allMatch(t -> "1001".equals(t.getUserId())));
		assertEquals(new HashSet<String>(Arrays.asList("订婚纱", "订酒店")), FinalManager.getInstance().findAllByWhere(CheckListItemBean.class, null)
				.stream().map(CheckListItemBean::getTitle).collect(Collectors.toSet()));
	}

	@Test
	public void anUpdateCheckWhoseReplyIsNotJsonSaysItFailed() {
		// The version file answers with plain text, and the update check must report that with the
		// loading_failed toast.
		server.on("www.local.example", "/app/version.json", "", req -> StandInServer.Reply.text("系统维护中"));
		AboutIJieGuideActivity about = open(AboutIJieGuideActivity.class, null);
		about.findViewById(R.id.rl_check_update).performClick();
		waitFor(() -> about.getString(R.string.loading_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndOpensTheGuide() {
		AboutIJieGuideActivity about = open(AboutIJieGuideActivity.class, null);
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("1.0"));
		about.findViewById(R.id.rl_check_update).performClick();
		// A dialog appearing is taken as the update check's answer; its content is not checked.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		about.findViewById(R.id.tv_welcome_page).performClick();
		assertEquals(GuidePageActivity.class.getName(), opened(about));
		// Opening the guide from this screen must also set the global ENTER_FROM_SETTINGS flag.
		assertTrue(C.ENTER_FROM_SETTINGS);
		about.findViewById(R.id.tv_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), opened(about));
	}

	@Test
	public void preparationPageCommandsDoTheirJobs() {
		knowLocationInShanghai();
		MainFragmentActivity home = StartWalk.main(new Intent());
		home.findViewById(R.id.radio_prepration).performClick();
		WebView page = (WebView) home.findViewById(R.id.webview);
		assertEquals(home.getString(R.string.url_arrangement), shadowOf(page).getLastLoadedUrl());
		android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

		// checkNetwork answers by loading a javascript: call to networkResult with true as its
		// first argument, which shows up as the page's last loaded URL.
		client.shouldOverrideUrlLoading(page, "app://checkNetwork?arg=1");
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:networkResult(true, "));
		// The bar command hides and then shows the bottom radio bar.
		client.shouldOverrideUrlLoading(page, "app://bar?toolbar=hide");
		assertEquals(View.GONE, home.findViewById(R.id.main_radio_bottom).getVisibility());
		client.shouldOverrideUrlLoading(page, "app://bar?toolbar=show");
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_radio_bottom).getVisibility());
		// share starts a chooser whose wrapped Intent carries the text as EXTRA_TEXT.
		client.shouldOverrideUrlLoading(page, "app://share?text=婚礼清单");
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals("婚礼清单", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// login opens the login screen and sets AFTER_LOGIN_NEED_BACK, as checked below.
		client.shouldOverrideUrlLoading(page, "app://login");
		assertEquals(LoginActivity.class.getName(), opened(home));
		assertTrue(C.AFTER_LOGIN_NEED_BACK);
	}

	@Test
	public void favouriteShowPageHidesItsBarAndGoesBack() {
		Intent intent = new Intent().putExtra("url", "http://m.wedsite.example/show/40/101.html").putExtra("TITLE", "海边的白色婚礼");
		FavShowDetailWebViewActivity show = open(FavShowDetailWebViewActivity.class, intent);
		WebView page = (WebView) show.findViewById(R.id.webview);
		assertEquals("http://m.wedsite.example/show/40/101.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app://bar/hide");
		assertTrue(!show.getSupportActionBar().isShowing());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app://navigate/back");
		assertTrue(show.isFinishing());
	}
}
