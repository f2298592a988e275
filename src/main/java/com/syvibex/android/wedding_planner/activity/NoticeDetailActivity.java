/*
 * Shows a coupon's date range, description and image from the CouponListObj passed in as
 * coupon_info, and requests that the coupon be sent by SMS to a phone number. Tapping the image
 * opens PhotosListActivity with the single image URL. Tapping the download button opens a dialog
 * where the number can be typed or picked from the contacts app. Either path stores the number in
 * mPhoneNum and calls sendDownloadCouponReq, which builds request 419 from mCouponInfo and
 * mPhoneNum. A reply, whether success or failure, only closes the progress dialog.
 */
package com.syvibex.android.wedding_planner.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.CouponListObj;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;

public class NoticeDetailActivity extends BaseActivity implements IRequest,
		View.OnClickListener {

	ImageView ivPic;
	TextView mTimeTv;
	TextView mCouponIntroTv;

	/**
	 * Null when the Intent had no extras; initViewData and request 419 both read it.
	 */
	private CouponListObj mCouponInfo;

	DisplayImageOptions options;


	EditText et;

	String goodsID;

	/**
	 * Sent as mobile in request 419, and set just before each send from either the dialog text or
	 * the picked contact.
	 */
	private String mPhoneNum;

	/**
	 * One-element array holding the original image URL, handed to PhotosListActivity as its photo
	 * list.
	 */
	private String[] mPic;
	
	private ImageButton downloadBtn;

	@Override
	protected void initView() {
		setContentView(R.layout.notice_detail_activity);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		mTimeTv = (TextView) findViewById(R.id.tv_time);
		mCouponIntroTv = (TextView) findViewById(R.id.tv_conpon_intro);
		
		downloadBtn = (ImageButton) findViewById(R.id.btn_download_to_mobile);
	}

	@Override
	protected void initEvents() {
		downloadBtn.setOnClickListener(this);
		ivPic.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		initDisplayImageOptions();
		// The views are filled only when extras exist, since initViewData reads mCouponInfo.
		if (getIntent().getExtras() != null){
			mCouponInfo = (CouponListObj) getIntent().getExtras().getSerializable("coupon_info");
			initViewData();
		}
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_conpon_detail);
	}

	@Override
	public void actionbarItemClick() {

	}

	@Override
	public void onReloadClick() {

	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		switch (requestCode) {
		case 419:
			params.put("act", "api_coupon");
			params.put("op", "sms");
			params.put("store_id", mCouponInfo.getStore_id());
			params.put("mobile", mPhoneNum);
			params.put("member_card_id", "");
			params.put("coupon_id", mCouponInfo.getId());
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

	private void initViewData() {
		// Joins the start and end dates with 至 into a single line.
		String time = new StringBuilder(String.valueOf(mCouponInfo.getStart_date())).append("至").append(mCouponInfo.getEnd_date()).toString();
		mTimeTv.setText(time);
		mCouponIntroTv.setText(mCouponInfo.getDescription());
		mPic = new String[1];
		String img = mCouponInfo.getImage();
		mPic[0] = img;
		// The one-argument getResizeUrl serves as a check: when it gives null the original URL is
		// shown, and otherwise the 700 by 400 variant is shown.
		if (PicUtil.getInstances().getResizeUrl(img) == null){
			ImageLoaderManager.getInstance().displayImage(img, ivPic, options);
		} else {
			ImageLoaderManager.getInstance().displayImage(PicUtil.getInstances().getResizeUrl(img,700,400), ivPic, options);
		}
	}

	private void initDisplayImageOptions() {
		// Stretches the image to the view's exact bounds, shows alpha_100_100 until it loads, and
		// caches it in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100)
				.cacheInMemory().cacheOnDisc().build();
	}
	
	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.iv_pic:
			b.putStringArrayList("photos_list", new ArrayList<String>(Arrays.asList(mPic)));
			toActivity(PhotosListActivity.class, b);
			break;
		case R.id.btn_download_to_mobile:
			showDownloadDlg();
			break;
		default:
			break;
		}
	}
	
	private void showDownloadDlg (){
		// Each dialog gets a new EditText, and et points at the latest one, which the 确定 handler
		// reads.
		et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The button labelled 取消 is the positive one and has no handler, so it only closes the
		// dialog; 确定 is the negative one and sends the request.
		new AlertDialog.Builder(this)
				.setTitle("下载优惠券")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("取消", null)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An empty field shows a toast and leaves the dialog's request
								// unsent; a non-empty entry is trimmed, sent, and then closes the
								// dialog.
								if (et.getText().toString().equalsIgnoreCase("")){
									showToast("请输入电话号码");
								} else {
									mPhoneNum = et.getText().toString().trim();
									sendDownloadCouponReq();
									dialog.dismiss();
								}
							}
						}).setNeutralButton("通讯录", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 选择自通讯录
								Intent intent = new Intent();
								// Asks for one phone-number item, and the result comes back to
								// onActivityResult under request code 0.
								intent.setAction(Intent.ACTION_GET_CONTENT);
								intent.setType("vnd.android.cursor.item/phone");
								startActivityForResult(intent, 0);
								
							}
						}).show();
	}
	
	private void sendDownloadCouponReq(){
		showProgressDialog("正在处理中...");
		// Sent with the cookie store held by LoginUtil, so request 419 carries those cookies.
		sendHttpRequest(this,
				initParams(419),
				419, true, LoginUtil.getCookieStore(),
				C.CITY_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a contact pick that returns a Uri is handled; every result still reaches the
		// superclass afterwards.
		if (requestCode == 0 && data != null && data.getData() != null) {
			// 注意要为数据库添加READ_CONTACTS权限
			ContentResolver resolver = this.getContentResolver();
			// 根据返回的 intent 产生访问联系人数据库的Uri
			Uri localUri = data.getData();
			// 查询 Uri 并获得一个游标
			Cursor c = resolver.query(localUri, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// Below SDK level 7 the row is read through the name and number columns, and from
				// level 7 on through display_name and data1.
				int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
				String name = null, number = null;
				if (sdkVersion < 7) {
					name = c.getString(c.getColumnIndexOrThrow("name"));
					number = c.getString(c.getColumnIndexOrThrow("number"));
				} else {
					name = c.getString(c
							.getColumnIndexOrThrow("display_name"));
					number = c.getString(c.getColumnIndexOrThrow("data1"));
				}
				c.close();
				// 得到联系人名称和号码
				showLog("number--------" + number);
				// The picked number replaces mPhoneNum, and the request is sent at once without
				// returning to the dialog.
				mPhoneNum = number;
				sendDownloadCouponReq();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
