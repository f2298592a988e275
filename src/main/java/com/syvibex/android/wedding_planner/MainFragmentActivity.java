/*
 * Hosts four tab fragments that a bottom RadioGroup switches, and at start runs three sources side
 * by side: a home list request (400), a city list request (401), and a location fix that leads to
 * a city-code request (402). Each reply sets one flag and calls checkReady2GetData. Only when all
 * three flags are set does that method match the city list against C.CITY_CODE and C.CITY_NAME,
 * save the match, set C.IPV and reveal the home content. Results pass through static fields in C
 * and the static tab host and manager. The activity also decides whether to prompt for a stored
 * newer version, starts SyncService for a logged-in user, and exits on a double back press.
 */
package com.syvibex.android.wedding_planner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.activity.ChangeCityListActivity;
import com.syvibex.android.wedding_planner.base.BaseFragmentActivity;
import com.syvibex.android.wedding_planner.fragment.ArrangmentScreen;
import com.syvibex.android.wedding_planner.fragment.HomeScreen;
import com.syvibex.android.wedding_planner.fragment.ShowScreen;
import com.syvibex.android.wedding_planner.fragment.WeddingScreen;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.TabManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.CityObj;
import com.syvibex.android.wedding_planner.module.HomeJSON;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.VersionInfo;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.CommonUtil;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.MyLocationProvider;
import com.syvibex.android.wedding_planner.util.NetworkUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;

import java.text.ParseException;
import java.util.List;

/**
 * 主activity，包含了4个模块
 * 还处理程序退出
 */
