/*
 * Shows one group-buy offer passed in as a serialized GroupBuyListObj under "group_buy_info",
 * fills the price, time, quantity and description views from it, and asks the server whether the
 * user can join. The server's "success" value is stored in statusOfGroup, which both picks the
 * join button image and gates the join click. After the join form returns RESULT_OK the check is
 * sent again, so the button follows the new state. Tapping an image opens either a photo viewer or
 * the goods detail page.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.GroupBuyListObj;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDetailActivity extends BaseActivity implements
		View.OnClickListener, IRequest {

	ImageView ivPic;
	
	ImageView ivGood;

	ImageView ivJoin;

	TextView tvPrice;

	TextView tvOldPrice;

	TextView tvName;

	TextView tvTime;

	TextView tvPeopleNum;

	TextView tvDesc;

	TextView tvGoodName;

	TextView tvGoodPrice;

	private TextView mGoodTotalNumTv ;
	private TextView mGoodLimitTv ;
	private TextView mGoodBuyDescTv ;
	
	
	/**
	 * Set only in initData from the intent extras; the view filling, the click handlers and the
	 * request parameters all read it.
	 */
	private GroupBuyListObj mCouponInfo;
	
	private DisplayImageOptions options;
	
	/**
	 * Join status from the last check reply: 1 lets the join button open the form, 2 shows the
	 * joined image, and 0 (the start value, or optInt's default when "success" is missing) leaves
	 * the button inert.
	 */
	private int statusOfGroup = 0;
	
	/**
	 * Request code for the join form started with startActivityForResult; it is separate from the
	 * HTTP request code 420 used for the join check.
	 */
	private int REQUEST_CODE = 0;
	
	/**
	 * Photo list for the viewer, built in initViewData with the large goods image as its one
	 * entry.
	 */
	private String[] mPic;

	@Override
	protected void initView() {
		setContentView(R.layout.store_group_detail_activity);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		ivGood = (ImageView) findViewById(R.id.iv_good);
		ivJoin = (ImageView) findViewById(R.id.iv_join);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvOldPrice = (TextView) findViewById(R.id.tv_old_price);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvPeopleNum = (TextView) findViewById(R.id.tv_people_num);
		tvDesc = (TextView) findViewById(R.id.tv_groupon_buy_desc);
		tvGoodName = (TextView) findViewById(R.id.tv_good_name);
		tvGoodPrice = (TextView) findViewById(R.id.tv_good_price);
		/*商品总数*/
		mGoodTotalNumTv = (TextView) findViewById(R.id.tv_goods_total_num_c);
		/*限制购买数量  buy_limit_c */
		mGoodLimitTv = (TextView) findViewById(R.id.tv_buy_limit_c);   
		/*团购说明*/
		mGoodBuyDescTv = (TextView) findViewById(R.id.tv_groupon_buy_desc_c);
	}

	@Override
	protected void initEvents() {
		ivJoin.setOnClickListener(this);
		ivPic.setOnClickListener(this);
		ivGood.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Options are built first because initViewData passes them to every displayImage call.
		initDisplayImageOptions();
		if (getIntent().getExtras() != null) {
			mCouponInfo = (GroupBuyListObj) getIntent().getExtras()
					.getSerializable("group_buy_info");
			initViewData();
			// The check is sent only after the offer is loaded, since its parameters read the
			// group id.
			sendCheckReq();
		}
	}

	@Override
	public void onReloadClick() {

	}

	@Override
	protected void initActionBar() {
		setActionBarTitle("团购详细");
	}

	@Override
	public void actionbarItemClick() {

	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.iv_pic: {
			// The array is copied into an ArrayList because the Bundle stores a string ArrayList.
			b.putStringArrayList("photos_list", new ArrayList<String>(Arrays.asList(mPic)));
			toActivity(PhotosListActivity.class, b);
		}
			break;
		case R.id.iv_join:{
			// Taps are ignored unless the last check returned 1, so the form can't open before a
			// reply arrives or after the user has joined (2).
			if(statusOfGroup == 1){
				b.putString("group_id", mCouponInfo.getGroup_id());
				b.putString("limit_type", mCouponInfo.getLimit_type());
				Intent mIntent = new Intent(this, CommitGroupBuyMsg.class);
				mIntent.putExtras(b);
				// The result comes back to onActivityResult, which re-sends the check on
				// RESULT_OK.
				startActivityForResult(mIntent, REQUEST_CODE);
			}
		}
			break;
		case R.id.iv_good: {
			b.putString("goods_id", mCouponInfo.getGoods_id());
			toActivity(GoodsDetailActivity.class, b);
		}
			break;
		default:
			break;
		}

	}

	private void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	private void initViewData() {
		String startTime = "--" ;
		String endTime = "--" ;
		// Times arrive as second counts in strings; multiplying by 1000 gives the milliseconds
		// DateUtil takes, e.g. "1500" becomes 1500000 ms.
		if(mCouponInfo.getStart_time() != null){
			startTime = DateUtil.getTimeFromLong(Long.valueOf(mCouponInfo.getStart_time())*1000, "yyyy-MM-dd");
		}
		// As with the start time, a null end time keeps the "--" placeholder, so the range reads
		// "2015-01-01至--"; the raw string is still parsed with Long.valueOf and throws on
		// non-numeric text.
		if(mCouponInfo.getEnd_time() != null){
			endTime = DateUtil.getTimeFromLong(Long.valueOf(mCouponInfo.getEnd_time())*1000, "yyyy-MM-dd");
		}
		
		String time = startTime + "至" + endTime;
		tvTime.setText(time);
		tvName.setText(mCouponInfo.getGroup_name());
		tvPrice.setText("￥" + mCouponInfo.getGroup_price());
		// The store price fills the old-price field; the goods price below shows the same value
		// without the currency sign.
		tvOldPrice.setText("￥" + mCouponInfo.getGoods_store_price());
		tvGoodName.setText(mCouponInfo.getGoods_name());
		tvGoodPrice.setText(mCouponInfo.getGoods_store_price());
		/*商品总数*/
		mGoodTotalNumTv.setText(mCouponInfo.getMax_num());
		/*限制购买数量*/
		mGoodLimitTv.setText(mCouponInfo.getLimit_type());
		/*团购说明*/
		mGoodBuyDescTv.setText(mCouponInfo.getGroup_help());
		// Shows def_quantity over min_quantity, e.g. 3 and 10 give "3/10人".
		String mGroupBuyPeopleNum = mCouponInfo.getDef_quantity()+"/"+mCouponInfo.getMin_quantity()+"人";
		tvPeopleNum.setText(mGroupBuyPeopleNum);
		mPic = new String[1];
		mPic[0] = mCouponInfo.getGoods_big_image();
		String img = mCouponInfo.getGoods_image();
		// When getResizeUrl without a size returns null, the raw URL is shown; otherwise a 300x240
		// resized URL is loaded for the top picture.
		if (PicUtil.getInstances().getResizeUrl(img) == null) {
			ImageLoaderManager.getInstance().displayImage(img, ivPic, options);
		} else
			ImageLoaderManager.getInstance().displayImage(
					PicUtil.getInstances().getResizeUrl(img, 300, 240), ivPic,
					options);
		// Same goods image and same null test, sized 300x300 for the goods row.
		if (PicUtil.getInstances().getResizeUrl(img) == null) {
			ImageLoaderManager.getInstance().displayImage(img, ivGood, options);
		} else
			ImageLoaderManager.getInstance().displayImage(
					PicUtil.getInstances().getResizeUrl(img, 300, 300), ivGood,
					options);
	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		switch (requestCode) {
		// 420 is the only code this activity sends; any other code gets empty parameters.
		case 420:
			params.put("act", "mobile");
			params.put("op", "checkGroupbuyJoin");
			params.put("group_id", mCouponInfo.getGroup_id());
			break;
		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		// Closes the dialog opened in sendCheckReq before parsing, so it goes away even when the
		// reply is unusable.
		dismissProgressDialog();
		JSONObject json = null ;
		try {
			json = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unparseable text leaves json null, so statusOfGroup and the button keep their previous
		// state.
		if(json != null){
			statusOfGroup = json.optInt("success");
			// Values other than 1 and 2 still overwrite statusOfGroup, which blocks joining, but
			// leave the button image unchanged.
			switch (statusOfGroup) {
			case 1:
				ivJoin.setBackgroundResource(R.drawable.icon_groupon_add);
				break;
			case 2:
				ivJoin.setBackgroundResource(R.drawable.icon_groupon_added);
				break;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the join form's result is handled; any result other than RESULT_OK leaves the
		// status as it was.
		if(requestCode == REQUEST_CODE){
			if(resultCode == RESULT_OK){
				sendCheckReq();
			}
		}
	}

	private void sendCheckReq() {
		showProgressDialog(R.string.progress_dialog_loading);
		// Sends request 420 with the login cookie store and the current city code; the reply comes
		// back in onSuccess or onFailure.
		sendHttpRequest(this, initParams(420),
				420, true, LoginUtil.getCookieStore(),  C.CITY_CODE);
	}
}
