/*
 * Resolves request codes to server endpoints. urlMaps holds path or action strings: getParams
 * returns them whole and getUrl appends them to the server address. addressMaps holds Android
 * string resource ids, with 0 standing for no mapping. Both maps are static and are filled once,
 * when the private constructor runs from the first getInstance call; addUrl can add codes later
 * but never replaces an existing entry. HttpParams uses getParams for its op value, so urlMaps
 * entries double as op names.
 */
package com.syvibex.android.wedding_planner.manager.http;

import android.util.SparseArray;

import com.syvibex.android.wedding_planner.R;

public class UrlManager
{
	private static UrlManager	urlManager		= null;
	private static SparseArray<String>	urlMaps		= new SparseArray<String>();
	private static SparseArray<Integer>	addressMaps	= new SparseArray<Integer>();
	
	public static UrlManager getInstance()
	{
		if (urlManager == null)
		{
			urlManager = new UrlManager();
		}
		return urlManager;
	}
	/**
	 * Codes 301 to 324 are written as literals equal to the RequestCode constants of the same
	 * values. Many codes share one resource id; for example 303, 305, 306 and 309 to 312 all give
	 * R.string.get_store_detail.
	 */
	private void initAddressMaps()
	{
		addressMaps.put(301, R.string.get_filter_list);
		addressMaps.put(302, R.string.get_filter_list);
		addressMaps.put(303, R.string.get_store_detail);
		addressMaps.put(304, R.string.get_photo_category_list);
		addressMaps.put(305, R.string.get_store_detail);
		addressMaps.put(306, R.string.get_store_detail);
		addressMaps.put(307, R.string.get_filter_list);
		addressMaps.put(308, R.string.login_url);
		addressMaps.put(309, R.string.get_store_detail);
		addressMaps.put(310, R.string.get_store_detail);
		addressMaps.put(311, R.string.get_store_detail);
		addressMaps.put(312, R.string.get_store_detail);
		addressMaps.put(313, R.string.get_photo_category_list);
		addressMaps.put(314, R.string.get_photo_category_list);
		addressMaps.put(315, R.string.get_photo_category_list);
		addressMaps.put(316, R.string.get_photo_category_list);
		addressMaps.put(317, R.string.get_store_detail);
		addressMaps.put(318, R.string.wedding_get_budget_url);
		addressMaps.put(319, R.string.wedding_update_budget_url);
		addressMaps.put(320, R.string.wedding_get_check_list_url);
		addressMaps.put(321, R.string.wedding_update_check_list_url);
		addressMaps.put(322, R.string.url_get_user_couple_name);
		addressMaps.put(323, R.string.url_set_user_couple_name);
		addressMaps.put(324, R.string.url_check_new_version);
		// From here the keys are written as RequestCode constants.
		addressMaps.put(RequestCode.GET_HOME_JSON, R.string.get_home_json);
		addressMaps.put(RequestCode.GET_CITY_LIST, R.string.get_city_list);
		addressMaps.put(RequestCode.GET_CITY_CODE, R.string.get_city_code);
		addressMaps.put(RequestCode.GET_WEDDING_COMPERE_LIST, R.string.get_photo_category_list);
		addressMaps.put(RequestCode.GET_USER_WEDDING_DATE, R.string.url_get_user_wedding_date);
		addressMaps.put(RequestCode.GET_USER_UPDATE_WEDDING_DATE, R.string.url_update_user_wedding_date);
		addressMaps.put(RequestCode.GET_WEDDING_COMPERE_DETAIL, R.string.get_photo_category_list);
		addressMaps.put(RequestCode.SUBMIT_FEEDBACK, R.string.url_submit_feedback);
		addressMaps.put(RequestCode.GET_CATEGORIES, R.string.get_categories);
		addressMaps.put(RequestCode.ADD_SHOW_FAV, R.string.add_show_fav);
		addressMaps.put(RequestCode.GET_SHOW_FAV_LIST, R.string.get_show_fav_list);
		addressMaps.put(RequestCode.DEL_SHOW_FAV, R.string.del_show_fav);
		addressMaps.put(RequestCode.GET_OUT_DOOR_PIC_URL_LIST, R.string.get_photo_category_list);
		addressMaps.put(RequestCode.GET_HOT_TAGS, R.string.get_hot_tags);
		
		addressMaps.put(RequestCode.ADD_COMMENT, R.string.add_comment);
		addressMaps.put(RequestCode.GET_STORE_NOTICE_LIST, R.string.get_store_detail);
		addressMaps.put(RequestCode.GET_STORE_COUPON_LIST, R.string.get_store_detail);
		addressMaps.put(RequestCode.GET_STORE_GROUP_BUY_LIST, R.string.get_store_detail);
		addressMaps.put(RequestCode.GET_DOWNLOAD_COUPON, R.string.get_store_detail);
		addressMaps.put(RequestCode.GET_IF_JOIN_GROUPBUY, R.string.get_store_detail);
		addressMaps.put(RequestCode.GET_JOIN_GROUPBUY, R.string.get_store_detail);
		addressMaps.put(RequestCode.GET_STORE_LIST, R.string.get_store_detail);
		addressMaps.put(RequestCode.GET_USER_UPDATE_FAV, R.string.sync_user_fav_url);
	}
	/**
	 * Entries starting with a slash form a path under the server address in getUrl. The others,
	 * such as getNearbyStoreList, are what HttpParams sends as the op value.
	 */
	private void initUrlMaps()
	{
		urlMaps.put(RequestCode.SUBJECT_LIST, "/Subject/subject.json");
		urlMaps.put(RequestCode.CATEGORY_LIST, "/category.json");
		urlMaps.put(RequestCode.CATEGORY_FOR_ALL_LIST, "/allcategory.json");
		urlMaps.put(RequestCode.GET_START_PIC, "/ads/ads.json");
		urlMaps.put(RequestCode.GET_NEAR_BY_STORE_LIST, "getNearbyStoreList");
		urlMaps.put(RequestCode.GET_FILTER_LIST, "getFilterlList");
		urlMaps.put(RequestCode.GET_GOODS_LIST, "getallgoodsinfo");
		
	}
	
