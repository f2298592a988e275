/*
 * Collects feedback text and a contact entry and posts them as request 327 when the action-bar
 * item is tapped. reqSubmitFeedback copies both fields into members, shows a progress dialog and
 * sends the request with parameters built by initParams. onSuccess and onFailure each dismiss the
 * dialog and show a toast.
 */
package com.syvibex.android.wedding_planner.activity;

import android.widget.EditText;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;

public class FeedbackActivity extends BaseActivity implements IRequest{
	private EditText mContentEdt;
	private EditText mContactEdt;
	private String mFeedbackContent;
	private String mContactType;
	/**
	 * Sent unchanged as the AppName parameter of every feedback request.
	 */
	private String appName = "爱结婚礼指南";

	@Override	
	protected void initView() {
		setContentView(R.layout.feedback_activity);
		mContentEdt = (EditText)findViewById(R.id.et_content);
		mContactEdt = (EditText)findViewById(R.id.et_contact);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.str_tv_feedback);
		setActionBarItemBG("提交");
	}

	@Override
	public void onLoading(int requestCode, long full, long current) {
		
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		showToast("提交成功");
	}


	@Override
	public void onHttpRequestStart(int requestCode) {
		
	}

	@Override
	public void actionbarItemClick() {
		reqSubmitFeedback();
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
		showToast("提交失败");
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	public HttpParams initParams(int requestCode) {
		// Only code 327 fills in parameters; any other code yields an empty HttpParams.
		HttpParams httpParams = new HttpParams();
		switch (requestCode) {
		case 327: // submit feedback
			httpParams.put("AppName", appName);
			httpParams.put("Message", mFeedbackContent);
			httpParams.put("Contact", mContactType);
			break;
		default:
			break;
		}
		return httpParams;
	}
	
	private void reqSubmitFeedback(){
		// The fields are read before initParams runs, because initParams takes Message and Contact
		// from these members rather than from the views.
		mFeedbackContent = mContentEdt.getText().toString().trim();
		mContactType = mContactEdt.getText().toString().trim();
		showProgressDialog(R.string.tips_submit_feedback);
		sendHttpRequest(this, this.initParams(327), 
				327, true);
	}

	@Override
	public void onReloadClick() {
		
	}
	
}
