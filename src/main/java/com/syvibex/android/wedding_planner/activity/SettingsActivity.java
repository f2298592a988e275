/*
 * Settings screen that opens other screens, clears caches and runs a two-way sync between the
 * local database and the server for the budget, checklist, couple name, wedding date and
 * favourites. Turning the sync switch on while logged in fires the fetch requests together. Each
 * reply comes back through onSuccess; fetch replies go to SyncRequestRunnable on a new thread,
 * where a parse method either writes the server copy into the database or uploads the local copy.
 * initParams copies fields such as paymentItemStr, mCheckListStr, mFavListStr and mUserInfo into
 * each request, so each field must be set before its request method is called. The database is
 * keyed by C.USER_ID, while requests carry userId, the encoded id read in onResume.
 */
package com.syvibex.android.wedding_planner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.dao.BudgetDao;
import com.syvibex.android.wedding_planner.dao.UserInfoDao;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.DBCache;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.CheckListItemBean;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.MyFavListObj;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.module.WeddingPaymentBean;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.DBHelper;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.view.wigets.SwitchButton;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingsActivity extends BaseActivity implements IRequest,
		View.OnClickListener {

	private TextView mWeddingAppTv;
	private TextView mGiveSupportTv;
	private TextView mAboutXOGuideTv;
	private TextView mClearCacheTv;
	private SwitchButton mSyncSwitchBtn;
	private CheckBox mSyncChkBox;
	private TextView mNewVersionTv;
	LinearLayout llCity;
	private TextView mMyCityTv;
	EditText etUserName;
	EditText etPassword;

	/**
	 * Encoded user id from LoginUtil, set in onResume only while logged in. It is sent as the id,
	 * memberid or userId parameter and is also the key passed to UserInfoDao.queryUserInfo.
	 */
	private String userId = null;
	/**
	 * Gson JSON of the local budget list, set just before reqSubmitUserBudget and sent as
	 * parameter s of request 319.
	 */
	private String paymentItemStr = null;
	private UserData mUserData = null;
	/**
	 * Local couple name and wedding date record. It is loaded in onResume, created by the parse
	 * methods when absent, and read by initParams for 323 and 326.
	 */
	private UserInfo mUserInfo = null;
	boolean syncCoupleName = false;
	boolean syncWeddingDate = false;
	/**
	 * Gson JSON of the local checklist rows, set just before reqSubmitUserCheckList and sent as
	 * parameter tasks of request 321.
	 */
	private String mCheckListStr = null;
	private List<WeddingPaymentItemBean> mPayItemData = null;
	/**
	 * Holds the last background thread started by initParseThread or syncMyFavData; each start
	 * replaces the reference, and nothing joins the thread.
	 */
	private Thread thread = null;
	/**
	 * Favourites payload built by getFavListObj, either a JSON object keyed by city code or "{}",
	 * sent as parameter d of request 423.
	 */
	private String mFavListStr = null;
	/**
	 * Created anew by getCityArray on each favourites sync and released at the end of
	 * parseUserFavList and in onDestroy.
	 */
	private DBHelper dbHelper = null;

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there;
	 * parseUserWeddingDate runs on a worker thread and uses this handler to get its dialog shown.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 comes from sendShowUpdateDateDlg: tips is the dialog text, and date is the
			// server's wedding date, which the cancel button stores locally.
			case 1:
				String tips;

				String dateWeb;
				tips = msg.getData().getString("tips");
				dateWeb = msg.getData().getString("date");
				showSyncWeddingDialog(null, tips, dateWeb);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Called by each req method just before sending, so the payload field for the code must
	 * already be set. Codes 323 and 326 read mUserInfo and need it non-null; a code not listed
	 * gives empty params.
	 */
	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		switch (requestCode) {
		case 318:
			params.put("id", userId);
			break;
		case 319:
			params.put("id", userId);
			params.put("s", paymentItemStr);
			break;
		case 320:
			params.put("memberid", userId);
			break;
		case 321:
			params.put("memberid", userId);
			params.put("tasks", mCheckListStr);
			break;
		case 322:
			params.put("id", userId);
			break;
		case 323:
			params.put("id", userId);
			params.put("name", mUserInfo.getCoupleName());
			break;
		case 325:
			params.put("userId", userId);
			break;
		case 326:
			// Only the local wedding date is sent for 326; no id parameter is added.
			params.put("weddingdate", mUserInfo.getWeddingDate());
			break;
		case 423:
			params.put("d", mFavListStr);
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
		// Fetch replies (318, 320, 322, 325, 423) are parsed on a new thread by initParseThread,
		// while replies to uploads are handled right here on the callback thread.
		switch (requestCode) {
		case 318:
			initParseThread(strJSON, requestCode);

			break;
		case 319:
			// After a budget upload succeeds, the budget is fetched again, so the reply passes
			// once more through parseUserBudgetData and the local copy is compared with what the
			// server now holds.
			reqGetUserBudget();
			break;
		case 320:
			initParseThread(strJSON, requestCode);
			break;
		case 321:
			// The reply to the checklist upload carries the server list and is merged into the
			// database here, not on a worker thread.
			parseReturnUserCheckList(strJSON);
			break;
		case 322:
			initParseThread(strJSON, requestCode);
			break;
		case 323:
			// Once the server accepts the couple name, only the local modification time is
			// refreshed.
			updateCoupleName();
			break;
		case 325:
			initParseThread(strJSON, requestCode);
			break;
		// The reply to 326 is not parsed.
		case 326:
			break;
		case 423:
			initParseThread(strJSON, requestCode);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		// Every failed request, whatever its code, dismisses the progress dialog and shows the
		// same login failure message.
		dismissProgressDialog();
		showToast(R.string.login_failure);
	}

	@Override
	public boolean isStopRequest() {

		return false;
	}

	@Override
	protected void initView() {
		// The sync switch found here gets its listener in onResume, not in initEvents.
		setContentView(R.layout.settings);
		mWeddingAppTv = (TextView) findViewById(R.id.tv_wedding_app);
		mGiveSupportTv = (TextView) findViewById(R.id.tv_give_support);
		mAboutXOGuideTv = (TextView) findViewById(R.id.tv_about_xo_guide);
		mClearCacheTv = (TextView) findViewById(R.id.tv_clear_cache);
		mSyncChkBox = (CheckBox) findViewById(R.id.chkbox_sync);
		mMyCityTv = (TextView) findViewById(R.id.tv_my_city);
		mSyncSwitchBtn = (SwitchButton) findViewById(R.id.switch_btn_sync);
		mNewVersionTv = (TextView) findViewById(R.id.tv_new_version_flag);
		llCity = (LinearLayout) findViewById(R.id.ll_my_city);
	}

	@Override
	protected void initEvents() {
		// Only the four text rows and the city row get click listeners here.
		mWeddingAppTv.setOnClickListener(this);
		mGiveSupportTv.setOnClickListener(this);
		mAboutXOGuideTv.setOnClickListener(this);
		mClearCacheTv.setOnClickListener(this);
		llCity.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The new-version badge follows the global flag C.HAVE_NEW_VERSION.
		if (C.HAVE_NEW_VERSION) {
			mNewVersionTv.setVisibility(View.VISIBLE);
		} else {
			mNewVersionTv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.activity_settings);

	}

	@Override
	public void actionbarItemClick() {

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the rows wired in initEvents; the clear-cache row first asks
		// for confirmation.
		switch (v.getId()) {
		case R.id.ll_my_city:
			toActivity(ChangeCityListActivity.class, null);
			break;
		case R.id.tv_wedding_app:
			getWeddingApp();
			break;
		case R.id.tv_give_support:
			giveSupport();
			break;
		case R.id.tv_about_xo_guide:
			aboutXOGuide();
			break;
		case R.id.tv_clear_cache:
			showClearCacheDialog(null, getResources().getString(
					R.string.tips_clear_cache_content));
			break;
		default:
			break;
		}
	}

	private void getWeddingApp() {
		// Records a statistics event, then opens MyIjieWebAcitivty with url_type 6 in the bundle.
		StatService.onEvent(mContext, "婚礼应用", "婚礼应用", 1);
		Bundle mBundle = new Bundle();
		mBundle.putInt("url_type", 6);
		toActivity(MyIjieWebAcitivty.class, mBundle);
	}

	private void giveSupport() {

	}

	private void aboutXOGuide() {
		// Records a statistics event before opening AboutIJieGuideActivity.
		StatService.onEvent(mContext, "关于爱结婚礼指南", "关于爱结婚礼指南", 1);
		toActivity(AboutIJieGuideActivity.class, null);
	}

	private void clearCache() {
		// Clears the image loader's disk cache and the DBCache, then WebView data. The WebView
		// built here is only a way to reach the cache and form data, and clearCache(true) includes
		// the files on disk.
		ImageLoader.getInstance().clearDiscCache();
		DBCache.getInstance().clearCache();
		WebView webview = new WebView(this);
		webview.clearCache(true);
		webview.clearFormData();
	}

	private void showClearCacheDialog(String tipsTitls, String content) {
		// A null content leaves the message out, and the title may be null, as onClick passes it;
		// only the positive button calls clearCache.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (content != null) {
			builder.setMessage(content);
		}
		builder.setTitle(tipsTitls);
		builder.setPositiveButton(R.string.dialog_sure_btn_test,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clearCache();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn_test,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showSyncTipsDialog(String tipsTitls, String content) {
		// Shown when sync is switched on without a logged-in user. The positive button opens
		// LoginActivity; cancel turns the switch back off, because no sync was started.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (content != null) {
			builder.setMessage(content);
		}
		builder.setTitle(tipsTitls);
		builder.setPositiveButton(R.string.login_signin,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(SettingsActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn_test,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mSyncSwitchBtn.setChecked(false);
					}
				});
		builder.create().show();
	}

	private void showSyncTipsDialog(int title, int content) {
		// Resolves both string resources and passes them to the text overload.
		showSyncTipsDialog(getResources().getString(title), getResources()
				.getString(content));
	}

	private void showSyncDlg() {
		showSyncTipsDialog(R.string.tips_sync_title,
				R.string.tips_sync_content);
	}

	private void checkIfNeedSync() {
		// Sync needs a logged-in user. Without one the login prompt appears and C.SYNC_BUTTON_ON
		// is left as it is; with one all five syncs start and the flag is set to true, which
		// onResume later applies to the switch.
		if (LoginUtil.getUserData() == null) {
			showSyncDlg();
		} else {
			syncAllData();
			C.SYNC_BUTTON_ON = true;
		}
	}

	@Override
	protected void onResume() {
		// User state is read again each time the screen returns, for example after LoginActivity,
		// so a login made there yields userId and mUserInfo before the next sync.
		super.onResume();
		if (C.CITY_OBJ != null) {
			// The city name comes from the global C.CITY_OBJ and is left unchanged while that is
			// null.
			mMyCityTv.setText(C.CITY_OBJ.getCity().getName());
		}
		mUserData = LoginUtil.getUserData();
		if (mUserData != null) {
			userId = LoginUtil.getUserData().getUserIdWithEncode();
			// When this returns null, parseUserCoupleName and parseUserWeddingDate create a new
			// UserInfo themselves.
			mUserInfo = UserInfoDao.getInstances().queryUserInfo(userId);
		}
		// The stored flag is applied to the switch before this call attaches its listener.
		mSyncSwitchBtn.setChecked(C.SYNC_BUTTON_ON);
		mSyncSwitchBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkIfNeedSync();
						} else {
							C.SYNC_BUTTON_ON = false;
						}
					}

				});
	}

	private void syncAllData() {
		// Starts every sync without waiting. Four requests go out at once and the favourites sync
		// runs on its own thread, so their replies and parses can finish in any order.
		reqGetUserCoupleName();
		reqGetUserWeddingDate();
		reqGetUserBudget();
		reqUserGetCheckList();
		syncMyFavData();
	}

	private void showSyncWeddingDialog(String tipsTitls, String content,
			final String weddingDate) {
		// Lets the user pick which wedding date wins after parseUserWeddingDate found a differing,
		// non-empty local date. Confirm pushes the local date with 326; cancel stores the server
		// date in mUserInfo and the database.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (content != null) {
			builder.setMessage(content);
		}
		builder.setTitle(tipsTitls);
		builder.setPositiveButton(R.string.dialog_sure_btn_test,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						reqSetUserWeddingDate();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn_test,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The row is keyed by C.USER_ID before the update.
						mUserInfo.setUserId(C.USER_ID);
						mUserInfo.setWeddingDate(weddingDate);
						FinalManager.getInstance().updateObj2DB(mUserInfo);
					}
				});
		builder.create().show();
	}

	private void reqGetUserCoupleName() {
		// Request 322 carries only the encoded id; its reply goes to parseUserCoupleName on a
		// worker thread.
		sendHttpRequest(this, initParams(322), 322, true, LoginUtil
				.getCookieStore(), new String[] {});
	}

	private void reqSetUserCoupleName() {
		// Request 323 sends mUserInfo's couple name, so mUserInfo must be non-null; on success
		// updateCoupleName runs.
		sendHttpRequest(this, initParams(323), 323, true, LoginUtil
				.getCookieStore(), new String[] {});
	}

	private void reqGetUserWeddingDate() {
		// Request 325's reply goes to parseUserWeddingDate on a worker thread.
		sendHttpRequest(this, initParams(325), 325, true, LoginUtil
				.getCookieStore(), new String[] {});
	}

	private void reqSetUserWeddingDate() {
		// Request 326 sends the date held in mUserInfo.
		sendHttpRequest(this, initParams(326), 326, true, LoginUtil
				.getCookieStore(), new String[] {});
	}

	/**
	 * 获取用户预算清单 参数：用户id
	 */
	private void reqGetUserBudget() {
		// Request 318's reply is parsed by parseUserBudgetData; the request is also sent again
		// after each successful budget upload.
		sendHttpRequest(this, initParams(318), 318, true, LoginUtil
				.getCookieStore(), new String[] {});

	}

	/**
	 * 提交预算清单 参数：用户id
	 */
	private void reqSubmitUserBudget() {
		// paymentItemStr must be set first, since initParams(319) reads it during this call.
		sendHttpRequest(this, initParams(319), 319, true, LoginUtil
				.getCookieStore(), new String[] {});

	}

	/**
	 * 获取用户婚礼清单 参数：用户id
	 */

	private void reqUserGetCheckList() {
		// Request 320's reply goes to parseUserCheckList on a worker thread.
		sendHttpRequest(this, initParams(320), 320, true, LoginUtil
				.getCookieStore(), new String[] {});
	}

	/**
	 * 提交婚礼清单 参数：用户id
	 */
	private void reqSubmitUserCheckList() {
		// mCheckListStr must be set first; the reply is merged by parseReturnUserCheckList.
		sendHttpRequest(this, initParams(321), 321, true, LoginUtil
				.getCookieStore(), new String[] {});
	}

	/**
	 * 获取数据库的预算表
	 * 
	 * @return
	 */
	private List<WeddingPaymentBean> getBudgetList() {
		// Returns null when no budget row matches. Otherwise it returns a one-element list holding
		// the first budget row owned by C.USER_ID or having an empty userId, with its items
		// attached. Unlike getBudgetListDB, rows with an empty userId or BudgetId -1 are included.
		List<WeddingPaymentBean> mPaymentList = null;
		// A LIKE pattern of '' matches only the empty string, so rows whose userId is NULL match
		// neither side.
		String sqlBudget = "userId like '" + C.USER_ID + "'" + " or "
				+ "userId like ''";
		List<WeddingPaymentBean> mBudgetList = FinalManager.getInstance()
				.findAllByWhere(WeddingPaymentBean.class, sqlBudget);
		if (mBudgetList.size() > 0) {
			mPaymentList = new ArrayList<WeddingPaymentBean>();
			WeddingPaymentBean mWeddingPayment = mBudgetList.get(0);
			// Only the first row's items are loaded; any further budget rows are left out.
			String sql = "BudgetId =" + mWeddingPayment.getBudgetId();
			List<WeddingPaymentItemBean> mPayItemData = FinalManager
					.getInstance().findAllByWhere(
							WeddingPaymentItemBean.class, sql);
			// When no items exist, the budget keeps whatever item list it came back with from the
			// database.
			if (mPayItemData.size() > 0) {
				mWeddingPayment.setBudgetItems(mPayItemData);
			}
			mPaymentList.add(mWeddingPayment);
		}
		return mPaymentList;
	}

	private List<CheckListItemBean> getCheckList() {
		String sql = "userId like '" + C.USER_ID + "'" + " or "
				+ "userId like ''";
		List<CheckListItemBean> mCheckList = FinalManager.getInstance()
				.findAllByWhere(CheckListItemBean.class, sql);
		showLog("mCheckList listDB size" + mCheckList.size());
		showLog("mCheckList listDB" + mCheckList.toString());
		return mCheckList;
	}

	/**
	 * 解析预算清单
	 * 
	 * @param strJSON
	 */
	private void parseUserBudgetData(String strJSON) {
		// Runs on a worker thread. Only the first server budget is compared, and only with the
		// first local row that belongs to the user and has a BudgetId other than -1; their
		// modification times decide the direction. Unparseable JSON does nothing, and an empty
		// Results array uploads whatever getBudgetList finds.
		showLog("parseUserBudgetData s");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result != null) {
			if (result.optJSONArray("Results").length() > 0) {
				String s = result.optString("Results");
				// list from web data
				List<WeddingPaymentBean> mWeddingBudgetWeb = new ParseJson<WeddingPaymentBean>()
						.parseListFromJson(s,
								new TypeToken<List<WeddingPaymentBean>>() {
								});
				showLog("mWeddingBudgetWeb size" + mWeddingBudgetWeb.size());
				showLog("mWeddingBudgetWeb" + mWeddingBudgetWeb.toString());
				// This match excludes rows with an empty userId and rows with BudgetId -1, unlike
				// getBudgetList, which is used when the server has no budget.
				String mBudgetSql = "userId like '" + C.USER_ID + "'"
						+ " and BudgetId !=-1";
				List<WeddingPaymentBean> mBudgetListDB = FinalManager
						.getInstance().findAllByWhere(WeddingPaymentBean.class,
								mBudgetSql);
				if (mBudgetListDB.size() > 0) {
					WeddingPaymentBean mWeddingPaymentWeb = mWeddingBudgetWeb
							.get(0);
					WeddingPaymentBean mWeddingPaymentDB = mBudgetListDB.get(0);
					String modifiedBudgetDateWeb = mWeddingPaymentWeb
							.getModifiedDateString();
					String modifiedBudgetDateDB = mWeddingPaymentDB
							.getModifiedDateString();
					// Stays 0 when either date fails to parse, so a bad date takes the equal-time
					// branch.
					int timeDiff = 0;
					try {
						timeDiff = DateUtil.timeBetween(modifiedBudgetDateWeb,
								modifiedBudgetDateDB, DateUtil.dateFormat);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// A negative difference lets the server win. Amount, status and modification
					// time are copied onto the local budget row, and each server item is matched
					// by BudgetId and BudgetItemId, then either updates the local item or is
					// inserted.
					if (timeDiff < 0) {
						// DB数据较旧
						showLog("timeDiff < 0");
						BudgetDao.getInstances().delUnusedRecord();
						mWeddingPaymentDB.setBudgetAmount(mWeddingPaymentWeb
								.getBudgetAmount());
						mWeddingPaymentDB.setStatus(mWeddingPaymentWeb
								.getStatus());

						mWeddingPaymentDB
								.setModifiedDateString(mWeddingPaymentWeb
										.getModifiedDateString());
						FinalManager.getInstance().updateObj2DB(
								mWeddingPaymentDB);
						for (WeddingPaymentItemBean pListItem : mWeddingPaymentWeb
								.getBudgetItems()) {
							String sql = "BudgetId ="
									+ mWeddingPaymentWeb.getBudgetId()
									+ " and BudgetItemId ="
									+ pListItem.getBudgetItemId();
							List<WeddingPaymentItemBean> mPaymentItemDB = FinalManager
									.getInstance().getFinalDBObj()
									.findAllByWhere(
											WeddingPaymentItemBean.class, sql);
							if (mPaymentItemDB.size() > 0) {
								WeddingPaymentItemBean mItemDB = mPaymentItemDB
										.get(0);
								showLog("have mPaymentItemDB---"
										+ mPaymentItemDB.toString());
								mItemDB.setAmount(pListItem.getAmount());
								mItemDB.setType(pListItem.getType());
								mItemDB.setSortOrder(pListItem.getSortOrder());
								mItemDB.setStatus(pListItem.getStatus());
								mItemDB.setModifiedDateString(pListItem
										.getModifiedDateString());
								FinalManager.getInstance().updateObj2DB(mItemDB);
							} else {
								// A new item is stamped with C.USER_NAME and attached to the
								// server's budget id before saving.
								pListItem.setModifiedBy(C.USER_NAME);
								pListItem.setBudgetId(mWeddingPaymentWeb
										.getBudgetId());
								FinalManager.getInstance().saveObj2DB(
										pListItem);
							}
						}
						return;
					} else if (timeDiff > 0) {
						// web数据较旧
						showLog("timeDiff > 0");
						// A positive difference lets the local copy win. It is uploaded as JSON
						// with 319, and onSuccess then fetches the budget again.
						List<WeddingPaymentBean> mBudgetList = getBudgetListDB();
						if (mBudgetList != null) {
							Gson mGson = new Gson();
							paymentItemStr = mGson.toJson(mBudgetList);
							reqSubmitUserBudget();
						}
					} else {
						// 时间相同时
						// 直接将所有有时间戳数据更新到数据库
						showLog("timeDiff == 0");
						// With equal times, items are matched by name and modification time rather
						// than by id, and BudgetDao.delUnusedRecord then runs, as in the negative
						// branch.
						updateAndClearPaymentItem(mWeddingPaymentWeb);
						BudgetDao.getInstances().delUnusedRecord();
					}
				} else {
					// 本地没有预算明细
					WeddingPaymentBean pListItem = mWeddingBudgetWeb.get(0);
					pListItem.setUserId(C.USER_ID);
					pListItem.setModifiedBy(C.USER_NAME);
					FinalManager.getInstance().saveObj2DB(pListItem);
					insertBudgetItem2Db(pListItem.getBudgetItems(),
							pListItem.getBudgetId());
				}
			} else {
				// The server has no budget, so the local one is uploaded if there is one.
				checkWeddingPaymentDB();
			}
		}
	}

	/**
	 * 新郎新娘名没有会返回null,有值则返回CoupleName和ModifiedDateString
	 * 
	 * @param strJSON
	 */

	private synchronized void parseUserCoupleName(String strJSON) {
		// Worker-thread sync of the couple name. If Results is JSON null, which optString reads
		// back as the text "null", a non-empty local name is pushed with 323. Otherwise the sign
		// of the time difference decides: negative overwrites the local name, positive pushes the
		// local one, and zero changes nothing. The local time is stored as epoch milliseconds in a
		// string and is formatted with the shared format before comparing.
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result != null) {
			if (result.optString("Results").equals("null")) {
				if (mUserInfo != null) {
					String coupleName = mUserInfo.getCoupleName();
					if (coupleName != null && !coupleName.equals("")) {
						reqSetUserCoupleName();
					}
				}
			} else {
				String coupleName = result.optJSONObject("Results").optString(
						"CoupleName");
				String modifiedCoupleNameDate = result.optJSONObject("Results")
						.optString("ModifiedDateString");
				// The server time is turned into milliseconds so it can be stored in the same form
				// as the local timestamp.
				long time = DateUtil.strToDate(modifiedCoupleNameDate,
						DateUtil.dateFormat).getTime();
				if (mUserInfo != null) {
					if (mUserInfo.getCoupleName() != null) {
						// The stored value must be a decimal millisecond string, or Long.valueOf
						// throws.
						String modifiedCoupleNameDateDB = DateUtil
								.getTimeFromLong(Long.valueOf(mUserInfo
										.getModifiedCoupleNameDate()),
										DateUtil.dateFormat);
						int timeLeft = 0;
						try {
							timeLeft = DateUtil.timeBetween(
									modifiedCoupleNameDate,
									modifiedCoupleNameDateDB,
									DateUtil.dateFormat);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (timeLeft < 0) {
							showLog("parseUserCoupleName timeDiff < 0");
							// DB较旧
							mUserInfo.setUserId(C.USER_ID);
							// Negative difference: the server name and its time in milliseconds
							// overwrite the local record.
							mUserInfo.setCoupleName(coupleName);
							mUserInfo.setModifiedCoupleNameDate((String
									.valueOf(time)));
							FinalManager.getInstance().updateObj2DB(mUserInfo);
						} else if (timeLeft > 0) {
							// Positive difference: the local name is pushed to the server with
							// 323.
							showLog("parseUserCoupleName timeDiff > 0");
							// web较旧
							reqSetUserCoupleName();
						} else {
							showLog("parseUserCoupleName timeDiff == 0");
						}
					} else {
						// 本地没有
						mUserInfo.setUserId(C.USER_ID);
						// A local record without a name takes the server name and time as they
						// are.
						mUserInfo.setCoupleName(coupleName);
						mUserInfo.setModifiedCoupleNameDate((String
								.valueOf(time)));
						FinalManager.getInstance().updateObj2DB(mUserInfo);
					}
				} else {
					// With no local record at all, a new UserInfo is created and kept in mUserInfo
					// for later steps such as updateCoupleName; it is saved with saveBindId rather
					// than updateObj2DB.
					mUserInfo = new UserInfo();
					mUserInfo.setUserId(C.USER_ID);
					mUserInfo.setCoupleName(coupleName);
					mUserInfo.setModifiedCoupleNameDate((String.valueOf(time)));
					FinalManager.getInstance().getFinalDBObj().saveBindId(
							mUserInfo);
				}
			}
		}

	}

	/**
	 * 解析婚礼日期
	 * 
	 * @param strJSON
	 */
	private synchronized void parseUserWeddingDate(String strJSON) {
		// Worker-thread sync of the wedding date. The dates are compared as plain text, not as
		// times, and a reply that is not valid JSON or lacks a userinfo object changes nothing.
		JSONObject result = null;
		String mWeddingDateDb;
		String mWeddingDateWeb;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result != null && result.optJSONObject("userinfo") != null) {
			mWeddingDateWeb = result.optJSONObject("userinfo").optString(
					"weddingdate");
			// The server value 1900-01-01 is never stored; a non-empty local date is pushed with
			// 326 instead.
			if (mWeddingDateWeb.equals("1900-01-01")) {
				if (mUserInfo != null) {
					String weddingDateDb = mUserInfo.getWeddingDate();
					if (weddingDateDb != null && !weddingDateDb.equals("")) {
						reqSetUserWeddingDate();
					}
				}
			} else {
				if (mUserInfo != null) {
					mWeddingDateDb = mUserInfo.getWeddingDate();
					if (mWeddingDateDb != null && !mWeddingDateDb.equals("")) {
						// When the dates differ, the user decides. The dialog is posted through
						// mHandler because this method runs on a worker thread, and the tip names
						// the local date.
						if (!mWeddingDateWeb.equals(mWeddingDateDb)) {
							String tips = "是否将婚礼日期更新为" + mWeddingDateDb;
							sendShowUpdateDateDlg(tips, mWeddingDateWeb);
						}
					} else {
						// An empty local date takes the server date.
						mUserInfo.setUserId(C.USER_ID);
						mUserInfo.setWeddingDate(mWeddingDateWeb);
						FinalManager.getInstance().updateObj2DB(mUserInfo);
					}
				} else {
					// With no local record, a new UserInfo holding the server date is created and
					// saved.
					mUserInfo = new UserInfo();
					mUserInfo.setUserId(C.USER_ID);
					mUserInfo.setWeddingDate(mWeddingDateWeb);
					FinalManager.getInstance().getFinalDBObj().saveBindId(
							mUserInfo);
				}
			}

		}
	}

	private void checkWeddingPaymentDB() {
		// Runs when the server returns no budget; it uploads the local budget with 319, and does
		// nothing when getBudgetList returns null.
		showLog("checkWeddingPaymentDB s");
		List<WeddingPaymentBean> mBudgetList = getBudgetList();
		if (mBudgetList != null) {
			Gson mGson = new Gson();
			paymentItemStr = mGson.toJson(mBudgetList);
			reqSubmitUserBudget();
		}
	}

	/**
	 * Runs after the couple name (323) is set on the server: the couple name timestamp is
	 * refreshed to now. mUserInfo must already be non-null.
	 */
	private void updateCoupleName() {
		mUserInfo.setUserId(C.USER_ID);
		// Stored as a string, the form that parseUserCoupleName later reads back with
		// Long.valueOf.
		mUserInfo.setModifiedCoupleNameDate((String.valueOf(DateUtil
				.getTimeStamp())));
		FinalManager.getInstance().updateObj2DB(mUserInfo);
	}

	/**
	 * 解析婚礼清单
	 * 
	 * @param strJSON
	 */
	private void parseUserCheckList(String strJSON) {
		// Worker-thread sync of the checklist with no time comparison. If the device holds any
		// rows, its own or ones with an empty userId, the whole local list is uploaded with 321
		// and the server list in this reply is not stored. Only a device with no rows saves the
		// server items, each under C.USER_ID. An empty data array uploads local rows if there are
		// any.
		showLog("parseUserCheckList s");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result != null) {
			if (result.optJSONArray("data").length() > 0) {
				String s = result.optString("data");
				// list from web data
				List<CheckListItemBean> mCheckList = new ParseJson<CheckListItemBean>()
						.parseListFromJson(s,
								new TypeToken<List<CheckListItemBean>>() {
								});
				showLog("mCheckList size" + mCheckList.size());
				showLog("mCheckList" + mCheckList.toString());
				List<CheckListItemBean> mCheckListDB = getCheckList();
				if (mCheckListDB.size() > 0) {

					Gson mGson = new Gson();
					mCheckListStr = mGson.toJson(mCheckListDB);
					reqSubmitUserCheckList();
				} else {
					for (CheckListItemBean pListItem : mCheckList) {
						pListItem.setUserId(C.USER_ID);
						FinalManager.getInstance().saveObj2DB(pListItem);
					}
				}
			} else {
				checkCheckListDB();
			}
		}

	}

	private void checkCheckListDB() {
		// Runs when the server sends no checklist; it does the same upload as parseUserCheckList
		// and skips it when nothing is stored locally.
		showLog("checkCheckListDB s");
		List<CheckListItemBean> mCheckList = getCheckList();
		if (mCheckList.size() > 0) {
			Gson mGson = new Gson();
			mCheckListStr = mGson.toJson(mCheckList);
			reqSubmitUserCheckList();
		}
	}

	private void parseReturnUserCheckList(String strJSON) {
		// Runs on the HTTP callback thread after a checklist upload. Each server item replaces its
		// matching local row or is inserted. An empty list deletes every row of C.USER_ID, while
		// rows with an empty userId stay.
		showLog("parseReturnUserCheckList s");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result != null) {
			if (result.optJSONArray("data").length() > 0) {
				String s = result.optString("data");
				// list from web data
				List<CheckListItemBean> mCheckList = new ParseJson<CheckListItemBean>()
						.parseListFromJson(s,
								new TypeToken<List<CheckListItemBean>>() {
								});
				showLog("mCheckList size" + mCheckList.size());
				showLog("mCheckList" + mCheckList.toString());
				List<CheckListItemBean> mCheckListDB;
				for (CheckListItemBean pListItem : mCheckList) {
					// The first ten characters of CompletionDate are matched as a prefix, and the
					// local item is the same task (same UserTaskId) or one not yet on the server
					// (UserTaskId 0), the same task first. A CompletionDate shorter than ten
					// characters throws StringIndexOutOfBoundsException and stops the loop.
					String sql = "CompletionDate like '"
							+ escapeSql(pListItem.getCompletionDate()
									.substring(0, 10))
							+ "%'";
					mCheckListDB = FinalManager
							.getInstance()
							.getFinalDBObj()
							.findAllByWhere(
									CheckListItemBean.class,
									sql);
					CheckListItemBean mMatch = pListItem.localRowIn(mCheckListDB);
					if (mMatch != null) {
						// Taking the local row's id makes updateObj2DB overwrite that row instead
						// of adding a second one.
						pListItem.setId(mMatch.getId());
						pListItem.setUserId(C.USER_ID);
						FinalManager.getInstance().updateObj2DB(pListItem);
					} else {
						pListItem.setUserId(C.USER_ID);
						FinalManager.getInstance().saveObj2DB(pListItem);
					}
				}

			} else {
				String sql = "userId like '" + C.USER_ID + "'";
				FinalManager.getInstance().getFinalDBObj()
						.deleteByWhere(CheckListItemBean.class, sql);
			}
		}
	}

	/**
	 * 添加新的婚礼总预算进数据库
	 * 
	 * @param mWeddingPayment
	 */
	private void insertBudget2Db(WeddingPaymentBean mWeddingPayment) {
		// Saves the budget row exactly as passed, without setting userId or ModifiedBy.
		ClientLogUtil.d(TAG, "insertBudget2Db");
		FinalManager.getInstance().saveObj2DB(mWeddingPayment);
	}

	/**
	 * 获取到当前新增的预算表新添加进数据库
	 */
	private void insertBudgetItem2Db(List<WeddingPaymentItemBean> mPayData,
			int budgetId) {
		// Each item is stamped with C.USER_NAME and given budgetId, replacing any id it came with,
		// then saved as a new row.
		ClientLogUtil.d(TAG, "insertBudgetItem2Db");
		for (WeddingPaymentItemBean mItem : mPayData) {
			mItem.setModifiedBy(C.USER_NAME);
			mItem.setBudgetId(budgetId);
			FinalManager.getInstance().saveObj2DB(mItem);
		}
	}

	private void insertBudgetItem2DbDel(List<WeddingPaymentItemBean> mPayData,
			int budgetId) {
		// Same as insertBudgetItem2Db, except that each item's status is set to 3 before saving.
		ClientLogUtil.d(TAG, "insertBudgetItem2DbDel");
		for (WeddingPaymentItemBean mItem : mPayData) {
			mItem.setModifiedBy(C.USER_NAME);
			mItem.setBudgetId(budgetId);
			mItem.setStatus(3);
			FinalManager.getInstance().saveObj2DB(mItem);
		}
	}

	private List<WeddingPaymentBean> getBudgetListDB() {
		// Like getBudgetList, but limited to rows owned by C.USER_ID whose BudgetId is not -1. It
		// returns null, or a one-element list holding the first such budget and its items.
		List<WeddingPaymentBean> mPaymentList = null;
		String sqlBudget = "userId like '" + C.USER_ID + "'"
				+ " and BudgetId !=-1";
		List<WeddingPaymentBean> mBudgetList = FinalManager.getInstance()
				.findAllByWhere(WeddingPaymentBean.class, sqlBudget);
		if (mBudgetList.size() > 0) {
			mPaymentList = new ArrayList<WeddingPaymentBean>();
			WeddingPaymentBean mWeddingPayment = mBudgetList.get(0);
			String sql = "BudgetId =" + mWeddingPayment.getBudgetId();
			List<WeddingPaymentItemBean> mPayItemData = FinalManager
					.getInstance().findAllByWhere(
							WeddingPaymentItemBean.class, sql);
			if (mPayItemData.size() > 0) {
				mWeddingPayment.setBudgetItems(mPayItemData);
			}
			mPaymentList.add(mWeddingPayment);
		}
		return mPaymentList;
	}

	class SyncMyFavRunnable implements Runnable {
		/**
		 * Runs getFavListObj, which queries the database and sends request 423, on the thread
		 * started by syncMyFavData.
		 */
		@Override
		public void run() {
			getFavListObj();
		}
	}

	private void syncMyFavData() {
		showLog("syncMyFavData");
		thread = new Thread(new SyncMyFavRunnable());
		thread.start();
	}

	private String[] getCityArray() {
		// The new DBHelper is kept in dbHelper for getFavListObj and the later cleanup.
		dbHelper = new DBHelper(mContext);
		FinalManager.getInstance().getFinalDBObj().findById(-1, MyFavList.class);
		// The single placeholder is bound to C.USER_ID inside queryDiffCityCode.
		String mFavRecordSql = "user_id like ? or user_id like ''";

		return queryDiffCityCodes(mFavRecordSql);
	}

	private List<MyFavListObj> getFavListObj() {
		// Builds and sends the favourites payload. For each city code it selects that city's rows
		// and maps the city code to the list. Gson then turns the map into a JSON object shaped
		// like {"code1":[rows],"code2":[rows]}, and parseUserFavList handles the reply.
		showLog("getFavListObj s");
		List<MyFavListObj> mMyFavListObj = null;
		Map mFavListMap = new HashMap();
		String[] favColumns = { "fav_type", "fav_id", "fav_isdel", "fav_time",
				"update_time" };

		// The user's rows and rows with an empty user_id, each in the one city. Both placeholders
		// are filled per city from selArg, in this order.
		String mFavRecordSql2 = "(user_id like ? or user_id like '') AND city_code like ?";
		String[] tempCityList = getCityArray();
		for (String tempCity : tempCityList) {
			String[] selArg = new String[] { C.USER_ID, tempCity };
			mMyFavListObj = dbHelper.queryUserFavListObj(favColumns,
					mFavRecordSql2, selArg);
			for (MyFavListObj temp : mMyFavListObj) {
				showLog("temp" + temp);
			}
			mFavListMap.put(tempCity, mMyFavListObj);
		}
		// After the loop, mMyFavListObj is the last city's list, or null when there were no city
		// codes, in which case "{}" is sent.
		if (mMyFavListObj != null && mMyFavListObj.size() > 0) {
			Gson mGson = new Gson();
			mFavListStr = mGson.toJson(mFavListMap);

			showLog("mFavListStrTest" + mFavListStr);
		} else {
			mFavListStr = "{}";
		}
		// Sent from this worker thread after mFavListStr is set, so initParams(423) picks the
		// payload up.
		reqSetUserFav();

		return mMyFavListObj;
	}

	private String[] queryDiffCityCodes(String pFavRecordSql) {
		// Needs the dbHelper created by getCityArray; each code is logged before the array is
		// returned unchanged.
		String[] tempCity = dbHelper.queryDiffCityCode(pFavRecordSql, C.USER_ID);
		for (String temp : tempCity) {
			showLog("tempcity " + temp);
		}
		return tempCity;

	}

	private void parseUserFavList(String strJSON) {
		// Each top-level key of the reply is a city code, and its array holds that city's records,
		// which getFavListEntity turns into MyFavList objects. Every record is then written by
		// updateMyFavList, every row with fav_isdel '1' is removed, and dbHelper is released.
		showLog("parseUserFavList s收藏列表同步成功");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result != null) {
			List<MyFavList> mMyFavList = new ArrayList<MyFavList>();

			Iterator<String> keys = result.keys();
			while (keys.hasNext()) {
				String mKey = keys.next();
				showLog("mykey" + mKey);
				JSONArray mArray;
				// A key whose value is not an array, or an element that is not an object, ends
				// that key's loop; records already read are kept and the next key is tried.
				try {
					mArray = result.getJSONArray(mKey);
					int length = mArray.length();
					for (int i = 0; i < length; i++) {
						mMyFavList
								.add(getFavListEntity(mArray.getJSONObject(i),
										mKey));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (MyFavList temp : mMyFavList) {
				showLog(temp);
				updateMyFavList(temp);
			}
			delUnuseFavRecord();
			if (dbHelper != null) {
				dbHelper.cleanup();
			}
		}
	}

	private void updateMyFavList(MyFavList temp) {
		// Looks for a row of the user, or one with an empty user_id, that has the same fav_id and
		// city_code; both values are escaped for the quoted literals.
		final String mFavRecordSql = "(user_id like '" + C.USER_ID + "'"
				+ "or user_id like '') and fav_id like '"
				+ escapeSql(temp.getFav_id())
				+ "' and city_code like '" + escapeSql(temp.getCity_code())
				+ "'";
		List<MyFavList> list = FinalManager.getInstance().findAllByWhere(
				MyFavList.class, mFavRecordSql);
		if (list.size() > 0) {
			MyFavList mFavList = list.get(0);
			showLog("fav db record" + mFavList.toString());
			// The local row's own fav_type picks which type-specific fields are copied. The shared
			// fields are then copied and user_id is set to C.USER_ID, so a matched row with an
			// empty user_id becomes the user's.
			if (mFavList.getFav_type().equalsIgnoreCase("goods")) {
				mFavList.setFav_id(temp.getFav_id());
				mFavList.setGoods_name(temp.getGoods_name());
				mFavList.setStore_name(temp.getStore_name());
				mFavList.setGoods_price(temp.getGoods_price());
				mFavList.setGoods_store_price(temp.getGoods_store_price());
				mFavList.setGoods_image(temp.getGoods_image());
				mFavList.setStore_id(temp.getStore_id());
			} else if (mFavList.getFav_type().equalsIgnoreCase("store")) {
				mFavList.setFav_id(temp.getFav_id());
				mFavList.setStore_name(temp.getStore_name());
				mFavList.setArea_info(temp.getArea_info());
				mFavList.setClick_num(temp.getClick_num());
				mFavList.setFav_num(temp.getFav_num());
				mFavList.setPraise_rate(temp.getPraise_rate());
				mFavList.setStore_logo(temp.getStore_logo());
				mFavList.setStore_koubei(temp.getStore_koubei());
				mFavList.setStore_beused(temp.getStore_beused());
			}
			mFavList.setSc_id(temp.getSc_id());
			mFavList.setCity_id(temp.getCity_id());
			mFavList.setFav_time(temp.getFav_time());
			mFavList.setFav_isdel(temp.getFav_isdel());
			mFavList.setUpdate_time(temp.getUpdate_time());
			mFavList.setUser_id(C.USER_ID);
			FinalManager.getInstance().updateObj2DB(mFavList);
		} else {
			// With no match, the record is inserted whatever its fav_type.
			insertGoodsRecord(temp);
		}
	}

	private MyFavList getFavListEntity(JSONObject mFavRecord, String cityCode) {
		// fav_id comes from goods_id for goods and from store_id for store, with the type compared
		// without regard to case. For any other type, fav_id and the type-specific fields are not
		// set, and optString turns missing keys into empty strings.
		MyFavList mFavListEntity = new MyFavList();
		mFavListEntity.setFav_type(mFavRecord.optString("fav_type"));
		if (mFavListEntity.getFav_type().equalsIgnoreCase("goods")) {
			mFavListEntity.setFav_id(mFavRecord.optString("goods_id"));
			mFavListEntity.setGoods_name(mFavRecord.optString("goods_name"));
			mFavListEntity.setStore_name(mFavRecord.optString("store_name"));
			mFavListEntity.setGoods_price(mFavRecord.optString("goods_price"));
			mFavListEntity.setGoods_store_price(mFavRecord
					.optString("goods_store_price"));
			mFavListEntity.setGoods_image(mFavRecord.optString("goods_image"));
			mFavListEntity.setStore_id(mFavRecord.optString("store_id"));
		} else if (mFavListEntity.getFav_type().equalsIgnoreCase("store")) {
			mFavListEntity.setFav_id(mFavRecord.optString("store_id"));
			mFavListEntity.setStore_name(mFavRecord.optString("store_name"));
			mFavListEntity.setArea_info(mFavRecord.optString("area_info"));
			mFavListEntity.setClick_num(mFavRecord.optString("click_num"));
			mFavListEntity.setFav_num(mFavRecord.optString("fav_num"));
			mFavListEntity.setPraise_rate(mFavRecord.optString("praise_rate"));
			mFavListEntity.setStore_logo(mFavRecord.optString("store_logo"));
			mFavListEntity
					.setStore_koubei(mFavRecord.optString("store_koubei"));
			mFavListEntity
					.setStore_beused(mFavRecord.optString("store_beused"));
		}
		mFavListEntity.setSc_id(mFavRecord.optString("sc_id"));
		mFavListEntity.setCity_id(mFavRecord.optString("city_id"));
		mFavListEntity.setFav_time(mFavRecord.optString("fav_time"));
		mFavListEntity.setFav_isdel(mFavRecord.optString("fav_isdel"));
		mFavListEntity.setUpdate_time(mFavRecord.optString("update_time"));
		// The city code comes from the JSON key, not from the record.
		mFavListEntity.setCity_code(cityCode);
		mFavListEntity.setUser_id(C.USER_ID);
		return mFavListEntity;
	}

	private void insertGoodsRecord(MyFavList temp) {
		// Saves through the FinalDb object directly, for goods and store records alike.
		FinalManager.getInstance().getFinalDBObj().save(temp);

	}

	private void delUnuseFavRecord() {
		// Deletes every favourite row whose fav_isdel is '1', across all users, one id at a time.
		final String mDelFavRecordSql = "fav_isdel like '1'";
		List<MyFavList> list = FinalManager.getInstance().findAllByWhere(
				MyFavList.class, mDelFavRecordSql);
		for (MyFavList temp : list) {
			showLog("del record" + temp);
			FinalManager.getInstance().getFinalDBObj()
					.deleteById(MyFavList.class, temp.getId());
		}
	}

	private void initParseThread(String content, int reqCode) {
		showLog("initParseThread");
		// Each call starts a new thread and overwrites thread, so several parses can run at once.
		// Only parseUserCoupleName and parseUserWeddingDate are synchronized, on the activity, so
		// those two never overlap each other.
		thread = new Thread(new SyncRequestRunnable(content, reqCode));
		thread.start();
	}

	/**
	 * Carries one reply and its request code to the matching parse method; codes other than 318,
	 * 320, 322, 325 and 423 do nothing.
	 */
	class SyncRequestRunnable implements Runnable {
		private String mResultContent;
		private int reqCode = 0;

		public SyncRequestRunnable(String mResultContent, int reqCode) {
			this.mResultContent = mResultContent;
			this.reqCode = reqCode;
		}

		@Override
		public void run() {
			switch (reqCode) {
			case 318:
				parseUserBudgetData(mResultContent);
				break;
			case 320:
				parseUserCheckList(mResultContent);
				break;
			case 322:
				parseUserCoupleName(mResultContent);
				break;
			case 325:
				parseUserWeddingDate(mResultContent);
				break;
			case 423:
				parseUserFavList(mResultContent);
				break;
			default:
				break;
			}
		}
	}

	private void sendShowUpdateDateDlg(String tips, String mWeddingDateWeb) {
		// Packs the tip and the server date under the keys mHandler reads, tips and date, with
		// what set to 1; the message is handled on the main thread.
		Message msg = new Message();
		Bundle mBundle = new Bundle();
		mBundle.putString("tips", tips);
		mBundle.putString("date", mWeddingDateWeb);
		msg.setData(mBundle);
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	private void reqSetUserFav() {
		// Sends mFavListStr as parameter d; it is called from the favourites worker thread.
		sendHttpRequest(this, initParams(423), 423, true, LoginUtil
				.getCookieStore(), new String[] {});
	}

	@Override
	public void onReloadClick() {

	}

	@Override
	protected void onDestroy() {
		// Releases the DBHelper left by the last favourites sync, if one was created.
		super.onDestroy();
		if(dbHelper !=null){
			dbHelper.cleanup();
		}
	}

	private void updateAndClearPaymentItem(WeddingPaymentBean mWeddingPaymentWeb) {
		// Used when the budget times are equal. Each server item is matched to a local item of the
		// same budget by Name and ModifiedDateString; a match takes the server values, including
		// BudgetItemId. Otherwise the item is inserted under C.USER_NAME and the server budget id.
		// For example, a server item named Hall with an unchanged date updates the local Hall row,
		// while one whose date differs becomes a new row.
		for (WeddingPaymentItemBean pListItem : mWeddingPaymentWeb
				.getBudgetItems()) {
			String sql = "BudgetId =" + mWeddingPaymentWeb.getBudgetId()
					+ " and Name like '" + escapeSql(pListItem.getName())
					+ "' and ModifiedDateString like '"
					+ escapeSql(pListItem.getModifiedDateString()) + "'";
			List<WeddingPaymentItemBean> mPaymentItemDB = FinalManager
					.getInstance().getFinalDBObj()
					.findAllByWhere(
							WeddingPaymentItemBean.class,
							sql);
			int size = mPaymentItemDB.size();
			showLog("timeDiff == 0 mPaymentItemDB size---"
					+ size);
			if (size > 0) {
				WeddingPaymentItemBean mItemDB = mPaymentItemDB
						.get(0);
				showLog("timeDiff == 0 have mPaymentItemDB---"
						+ mPaymentItemDB.toString());
				mItemDB.setAmount(pListItem
						.getAmount());
				mItemDB.setType(pListItem.getType());
				mItemDB.setSortOrder(pListItem
						.getSortOrder());
				mItemDB.setStatus(pListItem.getStatus());
				mItemDB.setModifiedDateString(pListItem
						.getModifiedDateString());
				mItemDB.setBudgetItemId(pListItem
						.getBudgetItemId());
				FinalManager.getInstance().updateObj2DB(mItemDB);
			} else {
				pListItem.setModifiedBy(C.USER_NAME);
				pListItem.setBudgetId(mWeddingPaymentWeb
						.getBudgetId());
				FinalManager
						.getInstance()
						.saveObj2DB(
								pListItem);
			}
		}
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, so it's
		// becomes it''s; a null input gives null, which string concatenation writes as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

}
