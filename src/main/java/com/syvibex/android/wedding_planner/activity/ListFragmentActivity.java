/*
 * Hosts two list fragments, RecommendScreen and OutDoorSceneFragment, switched by a radio group in
 * a custom action bar, plus a right-side sliding filter menu for the recommend list. onCreate
 * builds the list action bar, then initData reads a Category and a HomeJSON from the intent, opens
 * one tab and may replace the action bar. Next it binds the buttons, and then initSlidingMenu
 * runs, which depends on obj and recommendScreen as initData left them. The filter menu reports
 * back through mHandler, whose messages toggle the menu and then either clear or apply a filter on
 * the recommend list.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.fragment.MenuListFragment;
import com.syvibex.android.wedding_planner.fragment.OutDoorSceneFragment;
import com.syvibex.android.wedding_planner.fragment.RecommendScreen;
import com.syvibex.android.wedding_planner.module.Category;
import com.syvibex.android.wedding_planner.module.HomeJSON;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class ListFragmentActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	private final String TAG = "ListFragmentActivity";
	RecommendScreen recommendScreen;
	Fragment shootScreen;
	/**
	 * Category from the intent; it stays null when no extras were passed, which keeps the sliding
	 * menu off.
	 */
	Category obj;
	View actionBarView;
	RadioGroup rGroup;
	FrameLayout flContentView;
	ImageButton btnCategory;
	ImageButton btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity);
		flContentView = (FrameLayout) findViewById(R.id.container);
		// Order matters: initSlidingMenu reads obj and recommendScreen, which only initData sets,
		// and initData's changeActionBar may replace the custom view built here.
		initActionBar();
		initData();
		initEvent();
		initSlidingMenu();
	}

	private void initActionBar() {
		// standard navigation mode, custom view only
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.list_actionbar_layout);
		actionBarView = getSupportActionBar().getCustomView();
		rGroup = (RadioGroup) actionBarView
				.findViewById(R.id.actionbar_radiogroup);
		btnCategory = (ImageButton) actionBarView
				.findViewById(R.id.actionbar_item);

		// With C.IPV set, the category button starts hidden; selecting the recommend tab later
		// makes it visible again.
		if (C.IPV) {
			btnCategory.setVisibility(View.GONE);
		}

		btnBack = (ImageButton) actionBarView.findViewById(R.id.btn_back);
		rGroup.setOnCheckedChangeListener(rGroupListener);
	}

	void initEvent() {
		btnCategory.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Fragments are created lazily, one per tab, and kept in fields so switching back reuses them;
	 * each gets the activity's intent extras as its arguments.
	 */
	private void setFragmentView(int tabID) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (getFragment(tabID) == null) {
			if (tabID == R.id.radio_recommend) {
				recommendScreen = new RecommendScreen();
				recommendScreen.setArguments(getIntent().getExtras());

			} else {
				shootScreen = new OutDoorSceneFragment();
				shootScreen.setArguments(getIntent().getExtras());
			}
			// A newly created fragment is added on top without hiding the other tab's fragment.
			ft.add(R.id.container, getFragment(tabID)).commit();
		} else {
			// For an existing fragment, the other tab's fragment is hidden and this one is shown
			// in a single transaction.
			if (tabID == R.id.radio_recommend) {
				ft.hide(getFragment(R.id.radio_shoot));
			} else {
				ft.hide(getFragment(R.id.radio_recommend));
			}
			ft.show(getFragment(tabID));

			ft.commit();
			// Runs the committed transaction at once, so the visible fragment changes before the
			// caller continues.
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Maps a radio id to its fragment field, falling back to recommendScreen for unknown ids; it
	 * returns null for a tab not yet created.
	 */
	private Fragment getFragment(int tabID) {
		Fragment fmt;
		switch (tabID) {
		case R.id.radio_recommend:
			fmt = recommendScreen;
			break;
		case R.id.radio_shoot:
			fmt = shootScreen;
			break;
		default:
			fmt = recommendScreen;
			break;
		}
		return fmt;
	}

	/**
	 * The sliding filter menu and the category button belong to the recommend tab, so they are
	 * turned on there and off for the shoot tab.
	 */
	RadioGroup.OnCheckedChangeListener rGroupListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_recommend:
				setFragmentView(R.id.radio_recommend);
				getSlidingMenu().setSlidingEnabled(true);
				btnCategory.setVisibility(View.VISIBLE);
				break;
			case R.id.radio_shoot:
				setFragmentView(R.id.radio_shoot);
				getSlidingMenu().setSlidingEnabled(false);
				btnCategory.setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Same toggle rule as the category button in changeActionBar: showContent when the menu
		// view is not shown, showMenu otherwise.
		case R.id.actionbar_item:
			if (!getSlidingMenu().isShown()) {
				showContent();
			} else {
				showMenu();
			}
			break;
		}

	}

	private void initSlidingMenu() {
		// When the content layout has no menu_frame, the menu_frame layout becomes the right-hand
		// menu with full-screen swiping; otherwise an empty View sits behind and sliding is off.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setMode(SlidingMenu.RIGHT);
			getSlidingMenu().setTouchModeAbove(
					SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(
					SlidingMenu.TOUCHMODE_NONE);
		}
		// Carries the category id as "sc_id" for MenuListFragment.
		Bundle b = new Bundle();
		// The filter menu is built only when a category came in through the intent, C.IPV is off
		// and the recommend list it filters is shown; in every other case sliding stays disabled.
		if (obj != null) {
			b.putString("sc_id", obj.getId());
			if (C.IPV || recommendScreen == null) {
				getSlidingMenu().setSlidingEnabled(false);
			} else {
				// The menu receives mHandler so it can post the messages handled below.
				Fragment fr = new MenuListFragment(mHandler);
				fr.setArguments(b);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, fr).commit();
				SlidingMenu sm = getSlidingMenu();
				sm.setBehindOffsetRes(R.dimen.width_20_80);
				sm.setShadowWidthRes(R.dimen.width_5_80);
				sm.setSecondaryShadowDrawable(R.drawable.shadow);
				sm.setBehindScrollScale(0.25f);
				sm.setFadeDegree(0.25f);
			}
		} else {
			getSlidingMenu().setSlidingEnabled(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Message codes handled by mHandler.
	 */
	private final int TOGGLE = 0x01;
	private final int GET_FILTER_LIST = 0x02;

	@Override
	public void toggle() {
		ClientLogUtil.v(TAG, " toggle()--------------------");
		ClientLogUtil.v(TAG, String.valueOf(getSlidingMenu().isShown()));
		super.toggle();
	}

	/**
	 * Each message first toggles the menu, then changes the recommend list's filter: TOGGLE clears
	 * it and GET_FILTER_LIST applies a new one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TOGGLE:
				toggle();
				// The menu exists only with the recommend tab, so recommendScreen is set here.
				recommendScreen.removeFilterString();
				break;
			case GET_FILTER_LIST:
				toggle();
				// msg.obj holds the filter text; the "area" string comes from the message's data
				// Bundle, and getString yields null when that key is absent.
				String sbfilter = msg.obj.toString();
				String strArea = "";
				if (msg.getData() != null) {
					strArea = msg.getData().getString("area");
				}
				Log.e("", "strArea-----" + strArea);
				recommendScreen.refreshListByFilterString(sbfilter,strArea);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Without intent extras no fragment is added and obj stays null.
	 */
	private void initData() {
		if (getIntent().getExtras() != null) {
			ClientLogUtil.v(TAG, "getIntent().getExtras()!=null");
			obj = new Category();
			obj = (Category) getIntent().getExtras().getSerializable(
					"home_detail_tag");

			HomeJSON homeJSON = new HomeJSON();
			homeJSON = (HomeJSON) getIntent().getExtras().getSerializable(
					"home_json_tag");
			// Falls back to the shoot tab with a plain title bar when the category or its id is
			// missing, when the home data has no recommend URL (null or empty), or when the city
			// code is "sh" and the category name contains "珠宝"; otherwise it opens the recommend
			// tab.
			if (obj == null
					|| obj.getId() == null
					|| homeJSON.getRecommend() == null 
					|| homeJSON.getRecommend().getUrl() == null 
					|| homeJSON.getRecommend().getUrl()
							.equalsIgnoreCase("") 
					||(C.CITY_CODE.equalsIgnoreCase("sh") && obj.getName().contains("珠宝"))) {
				setFragmentView(R.id.radio_shoot);
				changeActionBar(false);
			}
			else 
			{
				changeActionBar(true);
				ClientLogUtil.v(TAG,
						"homeJSON.getRecommend()"
								+ homeJSON.getRecommend().getTitle());
				ClientLogUtil.v(TAG,
						"homeJSON.getRecommend()"
								+ homeJSON.getRecommend().getUrl());
				setFragmentView(R.id.radio_recommend);
			}

		}
	}

	/**
	 * flag true means the recommend tab was opened. With true and no photo category items, the
	 * list bar is swapped for a titled bar with back and category buttons; with true and items
	 * present, the list bar with its tab radio group stays; with false, a titled bar with only a
	 * back button is used.
	 */
	private void changeActionBar(boolean flag) {
		HomeJSON homeJSON = new HomeJSON();
		homeJSON = (HomeJSON) getIntent().getExtras().getSerializable(
				"home_json_tag");
		// Reads HomeJSON from the intent again rather than from a field, so the extras must still
		// hold it.
		int num = homeJSON.getPhotoCatagoryItems().size();
		if (num == 0 && flag == true) {
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(
					R.layout.normal_actionbar_layout);
			View v = getSupportActionBar().getCustomView();
			ImageButton back = (ImageButton) v.findViewById(R.id.ibtn_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			TextView tv = (TextView) v.findViewById(R.id.tv_title);
			String title = "";
			Log.e("", "homeJSON.getName()----" + homeJSON.getName());
			// Two category names map to other display titles; any other name shows the home data's
			// name. This branch tests the category's name.
			if (obj.getName().equalsIgnoreCase("珠宝")) {
				title = "婚戒首饰";
			} else if (obj.getName().equalsIgnoreCase("婚礼场地")) {
				title = "婚宴喜宴";
			} else {
				title = homeJSON.getName();
			}
			tv.setText(title);
			// Hidden under C.IPV, like the category button in the list bar.
			TextView tvBtn = (TextView) v.findViewById(R.id.ibtn_item);
			tvBtn.setBackgroundResource(R.drawable.actionbar_category_bg);
			if (C.IPV) {
				tvBtn.setVisibility(View.GONE);
			} else {
				tvBtn.setVisibility(View.VISIBLE);
			}
			tvBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!getSlidingMenu().isShown()) {
						showContent();
					} else {
						showMenu();
					}
				}
			});
		} else if (flag == false) {
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(
					R.layout.normal_actionbar_layout);
			View v = getSupportActionBar().getCustomView();
			ImageButton back = (ImageButton) v.findViewById(R.id.ibtn_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			TextView tv = (TextView) v.findViewById(R.id.tv_title);
			String title = "";
			Log.e("", "homeJSON.getName()----" + homeJSON.getName());
			// Same title mapping, but this branch tests homeJSON's name instead of the category's.
			if (homeJSON.getName().equalsIgnoreCase("珠宝")) {
				title = "婚戒首饰";
			} else if (homeJSON.getName().equalsIgnoreCase("婚礼场地")) {
				title = "婚宴喜宴";
			} else {
				title = homeJSON.getName();
			}
			tv.setText(title);

		}
	}
}
