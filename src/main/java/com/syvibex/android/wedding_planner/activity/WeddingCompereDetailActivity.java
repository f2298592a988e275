/*
 * Loads one host's detail record by the id and catid from the intent, parses it, and hands it to a
 * list adapter together with mHandler and the title. The record's phone number backs the action
 * bar phone button. mHandler passes each message's data bundle unchanged to the video web page,
 * the image grid or the description screen. Each bundle therefore needs that screen's keys, for
 * example "url" and optionally "TITLE" for the web page.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.WeddingCompereDetailAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.WeddingCompereDetail;
import com.syvibex.android.wedding_planner.util.CommonUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;

public class WeddingCompereDetailActivity extends BaseActivity implements IRequest{

	String id;
	String catid;
	ListView lvList;
	WeddingCompereDetail obj;
	WeddingCompereDetailAdapter adapter;
	String title;
	/**
	 * Stays null until a detail with more_info arrives; until then the phone button only shows an
	 * error toast.
	 */
	String callNum = null;

	@Override
	public HttpParams initParams(int requestCode) {
		// requestCode is ignored; every request carries the fixed show_news action plus this
		// screen's id and catid.
		HttpParams params = new HttpParams();
		params.put("m", "getdata");
		params.put("c", "index");
		params.put("a", "show_news");
		params.put("ishunliren", "1");
		params.put("id", id);
		params.put("catid", catid);

		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		showLog(strJSON);
		obj = new WeddingCompereDetail();
		obj = new ParseJson<WeddingCompereDetail>()
				.ParseSingleObjFromJson(strJSON, WeddingCompereDetail.class);
		// A null parse result leaves the list without an adapter and keeps callNum null.
		if (obj != null) {
			showLog("obj != null");
			if (obj.getMore_info() != null) {
				callNum = obj.getMore_info().getPhone();
			}

			adapter = new WeddingCompereDetailAdapter(this, obj,mHandler,title);
			lvList.setAdapter(adapter);
		}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		// A failure only removes the dialog; the list stays empty and nothing is retried.
		dismissProgressDialog();
		
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.wedding_compere_detail);

		lvList = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id");
			catid = getIntent().getExtras().getString("catid");
			title = getIntent().getExtras().getString("title");
		}

		showProgressDialog(R.string.progress_dialog_loading);
		// The code 404 only tags the request, since initParams builds the same parameters for any
		// code.
		sendHttpRequest(this, initParams(404), 404, true);
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(title);
		setActionBarItemBG(R.drawable.actionbar_phone);
	}

	@Override
	public void actionbarItemClick() {
		if (callNum != null) {
			CommonUtil.getInstances().callPhone(this, callNum);
		} else {
			showToast(R.string.toast_call_error_tips);
		}
	}

	@Override
	public void onReloadClick() {
		
	}
	
	/**
	 * dispatchMessage is overridden instead of handleMessage, so super runs first and then the
	 * switch routes by msg.what.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			switch(msg.what){
			case TO_VIDEO://跳转到视频详情页
				toActivity(WeddingAddressWebViewActivity.class, msg.getData());
				break;
			case TO_IMAGE_LIST://跳转到相册
				toActivity(WeddingCompereImageListActivity.class, msg.getData());
				break;
			case DETAIL_DESC://跳转到描述详情
				toActivity(WeddingCompereDescDetailAcitivity.class, msg.getData());
				break;
			}
		}
		
	};
	
	/**
	 * These values must match the codes posted to mHandler.
	 */
	private static final int DETAIL_DESC = 5;
	private static final int TO_VIDEO = 3;
	private static final int TO_IMAGE_LIST = 4;
}
