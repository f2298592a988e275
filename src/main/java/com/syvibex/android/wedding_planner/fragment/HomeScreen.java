/*
 * Android home-screen fragment that shows the couple's name and wedding date, or today's date when
 * no wedding date is stored, and sends taps on its buttons to the name, calendar, show,
 * category-list, compere or address screens. initView binds the widgets, initEvents routes their
 * clicks to onClick, and initData loads the JSON URL and the city-code table. onResume refreshes
 * the header and button images from the user-info table and the static fields of C. onClick lazily
 * parses the cached home JSON. It then matches names from the current city's string array against
 * C.CITY_OBJ categories and home JSON entries. switchReloadView and the reload button toggle
 * between the main panel and the reload panel.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.CalendarActivity;
import com.syvibex.android.wedding_planner.activity.EditNameActivity;
import com.syvibex.android.wedding_planner.activity.ListFragmentActivity;
import com.syvibex.android.wedding_planner.activity.MyShowActivity;
import com.syvibex.android.wedding_planner.activity.WeddingAddressWebViewActivity;
import com.syvibex.android.wedding_planner.activity.WeddingCompereActivity;
import com.syvibex.android.wedding_planner.base.BaseFragment;
import com.syvibex.android.wedding_planner.dao.UserInfoDao;
import com.syvibex.android.wedding_planner.manager.DBCache;
import com.syvibex.android.wedding_planner.module.Category;
import com.syvibex.android.wedding_planner.module.CityObj;
import com.syvibex.android.wedding_planner.module.HomeJSON;
import com.syvibex.android.wedding_planner.module.HomeJSONObj;
import com.syvibex.android.wedding_planner.module.JSONForDB;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeScreen extends BaseFragment implements View.OnClickListener {
   	ImageButton ibtnRing;
	ImageButton ibtnMyWeddingShow;
	ImageButton ibtnWeddingBunquet;
	ImageButton ibtnWeddingDress;
	ImageButton ibtnWeddingDressPhoto;
	ImageButton ibtnWeddingService;
	ImageButton ibtnWeddingSupplies;
	ImageButton ibtnWeddingAddress;
	TextView tvName;
	TextView mWeddingDateTv,mWeddingDateWeekTv,mWeddingDateLunarTv,mCurrentDateIconTv;
	/**
	 * Category picked by the last checkDataAndToActivity call; it is null when no category of
	 * C.CITY_OBJ matched the slot name.
	 */
	Category obj;
	CityObj cityObj;
	/**
	 * Parsed once from the cached JSON by initHomeJSONData and reused while it is non-empty.
	 */
	List<HomeJSON> homeJSONList;
	JSONForDB jsonForDB;
	List<HomeJSONObj>list;
	/**
	 * Maps a city code to a string-array resource whose slots hold category names; onClick reads
	 * slots 0 to 6.
	 */
	Map<String,Integer> mapList=new HashMap<String, Integer>();
	/**
	 * Overwritten by onClick, getCategory and initBtnImage with the current city's array, so it is
	 * only valid right after one of them runs.
	 */
	List<String> strList=new ArrayList<String>();
	LinearLayout btnName,llDate;
	private RelativeLayout mWeddingDateRl;
	private LinearLayout mMainHomeView, mReloadView;
	private TextView mReloadBtn;

	private UserData mUserData = null;
	private UserInfo mUserInfo = null;
	private String userId = null;
	/**
	 * Set in initData; its hashCode is the key of the cached JSON row in DBCache.
	 */
	String JsonUrl = "";
	
	ImageView ivSuppliesTitle,ivWeddingAddressTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept in mView, so a second call reuses the existing tree instead of
		// inflating again.
		if(mView != null){
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		
		mView = inflater.inflate(R.layout.home_screen, container,false);
		showLog("onCreateView");
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initView() {
		showLog("initView");
		tvName = (TextView)findViewById(R.id.tv_name);
		ibtnRing = (ImageButton)findViewById(R.id.btn_home_screen_ring);
		ibtnMyWeddingShow = (ImageButton)findViewById(R.id.btn_home_screen_my_wedding_show);
		ibtnWeddingBunquet = (ImageButton)findViewById(R.id.btn_home_screen_wedding_bunquet);
		ibtnWeddingDress = (ImageButton)findViewById(R.id.btn_home_screen_wedding_dress);
		ibtnWeddingDressPhoto = (ImageButton)findViewById(R.id.btn_home_screen_wedding_dress_photo);
		ibtnWeddingService = (ImageButton)findViewById(R.id.btn_home_screen_wedding_service);
		ibtnWeddingSupplies = (ImageButton)findViewById(R.id.btn_home_screen_wedding_supplies);
		ibtnWeddingAddress = (ImageButton)findViewById(R.id.btn_home_screen_wedding_address);
		btnName = (LinearLayout)findViewById(R.id.btn_name);
		llDate = (LinearLayout)findViewById(R.id.btn_wedding_date);
		mCurrentDateIconTv = (TextView) findViewById(R.id.icon_current_date);
		mWeddingDateTv = (TextView) findViewById(R.id.tv_wedding_date);
		mWeddingDateWeekTv = (TextView) findViewById(R.id.tv_wedding_date_week);
		mWeddingDateLunarTv = (TextView) findViewById(R.id.tv_wedding_date_lunar);
		mWeddingDateRl = (RelativeLayout) findViewById(R.id.rl_ring);
		
		ivSuppliesTitle = (ImageView)findViewById(R.id.iv_wedding_supplies_title);
		ivWeddingAddressTitle = (ImageView)findViewById(R.id.iv_wedding_address_title);
		// These three lookups go through mView directly rather than the findViewById helper.
		mMainHomeView = (LinearLayout) mView.findViewById(R.id.ll_main_ui);
		mReloadView = (LinearLayout) mView.findViewById(R.id.ll_reload);
		mReloadBtn = (TextView) mView.findViewById(R.id.btn_reload);
	}
	
	@Override
	protected void initEvents() {
		ibtnRing.setOnClickListener(this);
		ibtnMyWeddingShow.setOnClickListener(this);
		ibtnWeddingBunquet.setOnClickListener(this);
		ibtnWeddingDress.setOnClickListener(this);
		ibtnWeddingDressPhoto.setOnClickListener(this);
		ibtnWeddingService.setOnClickListener(this);
		ibtnWeddingSupplies.setOnClickListener(this);
		ibtnWeddingAddress.setOnClickListener(this);
		btnName.setOnClickListener(this);
		llDate.setOnClickListener(this);
		
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reload panel is hidden before the request is resent; the cast requires the
				// host activity to be MainFragmentActivity.
				mReloadView.setVisibility(View.GONE);
				((MainFragmentActivity) getActivity()).sendReq();
			}
		});
	}
	
	@Override
	protected void initData() {
		JsonUrl=getActivity().getString(R.string.get_home_json);
		initMapList();
	}
	
	@Override
	public void onClick(View v) {
		// Every click first ensures the home JSON is loaded, because getHomeObj iterates
		// homeJSONList.
		initHomeJSONData();
		// Without city data only the name and date buttons can proceed, since every other branch
		// reads C.CITY_OBJ or the city string arrays.
		if(C.CITY_OBJ==null&&v.getId()!=R.id.btn_name&&v.getId()!=R.id.btn_wedding_date){
			showToast("没有相关数据，请检查网络连接重新启动APP");
			return;
		}
		switch (v.getId()) {
		case R.id.btn_name:
			toActivity(EditNameActivity.class, null);
			break;
		case R.id.btn_wedding_date:
			toActivity(CalendarActivity.class, null);
			break;
		case R.id.btn_home_screen_ring:
			// The argument is a slot in the city's string array: photo 0, dress 1, banquet 2, ring
			// 3, service 4, supplies 5; the address button uses slot 6.
			checkDataAndToActivity(3);
			break;
		case R.id.btn_home_screen_my_wedding_show:
			StatService.onEvent(getActivity(), "首页频道", "我的婚礼真人秀", 1);
			toActivity(MyShowActivity.class, null);
			break;
		case R.id.btn_home_screen_wedding_address:
			Bundle b=new Bundle();
			strList=Arrays.asList(getResources().getStringArray(mapList.get(C.CITY_CODE)));
			showLog("C.CITY_CODE----" + C.CITY_CODE);
			// flag true enables the per-city handling for the "gd" code inside getHomeObj.
			b.putString("url", getHomeObj(strList.get(6),true).getUrl());
			// Same test as initBtnImage, so the button's image matches where it leads: codes sh,
			// gd or bj, except the city named 东莞, open the compere screen; all others open the
			// address web view.
			if((C.CITY_CODE.equalsIgnoreCase("sh")||C.CITY_CODE.equalsIgnoreCase("gd")||C.CITY_CODE.equalsIgnoreCase("bj"))
					&&!(C.CITY_NAME.equalsIgnoreCase("东莞"))){
				StatService.onEvent(getActivity(), "首页频道", "找婚礼人", 1);
				toActivity(WeddingCompereActivity.class, b);
			}else{
				StatService.onEvent(getActivity(), "首页频道", "目的地婚礼", 1);
				toActivity(WeddingAddressWebViewActivity.class, b);
			}
			break;
		case R.id.btn_home_screen_wedding_bunquet:
			checkDataAndToActivity(2);
			break;
		case R.id.btn_home_screen_wedding_dress:
				checkDataAndToActivity(1);
				break;
		case R.id.btn_home_screen_wedding_dress_photo:
			checkDataAndToActivity(0);
			break;
		case R.id.btn_home_screen_wedding_service:
			checkDataAndToActivity(4);
			break;
		case R.id.btn_home_screen_wedding_supplies:
			checkDataAndToActivity(5);
			break;
			
		default:
			break;
		}

	}
	
	@Override
	public void onResume() {
		showLog("onResume");
		super.onResume();
		// Runs on every return to the fragment, so the stored name and date are reread each time.
		initActionBarDate();
		initBtnImage(C.CITY_CODE);
	}
	
	private void initActionBarDate(){
		// This local shadows the mUserData field, which stays null.
		UserData mUserData = LoginUtil.getUserData();
		
		if(mUserData!=null){
			userId = mUserData.getUserIdWithEncode();
		}else{
			// With no logged-in user, the empty string is used as the user-info key.
			userId = "";
		}
		
		mUserInfo = UserInfoDao.getInstances().queryUserInfo(userId);		
		
		if(mUserInfo != null){
			C.OUR_NAME = mUserInfo.getCoupleName();
			if(C.OUR_NAME!=null){
				tvName.setText(C.OUR_NAME);
				// An empty name shows the placeholder selector background, and a non-empty name
				// shows a transparent background.
				if (C.OUR_NAME.equals("")) {
					tvName.setBackgroundResource(R.drawable.icon_our_name_selector);
				}else{
					tvName.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			String weddingDate = mUserInfo.getWeddingDate();
			
			// Only a non-empty stored date overwrites the static C.OUR_WEDDING_DATE; otherwise any
			// earlier value is kept and still displayed.
			if(weddingDate != null && !weddingDate.equals("")){
				C.OUR_WEDDING_DATE = DateUtil.strToDate(weddingDate);
			}
			
			if(C.OUR_WEDDING_DATE != null){
				mCurrentDateIconTv.setVisibility(View.INVISIBLE);
				mWeddingDateRl.setBackgroundResource(R.drawable.wedding_bg_ring);
				//日历格式
				String mWeddingDate = DateUtil.getCurrentDate(C.OUR_WEDDING_DATE, "yyyy.MM.dd");
				mWeddingDateTv.setText(mWeddingDate);
				//农历格式 
				String mWeddingLunarDate = DateUtil.getLunarCal(C.OUR_WEDDING_DATE);
				// The resource string is a format pattern that receives the lunar date through
				// String.format.
				String mWeddingDateTemp = getResources().getString(R.string.title_for_subject);
				mWeddingDateTemp = String.format(mWeddingDateTemp, mWeddingLunarDate);
				mWeddingDateLunarTv.setText(mWeddingDateTemp);
				
				mWeddingDateWeekTv.setText(DateUtil.getWeek(C.OUR_WEDDING_DATE));
			}else{
				initDefaultDate();
			}
		}else{
			tvName.setText("");
			tvName.setBackgroundResource(R.drawable.icon_our_name_selector);
			initDefaultDate();
		}
	}
	
	/**
	 * 未设置婚期时显示当天日期
	 * */
	private void initDefaultDate(){
		showLog("initDefaultDate()s");
		mWeddingDateRl.setBackgroundColor(Color.TRANSPARENT);
		mCurrentDateIconTv.setVisibility(View.VISIBLE);
		// Today's date is shown in the same yyyy.MM.dd pattern used for a stored wedding date.
		mWeddingDateTv.setText(DateUtil.getTimeFromLong(System.currentTimeMillis(), "yyyy.MM.dd"));
		mWeddingDateWeekTv.setText(DateUtil.getWeek(null));
		
		// The lunar date is computed by parsing the current-time string back into a Date.
		String mWeddingLunarDate = DateUtil.getLunarCal(DateUtil.strToDate(DateUtil.getCurrentTime()));
		String mWeddingDateTemp = getResources().getString(R.string.title_for_subject);
		mWeddingDateTemp = String.format(mWeddingDateTemp, mWeddingLunarDate);
		showLog("initDefaultDate()e"+mWeddingDateTemp);
		mWeddingDateLunarTv.setText(mWeddingDateTemp);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initMapList() {
		// The ten codes, including the "other" fallback, are re-put on each call; clearing first
		// leaves exactly these entries.
		if(mapList!=null&&mapList.size()>0){
			mapList.clear();
		}
		mapList.put("gd", R.array.gd);
		mapList.put("hz", R.array.hz);
		mapList.put("cq", R.array.cq);
		mapList.put("cd", R.array.cd);
		mapList.put("su", R.array.su);
		mapList.put("bj", R.array.bj);
		mapList.put("sh", R.array.sh);
		mapList.put("tj", R.array.tj);
		mapList.put("nj", R.array.nj);
		mapList.put("other", R.array.other);
	}
	
	private Category getCategory(int index){
		// Returns the first C.CITY_OBJ category whose name equals the city array's slot index
		// case-insensitively, or null when none does; it also refreshes strList for the caller.
		strList=Arrays.asList(getResources().getStringArray(mapList.get(C.CITY_CODE)));
		for (int i = 0; i < C.CITY_OBJ.getCategory().size(); i++) {
			showLog(C.CITY_OBJ.getCategory().get(i).getName());
			showLog("strList.get(index)----------"+strList.get(index));
			if(C.CITY_OBJ.getCategory().get(i).getName().equalsIgnoreCase(strList.get(index))){
				return C.CITY_OBJ.getCategory().get(i);
			}
		}
		return null;
	}
		
	private void checkDataAndToActivity(int index){
		String strName;
		if(obj==null){
			obj=new Category();
		}
		obj=getCategory(index);
		// When no category matched, the raw slot name from strList drives the stats event and the
		// JSON lookup, and the bundle carries a null category.
		if(obj==null){
			strName=strList.get(index);
		}else{
			strName=obj.getName();
		}
			Bundle b=new Bundle();
			b.putInt("index", index);
			b.putSerializable("home_detail_tag", obj);
			StatService.onEvent(getActivity(), "首页频道", strName, 1);
			showLog("strName---------------"+ strName);
			showLog("C.obj---------------"+ C.CITY_CODE);
			showLog("C.obj---------------"+ C.CITY_OBJ.getCity().getName());
			// flag false skips the per-city handling for the "gd" code, so the entry is found by
			// name, by "婚礼人" city match, or by alias.
			b.putSerializable("home_json_tag", getHomeObj(strName, false));
			toActivity(ListFragmentActivity.class, b);
	}
	
	private void initHomeJSONData(){
		if(jsonForDB==null){
			// The row is fetched once; later calls reuse jsonForDB even if the parse failed.
			jsonForDB=DBCache.getInstance().findEntityById(JsonUrl.hashCode());
		}
		try {
			// A NullPointerException, as from a missing cached row, is caught and leaves
			// homeJSONList unchanged.
			if(homeJSONList==null||homeJSONList.size()==0){
				homeJSONList=new ParseJson<HomeJSON>().parseListFromJson(jsonForDB.getJsonResult(),new TypeToken<List<HomeJSON>>(){});
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	private HomeJSON getHomeObj(String name,boolean flag){
		// Each entry is tested in order. First, a name match with code gd and flag set picks the
		// entry by city name. Next, a "婚礼人" match needs its first city code to equal C.CITY_CODE.
		// Next comes a plain name match. Only entries whose name differs have their aliases
		// checked. Example: in gd with flag true and city 深圳, a name-matching entry whose first
		// code is not "shenzhen" is skipped and the scan continues. The result is null when
		// nothing matches.
		for(int i=0;i<homeJSONList.size();i++){
			if(name.equalsIgnoreCase(homeJSONList.get(i).getName())&&C.CITY_CODE.equalsIgnoreCase("gd")&&flag){
				if(C.CITY_OBJ.getCity().getName().equalsIgnoreCase("深圳")){
					if(homeJSONList.get(i).getCityCode()[0].equalsIgnoreCase("shenzhen")){
						return homeJSONList.get(i);
					}
				}else if(C.CITY_OBJ.getCity().getName().equalsIgnoreCase("广州")){
					if(homeJSONList.get(i).getCityCode()[0].equalsIgnoreCase("gz")){
						return homeJSONList.get(i);
					}
				}else if(C.CITY_OBJ.getCity().getName().equalsIgnoreCase("东莞")){
					// For this city the entry at list position 8 is returned, not the one whose
					// name matched.
					return homeJSONList.get(8);
				}
			}else if(name.equalsIgnoreCase(homeJSONList.get(i).getName())&&name.equalsIgnoreCase("婚礼人")){
				if(homeJSONList.get(i).getCityCode()[0].equalsIgnoreCase(C.CITY_CODE)){
					return homeJSONList.get(i);
				}
			}else if(name.equalsIgnoreCase(homeJSONList.get(i).getName())){
				return homeJSONList.get(i);
			}else{
				// Aliases are only consulted for entries whose name did not match.
				if(homeJSONList.get(i).getAliasName().length!=0){
					for(String str:homeJSONList.get(i).getAliasName()){
						if(name.equalsIgnoreCase(str)){
							return homeJSONList.get(i);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**初始化婚礼地点和婚庆用品按钮背景*/
	public void initBtnImage(String cityCode){
		try {
			// The first test reads C.CITY_CODE while the array lookup uses the cityCode parameter;
			// onResume passes C.CITY_CODE, so both agree there.
			if((C.CITY_CODE.equalsIgnoreCase("sh")||C.CITY_CODE.equalsIgnoreCase("gd")||C.CITY_CODE.equalsIgnoreCase("bj"))
					&&!(C.CITY_NAME.equalsIgnoreCase("东莞"))){
				ibtnWeddingAddress.setBackgroundResource(R.drawable.home_screen_wedding_compere);
				ivWeddingAddressTitle.setBackgroundResource(R.drawable.home_screen_wedding_compere_text);
			}else{
				ibtnWeddingAddress.setBackgroundResource(R.drawable.home_screen_wedding_address);
				ivWeddingAddressTitle.setBackgroundResource(R.drawable.home_screen_wedding_address_text);
			}
			
			strList=Arrays.asList(getResources().getStringArray(mapList.get(cityCode)));
			// Slot 5 of the city's array picks the supplies image: one set when it is 彩妆造型, the
			// "_2" set otherwise.
			if(strList.get(5).equalsIgnoreCase("彩妆造型")){
				ibtnWeddingSupplies.setBackgroundResource(R.drawable.home_screen_wedding_supplies);
				ivSuppliesTitle.setBackgroundResource(R.drawable.home_screen_wedding_supplies_text);
			}else{
				ibtnWeddingSupplies.setBackgroundResource(R.drawable.home_screen_wedding_supplies_2);
				ivSuppliesTitle.setBackgroundResource(R.drawable.home_screen_wedding_supplies_2_text);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 在主视图与重新加载视图之间切换
	 * @param isShowReloadView
	 */
	public void switchReloadView(boolean isShowReloadView){
		// Exactly one of the two panels is visible after either branch.
		if(isShowReloadView){
			mMainHomeView.setVisibility(View.GONE);
			mReloadView.setVisibility(View.VISIBLE);
		}else{
			mReloadView.setVisibility(View.GONE);
			mMainHomeView.setVisibility(View.VISIBLE);
		}
	}
}
