/*
 * Runs a background sync between the local database and the server for the couple name, the
 * wedding date, the budget, the checklist and the favourites. A main-thread Handler repeats a tick
 * every 15 minutes. When the network is up, C.USER_ID is set and C.SYNC_BUTTON_ON is true, the
 * tick fires one request per area. Each request is built by initParams from a request code and
 * shared fields, which must be filled before the matching send, and every reply comes back through
 * onSuccess. Replies are reconciled by comparing modification times, so the newer side overwrites
 * the older. A wedding-date conflict opens a dialog, and onStartCommand applies the user's choice.
 */
package com.syvibex.android.wedding_planner;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.dao.BudgetDao;
import com.syvibex.android.wedding_planner.dao.UserInfoDao;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.manager.http.RequestTask;
import com.syvibex.android.wedding_planner.manager.http.UrlManager;
import com.syvibex.android.wedding_planner.module.CheckListItemBean;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.MyFavListObj;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.module.WeddingPaymentBean;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.DBHelper;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.NetworkUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预算、清单、喜结连理同步的服务类
 *
 */
public class SyncService extends Service implements IRequest {
	private static final String TAG = "SyncService";
	/**
	 * Created in onCreate on the service's main looper; onDestroy uses this same pair to cancel
	 * the repeating tick.
	 */
	private Handler handler;
	private Runnable runnable;
	/**
	 * Each tick shifts curTime into preTime before taking a new time, so on the first tick preTime
	 * becomes the empty initial value; both are only logged.
	 */
	private String preTime = "";
	private String curTime = "";	
	private UserInfo mUserInfo = null;
	boolean syncCoupleName=false;
	boolean syncWeddingDate=false;
	private String mCheckListStr = null;//清单接口入参
	private String paymentItemStr = null;//预算接口入参
	private String mTempWeddingDateWeb = null;//临时保存web api拿到的婚礼日期
	/**
	 * Holds whichever worker thread was started last; every parse or favourites start overwrites
	 * it and nothing joins it.
	 */
	private Thread thread = null;
	/**
	 * JSON body for request 423, built by getFavListObj; it is "{}" when no favourite rows were
	 * found.
	 */
	private String mFavListStr=null;
	/**
	 * Set in getCityArray, used by getFavListObj and queryDiffCityCodes, and released in
	 * parseUserFavList after the 423 reply.
	 */
	private DBHelper dbHelper = null;
	@Override
	public void onCreate() {
		super.onCreate();
		ClientLogUtil.i(TAG, "sync onCreate");
		// The first sync starts as soon as the service is created, not after the first interval.
		initRunnable();
	}