public class MainFragmentActivity extends BaseFragmentActivity implements
		IRequest {

	public static final boolean TEST = false;
	/**
	 * Static, so every onCreate replaces the shared host and manager that the rest of this class
	 * reads.
	 */
	public static TabHost mTabHost;
	public static TabManager mTabManager;


	RadioGroup gdGroup;
	public static Toast mToast;
	
	RadioButton rbMore;

	private RelativeLayout mBottomRl;
	private TextView mNewVersionTv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_activity);
		mToast = Toast.makeText(MainFragmentActivity.this, "", 1500);
		
		// Must run before initData, because initData reads mNewVersionTv and the request callbacks
		// reach the home fragment through mTabManager.
		InitView();
		initData();		
		//屏幕密度
		setScreenPixelsType();		
		initTestUser();
		// Starts SyncService only when a stored user exists.
		this.startSyncService();
		
	}

	/**
	 * 初始化界面--与主数据相关的
	 */
	private void InitView() {

		// 初始化Tabhost的标签
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		// 初始化Tabmanager
		mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);
		// The bottom radio buttons, not the TabHost's own indicators, drive tab changes through
		// onTabChangeListener.
		gdGroup = (RadioGroup) findViewById(R.id.main_radio);
		gdGroup.setOnCheckedChangeListener(onTabChangeListener);
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		//通过Manage添加tab
		mTabManager.addTab(mTabHost.newTabSpec(C.TAB_HOME).setIndicator(C.TAB_HOME), HomeScreen.class, null);
		mTabManager.addTab(mTabHost.newTabSpec(C.TAB_SHOW).setIndicator(C.TAB_SHOW), ShowScreen.class, null);
		mTabManager.addTab(mTabHost.newTabSpec(C.TAB_PREPARATION).setIndicator(C.TAB_PREPARATION), ArrangmentScreen.class, null);
		mTabManager.addTab(mTabHost.newTabSpec(C.TAB_WEDDING).setIndicator(C.TAB_WEDDING), WeddingScreen.class, null);
		
		mBottomRl = (RelativeLayout) findViewById(R.id.main_radio_bottom);
		mNewVersionTv = (TextView) findViewById(R.id.tv_new_version_flag);
	}

	/**
	 * 初始化数据
	 */
	void initData() {
		//发送http请求
		sendReq();
		//检测是否需要更新
		checkIfNewUpdate();
		// checkIfNewUpdate has just run, so the flag is true here when a newer stored version was
		// found; choosing the wedding tab clears it.
		if (C.SHOW_NEW_VERSION_TAB) {
			mNewVersionTv.setVisibility(View.VISIBLE);
		} else {
			mNewVersionTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取手机屏幕密度
	 */
	private void setScreenPixelsType() {
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);   
	    int mScreenWidth = outMetrics.widthPixels;
	    int mScreenHeight = outMetrics.heightPixels;
		ClientLogUtil.v(TAG, "outMetrics.widthPixels====" + outMetrics.widthPixels);
		ClientLogUtil.v(TAG, "outMetrics.heightPixels====" + outMetrics.heightPixels);
		C.mDensity = outMetrics.density;
		// Only three sizes are recognised: 800x1280 and 720x1280 give 1, and 320x480 gives 2. Any
		// other size leaves C.screenPixelsType at its previous value.
		if (mScreenHeight == 1280 && mScreenWidth == 800) {
			C.screenPixelsType = 1;
		} else if (mScreenHeight == 1280 && mScreenWidth == 720) {
			C.screenPixelsType = 1;
		} else if (mScreenHeight == 480 && mScreenWidth == 320) {
			C.screenPixelsType = 2;
		}
	}
	
	
	//上次按返回键的时间
	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the preparation tab, back goes first to the arrangement fragment, and a true result
		// from checkIfCanGoBack consumes the event. Otherwise two presses within 2000 ms exit:
		// presses at 0 and 1500 ms stop SyncService and finish, while presses at 0 and 2500 ms
		// only show the toast twice.
		boolean useSuperGoBack = true; 
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mTabManager.getLastTabTag().equalsIgnoreCase(C.TAB_PREPARATION)) {
				if (mTabManager.getArrangmentFragment().checkIfCanGoBack()) {
					return useSuperGoBack;
				}
			} 
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						R.string.toast_repeat_back, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				//关了服务，退出了这个activity
				Intent intent = new Intent(this, SyncService.class);
				stopService(intent);
				finish();
			}
			return useSuperGoBack;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so that later getIntent calls return it.
		setIntent(intent);
	}

	/**
	 * testUserData to init
	 */
	private void initTestUser() {
	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams httpParams = new HttpParams();
		switch (requestCode) {
		case 402:
			httpParams.put("act", "getCity");
			// Sends the located city name, or an empty address when no location is stored yet.
			httpParams.put("address", C.myLocation == null ? "" : C.myLocation.getCity());
			break;
		default:
			break;
		}
		return httpParams;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
		
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		switch (requestCode) {
		case 400:
			// Each list reply sets its own flag before the readiness check.
			getHomeList = true;
			//解析homeJSON
			homeJSONList = new ParseJson<HomeJSON>().parseListFromJson(strJSON,
					new TypeToken<List<HomeJSON>>() {});
			checkReady2GetData();
			showLog(homeJSONList.size());
			break;
		case 401:
			getCityList = true;
			//解析cityArray
			cityList = new ParseJson<CityObj>().parseListFromJson(strJSON,
					new TypeToken<List<CityObj>>() {});
			checkReady2GetData();
			showLog(cityList.size());
			break;
		case 402:
			// A saved code means the location listener already set getLocation and C.CITY_CODE, so
			// here only C.LOCATION_CITY_CODE changes, falling back to the saved code when the
			// reply is empty. Without a saved code, the reply becomes both codes and completes the
			// location step.
			if (getCityCode() != null) {
				showLog("11111111111"+ strJSON);
				if (strJSON.equalsIgnoreCase("")) {
					C.LOCATION_CITY_CODE = getCityCode();
				} else {
					C.LOCATION_CITY_CODE = strJSON;
				}
				checkReady2GetData();
			} else {
				showLog("22222222222"+ strJSON);
				getLocation = true;
				C.CITY_CODE = strJSON;
				C.LOCATION_CITY_CODE = strJSON;
				//去掉城市名最后一个字
				C.CITY_NAME = C.myLocation.getCity().substring(0, C.myLocation.getCity().length()-1);
				initHomeBtn();
				checkReady2GetData();
			}
			showLog("GET_CITY_CODE--------" + strJSON);
			break;
		default:
			break;
		}
	}

	/**
	 * Written to the same "city_code" file that getCityCode reads; commit writes synchronously.
	 */
	private void save2XML(String code, String name) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"city_code", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("CITY_CODE", code);
		editor.putString("CITY_NAME", name);
		editor.commit();
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
		
	}

	boolean isFirstTime = true;

	/**
	 * One flag per source. checkReady2GetData clears all three once they are all true, so the next
	 * round needs all three again.
	 */
	boolean getHomeList = false;
	boolean getCityList = false;
	boolean getLocation = false;

	/**
	 * list<home>
	 */
	List<HomeJSON> homeJSONList;
	List<CityObj> cityList;

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {
		// Any failed request ends loading and shows the home reload view.
		dismissProgressDialog();
		mTabManager.getHomeFragment().switchReloadView(true);
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	/**
	 * location
	 */
	MyLocationProvider myLocationProvider;

	/**
	 * 初始化定位程序
	 */
	private void initLocation() {
		//开始定位
		myLocationProvider = new MyLocationProvider(this);
		myLocationProvider.startLocation(locationListener);
	}

	/**
	 * get city code from file
	 * 存放的城市编码
	 */
	private String getCityCode() {
		// Also overwrites C.CITY_NAME with the saved name, or null, on every call. Calls made only
		// for logging or checks still have this effect.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"city_code", MODE_PRIVATE);
		C.CITY_NAME = sharedPreferences.getString("CITY_NAME", null);
		return sharedPreferences.getString("CITY_CODE", null);
	}

	/**
	 * check whether all ready or not
	 * 三个请求都完成后匹配当前城市
	 */
	private void checkReady2GetData() {
		
		showLog("getHomeList()-------------" + getHomeList);
		showLog("getCityList()-------------" + getCityList);
		showLog("getLocation()-------------" + getLocation);
		showLog("C.CITY_CODE-------------" + C.CITY_CODE);
		showLog("C.CITY_NAME-------------" + C.CITY_NAME);
		
		//必须三个都满足了才行
		if (getHomeList && getCityList && getLocation) {
			getHomeList = false;
			getCityList = false;
			getLocation = false;
			for (int i=0; i<cityList.size(); i++) {
				showLog("cityList.get(i).getCity().getCode()-------------" + cityList.get(i).getCity().getCode());
				showLog("cityList.get(i).getCity().getName()-------------" + cityList.get(i).getCity().getName());
				if (cityList.get(i).getCity().getCode().equalsIgnoreCase(C.CITY_CODE)
						&& cityList.get(i).getCity().getName().equalsIgnoreCase(C.CITY_NAME)
						) {
					if (C.CITY_OBJ == null) {
						C.CITY_OBJ = new CityObj();
					}
					C.CITY_OBJ = cityList.get(i);
					
					this.save2XML(C.CITY_OBJ.getCity().getCode(), C.CITY_OBJ.getCity().getName());
					// City code "gd" forces IPV on. Any other city turns IPV off only when its ipv
					// text equals "False", ignoring case.
					if (C.CITY_CODE.equalsIgnoreCase("gd")) {
						C.IPV = true;
					} else {
						if (C.CITY_OBJ.getCity().getIpv()
								.equalsIgnoreCase("False")) {
							C.IPV = false;
						} else {
							C.IPV = true;
						}
					}
					dismissProgressDialog();
					mTabManager.getHomeFragment().switchReloadView(false);
					return;
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		showLog("onStart---");
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		showLog("onDestroy---");
		super.onDestroy();
		// 关闭应用程序
		System.exit(0);
	}
	
	/**
	 * 同步的服务
	 */
	private void startSyncService() {
		UserData mUserData = LoginUtil.getUserData();
		if (mUserData != null) {
			// Copies the user's encoded id and name into C for SyncService to use.
			C.USER_ID = mUserData.getUserIdWithEncode();
			C.USER_NAME = mUserData.getUserName();
			C.SYNC_BUTTON_ON = true;
			Intent intent = new Intent(this, SyncService.class);
			startService(intent);
		}
	}
	
	/**
	 * 展示或者隐藏底边栏
	 * @param isShow
	 */
	public void switchBottomView(boolean isShow) {
		if (isShow) {
			mBottomRl.setVisibility(View.VISIBLE);
		} else {
			mBottomRl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 检查是否有新版本需要更新
	 * @param dayLeft
	 */
	private void checkIfNeedUpdate(int dayLeft) {
		// Only the first stored VersionInfo is checked. If the installed version lookup fails,
		// versionCode stays 0, so any stored code above 0 counts as newer. The dialog appears only
		// when dayLeft is below 4, but both flags are set either way.
		List<VersionInfo> list = FinalManager.getInstance().findAllByWhere(VersionInfo.class, null);
		if (list.size() != 0) {
			VersionInfo mVersionInfo = list.get(0);
			ClientLogUtil.v(TAG, mVersionInfo.toString());
			int versionCode = 0;
			try {
				versionCode = CommonUtil.getVersionCode(this, getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (mVersionInfo.getDownloadUrl() != null && !mVersionInfo.getDownloadUrl().equals("")) {
				if ((Integer.valueOf(mVersionInfo.getCode()).intValue() > versionCode)) {
					if (dayLeft < 4) {
						CommonUtil.showUpdateDlg(this, mVersionInfo, true);
					}
					C.HAVE_NEW_VERSION = true;
					C.SHOW_NEW_VERSION_TAB = true;
				}
			}
		}
	}
	
	/**
	 * 检查是否更新
	 */
	private void checkIfNewUpdate() {
		SharedPreferences sharedPreferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		// dayLeft is the number of days DateUtil.daysBetween counts from the saved out_time to
		// now. A missing out_time or a parse failure gives 0, which passes the under-4 check, so
		// the dialog is shown.
		String outTime = sharedPreferences.getString("out_time", null);
		
		if (outTime != null) {
			String curTime = DateUtil.getCurrentTime();
			int dayLeft = 0;
			try {
				dayLeft = DateUtil.daysBetween(DateUtil.strToDate(outTime, DateUtil.dateFormat), 
						DateUtil.strToDate(curTime, DateUtil.dateFormat), DateUtil.dateFormat);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			checkIfNeedUpdate(dayLeft);
		} else {
			checkIfNeedUpdate(0);
		}
	}
	
	/**
	 * 定位的监听
	 */
	private MyLocationProvider.MyLocationListener locationListener = new MyLocationProvider.MyLocationListener() {
		@Override
		public void onGetResult(boolean success) {
			// With a saved code, the location step is complete at once and 402 only refreshes
			// C.LOCATION_CITY_CODE. Without one, the 402 reply supplies the code and the progress
			// text changes. The provider is stopped after a successful fix.
			if (success) {
				showLog("getCityCode()-------------" + getCityCode());
				if (getCityCode() != null) {
					getLocation = true;
					//请求citycode
					C.CITY_CODE = getCityCode();
					sendHttpRequest(MainFragmentActivity.this, initParams(402), 402, true);
					initHomeBtn();
				} else {
					sendHttpRequest(MainFragmentActivity.this, initParams(402), 402, true);
					changeProgressString(R.string.city_match);
				}
				showLog("myLocationProvider.stop()-------------");
				myLocationProvider.stop();
			} else {
				// If the fix fails but the network is up, the user picks a city by hand. Offline,
				// the saved code is used if there is one; otherwise the reload view is shown.
				if (NetworkUtil.isNetworkAvailable(MainFragmentActivity.this)) {
					dismissProgressDialog();
					Intent i = new Intent();
					i.setClass(MainFragmentActivity.this, ChangeCityListActivity.class);
					startActivity(i);
				} else {
					if (getCityCode() != null) {
						getLocation = true;
						//请求citycode
						C.CITY_CODE = getCityCode();
						sendHttpRequest(MainFragmentActivity.this, initParams(402), 402, true);
						initHomeBtn();
					} else {
						myLocationProvider.stop();
						dismissProgressDialog();
						mTabManager.getHomeFragment().switchReloadView(true);
					}
				}
			}
		}
	};
	
	private void initHomeBtn() {
		// The home fragment may not be created yet when a location or 402 reply arrives.
		if (mTabManager.getHomeFragment() != null) {
			mTabManager.getHomeFragment().initBtnImage(C.CITY_CODE);
		}
	}
	
	/**
	 * 四个监听
	 */
	RadioGroup.OnCheckedChangeListener onTabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_home:
				mTabManager.onTabChanged(C.TAB_HOME);
				break;
			case R.id.radio_show:
				mTabManager.onTabChanged(C.TAB_SHOW);
				break;
			case R.id.radio_prepration:
				mTabManager.onTabChanged(C.TAB_PREPARATION);
				break;
			case R.id.radio_wedding:
				mTabManager.onTabChanged(C.TAB_WEDDING);
				// Opening the wedding tab hides the new-version mark for the rest of the session.
				C.SHOW_NEW_VERSION_TAB = false;
				mNewVersionTv.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Returns focus to the arrangement fragment whenever the window regains focus and that
			// fragment exists.
			if (mTabManager.getArrangmentFragment() != null) {
				mTabManager.getArrangmentFragment().requestFocus();
			}
		}
	}
	
	/**
	 * we start to send req
	 */
	public void sendReq() {
		// The dialog stays up until checkReady2GetData finds a match or a request fails. Location
		// starts first, and request 401 is sent with no parameters.
		showProgressDialog(R.string.progress_dialog_loading);
		initLocation();
		sendHttpRequest(this, initParams(400), 400,
				false);
		sendHttpRequest(this, null, 401, false);
	}

}
