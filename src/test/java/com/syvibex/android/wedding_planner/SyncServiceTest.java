package com.syvibex.android.wedding_planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.syvibex.android.wedding_planner.activity.SettingsActivity;
import com.syvibex.android.wedding_planner.dao.UserInfoDao;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.CheckListItemBean;
import com.syvibex.android.wedding_planner.module.JSONForDB;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.module.WeddingPaymentBean;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class SyncServiceTest extends ServerTestBase {
	private static final String OLD = "2024-03-01 09:00:00";

	/** Stores the seed account as the login does; with start, the app's start-up of the sync too. */
	private void logIn(boolean start) {
		// Takes the first account in the server's seed data, so the ticket, name and id match what
		// the server expects.
		JsonObject account = server.data.getAsJsonArray("accounts").get(0).getAsJsonObject();
		UserData user = new UserData();
		user.setTMPAUTHTIX(account.get("TMPAUTHTIX").getAsString());
		user.setUserName(account.get("UserName").getAsString());
		user.setUserIdWithEncode(account.get("UserId").getAsString());
		LoginUtil.UpdateDataForUser(user);
		// Without start, the C fields stay unset, for tests where the main screen starts the sync
		// on its own.
		if (start) {
			C.USER_ID = user.getUserIdWithEncode();
			C.USER_NAME = user.getUserName();
			C.SYNC_BUTTON_ON = true;
		}
	}

	private JsonObject remote() {
		// The server object is locked while the snapshot is copied; the deep copy lets the caller
		// go on reading it after the lock is released.
		synchronized (server) {
			return server.data.getAsJsonObject("sync").getAsJsonObject("1001").deepCopy();
		}
	}

	/**
	 * A null where clause returns every row of the table.
	 */
	private static <T> List<T> rows(Class<T> table) {
		return FinalManager.getInstance().findAllByWhere(table, null);
	}

	private static UserInfo localInfo(String name, String date, long nameTime) {
		UserInfo info = new UserInfo();
		info.setUserId("1001");
		info.setCoupleName(name);
		info.setWeddingDate(date);
		// The name's change time is stored only with a name; a null name also leaves its time
		// null.
		info.setModifiedCoupleNameDate(name == null ? null : String.valueOf(nameTime));
		FinalManager.getInstance().saveObj2DB(info);
		return info;
	}

	private ServiceController<SyncService> startSync() {
		// Creates the service and delivers one start command with flags 0 and start id 1.
		return Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
	}

	private int count(String path) {
		// The space after the path stops longer paths from being counted.
		return (int) server.requests().stream().filter(r -> r.startsWith("my.wedsite.example" + path + " ")).count();
	}

	@Test
	public void atTheStartALoggedInUsersServerDataComesDown() {
		logIn(false);
		knowLocationInShanghai();
		// The main screen is opened with an empty intent; the service it starts is captured and
		// then run from that same intent.
		MainFragmentActivity home = StartWalk.main(new Intent());
		Intent sync = shadowOf(home).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		// Each kind of data arrives in its own request, so the wait covers all of them, with
		// counts that match the seed data.
		waitFor(() -> rows(MyFavList.class).size() == 2 && rows(WeddingPaymentItemBean.class).size() == 2 && rows(CheckListItemBean.class).size() == 1
				&& rows(UserInfo.class).stream().anyMatch(i -> i.getCoupleName() != null) && rows(UserInfo.class).stream().anyMatch(i -> i.getWeddingDate() != null));
		UserInfo info = UserInfoDao.getInstances().queryUserInfo();
		// A single UserInfo row means the name and the date were merged into one row rather than
		// saved as two.
		assertEquals(1, rows(UserInfo.class).size());
		assertEquals("阿明&小美", info.getCoupleName());
		assertEquals("2025-10-01", info.getWeddingDate());
		assertEquals(100000, rows(WeddingPaymentBean.class).get(0).getBudgetAmount());
		assertEquals("预订婚宴酒店", rows(CheckListItemBean.class).get(0).getTitle());
		assertEquals("花间婚纱摄影", rows(MyFavList.class).get(0).getStore_name());
	}

	@Test
	public void newerLocalDataIsUploadedAndKeepsItsTime() {
		logIn(true);
		// A name time of now makes the local name newer than the server's, so it is uploaded.
		localInfo("小明&小美", "2025-10-01", System.currentTimeMillis());
		String now = DateUtil.getCurrentTime();
		WeddingPaymentBean budget = new WeddingPaymentBean();
		budget.setUserId("1001");
		budget.setBudgetId(1);
		budget.setBudgetAmount(200000);
		// The same timestamp string must come back unchanged from the server, as checked below.
		budget.setModifiedDateString(now);
		FinalManager.getInstance().saveObj2DB(budget);
		WeddingPaymentItemBean ring = new WeddingPaymentItemBean();
		ring.setBudgetId(1);
		ring.setName("婚戒");
		ring.setAmount(12000);
		ring.setModifiedDateString(now);
		FinalManager.getInstance().saveObj2DB(ring);
		CheckListItemBean task = new CheckListItemBean();
		task.setUserId("1001");
		task.setTitle("试婚纱");
		task.setCompletionDate("2025-04-01 00:00:00");
		FinalManager.getInstance().saveObj2DB(task);
		startSync();
		waitFor(() -> remote().getAsJsonObject("couple").get("CoupleName").getAsString().equals("小明&小美")
				&& remote().getAsJsonArray("checklist").get(0).getAsJsonObject().get("Title").getAsString().equals("试婚纱")
				&& remote().getAsJsonArray("budget").get(0).getAsJsonObject().get("BudgetAmount").getAsLong() == 200000);
		// The budget line is stored on the server together with its items, with the ring as the
		// first item.
		JsonObject stored = remote().getAsJsonArray("budget").get(0).getAsJsonObject();
		assertEquals(now, stored.get("ModifiedDateString").getAsString());
		assertEquals("婚戒", stored.getAsJsonArray("BudgetItems").get(0).getAsJsonObject().get("Name").getAsString());
		// The task gets its server id. The budget is read twice but written only once.
		waitFor(() -> rows(CheckListItemBean.class).get(0).getUserTaskId() > 0 && count("/api/budget/get") == 2);
		assertEquals(1, count("/api/budget/set"));
		// The server id is written into the existing task row and does not add a second one.
		assertEquals(1, rows(CheckListItemBean.class).size());
	}

	@Test
	public void favouritesOfTwoCitiesAreEachUploadedUnderTheirOwnCity() {
		logIn(true);
		// Each pair is a store id and its city code, so one favourite is saved for Shanghai and
		// one for Beijing.
		for (String[] fav : new String[][] {{"105", "sh"}, {"103", "bj"}}) {
			MyFavList store = new MyFavList();
			store.setFav_type("store");
			store.setFav_id(fav[0]);
			store.setFav_isdel("0");
			store.setFav_time("1709254800");
			store.setUpdate_time("1709254800");
			store.setUser_id("1001");
			store.setCity_code(fav[1]);
			FinalManager.getInstance().saveObj2DB(store);
		}
		startSync();
		waitFor(() -> remote().getAsJsonObject("favourites").has("bj"));
		assertEquals(1, remote().getAsJsonObject("favourites").getAsJsonArray("bj").size());
		// The server's "sh" list has three entries: the uploaded store added to the two already
		// there.
		assertEquals(3, remote().getAsJsonObject("favourites").getAsJsonArray("sh").size());
	}

	@Test
	public void tasksOfOneDayKeepTheirOwnRowsAfterTheUpload() {
		logIn(true);
		// Both tasks share one completion date; their rows must not be merged.
		for (String title : new String[] {"试婚纱", "订酒店"}) {
			CheckListItemBean task = new CheckListItemBean();
			task.setUserId("1001");
			task.setTitle(title);
			task.setCompletionDate("2025-04-01 00:00:00");
			FinalManager.getInstance().saveObj2DB(task);
		}
		startSync();
		waitFor(() -> rows(CheckListItemBean.class).stream().anyMatch(t -> t.getUserTaskId() > 0));
		List<CheckListItemBean> tasks = rows(CheckListItemBean.class);
		assertEquals("试婚纱", tasks.get(0).getTitle());
		assertEquals("订酒店", tasks.get(1).getTitle());
		// Row order is kept, and the server ids rise in that same order.
		assertTrue(tasks.get(1).getUserTaskId() > tasks.get(0).getUserTaskId() && tasks.get(0).getUserTaskId() > 0);
	}

	@Test
	public void differingWeddingDatesAskAndSureUploadsTheLocalDate() {
		logIn(true);
		// The local date differs from the server's 2025-10-01 and there is no local name, so only
		// the date is in conflict.
		localInfo(null, "2026-05-20", 0);
		ServiceController<SyncService> sync = startSync();
		// The service opens the question through the application context; the test builds that
		// DialogActivity from the intent it started.
		waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
		DialogActivity ask = Robolectric.buildActivity(DialogActivity.class, shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2026-05-20"));
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The server's name comes down while the dialog is open; its time is recorded here to
		// check later that it stays the same.
		waitFor(() -> "阿明&小美".equals(UserInfoDao.getInstances().queryUserInfo().getCoupleName()));
		String nameTime = UserInfoDao.getInstances().queryUserInfo().getModifiedCoupleNameDate();
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The answer reaches the service as a second start command, with start id 2, on the same
		// controller.
		sync.withIntent(shadowOf(ask).getNextStartedService()).startCommand(0, 2);
		// A stored JSON result containing the local date shows that the upload reply has arrived.
		waitFor(() -> rows(JSONForDB.class).stream().anyMatch(j -> j.getJsonResult().contains("2026-05-20")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-05-20", remote().get("weddingdate").getAsString());
		// Uploading the date leaves the couple name's change time as it was.
		assertEquals(nameTime, UserInfoDao.getInstances().queryUserInfo().getModifiedCoupleNameDate());
	}

	@Test
	public void cancellingTheDateQuestionTakesTheServerDate() {
		logIn(true);
		localInfo(null, "2026-05-20", 0);
		ServiceController<SyncService> sync = startSync();
		waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
		DialogActivity ask = Robolectric.buildActivity(DialogActivity.class, shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		sync.withIntent(shadowOf(ask).getNextStartedService()).startCommand(0, 2);
		assertEquals("2025-10-01", UserInfoDao.getInstances().queryUserInfo().getWeddingDate());
		// After a cancel the server date is kept locally, and no date is ever sent.
		assertEquals(0, count("/api/weddingdate/set"));
	}

	@Test
	public void theServiceRunsAgainEvery15MinutesOnlyWhileOnlineAndSwitchedOn() {
		logIn(true);
		startSync();
		waitFor(() -> count("/api/fav/sync") == 1);
		// Moving the clock forward 15 minutes triggers a second run, which repeats both the
		// favourite sync and the name read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		waitFor(() -> count("/api/fav/sync") == 2 && count("/api/couplename/get") == 2);
		C.SYNC_BUTTON_ON = false;
		// With the switch off, no run happens. The run after that is offline with the switch back
		// on, and it also makes no request, so the count stays at 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		goOffline();
		C.SYNC_BUTTON_ON = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		assertEquals(2, count("/api/couplename/get"));
	}

	@Test
	public void theSettingsSwitchSyncsOnDemand() {
		logIn(true);
		C.SYNC_BUTTON_ON = false;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Turning the switch on starts a sync right away. The single weddingdate read shows that
		// it ran once and not twice.
		settings.findViewById(R.id.switch_btn_sync).performClick();
		assertTrue(C.SYNC_BUTTON_ON);
		waitFor(() -> rows(MyFavList.class).size() == 2 && rows(CheckListItemBean.class).size() == 1 && rows(WeddingPaymentItemBean.class).size() == 2
				&& rows(UserInfo.class).stream().anyMatch(i -> "阿明&小美".equals(i.getCoupleName())));
		assertEquals(1, count("/api/weddingdate/get"));
	}
}
