/*
 * A form for adding or editing one wedding payment: a name, an amount, and an expense/income
 * choice stored as type 1 or 2. When the intent has extras, the "payment" extra is loaded for
 * editing; otherwise a new item is built on submit. initData also looks up the user's budget id in
 * the local database through FinalManager. The action bar's confirm button saves the item, then
 * returns RESULT_OK with its modification time and finishes. The IRequest callbacks only log a
 * response or close the progress dialog.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.WeddingPaymentBean;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import java.util.List;

public class WeddingAddNewPayMentActivity extends BaseActivity implements IRequest {

	private static final String TAG = "WeddingAddNewPayMentActivity";

	private EditText mAddBudgetContentEdt;
	private EditText mAddBudgetAmountEdt;
	private RadioGroup mPaymentRgp;
	private RadioButton mExpendRbtn;
	private RadioButton mIncomeRbtn;

	private boolean isEditBudget = false;
	/**
	 * Null in add mode; in edit mode it is the object from the intent, updated in place on submit.
	 */
	private WeddingPaymentItemBean mPayment = null;
	/**
	 * 1 means expense and 2 means income; mCheckdChangeListner keeps it in step with the radio
	 * buttons.
	 */
	private int currentPayType = 1;

	private String paymentItemStr = null;
	private String userName = null;
	private String userId = null;
	private String mBudgetSql = null;
	/**
	 * Budget id copied onto new items; it stays 0 when no WeddingPaymentBean matches the user.
	 */
	private int mBudgetID;

	private static final int STATE_LIST = 1;
	private static final int STATE_CHART = 2;

	private static int currentActionbarState = STATE_LIST;

	@Override
	public HttpParams initParams(int requestCode) {
		// No HTTP parameters are built here.
		return null;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		Log.d(TAG, strJSON);
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {
		dismissProgressDialog();
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.add_new_payment_activity);
		mAddBudgetContentEdt = (EditText) findViewById(R.id.edt_payment_content);
		mAddBudgetAmountEdt = (EditText) findViewById(R.id.edt_payment_price);
		mPaymentRgp = (RadioGroup) findViewById(R.id.rgp_payment);
		mExpendRbtn = (RadioButton) findViewById(R.id.rbtn_expend);
		mIncomeRbtn = (RadioButton) findViewById(R.id.rbtn_income);
	}

	@Override
	protected void initEvents() {
		mPaymentRgp.setOnCheckedChangeListener(mCheckdChangeListner);
	}

	@Override
	protected void initData() {
		UserData mUserData = LoginUtil.getUserData();
		if (mUserData != null) {
			userName = mUserData.getUserName();
			userId = mUserData.getUserIdWithEncode();
			// Where clause selecting this user's WeddingPaymentBean rows; without a login, name
			// and id fall back to empty strings.
			mBudgetSql = "userId like \'" + userId + "\'";
		} else {
			userName = "";
			userId = "";
			mBudgetSql = "userId like \'" + userId + "\'";
		}

		if (getIntent().getExtras() != null) {
			initPaymentContent();
		} else {
			// In add mode the title is the new-payment string; edit mode uses the item name, set
			// in initPaymentContent.
			setActionBarTitle(R.string.wedding_payment_btn_new_pay);
		}

		List<WeddingPaymentBean> list = FinalManager.getInstance().findAllByWhere(WeddingPaymentBean.class,
				mBudgetSql);
		// Only the first matching budget is used.
		if (list.size() != 0) {
			mBudgetID = list.get(0).getBudgetId();
		}
	}

	@Override
	protected void initActionBar() {
		// Confirm button text; tapping it runs submit2UpdateItem through actionbarItemClick.
		setActionBarItemBG(returnString(R.string.dialog_sure_btn_test));
	}

	@Override
	public void actionbarItemClick() {
		submit2UpdateItem();
	}

	@Override
	public void onReloadClick() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initPaymentContent() {

		mPayment = (WeddingPaymentItemBean) getIntent().getSerializableExtra("payment");
		mAddBudgetContentEdt.setText(mPayment.getName());
		// A zero amount leaves the field empty so its hint shows.
		if (mPayment.getAmount() != 0) {
			mAddBudgetAmountEdt.setText(String.valueOf(mPayment.getAmount()));
		}
		currentPayType = mPayment.getType();
		// 0 (no type) and 1 are both shown as an expense; 2 is income
		if (currentPayType == 0 || currentPayType == 1) {
			currentPayType = 1;
			mExpendRbtn.setChecked(true);
			mAddBudgetAmountEdt.setTextColor(getResources().getColor(R.color.wedding_payment_color_expend));
			mAddBudgetAmountEdt.setHintTextColor(getResources().getColor(R.color.wedding_payment_color_expend));
		} else if (currentPayType == 2) {
			mIncomeRbtn.setChecked(true);
			mAddBudgetAmountEdt.setTextColor(getResources().getColor(R.color.wedding_payment_color_income));
			mAddBudgetAmountEdt.setHintTextColor(getResources().getColor(R.color.wedding_payment_color_income));
		}
		setActionBarTitle(mPayment.getName());
	}


	private void returnNewBudgetItemt(WeddingPaymentItemBean pPaymentItem) {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		// The caller receives only the modification time string, under "update_time".
		mBundle.putString("update_time", pPaymentItem.getModifiedDateString());
		mIntent.putExtras(mBundle);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	private void insertItem2DB(WeddingPaymentItemBean pPaymentItem) {
		FinalManager.getInstance().saveObj2DB(pPaymentItem);
		showLog("insertItem2DB pPaymentItem " + pPaymentItem.toString());
		returnNewBudgetItemt(pPaymentItem);
	}

	private void updateItem2DB(WeddingPaymentItemBean pPaymentItem) {
		FinalManager.getInstance().updateObj2DB(pPaymentItem);
		returnNewBudgetItemt(pPaymentItem);
	}

	/**
	 * Recolors the amount field so its text and hint match the chosen type.
	 */
	RadioGroup.OnCheckedChangeListener mCheckdChangeListner = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == mExpendRbtn.getId()) {
				currentPayType = 1;
				mAddBudgetAmountEdt.setTextColor(getResources().getColor(R.color.wedding_payment_color_expend));
				mAddBudgetAmountEdt.setHintTextColor(getResources().getColor(R.color.wedding_payment_color_expend));
			} else if (checkedId == mIncomeRbtn.getId()) {
				currentPayType = 2;
				mAddBudgetAmountEdt.setTextColor(getResources().getColor(R.color.wedding_payment_color_income));
				mAddBudgetAmountEdt.setHintTextColor(getResources().getColor(R.color.wedding_payment_color_income));
			}
		}

	};

	public void submitPaymentOnClick(View v) {
	}

	private void submit2UpdateItem() {

		String mBudgetName = mAddBudgetContentEdt.getText().toString().trim();
		long mAmount;

		if (mBudgetName.equals("")) {
			// With an empty name a toast asks for a project name and nothing is saved.
			showToast("请输入项目名");
		} else {
			if (mAddBudgetAmountEdt.getText().toString().trim().equals("")) {
				// An empty amount saves 0. Other text goes through Long.valueOf, which throws
				// NumberFormatException for anything that is not a whole number, such as "12.5".
				mAmount = 0;
			} else {
				mAmount = Long.valueOf(mAddBudgetAmountEdt.getText().toString().trim());
			}
			String updateTimeLong = DateUtil.getCurrentTime();
			if (mPayment == null) {
				mPayment = new WeddingPaymentItemBean();
				mPayment.setName(mBudgetName);
				mPayment.setType(currentPayType);
				// New items get status 1 and BudgetItemId -1; edited items get status 2 below.
				mPayment.setStatus(1);
				mPayment.setAmount(mAmount);
				mPayment.setModifiedDateString(updateTimeLong);
				mPayment.setModifiedBy(userName);
				mPayment.setBudgetId(mBudgetID);
				mPayment.setBudgetItemId(-1);
				insertItem2DB(mPayment);
			} else {
				mPayment.setName(mBudgetName);
				mPayment.setType(currentPayType);
				mPayment.setStatus(2);
				mPayment.setAmount(mAmount);
				mPayment.setModifiedDateString(updateTimeLong);
				mPayment.setModifiedBy(userName);
				// Edits go through updateBudgetItem2DB, which writes only if the stored row still
				// exists.
				updateBudgetItem2DB(mPayment);
			}
		}

	}
	
	private void updateBudgetItem2DB(WeddingPaymentItemBean mPaymentItem){
		// Matches the stored row by both BudgetItemId and BudgetId. When none matches, nothing is
		// written and the screen stays open with no message.
		String sql = "BudgetItemId =" + mPaymentItem.getBudgetItemId() + " and BudgetId = "
				+ mPaymentItem.getBudgetId();
		List<WeddingPaymentItemBean> list = FinalManager.getInstance().findAllByWhere(WeddingPaymentItemBean.class, sql);
		if (list.size() > 0) {
			FinalManager.getInstance().updateObj2DB(mPaymentItem);
			returnNewBudgetItemt(mPaymentItem);
		}
	}

	private String returnString(int resId) {
		return mContext.getString(resId);
	}
}
