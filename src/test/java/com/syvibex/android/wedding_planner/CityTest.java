/*
 * Robolectric tests of how the app settles its city. They cover choosing from the city list when
 * no fix arrives, reusing that choice on an offline restart with no new server requests, an empty
 * list from a reply holding no list, and the offline reload view with no saved city. The city
 * lives in C's static fields, so restart() clears them to mimic a new process while anything the
 * app stored elsewhere stays.
 */
package com.syvibex.android.wedding_planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.activity.ChangeCityListActivity;
import com.syvibex.android.wedding_planner.standin.StandInServer;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoadingDlg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Installs ServerTestBase.ShanghaiGeocoder as a Robolectric shadow for every test in the class.
 */
@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class CityTest extends ServerTestBase {
	/** A new process: the city the last run resolved is gone from memory. */
	private static void restart() {
		C.CITY_OBJ = null;
		C.CITY_CODE = null;
		C.CITY_NAME = null;
		C.LOCATION_CITY_CODE = null;
	}

	@Test
	public void withoutAFixTheLoadingEndsAndTheChosenCityIsSavedAndUsedOfflineOnTheNextStart() {
		MainFragmentActivity main = StartWalk.start();
		// Moves the main looper's clock 13 seconds ahead so tasks delayed up to then run before
		// the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		main.findViewById(R.id.btn_home_screen_ring).performClick();
		assertEquals("没有相关数据，请检查网络连接重新启动APP", ShadowToast.getTextOfLatestToast());
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangeCityListActivity.class.getName(), choose.getComponent().getClassName());
		// No LoadingDlg may still be showing once the choice screen opens.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDlg && d.isShowing()));
		ChangeCityListActivity cities = Robolectric.buildActivity(ChangeCityListActivity.class, choose).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.change_city_list);
		// The adapter is set asynchronously after the city list request.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Lays out the rows so getChildAt returns real views.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("北京", ((TextView) list.getChildAt(1).findViewById(R.id.change_city_list_item_text)).getText());
		cities.onBackPressed();
		// The chosen city is in C once the list screen is left.
		assertEquals("bj", C.CITY_OBJ.getCity().getCode());

		restart();
		goOffline();
		int asked = server.requestCount();
		MainFragmentActivity again = StartWalk.start();
		waitFor(() -> C.CITY_OBJ != null);
		assertEquals("北京", C.CITY_OBJ.getCity().getName());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_main_ui).getVisibility());
		// Offline, the second start must not contact the server at all.
		assertEquals(asked, server.requestCount());
	}

	@Test
	public void aCityListReplyWithNoListLeavesTheListEmptyAndTheCityUnchanged() {
		// A plain-text reply in place of the city list JSON.
		server.on("www.local.example", "/app/city_list.json", "", req -> StandInServer.Reply.text("维护中"));
		C.CITY_CODE = "sh";
		ChangeCityListActivity cities = Robolectric.buildActivity(ChangeCityListActivity.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.change_city_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		cities.onBackPressed();
		assertEquals("sh", C.CITY_CODE);
	}

	@Test
	public void offlineWithNoSavedCityTheReloadViewShowsAndItsButtonRetries() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Kept before going offline so it can be restored later to bring the network back.
		NetworkInfo network = cm.getActiveNetworkInfo();
		goOffline();
		MainFragmentActivity main = StartWalk.start();
		waitFor(() -> main.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.ll_main_ui).getVisibility());

		shadowOf(cm).setNetworkInfo(network.getType(), network);
		shadowOf(cm).setActiveNetworkInfo(network);
		knowLocationInShanghai();
		// Retries with the network and location back, so the main UI should replace the reload
		// view.
		main.findViewById(R.id.btn_reload).performClick();
		waitFor(() -> C.CITY_OBJ != null);
		assertEquals("sh", C.CITY_OBJ.getCity().getCode());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_ui).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_reload).getVisibility());
	}
}
