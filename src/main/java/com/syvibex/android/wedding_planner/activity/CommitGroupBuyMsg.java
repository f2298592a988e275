/*
 * Form for joining a group buy: contact name, phone and a quantity between 1 and the limit passed
 * in as limit_type. The plus, minus and submit images share onClick, which first rereads the typed
 * quantity. Submit calls checkData, which either refuses a quantity over the limit or copies the
 * fields and sends request 421 with the login cookie store and the current city code. initParams
 * turns those fields into the addGroupbuy parameters. onSuccess reads "success" and "msg" from the
 * JSON, and on success returns RESULT_OK to the caller and closes.
 */
package com.syvibex.android.wedding_planner.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitGroupBuyMsg extends BaseActivity implements
		View.OnClickListener, IRequest {

	private String mGroupId = null;

	private String mContact = null;

	private String mTel = null;

	private String mQuantity = null;

	private String mLimitType = null;

	private int mLimitNum = 0;

	/**
	 * Current quantity; starts at 1 and is rewritten from the text field on each click.
	 */
	private int mDefaultNum = 1;

	EditText etName;
	EditText etPhone;
	EditText etCount;
	ImageView ivAdd;
	ImageView ivSub;
	ImageView ivSubmit;
	/**
	 * Holds the "success" flag of the last response.
	 */
	private boolean statusOfGroup = false;

	@Override
	protected void initView() {
		setContentView(R.layout.commit_groupbuy_msg_activity);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCount = (EditText) findViewById(R.id.et_count);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		ivSub = (ImageView) findViewById(R.id.iv_sub);
		ivSubmit = (ImageView) findViewById(R.id.iv_submit);
	}

	@Override
	protected void initEvents() {
		ivAdd.setOnClickListener(this);
		ivSub.setOnClickListener(this);
		ivSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			mGroupId = getIntent().getExtras().getString("group_id");
			mLimitType = getIntent().getExtras().getString("limit_type");
			// The limit arrives as a string; a missing or non-numeric value makes Integer.valueOf
			// throw NumberFormatException here, which is not caught. Without extras the limit
			// stays 0.
			mLimitNum = Integer.valueOf(mLimitType);
		}
		etCount.setText(String.valueOf(mDefaultNum));
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle("提交团购信息");
	}

	@Override
	public void onReloadClick() {

	}

	@Override
	public void actionbarItemClick() {

	}

	@Override
	public void onClick(View v) {
		// Reads the typed count before every click, so manual edits are honoured; an empty or
		// unreadable count goes back to 1 and the tap does nothing more.
		try {
			mDefaultNum = Integer.valueOf(etCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			mDefaultNum = 1;
			etCount.setText(String.valueOf(mDefaultNum));
			return;
		}
		switch (v.getId()) {
		case R.id.iv_sub:
			// Decrements unless the parsed count is exactly 1, e.g. 3 becomes 2 and 1 stays 1.
			if (mDefaultNum != 1) {
				etCount.setText(String.valueOf(--mDefaultNum));
			}
			break;

		case R.id.iv_add:
			// With a limit of 5, a count of 4 becomes 5, while a count of 5 or more shows the
			// toast and resets the text to 5. With a limit of 0, every tap shows the toast.
			if (mDefaultNum >= mLimitNum) {
				showToast("该团购商品每人最多限购" + mLimitNum + "人");
				// Only the text is reset; mDefaultNum picks up the new value on the next click.
				etCount.setText(String.valueOf(mLimitNum));
			} else {
				etCount.setText(String.valueOf(++mDefaultNum));
			}
			break;

		case R.id.iv_submit:
			checkData();
			break;
		}
	}

	private void checkData() {
		// A typed count above the limit, e.g. 8 with a limit of 5, is reset to 5 and nothing is
		// sent; the user has to submit again.
		if (mDefaultNum > mLimitNum) {
			showToast("该团购商品每人最多限购" + mLimitNum + "人");
			etCount.setText(String.valueOf(mLimitNum));
		} else {
			mQuantity = String.valueOf(mDefaultNum);
			mTel = etPhone.getText().toString().trim();
			mContact = etName.getText().toString().trim();
			showProgressDialog("正在处理中...");
			// initParams reads the fields copied just above, so they must be set before this call.
			sendHttpRequest(this, initParams(421),
					421, true,
					LoginUtil.getCookieStore(), C.CITY_CODE);
		}

	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();

		switch (requestCode) {
		case 421:
			params.put("act", "mobile");
			params.put("op", "addGroupbuy");
			params.put("group_id", mGroupId);
			params.put("quantity", mQuantity);
			params.put("tel", mTel);
			params.put("contact_person", mContact);
			break;

		default:
			break;
		}

		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		JSONObject json = null;
		try {
			json = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			// Shows the raw JSON first, then the server's msg.
			showToast(json.toString());
			// optBoolean gives false when the key is absent; a response that fails to parse leaves
			// json null, so no toast appears and the screen stays open.
			statusOfGroup = json.optBoolean("success");
			String msg = json.optString("msg");
			if (statusOfGroup) {
				showToast(msg);
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(msg);
			}
		}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();

	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

}
