/*
 * Integer codes that identify each server call. RequestTask hands the code back through every
 * IRequest callback and uses it to choose POST over GET. UrlManager keys its path map and its
 * string resource map by these values. Each value must stay unique, since two equal codes would
 * share one map entry and could not be told apart in callbacks.
 */
package com.syvibex.android.wedding_planner.manager.http;

public class RequestCode
{
	/**
	 * GET_START_PIC, SUBJECT_LIST, CATEGORY_LIST and CATEGORY_FOR_ALL_LIST have paths in
	 * UrlManager.urlMaps, so getUrl builds a full URL for them.
	 */
	public static final int GET_START_PIC = 100;
	public static final int SUBJECT_LIST = 101;
	/**
	 * SUBJECT_DETAIL_LIST and CATEGORY_DETAIL_LIST have no entry in either UrlManager map, so
	 * getUrl, getParams and getAddressUrl return null, null and 0 for them.
	 */
	public static final int SUBJECT_DETAIL_LIST = 102;
	public static final int CATEGORY_LIST = 201;
	public static final int CATEGORY_DETAIL_LIST = 202;
	public static final int CATEGORY_FOR_ALL_LIST = 203;
	/**
	 * GET_NEAR_BY_STORE_LIST, GET_FILTER_LIST and GET_GOODS_LIST appear in both UrlManager maps:
	 * as op names in urlMaps and as string resources in addressMaps.
	 */
	public static final int GET_NEAR_BY_STORE_LIST = 301;
	public static final int GET_FILTER_LIST = 302;
	public static final int GET_GOODS_LIST = 303;
	public static final int GET_PHOTOS_CATEGORY_LIST = 304;
	public static final int GET_STORE_DETAIL = 305;
	public static final int GET_GOODS_DETAIL = 306;
	// 获取产品评论列表
	public static final int GET_COMMENT_LIST = 307;
	// 注册，登录
	public static final int USER_LOGIN = 308;
	// 查看商品是否收藏
	public static final int CHECK_GOODS_FAVORITE = 309;
	// 查看店铺是否收藏
	public static final int CHECK_STORE_FAVORITE = 310;
	// 收藏商品/店铺
	public static final int ADD_FAVORITE = 311;
	// 删除收藏商品/店铺
	public static final int DEL_FAVORITE = 312;
	// 展示titles获取
	public static final int GET_SHOW_TITLES_LIST = 313;
	// 展示指定title内容列表获取
	public static final int GET_SHOW_CONTENT_LIST = 314;
	// 获取图片阐述
	public static final int GET_SHOW_DETAIL_DESC = 315;
	// 获取细节图片
	public static final int GET_SHOW_DETAIL_PIC = 316;
	// 获取收藏列表
	public static final int GET_FAV_LIST = 317;
	// 用户获取预算金额
	public static final int GET_USER_GET_BUDGET = 318;
	// 用户更新预算金额
	public static final int GET_USER_UPDATE_BUDGET = 319;
	// 用户获取备忘事项数据
	public static final int GET_USER_GET_CHECKLIST = 320;
	// 用户更新备忘事项数据
	public static final int GET_USER_UPDATE_CHECKLIST = 321;
	// 用户获取新人姓名
	public static final int GET_USER_COUPLE_NAME = 322;
	// 用户更新新人姓名
	public static final int GET_USER_UPDATE_COUPLE_NAME = 323;
	// 检查更新
	public static final int GET_NEW_VERSION = 324;
	/**
	 * Wedding date read and update; both map to string resources in UrlManager and both are sent
	 * as GET.
	 */
	public static final int GET_USER_WEDDING_DATE = 325;
	public static final int GET_USER_UPDATE_WEDDING_DATE = 326;
	/**
	 * Feedback submission is sent as GET, because RequestTask's POST list does not include this
	 * code.
	 */
	public static final int SUBMIT_FEEDBACK = 327;
	/**
	 * GET_HOME_JSON, GET_CITY_LIST and GET_CITY_CODE resolve only through UrlManager.addressMaps.
	 */
	public static final int GET_HOME_JSON = 400;
	public static final int GET_CITY_LIST = 401;
	public static final int GET_CITY_CODE = 402;
	// 获取婚礼主持人照片
	public static final int GET_WEDDING_COMPERE_LIST = 403;
	// 获取婚礼主持人详情
	public static final int GET_WEDDING_COMPERE_DETAIL = 404;
	// 获取图片分类
	public static final int GET_CATEGORIES = 405;
	// 添加收藏图片
	public static final int ADD_SHOW_FAV = 406;
	// 获取收藏图片列表
	public static final int GET_SHOW_FAV_LIST = 407;
	// 删除收藏图片
	public static final int DEL_SHOW_FAV = 408;
	// 获取居外图片地址
	public static final int GET_OUT_DOOR_PIC_URL_LIST = 409;
	// 获取热门标签
	public static final int GET_HOT_TAGS = 410;
	/**
	 * ADD_COMMENT is one of the five codes RequestTask sends as POST.
	 */
	public static final int ADD_COMMENT = 415;
	// 获取商家优惠信息
	public static final int GET_STORE_NOTICE_LIST = 416;
	// 获取商家优惠券信息
	public static final int GET_STORE_COUPON_LIST = 417;
	// 获取商家团购券信息
	public static final int GET_STORE_GROUP_BUY_LIST = 418;
	// 获取当前用户优惠券信息
	public static final int GET_DOWNLOAD_COUPON = 419;
	// 获取当前用户是否参加团购
	public static final int GET_IF_JOIN_GROUPBUY = 420;
	// 参加团购
	public static final int GET_JOIN_GROUPBUY = 421;
	// 获取所有商家列表
	public static final int GET_STORE_LIST = 422;
	// 同步用户收藏
	public static final int GET_USER_UPDATE_FAV = 423;
}
