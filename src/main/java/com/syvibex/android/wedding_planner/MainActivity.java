/*
 * Splash screen that waits two seconds, optionally fetches version info from the server, then
 * opens either the guide or the main screen. checkIfNewUpdate reads out_time from first_pref and
 * requests version info with code 324 when out_time is absent or the day count from it to now
 * exceeds 3. onSuccess parses the reply, replaces the stored VersionInfo rows and routes;
 * onFailure routes directly. checkEnterWhichUI opens GuidePageActivity until that activity sets
 * skip_guide, then MainFragmentActivity, and both routes finish this activity.
 */
package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.manager.http.RequestTask;
import com.syvibex.android.wedding_planner.manager.http.UrlManager;
import com.syvibex.android.wedding_planner.module.VersionInfo;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IRequest {
	/**
	 * Delay in milliseconds before checkIfNewUpdate runs.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private VersionInfo mVersinInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before its delay ends opens nothing afterwards.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * handleMessage only defers to super; the handler exists to post the delayed check and lets
	 * onDestroy cancel it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private void initData() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkIfNewUpdate();
			}
		}, SPLASH_DELAY_MILLIS);  
	}
	
    //enter the main page
	private void goHome() {
		Intent intent = new Intent(MainActivity.this,
				MainFragmentActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void checkVersion() {
		reqGetNewVersion();
	}
	
	/**
	 * Check if app has first enter in the phone
	 * This is checked by the sharedpreference in local
	 */
	private void checkEnterWhichUI() {
		// Check if app has first enter in the phone
		boolean skipGuide = getSharedPreferences("first_pref",
				MODE_PRIVATE).getBoolean("skip_guide", false);
		
		if (skipGuide) {
			goHome();
		} else {
			enterFirstGuide();
		}
	}

	private void enterFirstGuide() {
		Intent intent = new Intent(MainActivity.this,
				GuidePageActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Send to server to get the version info of android.
	 */
	private void reqGetNewVersion() {
		// The code 324 selects the URL through UrlManager and tags the reply for onSuccess;
		// initParams(324) returns null, so null is passed as the parameters.
		sendHttpRequest(this, initParams(324),
				324, true);
	}

	/**
	 * Parse the version info from remote server.
	 */
	private void getNewVersionInfo(String result) {
		// An empty reply skips parsing but still routes to the next screen.
		if (!result.equals("")) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e2) {
				// On a parse failure jsonObject stays null, so the stored version info is left
				// untouched.
				e2.printStackTrace();
			}
			if (jsonObject != null) {
				ParseJson<VersionInfo> parseJson = new ParseJson<VersionInfo>();
				mVersinInfo = parseJson.ParseSingleObjFromJson(
						jsonObject.optString("android"),
						VersionInfo.class);
				//delete all old data in the db
				FinalManager.getInstance().deleteAllDataFromTable(VersionInfo.class);
				//save new versionInfo into db
				FinalManager.getInstance().saveObj2DB(mVersinInfo);
			}
		}
		//enter the guide or the main page
		checkEnterWhichUI();
	}
	
	private void sendHttpRequest(IRequest iRequest, AjaxParams param,
			int requestCode, boolean isShowProgressBar) {
		// getAddressUrl yields a string resource id, which getString resolves to the URL text.
		String url = getString(UrlManager.getInstance().getAddressUrl(
				requestCode));
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param,
				requestCode, isShowProgressBar);
	}
	private String versionName = null;
	@Override
	public HttpParams initParams(int requestCode) {
		return null;
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		// Only code 324 is handled; any other code does nothing, so no navigation happens.
		switch (requestCode) {
		case 324:
			getNewVersionInfo(strJSON);
			break;
		default:
			break;
		}
	}
	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		// Any failed request still routes onward, so the splash never waits on the network.
		checkEnterWhichUI();
	}
	@Override
	public void onLoading(int requestCode, long count, long current) {
		
	}
	@Override
	public void onHttpRequestStart(int requestCode) {
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	private void checkIfNewUpdate() {
		Log.d("mainactivity", "checkIfNewUpdate s");
		String outTime = getSharedPreferences("first_pref",
				MODE_PRIVATE).getString("out_time", null);
		if(outTime != null) {
			Log.d("mainactivity", "outTime no null");
			String curTime = DateUtil.getCurrentTime();
			// Stays 0 if either date fails to parse, and 0 is not above 3, so the version check is
			// skipped.
			int dayLeft = 0;
			try {
				dayLeft = DateUtil.daysBetween(DateUtil.strToDate(outTime, DateUtil.dateFormat), 
						DateUtil.strToDate(curTime, DateUtil.dateFormat), DateUtil.dateFormat);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Log.d("mainactivity", "dayLeft" + dayLeft);
			// Example: a 5-day gap triggers the version request; a 3-day gap goes straight to
			// routing.
			if(dayLeft > 3) {
				checkVersion();
			} else {
				checkEnterWhichUI();
			}
			
		} else {
			checkVersion();  
		}
	}
}
