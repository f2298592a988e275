/*
 * Shows a paged list of stores for the category passed in as sc_id, optionally filtered by a
 * distance chosen from a drop-down list. initData picks request code 301 when the located city
 * matches the selected city and a location fix exists, and 422 otherwise. listCode keeps that
 * choice, so refresh, load-more and distance picks all build their parameters for it through
 * initParams. Replies arrive in onSuccess or onFailure, which clear the isRefresh and isLoadMore
 * guards, adjust page and post STOP_ANIMATION to mHandler to end the list's pull animations.
 * Tapping a row opens StoreDetailActivity with that row's store id and name.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.DistanctListAdapter;
import com.syvibex.android.wedding_planner.adapter.NearbyStoreListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.NearbyStore;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 商家地址列表
 * 
 */
public class NearByStoreListActivity extends BaseActivity implements
		IRequest, RefreshListView.IXListViewListener {

	/**
	 * Created by the first successful response; refresh and load-more replace or append into this
	 * instance, and a pull made before it exists creates it instead.
	 */
	NearbyStoreListAdapter adapter;
	/**
	 * Rebuilt each time the distance list is opened, so it always marks the label currently shown
	 * in tvDistanct.
	 */
	DistanctListAdapter distanctAdapter;

	List<NearbyStore> list;

	RefreshListView nearbyStoreList;

	RelativeLayout llDistance;
	ListView lvDistanct;

	TextView tvDistanct;

	/**
	 * Category id from the launching Intent; it stays null when no extras were passed, and both
	 * request kinds send it as sc_id.
	 */
	String scID;

	SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Message code that mHandler turns into a stopLoading call.
	 */
	private final int STOP_ANIMATION = 1;

	/**
	 * Set by onRefresh and onLoadMore so that repeated pulls are ignored while a request is out.
	 * onSuccess and onFailure reset them, and onSuccess reads them to choose between replacing,
	 * appending or rebuilding.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;

	/**
	 * One-based page number. onLoadMore advances it before the request; it steps back when that page
	 * comes back empty, unreadable or not at all, so the next pull asks for the same page again.
	 */
	int page = 1;
	/**
	 * Request code used for every later request; it starts as 301, and initData switches it to 422
	 * for a city other than the located one.
	 */
	int listCode = 301;
	private final String PAGE_SIZE = "10";

	/**
	 * Label meaning no distance filter: while tvDistanct shows it, no distanct parameter is sent.
	 */
	private final String DISTANCT_ALL = "全部";

	@Override
	protected void initView() {
		setContentView(R.layout.nearby_store_list);

		nearbyStoreList = (RefreshListView) findViewById(R.id.lv_nearby_store_list);
		llDistance = (RelativeLayout) findViewById(R.id.ll_distance);
		lvDistanct = (ListView) findViewById(R.id.lv_distanct);
		tvDistanct = (TextView) findViewById(R.id.distance_text);
	}

	@Override
	protected void initEvents() {
		llDistance.setOnClickListener(chooseDistanceListener);
		nearbyStoreList.setPullLoadEnable(true);
		nearbyStoreList.setPullRefreshEnable(true);
		nearbyStoreList.setXListViewListener(this);
		nearbyStoreList.setOnItemClickListener(onStoreListItemClickListener);
		lvDistanct.setOnItemClickListener(onDistanctItemChooseListener);
	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			scID = getIntent().getExtras().getString("sc_id");
		}
		showProgressDialog(R.string.progress_dialog_loading);
		// A same-city query also needs a location fix, because request 301 sends the coordinates.
		if (C.LOCATION_CITY_CODE.equalsIgnoreCase(C.CITY_CODE)
				&& C.myLocation != null) {
			// 同城查询
			sendHttpRequest(NearByStoreListActivity.this,
					initParams(301),
					301, true,
					C.CITY_CODE);
		} else {
			// 异地查询
			listCode = 422;
			sendHttpRequest(NearByStoreListActivity.this, initParams(422), 422, true, C.CITY_CODE);
			
		}
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_for_nearby_store_list);
	}

	@Override
	public void actionbarItemClick() {

	}

	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			// A refresh restarts at page 1, and an existing adapter then has its data replaced by
			// the reply.
			page = 1;
			sendHttpRequest(NearByStoreListActivity.this,
					initParams(listCode),
					listCode, true,
					C.CITY_CODE);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadMore) {
			isLoadMore = true;
			// Example: after two loaded pages page is 2, so this asks for page 3; an empty or
			// failed reply puts page back to 2.
			page++;
			sendHttpRequest(NearByStoreListActivity.this,
					initParams(listCode),
					listCode, true,
					C.CITY_CODE);
		}
	}

	@Override
	public void onReloadClick() {

	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams(requestCode);
		// Request 301 sends coordinates and the optional distance filter, while 422 sends only the
		// category, city, page and limit. Any other code yields null.
		if (requestCode == 301) {
			// 本地
			if (C.myLocation != null) {
				showLog("C.LOCATION_CITY_CODE----------" + C.LOCATION_CITY_CODE);
				params.put("act", "store");
				params.put("sc_id", scID);
				params.put("city_id", C.CITY_OBJ.getCity().getArea_id());
				params.put("longitude",
						String.valueOf(C.myLocation.getLongitude()));
				params.put("latitude",
						String.valueOf(C.myLocation.getLatitude()));
				// The label minus its last character is sent, so a four-character label sends its
				// first three.
				if (!tvDistanct.getText().toString()
						.equalsIgnoreCase(DISTANCT_ALL)) {
					String distanct = tvDistanct.getText().toString();
					showLog("distanct----"
							+ distanct.substring(0, distanct.length() - 1));
					params.put("distanct",
							distanct.substring(0, distanct.length() - 1));
				}
				params.put("page", String.valueOf(page));
				params.put("limit", PAGE_SIZE);
			}

		} else if (requestCode == 422) {
			params.put("act", "mobile");
			params.put("sc_id", scID);
			params.put("op", "getallstoreinfo");
			params.put("device", "phone");

			params.put("city_id", C.CITY_OBJ.getCity().getArea_id());
			params.put("page", String.valueOf(page));
			params.put("limit", PAGE_SIZE);
		} else {
			params = null;
		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		sendHandlerMsg(STOP_ANIMATION);
		showLog("onSuccess----" + strJSON);
		showLog(strJSON);

		// A null result from parseListFromJson counts as an unreadable reply; an empty list is
		// still a valid one.
		list = new ParseJson<NearbyStore>().parseListFromJson(strJSON,
				new TypeToken<List<NearbyStore>>() {
				});

		if (list != null) {
			// A refresh replaces the data in place only when an adapter already exists.
			if (isRefresh && adapter != null) {
				isRefresh = false;
				adapter.setNewDataAndNotify(list);
			} else if (isLoadMore && adapter != null) {
				isLoadMore = false;
				// An empty page means the end of the list: a toast is shown and page steps back,
				// so the same page is asked for next time.
				if (list.size() == 0) {
					showToast(R.string.no_more_to_update);
					page--;
				} else {
					adapter.AddNewDataAndNotify(list);
				}
			} else {
				// This branch covers the first load, a new distance choice and a pull before any list
				// was shown, so the adapter is rebuilt rather than appended to.
				isRefresh = false;
				isLoadMore = false;
				adapter = new NearbyStoreListAdapter(NearByStoreListActivity.this, list);
				nearbyStoreList.setAdapter(adapter);
			}
		} else {
			// An unreadable reply ends the request as a failed one.
			onFailure(requestCode, null, 0, strJSON);
		}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
		sendHandlerMsg(STOP_ANIMATION);
		if (isLoadMore) {
			page--;
		}
		isRefresh = false;
		isLoadMore = false;
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	View.OnClickListener chooseDistanceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the distance drop-down. Opening it builds a new adapter from the
			// distanct_list_array resource with the current label marked, and a second tap hides
			// it.
			if (lvDistanct.getVisibility() != View.VISIBLE) {
				lvDistanct.setVisibility(View.VISIBLE);
				distanctAdapter = new DistanctListAdapter(NearByStoreListActivity.this,
						Arrays.asList(getResources().getStringArray(
								R.array.distanct_list_array)), tvDistanct
								.getText().toString().trim());
				lvDistanct.setAdapter(distanctAdapter);
			} else {
				lvDistanct.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Ends both pull animations, whichever one was running, and stamps the header with the current
	 * time in simpleDataFormat's pattern.
	 */
	private void stopLoading() {
		nearbyStoreList.stopLoadMore();
		nearbyStoreList.stopRefresh();
		String nowtime = simpleDataFormat.format(new Date());
		nearbyStoreList.setRefreshTime(nowtime);
	}

	/**
	 * Created on the thread that builds the activity, so each STOP_ANIMATION message runs
	 * stopLoading on that thread's looper after the current callback returns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_ANIMATION://停止动画
				stopLoading();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void sendHandlerMsg(int msg) {
		Message msgwhat = mHandler.obtainMessage(msg);
		mHandler.sendMessage(msgwhat);
	}

	AdapterView.OnItemClickListener onDistanctItemChooseListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The new label comes from the tag on the chosen row's text view, not from its visible
			// text; initParams then reads it back from tvDistanct.
			tvDistanct.setText(v.findViewById(R.id.distanct_list_item_text)
					.getTag().toString());
			lvDistanct.setVisibility(View.GONE);
			// A new filter restarts paging at page 1, and with neither guard flag set, onSuccess
			// builds a new adapter rather than appending.
			page = 1;
			showProgressDialog(R.string.progress_dialog_loading);
			sendHttpRequest(NearByStoreListActivity.this,
					initParams(listCode),
					listCode, true,
					C.CITY_CODE);
		}
	};

	AdapterView.OnItemClickListener onStoreListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// skip the refresh header and the load-more footer
			if (position == 0 || position == nearbyStoreList.getCount() - 1) {
				return;
			}
			Bundle b = new Bundle();
			// Each row's name view carries its NearbyStore as a tag, which supplies the id and
			// name passed to the detail screen.
			b.putString(
					"store_id",
					((NearbyStore) v.findViewById(R.id.tv_store_name).getTag())
							.getStore_id());
			b.putString("store_name",
					((NearbyStore) v.findViewById(R.id.tv_store_name).getTag())
							.getStore_name());
			toActivity(StoreDetailActivity.class, b);
		}
	};
}
