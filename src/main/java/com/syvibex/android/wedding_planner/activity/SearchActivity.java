/*
 * Search screen that loads hot tags (request 410) on open, then runs a keyword search whose
 * request depends on C.IPV: 422 for stores when true, 303 for goods otherwise. The Done key, the
 * search icon and a tag tap each check the text, reset page to 1 and call sendRequest, which
 * builds its parameters from the current text and page through initParams. onSuccess chooses the
 * list and adapter by request code, and uses isRefresh and isLoadMore to decide whether to append,
 * replace or create the adapter. onSuccess and onFailure both post STOP_ANIMATION to end the pull
 * animation.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.GoodsListAdapter;
import com.syvibex.android.wedding_planner.adapter.HotTagsListAdapter;
import com.syvibex.android.wedding_planner.adapter.NearbyStoreListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.Good;
import com.syvibex.android.wedding_planner.module.NearbyStore;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类功能说明：搜索Activity
 * 
 * 
 */
public class SearchActivity extends BaseActivity implements IRequest,
		View.OnClickListener, RefreshListView.IXListViewListener {
	
	EditText etSearch;
	ImageView ivSearch;
	RefreshListView lvSearch;
	GoodsListAdapter adapter;
	NearbyStoreListAdapter storeAdapter;
	List<NearbyStore> storeList;
	List<Good> list;
	List<String> tagList;
	HotTagsListAdapter tagAdapter;
	/**
	 * Formats the current time that stopLoading shows as the list's last-refresh time.
	 */
	SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	ListView lvTags;
	LinearLayout llNoResult;
	
	/**
	 * Read from the "sc_id" extra in initData and sent with both search requests; it stays null
	 * when the intent has no extras.
	 */
	String scID;
	/**
	 * Sent as "type" with the hot-tags request, "store" or "product" according to C.IPV.
	 */
	String type;

	/**
	 * Message codes for mHandler; mHandler is handed to GoodsListAdapter, and a TO_GOODS_DETAIL
	 * message opens the goods detail screen with the message's bundle.
	 */
	private final int STOP_ANIMATION = 1;
	private final int TO_GOODS_DETAIL = 2;

	/**
	 * Set by onRefresh and onLoadMore to block a second pull of the same kind until a reply or
	 * failure clears them.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;
	
	/**
	 * One-based page index sent with searches: each new search or refresh resets it to 1,
	 * load-more adds 1, and an empty or failed load-more takes it back.
	 */
	private int page = 1;

	View.OnClickListener overrideBackItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden before finishing so it does not stay open over the previous
			// screen.
			hideSystemKeyBoard();
			finish();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_ANIMATION:
				stopLoading();
				break;
			case TO_GOODS_DETAIL:
				toActivity(GoodsDetailActivity.class, msg.getData());
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.search_activity);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		lvSearch = (RefreshListView) findViewById(R.id.lv_search_list);
		etSearch = (EditText) findViewById(R.id.et_search);
		lvTags = (ListView) findViewById(R.id.lv_hot_tags);
		llNoResult = (LinearLayout)findViewById(R.id.rl_no_result);
	}

	@Override
	protected void initEvents() {
		ivSearch.setOnClickListener(this);
		lvSearch.setPullLoadEnable(true);
		lvSearch.setPullRefreshEnable(true);
		lvSearch.setXListViewListener(this);
		lvTags.setOnItemClickListener(onTagsItemClickListener);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action starts a search, and returning true consumes it; any other
				// action returns false and keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Text made only of spaces trims to "" and is refused with a toast, so no
					// request is sent.
					if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
						showToast(R.string.toast_search_error_tips);
						return true;
					}
					// Reset so a new keyword starts at its first page rather than at the page the
					// last search reached.
					page = 1;
					showProgressDialog(R.string.progress_dialog_loading);
					sendRequest();
                    return true;
                }
                return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only fully empty text brings the tag list back; text of spaces does not.
				if (s.toString().equalsIgnoreCase("")) {
					lvTags.setVisibility(View.VISIBLE);
					lvSearch.setVisibility(View.GONE);
					llNoResult.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	AdapterView.OnItemClickListener onTagsItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tag goes into the box first because initParams reads the keyword from etSearch.
			etSearch.setText(tagList.get(position));
			hideSystemKeyBoard();
			if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
				showToast(R.string.toast_search_error_tips);
				return;
			}
			page = 1;
			showProgressDialog(R.string.progress_dialog_loading);
			sendRequest();
		}
	};

	@Override
	protected void initData() {
		// Without extras scID stays null.
		if (getIntent().getExtras() != null) {
			scID = getIntent().getExtras().getString("sc_id");
		}
		if (C.IPV) {
			type = "store";
		} else {
			type = "product";
		}
		// Hot tags are fetched once on open; their reply shows the tag list and hides the results.
		sendHttpRequest(this, initParams(410), 410, true, new String[]{C.CITY_CODE});
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_for_search);
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		// Runs for every request code, the tag load included, before the code-specific handling.
		dismissProgressDialog();
		mHandler.sendEmptyMessage(STOP_ANIMATION);
		switch (requestCode) {
		case 303:
			list = new ParseJson<Good>().parseListFromJson(strJSON, new TypeToken<List<Good>>() { });
			// An empty page ends the search only on a first load or a refresh; during load-more it
			// means the pages are used up, which the branch below handles. Either way the pull ends,
			// so the next search's reply replaces the rows rather than being added to them.
			if (list == null || (list.size() == 0 && !isLoadMore)) {
				isRefresh = false;
				isLoadMore = false;
				lvTags.setVisibility(View.GONE);
				lvSearch.setVisibility(View.GONE);
				llNoResult.setVisibility(View.VISIBLE);
				break;
			}
			// Example: page 3 comes back empty, so the toast shows and page drops back to 2, and
			// the next pull asks for page 3 again.
			if (isLoadMore) {
				isLoadMore = false;
				if (list.size() == 0) {
					showToast(R.string.no_more_to_update);
					page--;
					break;
				}
				adapter.AddNewDataAndNotify(list);
			} else if(isRefresh){
				isRefresh = false;
				adapter.setNewDataAndNotify(list);
			}else {
				adapter = new GoodsListAdapter(this, list, mHandler);
				lvSearch.setAdapter(adapter);
			}
			lvTags.setVisibility(View.GONE);
			lvSearch.setVisibility(View.VISIBLE);
			// Clears any row listener, so this code gives goods rows no item click of its own.
			lvSearch.setOnItemClickListener(null);
			break;
		case 410:
			// The adapter is rebuilt from the parsed tag strings, and the tag list is shown in
			// place of the results.
			tagList = new ParseJson<String>().parseListFromJson(strJSON, new TypeToken<List<String>>() { });
			tagAdapter = new HotTagsListAdapter(mContext, tagList);
			lvTags.setAdapter(tagAdapter);
			lvTags.setVisibility(View.VISIBLE);
			lvSearch.setVisibility(View.GONE);
			llNoResult.setVisibility(View.GONE);
			break;
		case 422:
			// Stores go through the same empty, append, replace and new-adapter steps as goods,
			// using storeAdapter.
			storeList = new ParseJson<NearbyStore>().parseListFromJson(strJSON, new TypeToken<List<NearbyStore>>() { });
			if (storeList == null || (storeList.size() == 0 && !isLoadMore)) {
				isRefresh = false;
				isLoadMore = false;
				lvTags.setVisibility(View.GONE);
				lvSearch.setVisibility(View.GONE);
				llNoResult.setVisibility(View.VISIBLE);
				break;
			}
			if (isLoadMore) {
				isLoadMore = false;
				if (storeList.size() == 0) {
					showToast(R.string.no_more_to_update);
					page--;
					break;
				}
				storeAdapter.AddNewDataAndNotify(storeList);
			} else if(isRefresh){
				isRefresh = false;
				storeAdapter.setNewDataAndNotify(storeList);
			}else {
				storeAdapter = new NearbyStoreListAdapter(this, storeList);
				lvSearch.setAdapter(storeAdapter);
			}
			lvTags.setVisibility(View.GONE);
			lvSearch.setVisibility(View.VISIBLE);
			// Store rows get a click listener that opens the store detail screen.
			lvSearch.setOnItemClickListener(onStoreListItemClickListener);
			break;
		}
	}
	
	AdapterView.OnItemClickListener onStoreListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// first and last rows are the refresh header and footer
			if (position == 0 || position == lvSearch.getCount() - 1) {
				return;
			}
			Bundle bundle = new Bundle();
			// The NearbyStore is read from the tag on the row's store-name view, and its id and
			// name go into the bundle.
			bundle.putString("store_id", ((NearbyStore) v.findViewById(R.id.tv_store_name).getTag()).getStore_id());
			bundle.putString("store_name", ((NearbyStore) v.findViewById(R.id.tv_store_name).getTag()).getStore_name());
			toActivity(StoreDetailActivity.class, bundle);
			
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
		mHandler.sendEmptyMessage(STOP_ANIMATION);
		// Both flags are cleared on failure, or onRefresh and onLoadMore would ignore every later
		// pull; a failed load-more steps page back, so the next pull asks for the same page.
		if (isLoadMore) {
			page--;
		}
		isRefresh = false;
		isLoadMore = false;
	}

	@Override
	protected View.OnClickListener overrideBackItemClick() {
		return overrideBackItemClick;
	}

	@Override
	public void actionbarItemClick() {
	}
	
	private void hideSystemKeyBoard() {
		// Uses the search box's window token, so it works after a tag tap or icon click while the
		// box has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	@Override
	public void onReloadClick() {
	}
	
	private void stopLoading() {
		// Both stops are called because the reply can end either a pull-to-refresh or a load-more.
		lvSearch.stopLoadMore();
		lvSearch.stopRefresh();
		String nowtime = simpleDataFormat.format(new Date());
		lvSearch.setRefreshTime(nowtime);
	}

	@Override
	public void onRefresh() {
		// A pull that comes while a refresh is still waiting is ignored; page goes back to 1 so
		// the first page replaces the rows.
		if (!isRefresh) {
			isRefresh = true;
			page = 1;
			sendRequest();
		}
	}

	@Override
	public void onLoadMore() {
		// Example: with page 1 shown, a pull sets page to 2 and requests it; onSuccess later
		// appends the rows or steps back if the page is empty.
		if (!isLoadMore) {
			isLoadMore = true;
			page += 1;
			sendRequest();
		}
	}
	
	private void sendRequest() {
		// When C.IPV is false the search asks for goods (303); when true it asks for stores (422).
		if (!C.IPV) {
			sendHttpRequest(this,
					initParams(303), 303,
					true, new String[]{C.CITY_CODE});
		} else {
			sendHttpRequest(this,
					initParams(422), 422,
					true, new String[]{C.CITY_CODE});
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			hideSystemKeyBoard();
			if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
				showToast(R.string.toast_search_error_tips);
				break;
			}
			page = 1;
			showProgressDialog(R.string.progress_dialog_loading);
			sendRequest();
			break;
		}
	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams(requestCode);
		// The store search sends the text as like_store_name with a limit of 10 per page; the
		// goods branch sends it as keyword without a limit.
		if (requestCode == 422) {
			params.put("act", "mobile");
			params.put("sc_id", scID);
			params.put("op", "getallstoreinfo");
			params.put("device", "phone");
			// Needs C.CITY_OBJ to hold a city, since its area id is read on each search.
			params.put("city_id", C.CITY_OBJ.getCity().getArea_id());
			params.put("page", String.valueOf(page));
			params.put("like_store_name", etSearch.getText().toString().trim());
			params.put("limit", "10");
		} else if (requestCode == 410) {
			params.put("act", "label");
			params.put("op", "getHotTags");
			params.put("type", type);
		} else {
			params.put("act", "mobile");
			params.put("device", "phone");
			params.put("city_id", C.CITY_OBJ.getCity().getArea_id());
			params.put("sc_id", scID);
			params.put("keyword", etSearch.getText()
					.toString().trim());
			params.put("page", String.valueOf(page));
		}
		return params;
	}

	@Override
	public boolean isStopRequest() {
		// Returning false lets every request go ahead.
		return false;
	}
}
