/*
 * Lists wedding hosts by category. Request 313 fetches the category titles from the intent url and
 * fills a Gallery with them. Each gallery selection then fetches page 1 of that category's list
 * (request 403) into a pull-to-refresh list. Pull-refresh resets page to 1 and load-more raises
 * it. The isRefresh and isLoadMore flags block overlapping pulls and tell onSuccess whether to
 * replace the rows, append to them, or build a new adapter. mHandler stops the list's refresh
 * animations, and on TO_DETAIL it opens the detail screen.
 */
package com.syvibex.android.wedding_planner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.FilterGalleryAdapter;
import com.syvibex.android.wedding_planner.adapter.WeddingCompereListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.ShowTitle;
import com.syvibex.android.wedding_planner.module.WeddingCompere;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeddingCompereActivity extends BaseActivity implements
		IRequest,
		RefreshListView.IXListViewListener {

	String url;
	RefreshListView lvCompere;
	List<ShowTitle> titleList;
	List<WeddingCompere> contentList;
	String catid;
	String strCatid;
	String categoryName;
	WeddingCompereListAdapter adapter;
	Gallery gal;
	FilterGalleryAdapter galAdapter;
	int checkId=0;
	/**
	 * Formats the current time that stopLoading shows as the list's last refresh time.
	 */
	SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Message codes handled by mHandler; the handler is also handed to the list adapter.
	 */
	private final int STOP_ANIMATION = 1;
	private final int TO_DETAIL = 2;
	boolean isRefresh = false;
	boolean isLoadMore = false;
	
	/**
	 * A 1-based page number sent with request 403. It is stepped back when a load-more returns
	 * nothing or fails.
	 */
	private int page = 1;

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		// The title request sends null params, so it relies only on the url taken from the intent
		// in initData.
		if (requestCode == 313) {
			params = null;
		} else if (requestCode == 403) {
			params.put("m", "getdata");
			params.put("c", "index");
			params.put("a", "lists_news");
			// strCatid is set from the tag of the selected gallery item, so content requests need
			// a selection first.
			params.put("catid", strCatid);
			params.put("page", String.valueOf(page));
		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		switch (requestCode) {
		case 313:
			showLog("GET_SHOW_TITLES_LIST----" + strJSON);
			titleList = new ParseJson<ShowTitle>().parseListFromJson(strJSON,
					new TypeToken<List<ShowTitle>>() {
					});

			if (titleList != null && titleList.size() > 0) {
				galAdapter = new FilterGalleryAdapter(this, titleList);
				gal.setAdapter(galAdapter);
				gal.setCallbackDuringFling(false);
				gal.setOnItemSelectedListener(onGalItemSelectListener);
				// With more than two titles the middle one is selected; for example, 5 titles
				// select index 2 (5/2). The selection listener then loads that category.
				if(titleList.size()>2){
					gal.setSelection(titleList.size()/2);
				}
			}
			break;
		case 403:
			showLog("GET_SHOW_CONTENT_LIST----" + strJSON);
			// The list animations and the dialog are stopped before parsing, so they end even when
			// the reply turns out to be unusable.
			mHandler.sendEmptyMessage(STOP_ANIMATION);
			dismissProgressDialog();
			// Rows are read from the reply's "list" array. A missing array or malformed JSON
			// throws, and contentList becomes null.
			try {
				JSONObject json = new JSONObject(strJSON);
				contentList = new ParseJson<WeddingCompere>()
						.parseListFromJson(json.getJSONArray("list").toString(),
								new TypeToken<List<WeddingCompere>>() {
								});
			} catch (JSONException e) {
				e.printStackTrace();
				contentList = null;
			}

			// A reply without a readable list ends the request as a failed one; a pull made before
			// any list was shown creates the adapter.
			if (contentList == null) {
				onFailure(requestCode, null, 0, strJSON);
			} else if (isRefresh && adapter != null) {
				isRefresh = false;
				adapter.setNewDataAndNotify(contentList);
			} else if (isLoadMore && adapter != null) {
				isLoadMore = false;
				// An empty page on load-more means there is no more data. For example, if page 3
				// comes back empty, page drops to 2, so the next pull asks for 3 again.
				if (contentList.size() == 0) {
					showToast(R.string.no_more_to_update);
					page--;
				} else {
					adapter.AddNewDataAndNotify(contentList);
				}

			} else {
				// A category switch sets neither flag and lands here, replacing the adapter.
				// Clearing both flags lets the next pull through.
				isRefresh = false;
				isLoadMore = false;
				adapter = new WeddingCompereListAdapter(this, contentList,mHandler);
				lvCompere.setAdapter(adapter);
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
		mHandler.sendEmptyMessage(STOP_ANIMATION);
		// A failed load-more steps page back, so the next pull asks for the same page.
		if (isLoadMore) {
			page--;
		}
		// Clearing both flags lets the next refresh or load-more start after a failure.
		isRefresh = false;
		isLoadMore = false;
		
		dismissProgressDialog();
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.wedding_compere_activity);
		lvCompere = (RefreshListView) findViewById(R.id.lv_compere);
		gal = (Gallery) findViewById(R.id.filter_gallery);
	}

	@Override
	protected void initEvents() {
		lvCompere.setPullLoadEnable(true);
		lvCompere.setPullRefreshEnable(true);
		lvCompere.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("url");
		}

		showProgressDialog(R.string.progress_dialog_loading);
		// Only the category titles are requested here; the content list waits for a gallery
		// selection.
		sendHttpRequestWithUrl(this, url, initParams(313), 313, true);
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_for_wedding_compere);
	}

	@Override
	public void actionbarItemClick() {

	}

	

	@Override
	public void onReloadClick() {

	}

	private void stopLoading() {
	// 刷新完成，停止刷新和加载更多
	lvCompere.stopLoadMore();
	lvCompere.stopRefresh();
	String nowtime = simpleDataFormat.format(new Date());
	lvCompere.setRefreshTime(nowtime);
}
	
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case STOP_ANIMATION:
				stopLoading();
				break;
			case TO_DETAIL:
				Bundle bundle = new Bundle();
				// The message data must hold "id" and "catid"; a missing key makes toString throw.
				bundle.putString("id", msg.getData().get("id").toString());
				bundle.putString("catid", msg.getData().get("catid").toString());
				// categoryName comes from the last gallery selection and becomes the detail
				// screen's title.
				bundle.putString("title", categoryName);
				toActivity(WeddingCompereDetailActivity.class, bundle);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onRefresh() {
		// A refresh is ignored while an earlier one is still pending; onSuccess or onFailure
		// clears the flag.
		if (!isRefresh) {
			isRefresh = true;
			page = 1;
			sendHttpRequest(this, initParams(403), 403, true);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadMore) {
			isLoadMore = true;
			// page is raised before initParams reads it, so the request asks for the next page.
			// For example, page 1 becomes a request for 2.
			page++;
			sendHttpRequest(this, initParams(403), 403, true);
		}
	}
	
	AdapterView.OnItemSelectedListener onGalItemSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			TextView tv = (TextView) view.findViewById(R.id.gallery_item);
			
			// The gallery item's text view carries the category id in its tag and the display name
			// in its text.
			strCatid = tv.getTag().toString();
			categoryName = tv.getText().toString();
			// Changing category restarts at page 1, and because no flag is set, onSuccess builds a
			// fresh adapter.
			page = 1;
			showProgressDialog(R.string.progress_dialog_loading);
			sendHttpRequest(WeddingCompereActivity.this, initParams(403),403, true);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

}
