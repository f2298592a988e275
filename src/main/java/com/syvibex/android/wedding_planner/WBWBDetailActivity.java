/*
 * Shows a web page in an embedded WebView, with its title in the action bar, both taken from the
 * launching intent. onCreate binds the view and reads the extras before calling showView, since
 * showView needs both. showView configures the WebView and loads the link. It also installs
 * clients that keep link navigation inside the view and show a progress dialog until loading
 * reaches 100.
 */
package com.syvibex.android.wedding_planner;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvibex.android.wedding_planner.widget.MyProgressDialog;

public class WBWBDetailActivity extends BaseActivity {
	WebView rs_webview;
	String title, link_url;
	MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViews();
		title = getIntent().getStringExtra("WB_TITLE");
		link_url = getIntent().getStringExtra("WB_LINKURL");
		registEvents();
		showView();
	}

	public void findViews() {
		rs_webview = (WebView) findViewById(R.id.rs_webview);
	}

	public void showView(){
		actionbar_title.setText(title);
		
        rs_webview.setHorizontalScrollBarEnabled(false);
        rs_webview.setVerticalScrollBarEnabled(true);
        rs_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        rs_webview.getSettings().setJavaScriptEnabled(true);
        rs_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        rs_webview.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Software rendering is only requested where setLayerType exists, API 11 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	rs_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        rs_webview.getSettings().setDomStorageEnabled(false);
        // Cache limit of 8 MB: 1024 * 1024 * 8 = 8,388,608 bytes.
        rs_webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        rs_webview.getSettings().setAppCachePath(appCachePath);
        rs_webview.getSettings().setAllowFileAccess(true);
        rs_webview.getSettings().setAppCacheEnabled(true);
        rs_webview.getSettings().setBuiltInZoomControls(true);
        rs_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        rs_webview.loadUrl(link_url);
        // Returning true after loading the URL in the same view keeps every clicked link inside
        // this screen instead of handing it to another app.
        rs_webview.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
        		return true;
        	}
        });
        rs_webview.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		super.onProgressChanged(view, newProgress);
        		// A new dialog is created whenever progress is below 100 and none is showing, so a
        		// later page load after a dismissal gets a fresh dialog. Once progress reaches
        		// 100, the showing one is dismissed.
        		if((mDialog == null && newProgress < 100) || (mDialog != null && !mDialog.isShowing() && newProgress < 100)){
        			mDialog = new MyProgressDialog(WBWBDetailActivity.this);
        			loading_dialog.setCancelable(true);
					loading_dialog.setCanceledOnTouchOutside(true);
					mDialog.show();
        		}
        		else if(mDialog != null && mDialog.isShowing() && newProgress >= 100){
        			mDialog.dismiss();
        		}
        	}
        });
	}
	
	public void registEvents() {
		actionbar_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(rs_webview!=null){
			// Removing the chrome client stops further progress callbacks from reaching the dialog
			// code once the activity is being destroyed.
			rs_webview.setWebChromeClient(null);
			rs_webview.clearView();
		}
		if(mDialog != null)
			mDialog = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