	/**
	 * The runnable reschedules itself at the end of every run, whether or not it synced, so the
	 * loop lasts until onDestroy removes it; the delay is 15*60*1000 = 900000 ms.
	 */
	private void initRunnable() {
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				preTime = curTime;
				curTime = DateUtil.getCurrentTime();
				ClientLogUtil.i(TAG, "sync service run:");
				ClientLogUtil.i(TAG, "sync service preTime:" + preTime);
				ClientLogUtil.i(TAG, "sync service curTime:" + curTime);
				if (NetworkUtil.isNetworkAvailable(SyncService.this)) {
					ClientLogUtil.i(TAG, "sync req");
					if(C.USER_ID!=null){
						if(C.SYNC_BUTTON_ON){
							// Reloads the local user record on every tick so reconciliation sees
							// current data; the parse methods create a new record when this is
							// null.
							mUserInfo = UserInfoDao.getInstances().queryUserInfo();
							// Sends every request at once; the replies arrive in any order and
							// each is handled on its own.
							syncAllData();
						}
					}else{
						ClientLogUtil.i(TAG, "C.USER_ID null");
					}
				}
				// Skipped ticks (no network, no user id, sync off) still reach this reschedule, so
				// checking goes on every 15 minutes.
				handler.postDelayed(this, 15*60*1000);
			}
		};
		// Runs the first tick on the next pass of the main looper instead of inside onCreate.
		handler.post(runnable);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ClientLogUtil.i(TAG, "sync onDestroy");
		// Stops future ticks only; threads already started and requests already sent still finish.
		handler.removeCallbacks(runnable);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	/**
	 * Maps each request code to its body: 318/320 fetch the budget and checklist, 319/321 upload
	 * them, 322/323 get and set the couple name, 325/326 get and set the wedding date, and 423
	 * uploads favourites. 319, 321 and 423 read paymentItemStr, mCheckListStr and mFavListStr, so
	 * those must be set first. 323 and 326 dereference mUserInfo, which must be non-null. Unknown
	 * codes get empty params.
	 */
	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		switch (requestCode) {
		case 320:
			params.put("memberid", C.USER_ID);
			break;
		case 318:
			params.put("id", C.USER_ID);
			break;
		case 319:
			params.put("id", C.USER_ID);
			params.put("s", paymentItemStr);
			break;
		case 321:
			params.put("memberid", C.USER_ID);
			params.put("tasks", mCheckListStr);
			break;
		case 322:
			params.put("id", C.USER_ID);
			break;
		case 323:
			params.put("id", C.USER_ID);
			params.put("name", mUserInfo.getCoupleName());
			break;
		case 325:
			params.put("userId", C.USER_ID);
			break;
		case 326:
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
	public void onHttpRequestStart(int requestCode) { }
	
	@Override
	public void onLoading(int requestCode, long count, long current) { }
	
	@Override
	public void onSuccess(int requestCode, String strJSON) {
		switch (requestCode) {
		case 320:
			initParseThread(strJSON,requestCode);
			break;
		case 318:
			initParseThread(strJSON,requestCode);
			break;
		case 319:
			reqGetUserBudget();
			break;
		case 322:
			initParseThread(strJSON,requestCode);
			break;
		case 323:
			updateCoupleName();
			break;
		case 325:
			initParseThread(strJSON,requestCode);
			break;
		case 326:
			break;
		case 321:
			parseReturnUserCheckList(strJSON);
			break;
		case 423:
			initParseThread(strJSON,requestCode);
			break;
		}
	}

		@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {

	}
		
		@Override
		public boolean isStopRequest() {
			return false;
		}
	/**
	 * Each call only starts a request or thread, so this returns before any data is synced.
	 */
	private void syncAllData(){
		reqGetUserCoupleName();
		reqGetUserWeddingDate();
		reqGetUserBudget();
		reqUserGetCheckList();
		syncMyFavData();
	}
	/**
	 * 获取情侣名
	 */
	private void reqGetUserCoupleName(){
		// Every req method builds the params for its code and sends them with the login cookie
		// store and update set to true.
		sendHttpRequest(this, initParams(322),322,true, LoginUtil.getCookieStore());
	}
	/**
	 * 提交情侣名
	 */
	private void reqSetUserCoupleName(){
		sendHttpRequest(this, initParams(323),323,true, LoginUtil.getCookieStore());
	}
	
	/**
	 * 获取婚礼日期
	 */
	private void reqGetUserWeddingDate(){
		sendHttpRequest(this, initParams(325),325,true, LoginUtil.getCookieStore());
	}
	
	/**
	 * 提交婚礼日期
	 */
	private void reqSetUserWeddingDate(){
		sendHttpRequest(this, initParams(326),326, true, LoginUtil.getCookieStore());
	}
	/**
	 * 获取服务端预算数据
	 */
	private void reqGetUserBudget(){
		sendHttpRequest(this, initParams(318),318,true, LoginUtil.getCookieStore());
	}
	
	/**
	 * 提交预算到服务器
	 */
	private void reqSubmitUserBudget() {
		sendHttpRequest(this, initParams(319),319,true, LoginUtil.getCookieStore());
	}

	/**
	 * 获取服务端清单数据
	 */
	private void reqUserGetCheckList() {
		sendHttpRequest(this, initParams(320),320, true, LoginUtil.getCookieStore());
	}
	

	
	/**
	 * 提交清单到服务器
	 */
	private void reqSubmitUserCheckList() {
		sendHttpRequest(this, initParams(321),321,true, LoginUtil.getCookieStore());
	}
	
	
	/**
	 * 取数据库有效预算数据
	 */
	private List<WeddingPaymentBean> getBudgetList(){
		// Returns null when there is no budget row, else a one-element list holding the first
		// budget row with its items attached. Items are attached only if some exist. Rows whose
		// userId is empty are included, unlike getBudgetListDB.
		List<WeddingPaymentBean> mPaymentList = null;
		String sqlBudget  = "userId like '"+C.USER_ID+"' or userId like ''";
		List<WeddingPaymentBean>  mBudgetList = FinalManager.getInstance().findAllByWhere(WeddingPaymentBean.class, sqlBudget);
		if(mBudgetList.size()>0){
			mPaymentList = new ArrayList<WeddingPaymentBean>();
			WeddingPaymentBean mWeddingPayment = mBudgetList.get(0);//预算表只有一条数据		
			//根据外键BudgetId在预算Item表查出所有相关数据
			String sql  = "BudgetId ="+mWeddingPayment.getBudgetId();
			List<WeddingPaymentItemBean>  mPayItemData = FinalManager.getInstance().findAllByWhere(WeddingPaymentItemBean.class, sql);
			if(mPayItemData.size()>0){
				mWeddingPayment.setBudgetItems(mPayItemData);
			}
			mPaymentList.add(mWeddingPayment);
		}
		return mPaymentList;
	}

	/**
	 * 取数据库有效清单数据
	 */
	private List<CheckListItemBean> getCheckList() {
		String sql  = "userId like '"+C.USER_ID+"' or userId like ''";
		List<CheckListItemBean>  mCheckList = FinalManager.getInstance().findAllByWhere(CheckListItemBean.class, sql);
		showLog("mCheckList listDB size"+mCheckList.size());
		showLog("mCheckList listDB"+mCheckList.toString());
		return mCheckList;
	}
	
	/**
	 * Resolves the URL string resource for the code, formats it with the varargs (the cast passes
	 * them as format arguments, not as one array), then hands the request to RequestTask, which
	 * answers through this IRequest's callbacks.
	 */
	protected void sendHttpRequest(IRequest iRequest, AjaxParams param, int requestCode, boolean update, CookieStore cookieStore, String... params){
		String url = this.getString(UrlManager.getInstance().getAddressUrl(requestCode), (Object[])params);
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param, requestCode, update, cookieStore);
	}

	/**
	 * Runs on a worker thread. Only the first server budget and the first local budget are
	 * compared. A newer server date overwrites the local budget and items, and a newer local date
	 * uploads the local copy. Equal dates merge the items. With no local budget the server budget
	 * is inserted, and with no server budget the local one is uploaded.
	 */
	private void parseUserBudgetData(String strJSON){
		showLog("parseUserBudgetData s");
		JSONObject result = null;
		try {
			// Invalid JSON leaves result null, so the method does nothing.
			result = new JSONObject(strJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(result!=null){
			// "Results" must be a non-empty JSON array; it is then re-read as text and parsed with
			// Gson into beans.
			JSONArray results=result.optJSONArray("Results");
			if(results!=null){
				if(results.length()>0){
					String s = result.optString("Results");
					List<WeddingPaymentBean> mWeddingBudgetWeb = new ParseJson<WeddingPaymentBean>().parseListFromJson(s, new TypeToken<List<WeddingPaymentBean>>(){});
					showLog("mWeddingBudgetWeb size"+mWeddingBudgetWeb.size());
					showLog("mWeddingBudgetWeb"+mWeddingBudgetWeb.toString());
					String mBudgetSql  = "userId like '"+ C.USER_ID+"' and BudgetId !=-1";//一个用户只有一条预算记录
					List<WeddingPaymentBean>  mBudgetListDB = FinalManager.getInstance().findAllByWhere(WeddingPaymentBean.class, mBudgetSql);
					// Only rows with a real BudgetId count as an existing local budget here.
					if(mBudgetListDB.size()>0){
						WeddingPaymentBean mWeddingPaymentWeb = mWeddingBudgetWeb.get(0);
						WeddingPaymentBean mWeddingPaymentDB = mBudgetListDB.get(0);//预算表只有一条数据
						String modifiedBudgetDateWeb = mWeddingPaymentWeb.getModifiedDateString();
						String modifiedBudgetDateDB = mWeddingPaymentDB.getModifiedDateString();
						int timeDiff = 0;
						try {
							// A parse failure leaves timeDiff at 0, which falls into the
							// equal-dates branch below.
							timeDiff = DateUtil.timeBetween(modifiedBudgetDateWeb,modifiedBudgetDateDB,DateUtil.dateFormat);
						} catch (ParseException e) {
							e.printStackTrace();
						} 
						// Negative means the server copy wins: its amount, status and date replace
						// the local values, then each server item is merged.
						if(timeDiff<0){
							showLog("timeDiff < 0");
							BudgetDao.getInstances().delUnusedRecord();//清理脏数据
							mWeddingPaymentDB.setBudgetAmount(mWeddingPaymentWeb.getBudgetAmount());
							mWeddingPaymentDB.setStatus(mWeddingPaymentWeb.getStatus());
							mWeddingPaymentDB.setModifiedDateString(mWeddingPaymentWeb.getModifiedDateString());
							FinalManager.getInstance().updateObj2DB(mWeddingPaymentDB);
							
							//预算子项修改
							for(WeddingPaymentItemBean pListItem : mWeddingPaymentWeb.getBudgetItems()){
								// Items are matched on the server BudgetId plus BudgetItemId; a
								// match is updated in place, otherwise the server item is inserted
								// under that budget.
								String sql  = "BudgetId ="+mWeddingPaymentWeb.getBudgetId()+" and BudgetItemId ="+pListItem.getBudgetItemId();
								List<WeddingPaymentItemBean> mPaymentItemDB = FinalManager.getInstance().getFinalDBObj().findAllByWhere(WeddingPaymentItemBean.class, sql);
								if(mPaymentItemDB.size()>0){
									WeddingPaymentItemBean mItemDB = mPaymentItemDB.get(0);
									showLog("have mPaymentItemDB---"+mPaymentItemDB.toString());
									mItemDB.setAmount(pListItem.getAmount());
									mItemDB.setType(pListItem.getType());
									mItemDB.setSortOrder(pListItem.getSortOrder());
									mItemDB.setStatus(pListItem.getStatus());
									mItemDB.setModifiedDateString(pListItem.getModifiedDateString());
									FinalManager.getInstance().updateObj2DB(mItemDB);
								}else{
									pListItem.setModifiedBy(C.USER_NAME);
									pListItem.setBudgetId(mWeddingPaymentWeb.getBudgetId());
									FinalManager.getInstance().saveObj2DB(pListItem);
								}
							}							
						}else if(timeDiff>0){
							showLog("timeDiff > 0");
							List<WeddingPaymentBean> mBudgetList = getBudgetListDB();
							if(mBudgetList!=null){
								Gson mGson = new Gson();
								paymentItemStr = mGson.toJson(mBudgetList);
								reqSubmitUserBudget();//本地预算提交到服务器
							}
						}else{
							showLog("timeDiff == 0");
							// Equal dates still merge the items, this time matched by name and
							// item date instead of item id.
							updateAndClearPaymentItem(mWeddingPaymentWeb);
							BudgetDao.getInstances().delUnusedRecord();//清理脏数据
						}
					}else{
						// No local budget, so the first server budget is stored for this user
						// together with its items.
						WeddingPaymentBean pListItem = mWeddingBudgetWeb.get(0);
						pListItem.setUserId(C.USER_ID);
						pListItem.setModifiedBy(C.USER_NAME);
						FinalManager.getInstance().saveObj2DB(pListItem);
						insertBudgetItem2Db(pListItem.getBudgetItems(),pListItem.getBudgetId());
					}
				}else{
					checkWeddingPaymentDB();
				}
			}else{
				checkWeddingPaymentDB();
			}
		}
	}
	
	
	/**
	 * Runs on a worker thread. The newer couple name wins by comparing the server's modified date
	 * with the locally stored epoch-millisecond text.
	 */
	private void parseUserCoupleName(String strJSON) {
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(result!=null){
			// Android's optString turns a JSON null into the text "null", meaning the server has
			// no name. A missing key gives "", falls to the else branch and changes nothing.
			if(result.optString("Results").equals("null")){
				if(mUserInfo!=null){
					String coupleName = mUserInfo.getCoupleName();
					if(coupleName!=null&&!coupleName.equals("")){
						// Only a non-empty local name is uploaded; an empty one leaves both sides
						// as they are.
						reqSetUserCoupleName();//本地数据库有情侣名记录，上传服务器
					}
				}
			}else{
				if(result.optJSONObject("Results")!=null){
					String coupleName = result.optJSONObject("Results").optString("CoupleName");
					String modifiedCoupleNameDate = result.optJSONObject("Results").optString("ModifiedDateString");
					// The server date is stored locally as epoch milliseconds in text form. Below,
					// the local value is converted back to the same format so the two can be
					// compared.
					long time= DateUtil.strToDate(modifiedCoupleNameDate, DateUtil.dateFormat).getTime();
					if(mUserInfo!=null){
						if(mUserInfo.getCoupleName()!=null){
							// Requires the stored modified date to be numeric epoch-millisecond
							// text, otherwise Long.valueOf throws; it is formatted back into
							// dateFormat for the comparison.
							String modifiedCoupleNameDateDB = DateUtil.getTimeFromLong(Long.valueOf(mUserInfo.getModifiedCoupleNameDate()), DateUtil.dateFormat);
							int timeLeft=0;
							try {
								// A parse failure leaves timeLeft at 0, and nothing is changed.
								timeLeft= DateUtil.timeBetween(modifiedCoupleNameDate,modifiedCoupleNameDateDB,DateUtil.dateFormat);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Negative means the server is newer: its name and date, as
							// millisecond text, replace the local ones.
							if(timeLeft<0){
								showLog("parseUserCoupleName timeDiff < 0");
								mUserInfo.setUserId(C.USER_ID);
								mUserInfo.setCoupleName(coupleName);
								mUserInfo.setModifiedCoupleNameDate(String.valueOf(time));
								FinalManager.getInstance().updateObj2DB(mUserInfo);
							}else if(timeLeft>0){
								showLog("parseUserCoupleName timeDiff > 0");
								reqSetUserCoupleName();//本地情侣名记录与服务器时间不同步，以本地优先，上传到服务器
							}
							else{
								showLog("parseUserCoupleName timeDiff == 0");
							}
						}else{
							mUserInfo.setUserId(C.USER_ID);
							mUserInfo.setCoupleName(coupleName);
							mUserInfo.setModifiedCoupleNameDate(String.valueOf(time));
							FinalManager.getInstance().updateObj2DB(mUserInfo);
						}
					}else{
						// No local record at all, so a new one is created and saved with the
						// server's name and date.
						mUserInfo = new UserInfo();
						mUserInfo.setUserId(C.USER_ID);
						mUserInfo.setCoupleName(coupleName);
						mUserInfo.setModifiedCoupleNameDate(String.valueOf(time));
						FinalManager.getInstance().getFinalDBObj().saveBindId(mUserInfo);
					}
				}
			}
		}
	}
	
	/**
	 * Runs on a worker thread. The dates are compared as plain strings, not parsed, so any textual
	 * difference counts as a conflict.
	 */
	private void parseUserWeddingDate(String strJSON) {
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(result!=null){
			if(result.optJSONObject("userinfo")!=null){
				String mWeddingDateWeb = result.optJSONObject("userinfo").optString("weddingdate");
				// This value is treated as the server having no date, and a non-empty local date
				// is uploaded.
				if(mWeddingDateWeb.equals("1900-01-01")){
					if(mUserInfo!=null){
						String weddingDateDb = mUserInfo.getWeddingDate();
						if(weddingDateDb!=null&&!weddingDateDb.equals("")){
							reqSetUserWeddingDate();//本地数据库有婚礼日期记录，上传服务器
						}
					}
				}else{
					if(mUserInfo!=null){
						String mWeddingDateDb = mUserInfo.getWeddingDate();
						if(mWeddingDateDb!=null&&!mWeddingDateDb.equals("")){
							// Both sides have different dates, so the user decides. The server
							// value is kept for the cancel choice, and the message offers the
							// local date.
							if(!mWeddingDateWeb.equals(mWeddingDateDb)){
								String tips = "是否将婚礼日期更新为"+mWeddingDateDb;
								mTempWeddingDateWeb =mWeddingDateWeb;
								// The extras name this service as the source and give the message
								// and button labels. onStartCommand applies the answer found in a
								// Result extra. NEW_TASK is required to start an activity from a
								// service context.
								Intent intent = new Intent(this,DialogActivity.class);
								intent.putExtra("org.programus.android.floatings.SourceClass",SyncService.class.getCanonicalName());
								intent.putExtra("org.programus.android.floatings.Message", tips);
								intent.putExtra("org.programus.android.floatings.PositiveButton",R.string.dialog_sure_btn_test);
								intent.putExtra("org.programus.android.floatings.NegativeButton",R.string.dialog_cancel_btn_test);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}else{
							// A local record without a date takes the server date with no dialog.
							mUserInfo.setUserId(C.USER_ID);
							mUserInfo.setWeddingDate(mWeddingDateWeb);
							FinalManager.getInstance().updateObj2DB(mUserInfo);
						}
					}else{
						mUserInfo = new UserInfo();
						mUserInfo.setUserId(C.USER_ID);
						mUserInfo.setWeddingDate(mWeddingDateWeb);
						FinalManager.getInstance().getFinalDBObj().saveBindId(mUserInfo);
					}
				}
			}
		}
	}
			
	/**
	 * 处理本地预算数据
	 */
	private void checkWeddingPaymentDB() {
		//取数据库预算数据
		showLog("checkWeddingPaymentDB s");
		// A null list means no local budget, so nothing is uploaded.
		List<WeddingPaymentBean> mBudgetList = getBudgetList();
		if(mBudgetList!=null){
			Gson mGson = new Gson();
			paymentItemStr = mGson.toJson(mBudgetList);
			reqSubmitUserBudget();//本地预算提交到服务器
		}
	}
	
	/**
	 * obj must be non-null, since toString is called on it.
	 */
	protected void showLog(Object obj) {
		ClientLogUtil.v(TAG, obj.toString());
	}
	
	/**
	 * Requires mUserInfo to be non-null. Success of 323 stamps the couple-name modification time
	 * with the current time.
	 */
	private void updateCoupleName() {
		mUserInfo.setUserId(C.USER_ID);
		mUserInfo.setModifiedCoupleNameDate(String.valueOf(DateUtil.getTimeStamp()));
		FinalManager.getInstance().updateObj2DB(mUserInfo);
	}
	
	@Override
	public int onStartCommand (Intent intent, int flags, final int startId){
	   int ret = super.onStartCommand(intent, flags, startId);
	   if (intent != null) {
	      final Bundle extras = intent.getExtras();
	      if (extras != null) {
	    	  final int result = extras.getInt("org.programus.android.floatings.DialogActivity.Result", -1);
	    	  if (result >= 0) {
	    		  if (result == 1) {
	    			  reqSetUserWeddingDate();//点击确定，使用手机上保存的婚礼日期，提交到服务器
				}else if(result == 0){
					mUserInfo.setUserId(C.USER_ID);//点击取消，使用web API返回数据更新本地数据库记录
					mUserInfo.setWeddingDate(mTempWeddingDateWeb);
					FinalManager.getInstance().updateObj2DB(mUserInfo);
				}
	    	  }
	      }
	   }
	   return ret;
	}
	
	/**
	 * Runs on a worker thread. If the server list is non-empty and any local rows exist, the whole
	 * local list is uploaded and the server list is not stored. Only an empty local table takes
	 * the server rows. An empty or missing server list uploads any local rows.
	 */
	private void parseUserCheckList(String strJSON){
		showLog("parseUserCheckList s");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(result!=null){
			JSONArray results=result.optJSONArray("data");
			if(results!=null){
				if(results.length()>0){
					String s = result.optString("data");
					List<CheckListItemBean> mCheckList = new ParseJson<CheckListItemBean>().parseListFromJson(s, new TypeToken<List<CheckListItemBean>>(){});
					showLog("mCheckList size"+mCheckList.size());
					showLog("mCheckList"+mCheckList.toString());
					List<CheckListItemBean> mCheckListDB = getCheckList();
					// Local rows take priority; the 321 reply then merges the server's returned
					// list into the local table.
					if(mCheckListDB.size()>0){		
						Gson mGson = new Gson();
						mCheckListStr = mGson.toJson(mCheckListDB);
						reqSubmitUserCheckList();//清单有本地记录数据提交到web url
					}else{
						for(CheckListItemBean pListItem : mCheckList){
							pListItem.setUserId(C.USER_ID);
							FinalManager.getInstance().saveObj2DB(pListItem);
						}
					}
				}else{
					checkCheckListDB();//本地清单有数据就提交到web url
				}
			}else{
				checkCheckListDB();//本地清单有数据就提交到web url
			}
		}
	}
	
	/**
	 * Uploads only when local rows exist; an empty table sends nothing.
	 */
	private void checkCheckListDB() {
		//取数据库清单数据
		showLog("checkCheckListDB s");
		List<CheckListItemBean>  mCheckList = getCheckList();
		if(mCheckList.size()>0){
			Gson mGson = new Gson();
			mCheckListStr = mGson.toJson(mCheckList);
			reqSubmitUserCheckList();//清单有本地记录数据提交到web url
		}
	}
	
	/**
	 * Handles the reply to a checklist upload on the callback thread. Each returned task replaces
	 * its matching local row or is inserted. An empty or missing "data" array deletes all rows
	 * stored under the user id, but keeps rows whose userId is empty.
	 */
	private void parseReturnUserCheckList(String strJSON) {
		showLog("parseReturnUserCheckList s");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(result!=null){
			JSONArray results=result.optJSONArray("data");
			if(results!=null&&results.length()>0){
				String s = result.optString("data");
				List<CheckListItemBean> mCheckList = new ParseJson<CheckListItemBean>().parseListFromJson(s, new TypeToken<List<CheckListItemBean>>(){});
				showLog("mCheckList size"+mCheckList.size());
				showLog("mCheckList"+mCheckList.toString());
				//DB update
				for(CheckListItemBean pListItem : mCheckList){
					// Rows are matched by prefix on the first ten characters of CompletionDate and
					// by the task's UserTaskId, else a row of that day not yet uploaded (UserTaskId
					// 0), so tasks of one day keep their own rows. The call throws if the server
					// date is shorter than ten characters or null. The match keeps its local id
					// and is overwritten.
					String sql  = "CompletionDate like '"+ escapeSql(pListItem.getCompletionDate().substring(0,10))+"%'";
					List<CheckListItemBean>  mCheckListDB = FinalManager.getInstance().getFinalDBObj().findAllByWhere(CheckListItemBean.class, sql);
					CheckListItemBean mMatch = pListItem.localRowIn(mCheckListDB);
					if(mMatch!=null){//need update
					    pListItem.setId(mMatch.getId());
						pListItem.setUserId(C.USER_ID);
						FinalManager.getInstance().updateObj2DB(pListItem);						
					}else{
						pListItem.setUserId(C.USER_ID);
						FinalManager.getInstance().saveObj2DB(pListItem);
					}
				}
			}else{
				String sql  = "userId like '"+ C.USER_ID+"'";
				FinalManager.getInstance().getFinalDBObj().deleteByWhere(CheckListItemBean.class, sql);
			}
		}
	}
	private void insertBudget2Db(WeddingPaymentBean mWeddingPayment) {
		ClientLogUtil.d(TAG, "insertBudget2Db");
		FinalManager.getInstance().saveObj2DB(mWeddingPayment);
	}
	/**
	 * mPayData must be non-null. Each item is tied to budgetId and marked as modified by the
	 * current user name before it is inserted.
	 */
	private void insertBudgetItem2Db(List<WeddingPaymentItemBean> mPayData, int budgetId) {
		ClientLogUtil.d(TAG, "insertBudgetItem2Db");
		for(WeddingPaymentItemBean mItem : mPayData){
			mItem.setModifiedBy(C.USER_NAME);
			mItem.setBudgetId(budgetId);
			FinalManager.getInstance().saveObj2DB(mItem);
		}
	}
	private void insertBudgetItem2DbDel(List<WeddingPaymentItemBean> mPayData, int budgetId) {
		ClientLogUtil.d(TAG, "insertBudgetItem2DbDel");
		for(WeddingPaymentItemBean mItem : mPayData){
			mItem.setModifiedBy(C.USER_NAME);
			mItem.setBudgetId(budgetId);
			mItem.setStatus(3);
			FinalManager.getInstance().saveObj2DB(mItem);
		}
	}
	
	/**
	 * Like getBudgetList, but limited to the current user's rows and excluding BudgetId -1; it
	 * returns null when none remain.
	 */
	private List<WeddingPaymentBean> getBudgetListDB() {
		List<WeddingPaymentBean> mPaymentList = null;
		String sqlBudget  = "userId like '"+C.USER_ID+"' and BudgetId !=-1";//排除生成的字段为-1的空数据
		List<WeddingPaymentBean>  mBudgetList = FinalManager.getInstance().findAllByWhere(WeddingPaymentBean.class, sqlBudget);
		if(mBudgetList.size()>0){
			mPaymentList = new ArrayList<WeddingPaymentBean>();
			WeddingPaymentBean mWeddingPayment = mBudgetList.get(0);//预算表只有一条数据		
			//根据外键BudgetId在预算Item表查出所有相关数据
			String sql  = "BudgetId ="+mWeddingPayment.getBudgetId();
			List<WeddingPaymentItemBean>  mPayItemData = FinalManager.getInstance().findAllByWhere(WeddingPaymentItemBean.class, sql);
			if(mPayItemData.size()>0){
				mWeddingPayment.setBudgetItems(mPayItemData);
			}
			mPaymentList.add(mWeddingPayment);
		}
		return mPaymentList;
	}
	private void delWrongBudget(List<WeddingPaymentBean> mWeddingBudgetWeb) {		
		WeddingPaymentBean pListItem = mWeddingBudgetWeb.get(0);//预算表只有一条数据
		pListItem.setUserId(C.USER_ID);
		pListItem.setModifiedBy(C.USER_NAME);
		pListItem.setStatus(2);
		pListItem.setModifiedDateString(DateUtil.getCurrentTime());
		FinalManager.getInstance().saveObj2DB(pListItem);
		insertBudgetItem2DbTest(pListItem.getBudgetItems(),pListItem.getBudgetId());
		checkWeddingPaymentDB();
	}
	private void insertBudgetItem2DbTest(List<WeddingPaymentItemBean> mPayData, int budgetId) {
		ClientLogUtil.d(TAG, "insertBudgetItem2Db");
		for(WeddingPaymentItemBean mItem : mPayData){
			mItem.setModifiedBy(C.USER_NAME);
			mItem.setBudgetId(budgetId);
			mItem.setStatus(3);
			FinalManager.getInstance().saveObj2DB(mItem);
		}
	}

	/**
	 * Carries one reply body and its request code to a worker thread; codes other than 318, 320,
	 * 322, 325 and 423 do nothing.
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
			switch(reqCode){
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
			}
		}
	};
		
	/**
	 * Starts a new thread for each reply, so parsing and database writes stay off the callback
	 * thread. Several such threads can run at once and share the service's fields.
	 */
	private void initParseThread(String content,int reqCode){
		showLog("initParseThread");
		thread = new Thread(new SyncRequestRunnable(content,reqCode));
		thread.start();
	}
	
	/**
	 * mFavListStr must already hold the body built by getFavListObj.
	 */
	private void reqSetUserFav() {
		sendHttpRequest(this, initParams(423),423, true, LoginUtil.getCookieStore());
	}
	
	/**
	 * The favourites are read on a worker thread, which then sends request 423 itself.
	 */
	private void syncMyFavData(){
		showLog("syncMyFavData");
		thread = new Thread(new SyncMyFavRunnable());
		thread.start();
	}
	
	class SyncMyFavRunnable implements Runnable {
        
		public SyncMyFavRunnable() {
			
		}

		@Override
		public void run() {
			// The returned list is not used here; the work that matters is filling mFavListStr and
			// sending 423.
			getFavListObj();
		}
	};
	
	private String[] getCityArray() {
		// dbHelper is created here and used later in getFavListObj and queryDiffCityCodes.
		// parseUserFavList calls cleanup on it after the reply.
		dbHelper = new DBHelper(this);
		FinalManager.getInstance().getFinalDBObj().findById(-1, MyFavList.class);
		// The ? is bound to C.USER_ID inside queryDiffCityCodes.
		String mFavRecordSql  = "user_id like ? or user_id like ''";
		return queryDiffCityCodes(mFavRecordSql);
	}

    
	/**
	 * Builds a map from each city code to that city's favourite rows, holding the user's rows and
	 * those with no user, and turns it into a JSON object for request 423. The request is sent
	 * even when nothing was found, with the body "{}". With no city codes the list stays null and
	 * the "{}" branch is taken.
	 */
	private List<MyFavListObj> getFavListObj() {
		showLog("getFavListObj s");
		List<MyFavListObj> mMyFavListObj = null;
		Map mFavListMap = new HashMap();
		String[] favColumns ={"fav_type","fav_id",
				"fav_isdel","fav_time", "update_time"};
		// The user's rows and the rows without a user, each limited to the city.
		String mFavRecordSql2  = "(user_id like ? or user_id like '') AND city_code like ?";
		String[] tempCityList = getCityArray();
		for(String tempCity : tempCityList){
			// Binds the two placeholders in order, the user id and then the city code.
			String[] selArg = { C.USER_ID , tempCity};
			mMyFavListObj = dbHelper.queryUserFavListObj(favColumns,mFavRecordSql2,selArg);
			for(MyFavListObj temp : mMyFavListObj){
				showLog("temp"+temp);
			}
			mFavListMap.put(tempCity, mMyFavListObj);
		}
		if(mMyFavListObj!=null&&mMyFavListObj.size()>0){
			Gson mGson = new Gson();
			mFavListStr = mGson.toJson(mFavListMap);
			showLog("mFavListStrTest"+mFavListStr);
		}else{
			mFavListStr = "{}";
		}
		reqSetUserFav();
		return mMyFavListObj;
	}

	private String[] queryDiffCityCodes(String pFavRecordSql) {
		// DBHelper's result is iterated directly, so it must be a non-null array.
		String[] tempCity = dbHelper.queryDiffCityCode(pFavRecordSql,C.USER_ID);
		for(String temp : tempCity){
			showLog("tempcity "+temp);
		}
		return tempCity;
	}
    
	/**
	 * Handles the 423 reply on a worker thread. The reply is an object keyed by city code, and
	 * each value is an array of favourite records. Each record is converted, tagged with its key
	 * as the city and merged into the table. Rows flagged as deleted are then removed and the
	 * DBHelper is released.
	 */
	private void parseUserFavList(String strJSON) {
		showLog("parseUserFavList s收藏列表同步成功");
		JSONObject result = null;
		try {
			result = new JSONObject(strJSON);;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(result!=null){
			List<MyFavList> mMyFavList = new ArrayList();
			Iterator<String> keys = result.keys();
			while(keys.hasNext()){
				String mKey = keys.next();
				showLog("mykey"+mKey);
				try {
				
				// A key whose value is not an array, or a bad element, throws here; the catch
				// skips the rest of that key and continues with the next.
				JSONArray mArray = result.getJSONArray(mKey);
				int length = mArray.length();
				for(int i=0;i<length;i++){
					mMyFavList.add(getFavListEntity(mArray.getJSONObject(i),mKey));
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for(MyFavList temp : mMyFavList){
				showLog(temp);
				updateMyFavList(temp);
			}
			delUnuseFavRecord();
			if(dbHelper!=null)
			dbHelper.cleanup();
		}
	}

	private void updateMyFavList(MyFavList temp) {
		// A local row matches on user (or no user), fav_id and city code. Values are escaped
		// because they come from the server reply.
		String mFavRecordSql  = "(user_id like '"+C.USER_ID+"'or user_id like '') and fav_id like '"+escapeSql(temp.getFav_id())+"' and city_code like '"+escapeSql(temp.getCity_code())+"'";
		List<MyFavList> list = FinalManager.getInstance().findAllByWhere(MyFavList.class,mFavRecordSql);
		if(list.size()>0){			
			MyFavList mFavList = list.get(0);
			showLog("fav db record"+mFavList.toString());
			// The stored row's type decides which fields are copied; a row of any other type gets
			// only the common fields below.
			if(mFavList.getFav_type().equalsIgnoreCase("goods")){
				mFavList.setFav_id(temp.getFav_id());
				mFavList.setGoods_name(temp.getGoods_name());
				mFavList.setStore_name(temp.getStore_name());
				mFavList.setGoods_price(temp.getGoods_price());
				mFavList.setGoods_store_price(temp.getGoods_store_price());
				mFavList.setGoods_image(temp.getGoods_image());
				mFavList.setStore_id(temp.getStore_id());
			}else if(mFavList.getFav_type().equalsIgnoreCase("store")){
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
			// Rows saved without a user are claimed by the current user on update.
			mFavList.setUser_id(C.USER_ID);
			FinalManager.getInstance().updateObj2DB(mFavList);
		}else{
			//插入新的记录
			insertGoodsRecord(temp);
		}
	}
	/**
	 * fav_id comes from goods_id or store_id depending on fav_type; other types leave fav_id
	 * unset. optString gives "" for absent keys.
	 */
	private MyFavList getFavListEntity(JSONObject mFavRecord,String cityCode) {
		MyFavList mFavListEntity = new MyFavList();
		mFavListEntity.setFav_type(mFavRecord.optString("fav_type"));
		if(mFavListEntity.getFav_type().equalsIgnoreCase("goods")){
			mFavListEntity.setFav_id(mFavRecord.optString("goods_id"));
			mFavListEntity.setGoods_name(mFavRecord.optString("goods_name"));
			mFavListEntity.setStore_name(mFavRecord.optString("store_name"));
			mFavListEntity.setGoods_price(mFavRecord.optString("goods_price"));
			mFavListEntity.setGoods_store_price(mFavRecord.optString("goods_store_price"));
			mFavListEntity.setGoods_image(mFavRecord.optString("goods_image"));
			mFavListEntity.setStore_id(mFavRecord.optString("store_id"));
		}else if(mFavListEntity.getFav_type().equalsIgnoreCase("store")){
			mFavListEntity.setFav_id(mFavRecord.optString("store_id"));
			mFavListEntity.setStore_name(mFavRecord.optString("store_name"));
			mFavListEntity.setArea_info(mFavRecord.optString("area_info"));
			mFavListEntity.setClick_num(mFavRecord.optString("click_num"));
			mFavListEntity.setFav_num(mFavRecord.optString("fav_num"));
			mFavListEntity.setPraise_rate(mFavRecord.optString("praise_rate"));
			mFavListEntity.setStore_logo(mFavRecord.optString("store_logo"));
			mFavListEntity.setStore_koubei(mFavRecord.optString("store_koubei"));
			mFavListEntity.setStore_beused(mFavRecord.optString("store_beused"));
		}
		mFavListEntity.setSc_id(mFavRecord.optString("sc_id"));
		mFavListEntity.setCity_id(mFavRecord.optString("city_id"));
		mFavListEntity.setFav_time(mFavRecord.optString("fav_time"));
		mFavListEntity.setFav_isdel(mFavRecord.optString("fav_isdel"));
		mFavListEntity.setUpdate_time(mFavRecord.optString("update_time"));
		mFavListEntity.setCity_code(cityCode);
		mFavListEntity.setUser_id(C.USER_ID);
		return mFavListEntity;
	}
	private void insertGoodsRecord(MyFavList temp) {
		// Called only when updateMyFavList found no matching row.
		FinalManager.getInstance().getFinalDBObj().save(temp);
	}

	private void delUnuseFavRecord() {
		// Has no user or city condition, so every row flagged '1' is deleted, whichever user it
		// belongs to.
		String mDelFavRecordSql  = "fav_isdel like '1'";
		List<MyFavList> list = FinalManager.getInstance().findAllByWhere(MyFavList.class,mDelFavRecordSql);
		for(MyFavList temp : list){
			showLog("del record"+temp);
			FinalManager.getInstance().getFinalDBObj().deleteById(MyFavList.class, temp.getId());
		}
	}
	
	/**
	 * Used when the server and local budget dates are equal. A match on budget id, item name and
	 * item date is overwritten with the server values, including the server's BudgetItemId. An
	 * unmatched item is inserted under the budget.
	 */
	private void updateAndClearPaymentItem(WeddingPaymentBean mWeddingPaymentWeb){
		for(WeddingPaymentItemBean pListItem : mWeddingPaymentWeb.getBudgetItems()){
			String sql  = "BudgetId ="+mWeddingPaymentWeb.getBudgetId()+" and Name like '"+escapeSql(pListItem.getName())+"' and ModifiedDateString like '"+escapeSql(pListItem.getModifiedDateString())+"'";
			List<WeddingPaymentItemBean> mPaymentItemDB = FinalManager.getInstance().getFinalDBObj().findAllByWhere(WeddingPaymentItemBean.class, sql);
			int size = mPaymentItemDB.size();
			showLog("timeDiff == 0 mPaymentItemDB size---"+size);
			if(size>0){
				WeddingPaymentItemBean mItemDB = mPaymentItemDB.get(0);
				showLog("timeDiff == 0 have mPaymentItemDB---"+mPaymentItemDB.toString());
				mItemDB.setAmount(pListItem.getAmount());
				mItemDB.setType(pListItem.getType());
				mItemDB.setSortOrder(pListItem.getSortOrder());
				mItemDB.setStatus(pListItem.getStatus());
				mItemDB.setModifiedDateString(pListItem.getModifiedDateString());
				mItemDB.setBudgetItemId(pListItem.getBudgetItemId());
				FinalManager.getInstance().updateObj2DB(mItemDB);
			}else{
				pListItem.setModifiedBy(C.USER_NAME);
				pListItem.setBudgetId(mWeddingPaymentWeb.getBudgetId());
				FinalManager.getInstance().saveObj2DB(pListItem);
			}
		}			
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling single quotes keeps the value inside its quoted SQL literal, so it's becomes
		// it''s. A null comes back as null, and string concatenation then writes it as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

}
