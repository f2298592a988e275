/*
 * Shows the signed-in user's favourites in three tabs: shows, goods and stores. Show favourites
 * come from the server a page at a time with request 407, can load more, and are deleted one id
 * per 408 request. Goods and store favourites are read from local records through FinalManager,
 * and deleting them sets fav_isdel to "1" on each record. The tab listener sets favType, and
 * switchFavList then picks the data source; favType, delMode, page, list and delGoodsID carry
 * state between the callbacks. mHandler carries STOP_ANIMATION and the delete messages from the
 * action bar and the adapters.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.FavGoodsListAdapter;
import com.syvibex.android.wedding_planner.adapter.FavStoreListAdapter;
import com.syvibex.android.wedding_planner.adapter.GoodsListAdapter;
import com.syvibex.android.wedding_planner.adapter.MyFavShowListAdapter;
import com.syvibex.android.wedding_planner.adapter.NearbyStoreListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.Good;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.NearbyStore;
import com.syvibex.android.wedding_planner.module.ShowObj;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavListActivity extends BaseActivity implements IRequest,
		RefreshListView.IXListViewListener {

	RadioGroup gdGroup;
	/**
	 * Holds "show", "goods" or "store" to match the checked tab, and decides which request,
	 * adapter and delete path are used; it starts on "show".
	 */
	String favType = "show";

	RefreshListView rlFavList;

	/**
	 * Last page parsed from a 407 reply, or null after a parse error; initActionBar hides the edit
	 * item on the show tab while this is null.
	 */
	List<ShowObj> showList;

	List<Good> goodsList;
	List<NearbyStore> storeList;

	/**
	 * Local favourite records loaded by checkGoodIfFav and checkStoreIfFav, reloaded after each
	 * soft delete.
	 */
	private List<MyFavList> goodsFavList;
	private List<MyFavList> storeFavList;

	MyFavShowListAdapter showAdapter;
	GoodsListAdapter goodsAdapter;
	NearbyStoreListAdapter storeAdapter;

	private FavGoodsListAdapter goodsFavAdapter;
	private FavStoreListAdapter storeFavAdapter;
	private final String SHOW_PARAM = "show";
	private final String GOODS_PARAM = "goods";
	private final String STORE_PARAM = "store";

	/**
	 * Queue of ids still to delete; before each delete request its head is moved into delGoodsID,
	 * and onSuccess pops the next one.
	 */
	ArrayList<String> list;

	/**
	 * When false, the action bar item starts selection; when true, it runs the delete for the
	 * current tab; every tab change resets it to false.
	 */
	boolean delMode = false;
	private View mContentView;
	private LinearLayout mNoFavView;
	private TextView mNoFavViewTv;
	private RelativeLayout mGoToLoginRl;
	private TextView mGoToLoginTv;
	int delIndex = 0;
	/**
	 * One-based show page number: fresh loads reset it to 1, onLoadMore raises it, and an empty or
	 * failed load-more lowers it again.
	 */
	private int page = 1;
	SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private final int STOP_ANIMATION = 1;
	/**
	 * Set by onRefresh and checked there so a second 317 is not sent while this is true.
	 */
	boolean isRefresh = false;
	/**
	 * True while a load-more 407 is in flight, so onSuccess appends to the adapter instead of
	 * replacing it.
	 */
	boolean isLoadMore = false;
	/**
	 * Id sent as fav_id in a 312 request or as ids in a 408 request; both delete chains share it.
	 */
	String delGoodsID;
	String strParams = "";

	/**
	 * Set by checkIfLogin to the encoded user id, or "" when logged out, and spliced into the
	 * local query.
	 */
	private String userId = null;
	private String mFavRecordSql = null;

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		if (requestCode == 317) {

			params.put("act", "mobile");
			params.put("op", "getUserFavStoreOrGoods");
			params.put("device", "phone");
			params.put("fav_type", favType);
		} else if (requestCode == 312) {

			params.put("act", "member");
			params.put("type", favType);
			params.put("op", "delfavorites");
			params.put("device", "phone");
			params.put("fav_id", delGoodsID);
		} else if (requestCode == 407) {

			params.put("pageNo", String.valueOf(page));
			params.put("pageSize", "10");
		} else if (requestCode == 408) {

			params.put("ids", delGoodsID);
		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {

		// Sent before the switch so the refresh and load-more animations stop for every successful
		// request code; onFailure stops them too.
		mHandler.sendEmptyMessage(STOP_ANIMATION);

		showLog("RequestCode.GET_FAV_LIST----" + strJSON);
		switch (requestCode) {
		// The server goods or store list replaces the current one outright; load-more is turned
		// off because 317 has no paging. Only the store list gets an item click listener.
		case 317:
			dismissProgressDialog();

			if (favType.equalsIgnoreCase(GOODS_PARAM)) {
				goodsList = new ParseJson<Good>().parseListFromJson(strJSON,
						new TypeToken<List<Good>>() {
						});
				if (goodsList != null && goodsList.size() > 0) {
					rlFavList.setVisibility(View.VISIBLE);
					mNoFavView.setVisibility(View.GONE);
					initActionBar();
					goodsAdapter = new GoodsListAdapter(mContext, goodsList,
							mHandler);
					rlFavList.setAdapter(goodsAdapter);
					rlFavList.setOnItemClickListener(null);
					setFavListLoadEnable(false);
				} else {
					mNoFavView.setVisibility(View.VISIBLE);
					rlFavList.setVisibility(View.GONE);
					hideActionBarItemBG();
				}

			} else if (favType.equalsIgnoreCase(STORE_PARAM)) {
				storeList = new ParseJson<NearbyStore>().parseListFromJson(
						strJSON, new TypeToken<List<NearbyStore>>() {
						});

				if (storeList != null && storeList.size() > 0) {
					rlFavList.setVisibility(View.VISIBLE);
					mNoFavView.setVisibility(View.GONE);
					initActionBar();
					storeAdapter = new NearbyStoreListAdapter(mContext,
							storeList);
					rlFavList.setAdapter(storeAdapter);
					setFavListLoadEnable(false);
					rlFavList.setOnItemClickListener(onStoreListItemClickListener);
				} else {
					mNoFavView.setVisibility(View.VISIBLE);
					rlFavList.setVisibility(View.GONE);
					hideActionBarItemBG();
				}
			}
			break;

		case 407:
			dismissProgressDialog();
			// A show list that comes after the user left the show tab is not shown on the other tab.
			if (!favType.equalsIgnoreCase(SHOW_PARAM)) {
				isLoadMore = false;
				break;
			}
			try {
				// The shows sit in the "Items" array of the reply; a parse error sets showList to
				// null, which is then handled like an empty page.
				JSONObject json = new JSONObject(strJSON);
				showList = new ParseJson<ShowObj>().parseListFromJson(json
						.getJSONArray("Items").toString(),
						new TypeToken<List<ShowObj>>() {
						});
			} catch (JSONException e) {
				e.printStackTrace();
				showList = null;
			}
			if (isLoadMore) {
				isLoadMore = false;
				// When loading more, an empty or unreadable page means there is nothing further, so
				// page is stepped back. The next load-more then asks for the same page number again
				// instead of skipping past it.
				if (showList == null || showList.size() == 0) {
					showToast(R.string.no_more_to_update);
					--page;
				} else {
					showAdapter.AddNewDataAndNotify(showList);

				}
			} else {
				// A first-page reply builds a new adapter and enables load-more only when the page
				// has items; otherwise the "no favourites" text shows and the login row stays
				// hidden.
				if (showList != null && showList.size() > 0) {
					rlFavList.setVisibility(View.VISIBLE);
					mNoFavView.setVisibility(View.GONE);
					initActionBar();
					showAdapter = new MyFavShowListAdapter(mContext, showList);
					rlFavList.setAdapter(showAdapter);
					setFavListLoadEnable(true);
					rlFavList.setOnItemClickListener(onShowListItemClickListener);
				} else {

					mNoFavView.setVisibility(View.VISIBLE);
					mNoFavViewTv.setText(getString(R.string.tips_no_fav_data));
					mGoToLoginRl.setVisibility(View.GONE);
					rlFavList.setVisibility(View.GONE);
					hideActionBarItemBG();
				}
			}
			break;
		case 312:
			// delete the queued ids one by one, then reload the list
			if (list.size() > 0) {
				delGoodsID = list.get(0);
				list.remove(0);
				startDelGoodsRequest();
			} else {
				// Queue drained: the goods or store list is fetched again with the city code, so
				// deleted entries drop out.
				sendHttpRequest(this, initParams(317),
						317, true,
						LoginUtil.getCookieStore(), C.CITY_CODE);
			}
			break;
		case 408:
			// Same chained delete as 312, but for shows: one 408 per queued id, then a 407 reload
			// from the first page.
			if (list.size() > 0) {
				delGoodsID = list.get(0);
				list.remove(0);
				startDelShowRequest();
			} else {
				// Reset so the reload asks for the first page; isLoadMore is false here, so
				// onSuccess replaces the adapter instead of appending.
				page = 1;
				sendHttpRequest(this,
						initParams(407),
						407, true,
						LoginUtil.getCookieStore());
			}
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
		// A failed load-more stops its animation and steps page back, so it can be asked again.
		mHandler.sendEmptyMessage(STOP_ANIMATION);
		// Only a failed load-more changes page; a failed 312 or 408 ends its delete chain, because
		// the chain only advances in onSuccess, and the ids left in list stay queued until
		// delStoreList or delShowList clears it.
		if (requestCode == 407 && isLoadMore) {
			isLoadMore = false;
			--page;
		}
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	public void onReloadClick() {

	}

	@Override
	protected void initView() {
		// The layout must be set before the findViewById lookups below, which all search
		// mContentView.
		mContentView = LayoutInflater.from(this).inflate(
				R.layout.my_fav_activity, null);
		setContentView(mContentView);

		gdGroup = (RadioGroup) findViewById(R.id.my_fav_radio);
		rlFavList = (RefreshListView) findViewById(R.id.lv_fav);

		mNoFavView = (LinearLayout) findViewById(R.id.ll_no_fav);
		mNoFavViewTv = (TextView) findViewById(R.id.tv_no_fav);
		mGoToLoginTv = (TextView) findViewById(R.id.tv_go_to_login);
		mGoToLoginRl = (RelativeLayout) findViewById(R.id.rl_go_login);
	}

	@Override
	protected void initEvents() {
		gdGroup.setOnCheckedChangeListener(onTabChangeListener);

		// Pull-to-refresh is off for every tab; load-more is switched on per list through
		// setFavListLoadEnable.
		rlFavList.setPullRefreshEnable(false);
		rlFavList.setXListViewListener(this);

		mGoToLoginTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when nobody is logged in; setting C.SHOULD_UPDATE makes onResume
				// reload the current tab after login returns.
				if (LoginUtil.getUserData() == null) {
					C.SHOULD_UPDATE = true;
					toActivity(LoginActivity.class, null);
				}
			}
		});
	}

	private void setFavListLoadEnable(boolean flag) {
		rlFavList.setPullLoadEnable(flag);
	}

	@Override
	protected void initData() {
		// Cleared so that onResume calls switchFavList only after the login button sets it again.
		C.SHOULD_UPDATE = false;
		if (checkIfLogin()) {
			showProgressDialog(R.string.progress_dialog_loading);
			sendHttpRequest(this, initParams(407),
					407, true,
					LoginUtil.getCookieStore());
		} else {
			rlFavList.setVisibility(View.GONE);
			mNoFavView.setVisibility(View.VISIBLE);
			mGoToLoginRl.setVisibility(View.VISIBLE);
			mNoFavViewTv.setText(getString(R.string.tips_go_to_login));
			hideActionBarItemBG();
		}
	}

	@Override
	protected void initActionBar() {
		// The item shows the delete icon in delete mode and the edit icon otherwise; on the show
		// tab it is hidden while no show page has been parsed.
		setActionBarTitle(R.string.title_for_my_fav);
		if (delMode) {
			setActionBarItemBG(R.drawable.icon_del);
		} else {
			setActionBarItemBG(R.drawable.icon_edit);
		}
		if (favType.equals(SHOW_PARAM)) {
			if (showList == null) {
				hideActionBarItemBG();
			}
		}
	}

	@Override
	public void actionbarItemClick() {
		// A tap in delete mode posts the delete message for the current tab; a tap outside it only
		// enters delete mode, and for goods it first tells the adapter to show selection.
		if (delMode) {
			if (favType.equalsIgnoreCase(GOODS_PARAM)) {
				sendMessageHandler(TO_DEL_GOODS);
			} else if (favType.equalsIgnoreCase(STORE_PARAM)) {
				sendMessageHandler(TO_DEL_STORE);
			} else if (favType.equalsIgnoreCase(SHOW_PARAM)) {
				sendMessageHandler(TO_DEL_SHOW);
			}
		} else {
			if (favType.equalsIgnoreCase(GOODS_PARAM)) {
				goodsFavAdapter.startDelMode(true);
				delMode = !delMode ? true : false;
				initActionBar();
			} else if (favType.equalsIgnoreCase(STORE_PARAM)) {
				delMode = !delMode ? true : false;
				initActionBar();
			} else if (favType.equalsIgnoreCase(SHOW_PARAM)) {
				delMode = !delMode ? true : false;
				initActionBar();
			}
		}
	}

	/**
	 * Loads the current tab from the server: 317 with the city code for goods or stores, 407 for
	 * shows.
	 */
	private void sendFavRequest() {
		showProgressDialog(R.string.progress_dialog_loading);
		if (!favType.equalsIgnoreCase(SHOW_PARAM)) {
			sendHttpRequest(this, initParams(317),
					317, true, LoginUtil.getCookieStore(),
					C.CITY_CODE);
		} else {
			sendHttpRequest(this,
					initParams(407),
					407, true,
					LoginUtil.getCookieStore());

		}
	}

	@Override
	public void onRefresh() {
		// Does nothing while isRefresh is set.
		if (isRefresh) {
		} else {
			isRefresh = true;
			sendHttpRequest(this, initParams(317),
					317, true, LoginUtil.getCookieStore(),
					C.CITY_CODE);
		}
	}

	@Override
	public void onLoadMore() {

		// Repeated calls are ignored while a load-more is in flight; page is raised before
		// initParams reads it, so with page 1 the request asks for page 2.
		if (isLoadMore) {

		} else {
			isLoadMore = true;
			++page;
			sendHttpRequest(this, initParams(407),
					407, true,
					LoginUtil.getCookieStore());
		}
	}

	@Override
	protected void onResume() {
		// C.SHOULD_UPDATE, set by the login button, reloads the tab through switchFavList; on the
		// show tab a logged-in user also gets a page-1 reload on every resume, and a logged-out
		// user gets the login prompt.
		if (C.SHOULD_UPDATE) {
			C.SHOULD_UPDATE = false;
			switchFavList();
		}
		if (favType.equalsIgnoreCase(SHOW_PARAM)) {
			if (checkIfLogin()) {
				showProgressDialog(R.string.progress_dialog_loading);
				page = 1;
				sendHttpRequest(this, initParams(407),
						407, true,
						LoginUtil.getCookieStore());
			} else {
				rlFavList.setVisibility(View.GONE);
				mNoFavView.setVisibility(View.VISIBLE);
				mGoToLoginRl.setVisibility(View.VISIBLE);
				mNoFavViewTv.setText(getString(R.string.tips_go_to_login));
				hideActionBarItemBG();
			}
		}
		super.onResume();
	}

	/**
	 * Fills the reused queue with the store ids at the adapter's selected positions, sends the
	 * first as a 312, and lets onSuccess send the rest; delMode is toggled even when nothing was
	 * selected.
	 */
	private void delStoreList() {

		if (list != null && list.size() > 0) {
			list.clear();
		} else if (list == null) {
			list = new ArrayList<String>();
		}
		for (int i = 0; i < storeAdapter.getDelPosition().size(); i++) {
			int real = storeAdapter.getDelPosition().get(i);
			list.add(storeAdapter.getItem(real).getStore_id());
		}
		if (list != null && list.size() > 0) {
			delGoodsID = list.get(0);
			list.remove(0);
			showProgressDialog(R.string.progress_dialog_loading);
			startDelGoodsRequest();
		}
		delMode = !delMode;
		initActionBar();
	}

	/**
	 * Same chain as delStoreList, but it queues gallery image ids and sends 408; the adapter's
	 * selections are cleared once copied, so the old positions do not carry over to the reloaded
	 * list.
	 */
	private void delShowList() {

		if (list != null && list.size() > 0) {
			list.clear();
		} else if (list == null) {
			list = new ArrayList<String>();
		}
		for (int i = 0; i < showAdapter.getDelPosition().size(); i++) {
			int real = showAdapter.getDelPosition().get(i);
			list.add(showAdapter.getItem(real).getUserGalleryImageId());
		}
		if (list != null && list.size() > 0) {
			delGoodsID = list.get(0);
			list.remove(0);
			showProgressDialog(R.string.progress_dialog_loading);
			showAdapter.getDelPosition().clear();
			startDelShowRequest();
		}
		delMode = !delMode;
		initActionBar();
	}

	/**
	 * Stops both list animations and stamps the refresh time in yyyy-MM-dd HH:mm:ss form.
	 */
	private void stopLoading() {
		rlFavList.stopLoadMore();
		rlFavList.stopRefresh();

		String nowtime = simpleDataFormat.format(new Date());
		rlFavList.setRefreshTime(nowtime);
	}

	private void startDelGoodsRequest() {
		sendHttpRequest(this, initParams(312),
				312, true,
				LoginUtil.getCookieStore(), C.CITY_CODE);
	}

	private void startDelShowRequest() {
		sendHttpRequest(this, initParams(408),
				408, true, LoginUtil.getCookieStore());
	}

	/**
	 * Handler message codes; each must differ from STOP_ANIMATION (1), which shares the same
	 * switch.
	 */
	private final int TO_GOODS_DETAIL = 2;
	private final int TO_STORE_DETAIL = 3;
	private final int TO_DEL_GOODS = 4;
	private final int TO_DEL_STORE = 5;
	private final int TO_DEL_SHOW = 6;

	/**
	 * Created during activity construction, so it is bound to the main thread's looper; the goods
	 * adapters receive it and can post TO_GOODS_DETAIL with a Bundle in the message data.
	 */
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
			case TO_DEL_GOODS:
				showLog("TO_DEL_GOODS");
				cancelGoodsFavDB();
				break;
			case TO_DEL_STORE:
				cancelStoreFavDB();
				break;
			case TO_DEL_SHOW:
				delShowList();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void sendMessageHandler(int what) {
		// Posting through the handler runs the delete on a later loop pass, after the action bar
		// click has returned.
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Each tab switch leaves delete mode, refreshes the action bar for the new favType, then loads
	 * that tab's data.
	 */
	RadioGroup.OnCheckedChangeListener onTabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int tabId) {

			switch (tabId) {

			case R.id.radio_show:
				favType = SHOW_PARAM;
				delMode = false;
				break;
			case R.id.radio_goods:
				favType = GOODS_PARAM;
				delMode = false;
				break;
			case R.id.radio_stores:
				favType = STORE_PARAM;
				delMode = false;
				break;
			}
			initActionBar();
			switchFavList();
		}
	};

	AdapterView.OnItemClickListener onShowListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// skip the list header and footer
			if (position == 0 || position == rlFavList.getCount() - 1) {
				return;
			}
			// The header takes position 0, so position - 1 is the adapter index; a tap at position
			// 3 selects index 2.
			if (delMode) {
				showAdapter.setDelIndex(position - 1);
			} else {
				// The row's ShowObj is read from the tag on its tv_title view; its link and
				// description go to the web view screen.
				TextView tvTitle = (TextView) arg1.findViewById(R.id.tv_title);
				ShowObj obj = (ShowObj) tvTitle.getTag();
				Bundle b = new Bundle();
				b.putString("url", obj.getLinkTo());
				b.putString("TITLE", obj.getDescription());
				toActivity(FavShowDetailWebViewActivity.class, b);
			}
		}
	};
	AdapterView.OnItemClickListener onStoreListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			if (position == 0 || position == rlFavList.getCount() - 1) {
				return;
			}
			if (delMode) {
				storeAdapter.setDelIndex(position - 1);
			} else {
				Bundle b = new Bundle();
				// The store id and name are read from the NearbyStore tag on the row's
				// tv_store_name view.
				b.putString("store_id", ((NearbyStore) v.findViewById(
						R.id.tv_store_name).getTag()).getStore_id());
				b.putString("store_name", ((NearbyStore) v.findViewById(
						R.id.tv_store_name).getTag()).getStore_name());
				toActivity(StoreDetailActivity.class, b);
			}
		}
	};
	AdapterView.OnItemClickListener onFavStoreListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			if (position == 0 || position == rlFavList.getCount() - 1) {
				return;
			}
			if (delMode) {
				storeFavAdapter.setDelIndex(position - 1);
			} else {
				Bundle b = new Bundle();
				// Local records pass their fav_id as store_id, along with the name and city_code.
				b.putString("store_id", ((MyFavList) v.findViewById(
						R.id.tv_store_name).getTag()).getFav_id());
				b.putString("store_name", ((MyFavList) v.findViewById(
						R.id.tv_store_name).getTag()).getStore_name());
				b.putString("city_code", ((MyFavList) v.findViewById(
						R.id.tv_store_name).getTag()).getCity_code());
				toActivity(StoreDetailActivity.class, b);
			}
		}
	};

	/**
	 * Besides returning login state it sets userId, which checkGoodIfFav and checkStoreIfFav read
	 * as the last call left it.
	 */
	private boolean checkIfLogin() {
		UserData mUserData = LoginUtil.getUserData();
		if (mUserData != null) {
			userId = mUserData.getUserIdWithEncode();
			return true;
		}
		userId = "";
		return false;
	}

	/**
	 * Goods and stores are read from the local store at once with no request; the show tab reloads
	 * from page 1, or shows the login prompt when logged out.
	 */
	private void switchFavList() {
		if (!favType.equalsIgnoreCase(SHOW_PARAM)) {
			if (favType.equals(GOODS_PARAM)) {
				checkGoodIfFav();
			} else if (favType.equals(STORE_PARAM)) {
				checkStoreIfFav();
			}
		} else {
			if (checkIfLogin()) {
				showProgressDialog(R.string.progress_dialog_loading);
				page = 1;
				sendHttpRequest(this, initParams(407),
						407, true,
						LoginUtil.getCookieStore());
			} else {
				rlFavList.setVisibility(View.GONE);
				mNoFavView.setVisibility(View.VISIBLE);
				mGoToLoginRl.setVisibility(View.VISIBLE);
				mNoFavViewTv.setText(getString(R.string.tips_go_to_login));
				hideActionBarItemBG();
			}
		}
	}

	private void checkGoodIfFav() {
		// Matches this user's records of the given type that are not soft-deleted; with userId abc
		// the clause reads user_id like 'abc' and fav_type like 'goods' and fav_isdel like '0'.
		mFavRecordSql = "user_id like '" + userId + "' and fav_type "
				+ "like 'goods' and fav_isdel like '0'";

		goodsFavList = FinalManager.getInstance().findAllByWhere(
				MyFavList.class, mFavRecordSql);
		initFavList();
	}

	private void checkStoreIfFav() {
		mFavRecordSql = "user_id like '" + userId + "' and fav_type "
				+ "like 'store' and fav_isdel like '0'";
		storeFavList = FinalManager.getInstance().findAllByWhere(
				MyFavList.class, mFavRecordSql);
		initFavList();
	}

	/**
	 * Builds the adapter for favType: goods rows get no item click, store rows open store detail;
	 * an empty or null list falls through to isLoginOrNoData.
	 */
	private void initFavList() {
		if (favType.equalsIgnoreCase(GOODS_PARAM)) {
			if (goodsFavList != null && goodsFavList.size() > 0) {
				showLog(goodsFavList.toString());
				rlFavList.setVisibility(View.VISIBLE);
				mNoFavView.setVisibility(View.GONE);
				initActionBar();
				goodsFavAdapter = new FavGoodsListAdapter(mContext,
						goodsFavList, mHandler);
				rlFavList.setAdapter(goodsFavAdapter);
				rlFavList.setOnItemClickListener(null);
				setFavListLoadEnable(false);
			} else {
				isLoginOrNoData();
			}
		} else if (favType.equalsIgnoreCase(STORE_PARAM)) {
			if (storeFavList != null && storeFavList.size() > 0) {
				showLog(storeFavList.toString());
				rlFavList.setVisibility(View.VISIBLE);
				mNoFavView.setVisibility(View.GONE);
				initActionBar();
				storeFavAdapter = new FavStoreListAdapter(mContext,
						storeFavList);
				rlFavList.setAdapter(storeFavAdapter);
				setFavListLoadEnable(false);
				rlFavList.setOnItemClickListener(onFavStoreListItemClickListener);
			} else {
				isLoginOrNoData();
			}
		}
	}

	/**
	 * Soft-deletes each selected goods record by setting fav_isdel "1" and update_time to
	 * getTimeStamp()/1000, toasting once per record. It then re-queries so those records drop out,
	 * and takes the adapter out of selection mode.
	 */
	protected void cancelGoodsFavDB() {
		delMode = !delMode;
		initActionBar();
		String inserTime = String.valueOf((DateUtil.getTimeStamp() / 1000));
		for (MyFavList temp : goodsFavAdapter.getDelList()) {
			temp.setFav_isdel("1");
			temp.setUpdate_time(inserTime);
			FinalManager.getInstance().updateObj2DB(temp);
			showGravityToast(R.string.del_fav_success);
		}
		checkGoodIfFav();
		goodsFavAdapter.startDelMode(false);
	}

	/**
	 * Same soft delete for stores, but the records come from the adapter's selected positions, and
	 * the re-query replaces the adapter.
	 */
	protected void cancelStoreFavDB() {
		delMode = !delMode;
		initActionBar();
		MyFavList temp;
		String inserTime = String.valueOf((DateUtil.getTimeStamp() / 1000));
		for (int i = 0; i < storeFavAdapter.getDelPosition().size(); i++) {
			int real = storeFavAdapter.getDelPosition().get(i);
			temp = storeFavAdapter.getItem(real);
			temp.setFav_isdel("1");
			temp.setUpdate_time(inserTime);
			FinalManager.getInstance().updateObj2DB(temp);
			showGravityToast(R.string.del_fav_success);
		}
		checkStoreIfFav();
	}

	/**
	 * Empty-list state: the login row and prompt appear only when logged out; otherwise the "no
	 * favourites" text appears.
	 */
	private void isLoginOrNoData() {
		if (checkIfLogin()) {
			mNoFavView.setVisibility(View.VISIBLE);
			mNoFavViewTv.setText(getString(R.string.tips_no_fav_data));
			mGoToLoginRl.setVisibility(View.GONE);
			rlFavList.setVisibility(View.GONE);
			hideActionBarItemBG();
		} else {
			rlFavList.setVisibility(View.GONE);
			mNoFavView.setVisibility(View.VISIBLE);
			mGoToLoginRl.setVisibility(View.VISIBLE);
			mNoFavViewTv.setText(getString(R.string.tips_go_to_login));
			hideActionBarItemBG();
		}
	}

}
