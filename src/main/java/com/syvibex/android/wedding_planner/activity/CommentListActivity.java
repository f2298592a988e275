/*
 * Shows the comments for one goods item or one store, fetched with request 307 and refreshed by
 * pulling the list down. initData reads from the intent extras whether the id is a goods_id or a
 * store_id and which city code to send. initParams builds the query from that id, the page and a
 * page size of 10. Both success and failure post STOP_ANIMATION to mHandler, which stops the
 * refresh animation and stamps the refresh time; success also binds the newly parsed list. The
 * action-bar item opens AddCommentActivity with the same extras; a RESULT_OK reply reloads the
 * list and is passed back to this screen's caller when it closes.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.GoodsCommentListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.Comment;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描 述 ： 商品/商家评论列表页面
 */
public class CommentListActivity extends BaseActivity implements IRequest,
		RefreshListView.IXListViewListener {

	@Override
	protected void initView() {
		setContentView(R.layout.comment_list_activity);
		lvComment = (RefreshListView) findViewById(R.id.lv_comment);
	}

	@Override
	protected void initEvents() {
		lvComment.setPullLoadEnable(false);
		lvComment.setPullRefreshEnable(true);
		lvComment.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		// With no extras, commentID and cityCode stay null, and because isGoodsComment defaults to
		// true the request carries goods_id with a null value.
		if (getIntent().getExtras() != null) {
			// When both ids are present, goods_id wins.
			if (getIntent().getExtras().containsKey("goods_id")) {
				isGoodsComment = true;
				commentID = getIntent().getExtras().getString("goods_id");
			} else {
				isGoodsComment = false;
				commentID = getIntent().getExtras().getString("store_id");
			}

			// Falls back to the global city code when the caller gave no city_code.
			if (getIntent().getExtras().getString("city_code") != null) {
				cityCode = getIntent().getExtras().getString("city_code");
			} else {
				cityCode = C.CITY_CODE;
			}
		}

		showProgressDialog(R.string.progress_dialog_loading);
		sendHttpRequest(this, initParams(307),
				307, true, cityCode);
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_for_goods_comment);
		setActionBarItemBG(R.drawable.icon_write_comment);
	}

	@Override
	public void onReloadClick() {

	}

	@Override
	public void actionbarItemClick() {
		toActivityForResult(AddCommentActivity.class, getIntent().getExtras(),
				1);
	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		params.put("act", "comment");
		params.put("op", "getCommentList");
		// Nothing in this class changes page from 1, so each request fetches the first ten
		// comments.
		params.put("page", String.valueOf(page));
		params.put("limit", PAGE_SIZE);
		if (isGoodsComment) {
			params.put("goods_id", commentID);
		} else {
			params.put("store_id", commentID);
		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		// Stopping goes through mHandler, so stopLoading runs on the thread that built the
		// activity, not on the thread delivering the callback.
		sendHandlerMsg(STOP_ANIMATION);

		ParseJson<Comment> parseJson = new ParseJson<Comment>();
		list = parseJson.parseListFromJson(strJSON,
				new TypeToken<List<Comment>>() {
				});
		// A new adapter replaces the whole list on each load instead of appending to it.
		adapter = new GoodsCommentListAdapter(getApplicationContext(), list);
		lvComment.setAdapter(adapter);
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
		sendHandlerMsg(STOP_ANIMATION);
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	GoodsCommentListAdapter adapter;
	List<Comment> list;
	RefreshListView lvComment;
	boolean isGoodsComment = true;
	SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Message code that mHandler maps to stopLoading.
	 */
	private final int STOP_ANIMATION = 1;
	boolean isRefresh = false;
	int page = 1;
	private final String PAGE_SIZE = "10";
	String commentID;
	/**
	 * Starts at 0, which is RESULT_CANCELED, and becomes RESULT_OK once a written comment reports
	 * success; it is returned on every exit path.
	 */
	int exitResultCode = 0;
	private String cityCode = null;

	@Override
	public void onRefresh() {
		// A pull reloads without the progress dialog; the animation is stopped by onSuccess or
		// onFailure.
		if (!isRefresh) {
			// 重新刷新
			sendHttpRequest(this,
					initParams(307),
					307, true, cityCode);
		}

	}

	@Override
	public void onLoadMore() {
	}

	private void stopLoading() {
		lvComment.stopLoadMore();
		lvComment.stopRefresh();
		// The pattern gives the date plus the time down to seconds for the "last refreshed" label.
		String nowtime = simpleDataFormat.format(new Date());
		lvComment.setRefreshTime(nowtime);
	}

	private void sendHandlerMsg(int msg) {
		Message msgwhat = mHandler.obtainMessage(msg);
		mHandler.sendMessage(msgwhat);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_ANIMATION:
				stopLoading();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 处理写评论返回值
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; only AddCommentActivity, launched with code 1,
		// is started for a result here.
		switch (resultCode) {
		case RESULT_OK:
			this.exitResultCode = RESULT_OK;
			showProgressDialog(R.string.progress_dialog_loading);
			sendHttpRequest(this,
					initParams(307),
					307, true, cityCode);
			break;
		}
	}

	@Override
	protected View.OnClickListener overrideBackItemClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(exitResultCode);
				finish();
			}
		};
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		setResult(exitResultCode);
		super.onBackPressed();
		finish();
	}
}
