/*
 * Shows one of three store lists picked by the "list_type" extra: a plain notice list (1), or a
 * pull-to-refresh coupon list (2) or group-buy list (3). initData reads the extras, sets the title
 * and sends request 416, 417 or 418, whose parameters initParams builds from storeID and the page
 * counters. onSuccess routes each reply to the parse method for its code, and onFailure steps a
 * load-more page back. The isRefresh and isLoadMore flags are shared by the pull callbacks and the
 * parse methods. Every reply posts STOP_ANIMATION, which ends the pull animations and stamps the
 * refresh time.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.CouponListAdapter;
import com.syvibex.android.wedding_planner.adapter.GroupBuyListAdapter;
import com.syvibex.android.wedding_planner.adapter.NoticeListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.CouponListObj;
import com.syvibex.android.wedding_planner.module.GroupBuyListObj;
import com.syvibex.android.wedding_planner.module.NoticeListObj;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements IRequest,
		RefreshListView.IXListViewListener {

	ListView mContainerLv;
	NoticeListAdapter mNoticeAdapter;
	List<NoticeListObj> mNoticelist;
	private CouponListAdapter mCouponAdapter;
	private GroupBuyListAdapter mGroupBuyAdapter;
	private RefreshListView mCouponOrGroupBuyList;
	private List<CouponListObj> mCouponList;
	private List<GroupBuyListObj> mGroupBuyList;
	private String storeID;
	/**
	 * 1 is notices, 2 coupons and 3 group buys; it stays 0 without extras, so the pull callbacks
	 * and the coupon/group-buy click listener then do nothing.
	 */
	private int mListType = 0;
	String title;
	Bundle bundle;

	/**
	 * Page counters start at 1; refresh resets them to 1 and load-more bumps them before the
	 * request is built, and steps them back when that page comes back empty or not at all.
	 */
	private int mCouponPage = 1;
	private int mGroupBuyPage = 1;

	/**
	 * The only message code mHandler acts on; sendHandlerMsg posts it after every reply.
	 */
	private final int STOP_ANIMATION = 1;
	/**
	 * Set by onRefresh/onLoadMore and cleared by the parse methods or onFailure; while set, a
	 * repeat pull of the same kind is ignored.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;
	
	/**
	 * Formats the "last refreshed" label as year-month-day and 24-hour time with seconds.
	 */
	SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		switch (requestCode) {
		case 416:
			params.put("act", "mobile");
			params.put("op", "getNoticeListByStoreId");
			params.put("store_id", storeID);
			break;

		case 417:
			params.put("act", "api_coupon");
			params.put("op", "coupon");
			params.put("store_id", storeID);
			params.put("per_page", "10");
			params.put("page", String.valueOf(mCouponPage));
			break;

		case 418:
			params.put("act", "mobile");
			params.put("op", "getGroupBuy");
			params.put("store_id", storeID);
			params.put("page", String.valueOf(mGroupBuyPage));
			break;

		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		// Dialog and pull animations are stopped before parsing, so they end even when the parse
		// keeps the current list.
		dismissProgressDialog();
		sendHandlerMsg(STOP_ANIMATION);
		switch (requestCode) {
		case 416:
			parseNoticeList(strJSON);
			break;

		case 417:
			parseCouPonList(strJSON);
			break;

		case 418:
			parseGroupBuyList(strJSON);
			break;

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
		// Clearing both flags lets the user retry; a failed load-more steps its page back, so the
		// next pull asks for the same page again.
		if (isLoadMore) {
			if (requestCode == 417) {
				mCouponPage--;
			} else if (requestCode == 418) {
				mGroupBuyPage--;
			}
		}
		isRefresh = false;
		isLoadMore = false;
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	protected void initView() {
		// Both lists live in this one layout; initData hides whichever one the list type does not
		// use.
		setContentView(R.layout.notice_list);
		mContainerLv = (ListView) findViewById(R.id.contain_list);
		mCouponOrGroupBuyList = (RefreshListView) findViewById(R.id.rl_list);
	}

	@Override
	protected void initEvents() {
		mContainerLv.setOnItemClickListener(onChooseNoticeClickListener);
		// With both pulls enabled and this activity as listener, gestures on the list call
		// onRefresh and onLoadMore.
		mCouponOrGroupBuyList.setPullLoadEnable(true);
		mCouponOrGroupBuyList.setPullRefreshEnable(true);
		mCouponOrGroupBuyList.setXListViewListener(this);
		mCouponOrGroupBuyList.setOnItemClickListener(onCouponListItemClickListener);
	}

	AdapterView.OnItemClickListener onChooseNoticeClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The plain list has no header row, so position indexes mNoticelist directly; the web
			// activity gets url_type 7 and the notice's URL.
			sendIntent(7, mNoticelist.get(position).getUrl());
		}
	};

	@Override
	protected void initData() {
		// Without extras no request is sent and the layout's own visibility is kept.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			mListType = bundle.getInt("list_type");
			storeID = bundle.getString("store_id");
			showProgressDialog(R.string.progress_dialog_loading);
			// Each list type maps to one request code, and the same code later selects the parser
			// in onSuccess.
			switch (mListType) {
			case 1:
				title = returnString(R.string.title_notice);
				sendHttpRequest(this, initParams(416),
						416, true, C.CITY_CODE);
				break;

			case 2:
				title = returnString(R.string.title_coupon);
				sendHttpRequest(this, initParams(417),
						417, true, C.CITY_CODE);
				break;

			case 3:
				title = returnString(R.string.title_group_buy);
				sendHttpRequest(this, initParams(418),
						418, true, C.CITY_CODE);
				break;

			}
			// Types 2 and 3 use the RefreshListView; every other value, including 1, shows the
			// plain list.
			if (mListType == 2 || mListType == 3) {
				mContainerLv.setVisibility(View.GONE);
				mCouponOrGroupBuyList.setVisibility(View.VISIBLE);
			} else {
				mContainerLv.setVisibility(View.VISIBLE);
				mCouponOrGroupBuyList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(title);
	}

	@Override
	public void actionbarItemClick() {

	}

	@Override
	public void onReloadClick() {

	}

	private String returnString(int resId) {
		return mContext.getString(resId);
	}

	private void parseNoticeList(String strJSON) {
		showLog("parseNoticeList----");
		// A null or empty reply keeps the previous notice list and adapter.
		if (strJSON != null && !strJSON.equals("")) {
			ParseJson<NoticeListObj> parse = new ParseJson<NoticeListObj>();
			TypeToken<List<NoticeListObj>> type = new TypeToken<List<NoticeListObj>>() {
			};// 设置类型
			mNoticelist = parse.parseListFromJson(strJSON, type);
			// A fresh adapter replaces the whole list on each successful load.
			mNoticeAdapter = new NoticeListAdapter(this, mNoticelist);
			mContainerLv.setAdapter(mNoticeAdapter);
		}
	}

	private void parseCouPonList(String strJSON) {
		showLog("parseCouPonList----");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Malformed JSON leaves result null; it and a reply without data end the request as a
		// failed one below.
		if (result != null) {
			// optString gives "" when "data" is missing, so a missing list and an empty one take
			// the same path.
			String s = result.optString("data");
			if (s != null && !s.equals("")) {
				ParseJson<CouponListObj> parse = new ParseJson<CouponListObj>();
				TypeToken<List<CouponListObj>> type = new TypeToken<List<CouponListObj>>() {
				};// 设置类型
				mCouponList = parse.parseListFromJson(s, type);
				if(mCouponList != null) {
					// A refresh or load-more before any list was shown creates mCouponAdapter.
					if (isRefresh && mCouponAdapter != null) {
						isRefresh = false;
						mCouponAdapter.setNewDataAndNotify(mCouponList);
					} else if (isLoadMore && mCouponAdapter != null) {
						isLoadMore = false;
						if (mCouponList.size() == 0) {
							showToast(R.string.no_more_to_update);
							mCouponPage--;
						} else {
							mCouponAdapter.AddNewDataAndNotify(mCouponList);
						}
					} else {
						isRefresh = false;
						isLoadMore = false;
						mCouponAdapter = new CouponListAdapter(this,
								mCouponList);
						mCouponOrGroupBuyList.setAdapter(mCouponAdapter);
					}
				}else {
					// An unparseable list clears the flags; a load-more steps its page back.
					if (isRefresh) {
						isRefresh = false;
					} else if (isLoadMore) {
						showToast(R.string.no_more_to_update);
						isLoadMore = false;
						mCouponPage--;
					}
				}
			}

		}
		// This check runs after the parse as well, so malformed JSON or an empty "data" field goes
		// through onFailure, which clears both flags and steps a load-more page back.
		if (result == null || result.optString("data").equals("")) {
			onFailure(417, null, 0, strJSON);
		}
	}

	private void parseGroupBuyList(String strJSON) {
		showLog("parseGroupBuyList----");
		ParseJson<GroupBuyListObj> parse = new ParseJson<GroupBuyListObj>();
		TypeToken<List<GroupBuyListObj>> type = new TypeToken<List<GroupBuyListObj>>() {
		};// 设置类型
		// A null list ends the request as a failed one; a refresh or load-more before any list was
		// shown creates mGroupBuyAdapter.
		mGroupBuyList = parse.parseListFromJson(strJSON, type);
		if (mGroupBuyList != null) {
			if (isRefresh && mGroupBuyAdapter != null) {
				isRefresh = false;
				mGroupBuyAdapter.setNewDataAndNotify(mGroupBuyList);
			} else if (isLoadMore && mGroupBuyAdapter != null) {
				isLoadMore = false;
				if (mGroupBuyList.size() == 0) {
					showToast(R.string.no_more_to_update);
					mGroupBuyPage--;
				} else {
					mGroupBuyAdapter.AddNewDataAndNotify(mGroupBuyList);
				}
			} else {
				isRefresh = false;
				isLoadMore = false;
				mGroupBuyAdapter = new GroupBuyListAdapter(this, mGroupBuyList);
				mCouponOrGroupBuyList.setAdapter(mGroupBuyAdapter);
			}
		} else {
			onFailure(418, null, 0, strJSON);
		}
	}

	private void sendIntent(int intentType, String url) {
		// The web activity reads url_type and url from this bundle.
		Bundle mBundle = new Bundle();
		mBundle.putInt("url_type", intentType);
		mBundle.putString("url", url);
		toActivity(MyIjieWebAcitivty.class, mBundle);
	}
	
	AdapterView.OnItemClickListener onCouponListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the first and last rows are the refresh header and footer
			if (mListType == 2) {
				// With 10 coupons plus the header and footer rows, getCount() is 12, so only
				// positions 1 to 10 open details.
				if(position != 0 && position != (mCouponOrGroupBuyList.getCount()-1)) {
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_store_name);
					Bundle b = new Bundle();
					// The row's item object is read from the tag on tv_store_name, so the adapter
					// must set that tag.
					b.putSerializable("coupon_info", (CouponListObj)tvTitle.getTag());
					toActivity(NoticeDetailActivity.class, b);
				}
			} else if (mListType == 3) {
				if(position != 0 && position != (mCouponOrGroupBuyList.getCount()-1)) {
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_store_name);
					Bundle b = new Bundle();
					b.putSerializable("group_buy_info", (GroupBuyListObj)tvTitle.getTag());
					toActivity(GroupBuyDetailActivity.class, b);
				}
			}

		}

	};

	@Override
	public void onRefresh() {
		// A refresh pulled while one is pending is dropped; the flag clears only when a reply
		// arrives.
		if (!isRefresh) {
			isRefresh = true;
			if (mListType == 2) {
				// Reset before initParams reads it, so a refresh always asks for page 1.
				mCouponPage = 1;
				sendHttpRequest(this, initParams(417),
						417, true, C.CITY_CODE);
			} else if (mListType == 3) {
				mGroupBuyPage = 1;
				sendHttpRequest(this, initParams(418),
						418, true, C.CITY_CODE);
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadMore) {
			isLoadMore = true;
			if (mListType == 2) {
				// Bumped before the request so initParams sends the next page; an empty page or a
				// failure steps it back.
				mCouponPage++;
				sendHttpRequest(this, initParams(417),
						417, true, C.CITY_CODE);
			} else if (mListType == 3) {
				mGroupBuyPage++;
				sendHttpRequest(this, initParams(418),
						418, true, C.CITY_CODE);
			}
		}
	}

	private void sendHandlerMsg(int msg) {
		// stopLoading runs from the handler's message queue rather than inside the request
		// callback.
		Message msgwhat = mHandler.obtainMessage(msg);
		mHandler.sendMessage(msgwhat);
	}

	private void stopLoading() {
		showLog("stopLoading----");
		// Both stop calls are made whichever pull was active, so one message ends either
		// animation.
		mCouponOrGroupBuyList.stopLoadMore();
		mCouponOrGroupBuyList.stopRefresh();
		String nowtime = simpleDataFormat.format(new Date());
        mCouponOrGroupBuyList.setRefreshTime(nowtime);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STOP_ANIMATION:
				stopLoading();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
