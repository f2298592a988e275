/*
 * Builds the "my wedding" page, which links to other screens and shows the couple's name, wedding
 * date and total spending. Each onResume refreshes this data in a fixed order: the account label
 * comes first, then initActionBarDate, which works out the user id and the where clause for that
 * user, and then initExpend, which uses that clause to add up spending from the local database.
 * initActionBarDate also writes the name and wedding date into the shared C fields. Without saved
 * user info or a wedding date, the date area shows today's date. Button clicks are routed through
 * one onClick switch by view id.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.CalendarActivity;
import com.syvibex.android.wedding_planner.activity.EditNameActivity;
import com.syvibex.android.wedding_planner.activity.LoginActivity;
import com.syvibex.android.wedding_planner.activity.MyFavListActivity;
import com.syvibex.android.wedding_planner.activity.MyIjieWebAcitivty;
import com.syvibex.android.wedding_planner.activity.MyWeddingPayMentActivity;
import com.syvibex.android.wedding_planner.activity.SettingsActivity;
import com.syvibex.android.wedding_planner.base.BaseFragment;
import com.syvibex.android.wedding_planner.dao.UserInfoDao;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.module.WeddingPaymentBean;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import java.util.List;

public class WeddingScreen extends BaseFragment implements View.OnClickListener {
	
	Button btnPay;
	Button btnMyIjie;
	Button btnFav;
	Button btnInviteCard;
	Button btnSettings;
	TextView tvName;
	TextView tvMyIjie;
	TextView mWeddingDateTv,mWeddingDateLunarTv,mWeddingDateWeekTv;
	TextView mCurrentDateIconTv;
	private LinearLayout btnName;
	private LinearLayout llDate;
	private RelativeLayout mWeddingDateRl;
	
	private TextView mNewVersionTv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout is inflated once and the same mView is returned on later calls for as long as
		// this fragment instance lives.
		if (mView != null) 
			return super.onCreateView(inflater, container, savedInstanceState);
		
		mView = inflater.inflate(R.layout.mywedding_screen, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
		
	@Override
	protected void initView() {
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnInviteCard = (Button) findViewById(R.id.btn_invite);
		btnMyIjie = (Button) findViewById(R.id.btn_my_ijie);
		btnFav = (Button) findViewById(R.id.btn_fav);
		btnSettings = (Button) findViewById(R.id.btn_settings);		
		tvMyIjie = (TextView) findViewById(R.id.tv_my_ijie);
		tvName = (TextView) findViewById(R.id.tv_name);
		btnName = (LinearLayout) findViewById(R.id.btn_name);
		llDate = (LinearLayout) findViewById(R.id.btn_wedding_date);
		mCurrentDateIconTv = (TextView)findViewById(R.id.icon_current_date);
		mWeddingDateTv = (TextView) findViewById(R.id.tv_wedding_date);
		mWeddingDateWeekTv = (TextView)findViewById(R.id.tv_wedding_date_week);
		mWeddingDateLunarTv = (TextView)findViewById(R.id.tv_wedding_date_lunar);
		mWeddingDateRl = (RelativeLayout)findViewById(R.id.rl_ring);
		mNewVersionTv =  (TextView)findViewById(R.id.tv_new_version_flag);
		mAllExpendTv = (TextView)findViewById(R.id.tv_my_all_expend);
	}

	@Override
	protected void initEvents() {
		btnPay.setOnClickListener(this);
		btnInviteCard.setOnClickListener(this);
		btnMyIjie.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnName.setOnClickListener(this);
		llDate.setOnClickListener(this);
		
		
	}

	@Override
	protected void initData() {
		// The new-version badge is set only when initData runs, not on every resume.
		if(C.HAVE_NEW_VERSION) {
			mNewVersionTv.setVisibility(View.VISIBLE);
		} else {
			mNewVersionTv.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_name:
			toActivity(EditNameActivity.class, null);
			break;
		case R.id.btn_wedding_date:
			toActivity(CalendarActivity.class, null);
			break;
		case R.id.btn_pay:
			toActivity(MyWeddingPayMentActivity.class, null);
			break;
		case R.id.btn_my_ijie:
			// A user who is not logged in is sent to the login screen; otherwise the web activity
			// opens with url_type 5.
			if (LoginUtil.getUserData() == null) {
				toActivity(LoginActivity.class, null);
			} else{
				Bundle mBundle = new Bundle();
				mBundle.putInt("url_type", 5);
				toActivity(MyIjieWebAcitivty.class, mBundle);
			}
			break;
		case R.id.btn_fav:
			toActivity(MyFavListActivity.class, null);
			break;
		case R.id.btn_settings:
			toActivity(SettingsActivity.class, null);
			break;
		}
	}
	
	private UserData mUserData = null;
	private UserInfo mUserInfo = null;
	private String userId = null;
	private String mBudgetSql = null;
	private TextView mAllExpendTv;
	/**
	 * Budget record of the current user; initExpend sets it only when the user has one, and
	 * mPayData holds that budget's items.
	 */
	private WeddingPaymentBean mWeddingPayment = null;
	private List<WeddingPaymentItemBean> mPayData = null;
	/**
	 * Recomputed from zero on each resume.
	 */
	private float mTotalExpend;
	
	@Override
	public void onResume() {
		showLog("onResume");
		super.onResume();

		// 每次onResume时同步 MyIjie 控件状态
		if (LoginUtil.getUserData() == null) {
			tvMyIjie.setText("");
		} else {
			tvMyIjie.setText(LoginUtil.getUserData().getUserName());
		}
		
		// initExpend reads the mBudgetSql set by initActionBarDate, so the date setup must run
		// first.
		initActionBarDate();
		initExpend();
	}
	
	private void initActionBarDate() {
		UserData mUserData = LoginUtil.getUserData();

		if (mUserData != null) {
			userId = mUserData.getUserIdWithEncode();
			// The id is joined straight into the where clause.
			mBudgetSql = "userId like '" + userId + "'";
		} else {
			// A logged-out user gets an empty id, so the where clause becomes userId like '',
			// which matches only rows saved with an empty userId.
			userId = "";
			mBudgetSql = "userId like '" + userId + "'";
		}
		
		// User info is looked up by the same id, so a logged-out user can see data saved under the
		// empty id.
		mUserInfo = UserInfoDao.getInstances().queryUserInfo(userId);

		if (mUserInfo != null) {
			
			C.OUR_NAME = mUserInfo.getCoupleName();
			
			// A null name leaves the text as it was; an empty name shows the placeholder
			// background, and any other name is shown on a transparent background.
			if (C.OUR_NAME != null) {
				tvName.setText(C.OUR_NAME);
				if(C.OUR_NAME.equals("")) {
					tvName.setBackgroundResource(R.drawable.icon_our_name_selector);
				} else {
					tvName.setBackgroundColor(Color.TRANSPARENT);
				}
			} 

			String weddingDate = mUserInfo.getWeddingDate();
			// Only a non-empty stored date overwrites C.OUR_WEDDING_DATE; an empty one leaves the
			// shared value as it was.
			if(weddingDate!=null&&!weddingDate.equals("")){
				C.OUR_WEDDING_DATE = DateUtil.strToDate(weddingDate);
			}
			if (C.OUR_WEDDING_DATE != null) {
				// INVISIBLE hides the today icon but keeps its space, so the date text does not
				// move.
				mCurrentDateIconTv.setVisibility(View.INVISIBLE);
				mWeddingDateRl.setBackgroundResource(R.drawable.wedding_bg_ring);
				String mWeddingDate = DateUtil.getCurrentDate(
						C.OUR_WEDDING_DATE, "yyyy.MM.dd");
				mWeddingDateTv.setText(mWeddingDate);
				String mWeddingLunarDate = DateUtil
						.getLunarCal(C.OUR_WEDDING_DATE);
				// The title_for_subject template receives the lunar date string as its single
				// format argument.
				String mWeddingDateTemp = getResources().getString(
						R.string.title_for_subject);
				mWeddingDateTemp = String.format(mWeddingDateTemp,
						mWeddingLunarDate);
				mWeddingDateLunarTv.setText(mWeddingDateTemp);
				mWeddingDateWeekTv.setText(DateUtil
						.getWeek(C.OUR_WEDDING_DATE));
			}else{
				initDefaultDate();
			}
		}else{
			tvName.setText("");
			tvName.setBackgroundResource(R.drawable.icon_our_name_selector);
			initDefaultDate();
		}
	}
	/**
	 * Shows today's date in yyyy.MM.dd along with its weekday and lunar date, without the ring
	 * background.
	 */
	private void initDefaultDate(){
		mWeddingDateRl.setBackgroundColor(Color.TRANSPARENT);
		mCurrentDateIconTv.setVisibility(View.VISIBLE);
		mWeddingDateTv.setText(DateUtil.getTimeFromLong(
				System.currentTimeMillis(), "yyyy.MM.dd"));
		mWeddingDateWeekTv.setText(DateUtil.getWeek(null));
		String mWeddingLunarDate = DateUtil
				.getLunarCal(DateUtil.strToDate(DateUtil.getCurrentTime()));
		String mWeddingDateTemp = getResources().getString(
				R.string.title_for_subject);
		mWeddingDateTemp = String.format(mWeddingDateTemp,
				mWeddingLunarDate);
		mWeddingDateLunarTv.setText(mWeddingDateTemp);
	}
	
	
	
	private void initExpend(){
		// Only the first budget record that matches the user is used.
		List<WeddingPaymentBean> list = FinalManager.getInstance().findAllByWhere(WeddingPaymentBean.class,mBudgetSql);
    	
    	if(list.size()==0) {    		
    		mTotalExpend = 0.0f;
    	} else {
    		mTotalExpend=0.0f;
    		mWeddingPayment = list.get(0);
    		
    		// Items of that budget with Status 3 are left out, and of the rest only those of type
    		// 1 are added up.
    		String sql = "BudgetId =" + mWeddingPayment.getBudgetId()+ " and Status !=3";
    		mPayData = FinalManager.getInstance().findAllByWhere(WeddingPaymentItemBean.class,sql);
    		for(WeddingPaymentItemBean mPaymentItem:mPayData){
    			if(mPaymentItem.getType()==1){
    				mTotalExpend = mTotalExpend+(float)mPaymentItem.getAmount();
    			}
    		}
    	}
    	String mAmount = getResources().getString(
				R.string.lv_payment_amount);
		// The cast drops the fraction; type-1 items of 1200.5 and 300 give 1500.5, which is shown
		// as 1500.
		mAmount = String.format(mAmount,(int)mTotalExpend);
		mAllExpendTv.setText(mAmount);
	}
}
