/*
 * Runs the splash screen: it fetches an ad list and a remote version record, both asynchronously,
 * then routes the user onward after a delay. If the first ad's image loads, it is shown for five
 * seconds and may be made clickable. Every failure or empty path instead schedules the move after
 * one second through goNext. Both delays post the same mRunnable on mHandler, and onDestroy
 * removes it so no navigation fires after the screen is gone. The version check only writes its
 * result to preferences and does not affect navigation.
 */
package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.appmanage.ApplicationEx;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.syvibex.android.wedding_planner.common.PreferencesUtil;
import com.syvibex.android.wedding_planner.entity.IJieADUtil;
import com.syvibex.android.wedding_planner.entity.IJieAppUpdateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private ImageView bg_img;
	private IJieAppUpdateUtil uutil;
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};
	
	/**
	 * Chooses the next screen from the KEY_ISFIRST_USE preference, which defaults to true so a
	 * fresh install gets the help screens. It then finishes this activity so back does not return
	 * to the splash.
	 */
	Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			if(PreferencesUtil.getBoolean("KEY_ISFIRST_USE", true)){
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, FirstHelpActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}else{
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainFragmentActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_welcome);
		findViews();
		
		getAdTask();
		//检测版本
		checkAppVersion();
	}

	private void findViews() {
		bg_img = (ImageView) findViewById(R.id.welcome_img);
	}

	//去下载广告内容
	private void getAdTask(){
		// Only the first ad in the returned array drives the display and click handling; the rest
		// are parsed but not used.
		FinalHttp fhttp = new FinalHttp();
		fhttp.get("http://track.weddingapp.example/intertracking/api/ads.ashx", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("ijie_wedding", "welcomeActivity:AD---onSuccess:"+t);
				// An empty body or an empty JSON array skips straight to the one-second delay.
				if(!TextUtils.isEmpty(t) && !t.equals("[]")){
					try{
						JSONArray jarray = new JSONArray(t);
						final List<IJieADUtil> adlist = new ArrayList<IJieADUtil>();
						for(int i = 0; i < jarray.length(); i++){
							IJieADUtil adUtil = new IJieADUtil();
							// Missing keys come back as empty strings or false, so an ad without
							// an image reaches goNext below. A non-object element makes
							// optJSONObject return null, and the resulting exception lands in the
							// catch, which still calls goNext.
							adUtil.setAdLink(jarray.optJSONObject(i).optString("AdLink"));
							adUtil.setAndroidAdImage(jarray.optJSONObject(i).optString("AndroidAdImage"));
							adUtil.setIsInternalLink(jarray.optJSONObject(i).optBoolean("IsInternalLink"));
							adUtil.setName(jarray.optJSONObject(i).optString("Name"));
							adUtil.setUpdatedAt(jarray.optJSONObject(i).optString("UpdatedAt"));
							adlist.add(adUtil);
						}
						if(!adlist.isEmpty()){
							if(!TextUtils.isEmpty(adlist.get(0).getAndroidAdImage())){
								ImageLoader.getInstance().displayImage(adlist.get(0).getAndroidAdImage(), bg_img, new ImageLoadingListener(){
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										Log.i("ijie_wedding", "welcomeactivity:onLoadingCancelled");
										goNext();
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										Log.i("ijie_wedding", "welcomeactivity:onLoadingComplete");
										// Any pending move is removed before reposting, so the ad
										// stays visible for the full five seconds after it loads.
										if(mHandler!=null && mRunnable!=null)
											mHandler.removeCallbacks(mRunnable);
										BitmapDrawable bd = new BitmapDrawable(loadedImage);
										bg_img.setBackgroundDrawable(bd);
										mHandler.postDelayed(mRunnable, 5000);
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										Log.i("ijie_wedding", "welcomeactivity:onLoadingFailed");
										goNext();
									}

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
										
									}
									});
							}else{
								goNext();
							}
							
							//跳转外部链接
							if(!adlist.get(0).getAdLink().isEmpty() && (adlist.get(0).getAdLink().contains("http://") || adlist.get(0).getAdLink().contains("https://"))){
								// Both link rules attach the same VIEW intent for the ad link,
								// which opens in whatever app handles it. When an ad matches both
								// rules, the internal-link listener below replaces this one,
								// because a view keeps only one click listener.
								bg_img.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(adlist.get(0).getAdLink());
										intent.setData(content_url);
										startActivity(intent);
									}});
							}
							//跳入内部链接
							if(adlist.get(0).isIsInternalLink()){
								bg_img.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(adlist.get(0).getAdLink());
										intent.setData(content_url);
										startActivity(intent);
									}});
							}
						}else{
							goNext();
						}
					}catch(Exception e){
						e.printStackTrace();
						Log.i("ijie_wedding", "检测广告成功，解析json出错："+e.toString());
						goNext();
					}
				}else{
					goNext();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i("ijie_wedding", "welcomeActivity:AD---onFailure:"+strMsg);
				goNext();
			}
		});
	}
	
	//检测新版本
	private void checkAppVersion(){
		FinalHttp fhttp = new FinalHttp();
		fhttp.get("http://app.weddingapp.example/sapp/wp/ver510n.chk", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("ijie_wedding", "检测新版本成功："+t);
				if(!TextUtils.isEmpty(t)){
					try{
						// The record is read from the "android" object. Only version is required:
						// getString throws when it is absent, and that JSONException is merely
						// logged, leaving the stored preferences untouched.
						JSONObject jobjec = new JSONObject(t).getJSONObject("android");
						uutil = new IJieAppUpdateUtil();
						uutil.setCode(jobjec.optString("code"));
						uutil.setContent(jobjec.optString("content"));
						uutil.setDownloadUrl(jobjec.optString("downloadUrl"));
						uutil.setTitle(jobjec.optString("title"));
						uutil.setVersion(jobjec.getString("version"));
						uutil.setTime(jobjec.optString("time"));
						String wVersion = uutil.getVersion();
						String lVersion = GlobalFuns.getAppVersion(getApplicationContext());
			            // Versions are split into at most three parts and compared part by part.
			            // For remote 5.2.0 against local 5.1.9, 5 equals 5, then 2 > 1 sets
			            // isNeedUpdate. Missing local parts count as 0, so 5.1.1 beats 5.1. Local
			            // parts beyond the remote ones are never checked, so 5.1 against 5.1.3
			            // gives no update.
			            String[] wversion = wVersion.split("\\.", 3);
						String[] lversion = lVersion.split("\\.", 3);
						boolean isNeedUpdate = false;
						for(int i=0;i<wversion.length;i++){
							int wvs = 0, lvs = 0;
							// A part that fails to parse leaves its counter at 0 for this round,
							// and the loop goes on to compare the remaining parts.
							try{
								wvs = Integer.parseInt(wversion[i]);
								lvs = i < lversion.length ? Integer.parseInt(lversion[i]) : 0;
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
							if(wvs > lvs){
								isNeedUpdate = true;
								break;
							}
							// a higher local part means the local version is already newer
							if(wvs < lvs){
								break;
							}
						}
						// The flag and the serialized update record are written to preferences,
						// overwriting any earlier result; a no-update result clears the record to
						// an empty string.
						if(isNeedUpdate){
							Log.i("ijie_wedding", "检测到新版本");
							PreferencesUtil.saveBoolean("KEY_VERSIONUPDATE", true);
							PreferencesUtil.savePreference("KEY_UPGRADE_INFO", GsonUtil.objectToJson(uutil));
						}
						else{
							PreferencesUtil.saveBoolean("KEY_VERSIONUPDATE", false);
							PreferencesUtil.savePreference("KEY_UPGRADE_INFO", "");
							Log.i("ijie_wedding", "当前版本已是最新版本");
						}
					}catch(JSONException e){
						e.printStackTrace();
						Log.i("ijie_wedding", "检测新版本成功，解析json出错："+t.toString());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i("ijie_wedding", "检测版本失败："+strMsg);
			}
		});
	}
	
	/**
	 * Shares mRunnable with the five-second ad path, so onDestroy's single removeCallbacks cancels
	 * whichever move is pending.
	 */
	private void goNext(){
		mHandler.postDelayed(mRunnable, 1000);
	}
	
	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops a delayed startActivity from firing after the user
		// has left the splash.
		super.onDestroy();
		if(mHandler!=null && mRunnable!=null)
			mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the splash and consumes the key; the onDestroy cleanup then drops the
		// pending navigation, so the user leaves the app rather than moving on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
