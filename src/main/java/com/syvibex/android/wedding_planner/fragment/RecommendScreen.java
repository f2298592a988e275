/*
 * Fragment that shows a pull-to-refresh list, filled page by page from one server request (code
 * 303): goods when C.IPV is false, stores when it is true. Every load path builds its parameters
 * through initParams from shared state: page, scID, filterString and areaStr. These paths are the
 * first load, a filter change, pull-down refresh and pull-up load-more. Replies land in onSuccess
 * or onFailure, which read the isRefresh and isLoadMore flags to replace, append to or rebuild the
 * adapter. mHandler stops the list animations and opens goods detail, and three header buttons
 * open other screens with scID.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.activity.NearByStoreListActivity;
import com.syvibex.android.wedding_planner.activity.SearchActivity;
import com.syvibex.android.wedding_planner.activity.StoreDetailActivity;
import com.syvibex.android.wedding_planner.activity.StrategyWebViewActivity;
import com.syvibex.android.wedding_planner.adapter.GoodsListAdapter;
import com.syvibex.android.wedding_planner.adapter.NearbyStoreListAdapter;
import com.syvibex.android.wedding_planner.base.BaseFragment;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.Category;
import com.syvibex.android.wedding_planner.module.Good;
import com.syvibex.android.wedding_planner.module.HomeJSON;
import com.syvibex.android.wedding_planner.module.NearbyStore;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*** 推荐页面	 */
public class RecommendScreen extends BaseFragment implements IRequest, View.OnClickListener,
		RefreshListView.IXListViewListener {

	RefreshListView lvGoods;
	ImageButton ibtnShootTips, ibtnNearby, ibtnSearch;
	HomeJSON homeObj;
	/**
	 * Set in initData from the optional Category argument, or "" when that argument is absent;
	 * sent as sc_id and handed to the nearby and search screens.
	 */
	String scID;

	GoodsListAdapter goodAdapter;
	List<Good> goodList;
	
	NearbyStoreListAdapter storeAdapter;
	List<NearbyStore> storeList;
	
	SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Message codes for mHandler; TO_GOODS_DETAIL carries a Bundle that goes unchanged to
	 * GoodsDetailActivity.
	 */
	private final int STOP_ANIMATION = 1;
	private final int TO_GOODS_DETAIL = 2;

	/**
	 * Set when a pull request is sent and cleared by onSuccess or onFailure, so a second pull
	 * before the reply sends nothing.
	 */
	boolean isRefresh = false, isLoadMore = false;

	/**
	 * One-based page index; refresh and filter changes reset it to 1, and load-more raises it by
	 * one.
	 */
	private int page = 1;
	/**
	 * An empty string means no filter: custom_label is sent empty and area_id is left out.
	 */
	String filterString = "";
	String areaStr = "";

	public RecommendScreen() {
		filterString = "";
	}

	public RecommendScreen(String filterString) {
		this.filterString = filterString;
	}

	public void refreshListByFilterString(String filterString, String areaStr) {

		// Compared case-insensitively, so going from "abc" to "ABC" with the same area sends no
		// request.
		if (!this.filterString.equalsIgnoreCase(filterString) ||!this.areaStr.equalsIgnoreCase(areaStr)) {

			this.filterString = filterString;
			this.areaStr = areaStr;
			page = 1;

			this.showProgressDialog(R.string.progress_dialog_loading);

			sendHttpRequest(RecommendScreen.this, initParams(303),
					303, true, C.CITY_CODE);
		}
	}

	public void removeFilterString() {
		// Also reloads when no goods are held (null or empty list), for example after a failed
		// first load. This goods check runs in store mode too.
		if (!filterString.equalsIgnoreCase("") || goodList == null || goodList.size() <= 0
				|| !areaStr.equalsIgnoreCase("")) {
			this.filterString = "";
			this.areaStr = "";
			page = 1;
			this.showProgressDialog(R.string.progress_dialog_loading);

			sendHttpRequest(RecommendScreen.this, initParams(303),
					303, true, C.CITY_CODE);
		}
	}

	/** 处理列表刷新动画结束及商品详情跳转 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_ANIMATION:
				stopLoading();
				break;

			case TO_GOODS_DETAIL:
				toActivity(GoodsDetailActivity.class, msg.getData());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.recommend_screen, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initView() {
		ibtnShootTips = (ImageButton) findViewById(R.id.iv_left);
		ibtnNearby = (ImageButton) findViewById(R.id.iv_center);
		ibtnSearch = (ImageButton) findViewById(R.id.iv_right);
		lvGoods = (RefreshListView) findViewById(R.id.list);
	}

	@Override
	protected void initEvents() {
		ibtnShootTips.setOnClickListener(this);
		ibtnNearby.setOnClickListener(this);
		ibtnSearch.setOnClickListener(this);
		lvGoods.setPullLoadEnable(true);
		lvGoods.setPullRefreshEnable(true);
		lvGoods.setXListViewListener(this);
	}

	@Override
	protected void initData() {

		if (getArguments() != null) {

			// A missing Category leaves scID empty; a missing HomeJSON is not checked and is
			// dereferenced just below.
			if (getArguments().getSerializable("home_detail_tag") == null) {
				scID = "";
			} else {
				Category scObj = (Category) getArguments().getSerializable("home_detail_tag");
				scID = scObj.getId();
			}

			homeObj = (HomeJSON) getArguments().getSerializable("home_json_tag");
			String recommendTitle = homeObj.getRecommend().getTitle();
			showLog("recommendTitle----"+recommendTitle);
			// titles and images are parallel arrays: a matching title at index i picks images[i],
			// and no match keeps index 0.
			String[] titles = { "拍摄攻略","婚庆策划","挑选攻略"};
			int position = 0;
			for (int i = 0; i < titles.length; i++) {
				if(titles[i].equalsIgnoreCase(recommendTitle)){
					position=i;
					break;
				}
			}
			int[] images={R.drawable.recommend_shoot_tips_bg,R.drawable.recommend_shoot_tips_bg2,R.drawable.recommend_shoot_tips_bg3};
			ibtnShootTips.setImageResource(images[position]);
		}

		// The first load runs whether or not arguments were given.
		showProgressDialog(R.string.progress_dialog_loading);

		sendHttpRequest(RecommendScreen.this, initParams(303),
				303, true, C.CITY_CODE);
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {

		case R.id.iv_left:
			// homeObj is set only when arguments exist, so the article screen opens only then; the
			// click is counted either way.
			if (getArguments() != null) {
				
				b.putSerializable("home_json_tag", homeObj);
				toActivity(StrategyWebViewActivity.class, b);// 拍摄Tips
			}
			StatService.onEvent(getActivity(), "文章攻略", "点击数",  1);
			break;

		case R.id.iv_center:
			b.putString("sc_id", scID);// 查找附近商家
			toActivity(NearByStoreListActivity.class, b);
			StatService.onEvent(getActivity(), "附近商家", "点击数",  1);
			break;

		case R.id.iv_right:
			StatService.onEvent(getActivity(), "搜索", "pass",  1);
			b.putString("sc_id", scID);// 搜索
			toActivity(SearchActivity.class, b);
			break;
		default:
			break;
		}
	}// end onClick()

	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			// Page 1 plus isRefresh makes onSuccess replace the list rather than append to it.
			page = 1;
			sendHttpRequest(RecommendScreen.this, initParams(303),
					303, true, C.CITY_CODE);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadMore) {
			isLoadMore = true;
			// Page is advanced before the request, so initParams sends the next page number.
			// onSuccess undoes this when that page is empty, onFailure when the request fails.
			page++;
			sendHttpRequest(RecommendScreen.this, initParams(303),
					303, true, C.CITY_CODE);
		}
	}

	@Override
	public HttpParams initParams(int flag) {

		HttpParams params = new HttpParams();
		
		// op ：getallstoreinfo 表示获取全部商家
		//      getallgoodsinfo 表示获取全部商品
		// act：mobile
		// device：phone
		// city_id： 城市ID
		// sc_id：分类ID
		// page：索引页
		// custom_label：筛选的标签
		params.put("op", C.IPV ? "getallstoreinfo" : "getallgoodsinfo");
		params.put("act", "mobile");
		params.put("device", "phone");
		params.put("sc_id", scID);
		params.put("city_id", C.CITY_OBJ.getCity().getArea_id());
		// area_id is sent only for a non-empty area, and custom_label only in goods mode.
		if (!areaStr.equalsIgnoreCase("")) {
			params.put("area_id", areaStr);
		}
		// After two successful load-mores page is 3, so "3" is sent.
		params.put("page", String.valueOf(page));
		if (!C.IPV) {
			params.put("custom_label", filterString);
		}

		return params;
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {

		ParseJson<Good> mParse = new ParseJson<Good>();
		ParseJson<NearbyStore> storePase = new ParseJson<NearbyStore>();
		// Each reply closes the dialog and posts STOP_ANIMATION, whichever pull started it.
		dismissProgressDialog();
		mHandler.sendEmptyMessage(STOP_ANIMATION);
		showLog(strJSON);
		if(!C.IPV){
			// The parsed page is kept in goodList, so after a load-more goodList holds only that
			// page, not the whole list.
			goodList = mParse.parseListFromJson(strJSON,
					new TypeToken<List<Good>>() {
					});
			// A plain first load, a filter change or a refresh before any adapter exists (the first
			// load failed) reaches the final else, which builds the adapter. Load-more reuses it.
			if (isRefresh && goodAdapter != null) {
				// Refresh with an adapter swaps in the new page as the full list.
				isRefresh = false;
				goodAdapter.setNewDataAndNotify(goodList);
			} else if (isLoadMore) {
				isLoadMore = false;
				if (goodList == null || goodList.size() == 0) {
					showToast(R.string.no_more_to_update);
					page--;

				} else {
					// goodAdapter is built in the final else of an earlier reply; load-more is
					// only enabled after initEvents, once the list is shown.
					goodAdapter.AddNewDataAndNotify(goodList);
				}
			} else {
				isRefresh = false;
				// mHandler goes to the adapter, which lets goods rows post TO_GOODS_DETAIL.
				goodAdapter = new GoodsListAdapter(getActivity(),
						goodList, mHandler);
				lvGoods.setAdapter(goodAdapter);
			}
		}else{
			storeList = storePase.parseListFromJson(strJSON, new TypeToken<List<NearbyStore>>(){});
			if (isRefresh && storeAdapter != null) {
				isRefresh = false;
				storeAdapter.setNewDataAndNotify(storeList);
			} else if (isLoadMore) {
				isLoadMore = false;
				// An empty page gives back its page. A filter change does not come here: it reaches
				// the final else, whose new adapter drops the rows that load-more had appended.
				if (storeList == null || storeList.size() == 0) {
					showToast(R.string.no_more_to_update);
					page--;
					return;
				}
				storeAdapter.AddNewDataAndNotify(storeList);
			} else {
				isRefresh = false;
				// Building the adapter needs the Activity; a reply after detach returns early and
				// sets no click listener.
				if(getActivity() == null){
					return;
				}
				storeAdapter = new NearbyStoreListAdapter(getActivity(), storeList);
				lvGoods.setAdapter(storeAdapter);
			}
			// Only store mode sets this listener, and it is set again on each store reply.
			lvGoods.setOnItemClickListener(onStoreListItemClickListener);
		}
		
	}
	

	@Override
	public void onFailure(int requestCode, Throwable error, int errorNo,
			String strMsg) {
		// Both flags are cleared so the next pull-down or pull-up can send a request again, and a
		// failed load-more gives back its page so the next pull-up asks for it again.
		if (isLoadMore) {
			page--;
		}
		isRefresh=false;
		isLoadMore=false;
		// The dialog and animations are cleared on failure just as on success.
		dismissProgressDialog();
		mHandler.sendEmptyMessage(STOP_ANIMATION);
	}

	@Override
	public boolean isStopRequest() {
		// Always returns false.
		return false;
	}

	// 结束动画显示
	private void stopLoading() {
		// Both indicators are stopped, whichever one was running, and the label shows the current
		// time in simpleDataFormat.
		lvGoods.stopLoadMore();
		lvGoods.stopRefresh();
		String nowtime = simpleDataFormat.format(new Date());
		lvGoods.setRefreshTime(nowtime);
	}
	
	AdapterView.OnItemClickListener onStoreListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// 跳过列表头部和底部
			if (position == 0
					|| position == lvGoods.getCount() - 1) {
				return;
			}
			// The NearbyStore is read from the tag on the row's tv_store_name view, so a click
			// relies on the adapter setting that tag.
			StatService.onEvent(getActivity(), "Top商家", ((NearbyStore)arg1.findViewById(R.id.tv_store_name)
	    			.getTag()).getStore_name(), 1);
			Bundle b = new Bundle();
			NearbyStore store = (NearbyStore) arg1.findViewById(R.id.tv_store_name).getTag();
			// StoreDetailActivity gets the store id and name as strings.
			b.putString("store_id", store.getStore_id());
			b.putString("store_name", store.getStore_name());
			toActivity(StoreDetailActivity.class, b);
		}
	};

	@Override
	public void onResume() {
		// Only logs, then runs the base behaviour.
		showLog("onResume-------------------");
		super.onResume();
	}
}// end class RecommendScreen