	private UrlManager()
	{
		initUrlMaps();
		initAddressMaps();
	}
	
	/**
	 * Base string put in front by getUrl and getUrlByAction. Unlike the static maps, it is an
	 * instance field.
	 */
	public final String SEVER_ADDRESS = "http://sh.local.example/api/index.php";
	
	/**
	 * Returns null for unmapped codes instead of the bare server address; for example
	 * CATEGORY_LIST (201) gives the server address followed by /category.json.
	 */
	public String getUrl(int key)
	{
		return urlMaps.get(key) == null ? null : SEVER_ADDRESS + urlMaps.get(key);
	}
	
	/**
	 * Returns 0 when the code is unmapped, which Android never uses as a valid resource id, so
	 * callers can test for it.
	 */
	public int getAddressUrl(int key)
	{
		return addressMaps.get(key) == null ? 0 : addressMaps.get(key);
	}
	
	/**
	 * Same lookup as getUrl without the server prefix; through HttpParams(action), GET_GOODS_LIST
	 * (303) sends op=getallgoodsinfo.
	 */
	public String getParams(int key)
	{
		return urlMaps.get(key) == null ? null : urlMaps.get(key);
	}
	
	public String getUrlByAction(String strAction)
	{
		return SEVER_ADDRESS + strAction;
	}
	
	/**
	 * First registration wins: a later call with the same code is ignored, so entries from
	 * initUrlMaps cannot be overridden.
	 */
	public void  addUrl(int requestCode,String url){
		if(urlMaps.get(requestCode)==null){
			urlMaps.put(requestCode, url);
		}
	}
}
