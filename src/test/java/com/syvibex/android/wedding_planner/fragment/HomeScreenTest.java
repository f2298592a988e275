/*
 * Checks the home screen started in Shanghai: the header's couple name, wedding date, lunar and
 * weekday labels on the home and wedding tabs, and the intents sent by the channel buttons. Each
 * test starts through startInShanghai, which waits for C.CITY_OBJ, and then reads views or
 * recorded intents. Saved data, a UserInfo row or the city_code preferences, is written before
 * start so the screen reads it while starting.
 */
package com.syvibex.android.wedding_planner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.activity.ListFragmentActivity;
import com.syvibex.android.wedding_planner.activity.MyShowActivity;
import com.syvibex.android.wedding_planner.activity.WeddingAddressWebViewActivity;
import com.syvibex.android.wedding_planner.activity.WeddingCompereActivity;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.Category;
import com.syvibex.android.wedding_planner.module.HomeJSON;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Installs ServerTestBase.ShanghaiGeocoder as a Robolectric shadow for every test in the class.
 */
@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class HomeScreenTest extends ServerTestBase {
	/**
	 * Sets the location, starts the app and blocks until C.CITY_OBJ is set, so the city-based
	 * buttons have a city.
	 */
	private MainFragmentActivity startInShanghai() {
		knowLocationInShanghai();
		MainFragmentActivity main = StartWalk.start();
		waitFor(() -> C.CITY_OBJ != null);
		return main;
	}

	private static String text(MainFragmentActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the next recorded started intent, or null if the click started nothing.
	 */
	private static Intent click(MainFragmentActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void headerOnTheHomeAndWeddingTabsShowsTheCoupleAndTheirDay() {
		// The couple is saved to the database before start, because the header reads it while
		// starting.
		UserInfo couple = new UserInfo();
		couple.setUserId("");
		couple.setCoupleName("小林&小雨");
		couple.setWeddingDate("2015-06-20");
		FinalManager.getInstance().saveObj2DB(couple);
		MainFragmentActivity main = startInShanghai();
		int[] radios = {R.id.radio_home, R.id.radio_wedding};
		// Both tabs must show the same header; the saved date with dashes appears with dots, and
		// icon_current_date is hidden because a wedding date is set.
		for (int radio : radios) {
			main.findViewById(radio).performClick();
			assertEquals("小林&小雨", text(main, R.id.tv_name));
			assertEquals("2015.06.20", text(main, R.id.tv_wedding_date));
			assertEquals("农历乙未年五月初五", text(main, R.id.tv_wedding_date_lunar));
			assertEquals("星期六", text(main, R.id.tv_wedding_date_week));
			assertEquals(View.INVISIBLE, main.findViewById(R.id.icon_current_date).getVisibility());
		}
	}

	@Test
	public void headerWithNoWeddingDateShowsToday() {
		// With no saved couple the name is empty, and the header falls back to today's date, which
		// makes the current-date icon visible.
		MainFragmentActivity main = startInShanghai();
		assertEquals("", text(main, R.id.tv_name));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(main, R.id.tv_wedding_date));
		assertTrue(text(main, R.id.tv_wedding_date_lunar).startsWith("农历"));
		assertTrue(text(main, R.id.tv_wedding_date_week).startsWith("星期"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.icon_current_date).getVisibility());
	}

	@Test
	public void channelButtonsOpenTheirScreensWithTheCityCategoryAndChannel() {
		MainFragmentActivity main = startInShanghai();
		// Starting makes one city lookup by address, recorded with its parameters.
		assertTrue(server.requests().contains("www.local.example/app/city_code.php {act=getCity, address=上海市}"));
		int[] buttons = {R.id.btn_home_screen_wedding_dress_photo, R.id.btn_home_screen_wedding_dress, R.id.btn_home_screen_wedding_bunquet,
				R.id.btn_home_screen_ring, R.id.btn_home_screen_wedding_service, R.id.btn_home_screen_wedding_supplies};
		String[] categories = {"婚纱摄影", "婚纱礼服", "婚礼场地", "珠宝", "婚庆服务", "彩妆造型"};
		String[] channels = {"婚纱摄影", "婚纱礼服", "婚宴酒店", "婚戒首饰", "婚庆服务", "彩妆造型"};
		// Buttons, categories and channels line up by index, and the index is also passed as the
		// "index" extra; the third and fourth buttons' category names differ from their channel
		// names.
		for (int i = 0; i < buttons.length; i++) {
			Intent list = click(main, buttons[i]);
			assertEquals(ListFragmentActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(i, list.getIntExtra("index", -1));
			assertEquals(categories[i], ((Category) list.getSerializableExtra("home_detail_tag")).getName());
			assertEquals(channels[i], ((HomeJSON) list.getSerializableExtra("home_json_tag")).getName());
		}
		assertEquals(MyShowActivity.class.getName(), click(main, R.id.btn_home_screen_my_wedding_show).getComponent().getClassName());
		Intent compere = click(main, R.id.btn_home_screen_wedding_address);
		assertEquals(WeddingCompereActivity.class.getName(), compere.getComponent().getClassName());
		// In this city the last button opens WeddingCompereActivity with a url ending in catid=40.
		assertTrue(compere.getStringExtra("url").endsWith("catid=40"));
	}

	@Test
	public void inACityWithoutComperesTheLastChannelOpensTheDestinationPage() {
		// Saving the hz city code before start makes C.CITY_OBJ use it even though the location is
		// Shanghai.
		App.getInstance().getSharedPreferences("city_code", Context.MODE_PRIVATE).edit()
				.putString("CITY_CODE", "hz").putString("CITY_NAME", "杭州").commit();
		MainFragmentActivity main = startInShanghai();
		assertEquals("hz", C.CITY_OBJ.getCity().getCode());
		// In this city the last button opens WeddingAddressWebViewActivity with a destination url
		// instead.
		Intent address = click(main, R.id.btn_home_screen_wedding_address);
		assertEquals(WeddingAddressWebViewActivity.class.getName(), address.getComponent().getClassName());
		assertEquals("http://m.wedsite.example/destination", address.getStringExtra("url"));
	}
}
