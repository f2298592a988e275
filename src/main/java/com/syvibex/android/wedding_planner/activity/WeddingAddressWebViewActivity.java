package com.syvibex.android.wedding_planner.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.NetworkUtil;
import com.syvibex.android.wedding_planner.util.ShareUtils;

public class WeddingAddressWebViewActivity extends BaseActivity{

	WebView wvStrategy;
	String url;
	String title;
	String shareContent;
	String sharePicUrl;
	
	@Override
	protected void initView() {
		setContentView(R.layout.webview_activity);
		wvStrategy = (WebView) findViewById(R.id.webview);
		
		if(getIntent().getExtras()!=null){
			url = getIntent().getExtras().getString("url");

			// A missing "TITLE" extra leaves title null, which makes initActionBar use the default
			// string resource and makes onDestroy skip its destroy call.
			if(getIntent().getExtras().getString("TITLE")!=null){
				title = getIntent().getExtras().getString("TITLE");
			}else{
				title = null;
			}
		}
		showLog("url----"+url);
	}

	@Override
	protected void initEvents() {
		
		
	}

	@Override
	protected void initData() {
		
		initWebView();
	}

	@Override
	protected void initActionBar() {
		
		if(title==null){
			setActionBarTitle(R.string.title_for_wedding_address);
		}else{
			setActionBarTitle(title);
		}
	}

	@Override
	public void actionbarItemClick() {
		
		
	}
	
	private void initWebView(){
		// Cookies for url are synced only while LoginUtil holds user data, so the page gets the
		// session only when someone is logged in.
		if(LoginUtil.getUserData()!=null){
			LoginUtil.synCookies(mContext, url);
		}
		wvStrategy.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Appends " Mobile" to the WebView's default user agent rather than replacing it.
		wvStrategy.getSettings().setUserAgentString(wvStrategy.getSettings().getUserAgentString()+" Mobile");
		wvStrategy.getSettings().setJavaScriptEnabled(true);
		wvStrategy.getSettings().setUseWideViewPort(true);
		wvStrategy.getSettings().setLoadWithOverviewMode(true);
		wvStrategy.getSettings().setBuiltInZoomControls(true);
		wvStrategy.getSettings().setSupportZoom(true);
		wvStrategy.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		otherWebSetting(wvStrategy);

		/**
		 * 用于处理js的对话框 alert(),comfirm()等，以及解析标题等
		 */
		wvStrategy.setWebChromeClient(new WebChromeClient() {

		});

		/**
		 * 页面中的链接在当前WebView中继续打开，而不是跳转到浏览器中，必须返回true
		 */
		wvStrategy.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showLog("shouldOverrideUrlLoading----" + url);
				if (url.contains("app://")) {
					if (url.trim().equalsIgnoreCase("app://bar?navigatebar=hide")) {
						getSupportActionBar().hide();	
					} else if (url.trim().equalsIgnoreCase("app://navigate/back")) {
						finish();
					} else if (url.trim().startsWith("app://share")) {
						ShareUtils.share2SNSWithOriginUrl(mContext, url);
					} else if(url.trim().equalsIgnoreCase("app://bar?navigatebar=show")){
						getSupportActionBar().show();
					}else if(url.trim().equalsIgnoreCase("app://bar/hide")){
						getSupportActionBar().hide();
					}else if(url.trim().equalsIgnoreCase("app://bar/show")){
						getSupportActionBar().show();
					}

					// This check is outside the else-if chain above, so it runs in addition to any
					// matched case. The URL returned by NetworkUtil.checkNewWork is loaded into
					// the view.
					if (url.contains("app://checkNetwork")) {
						view.loadUrl(NetworkUtil.checkNewWork(mContext, url));
					}
				}else if(url.trim().contains("global.planner.example/contests/realwedding/search")){
					showLog("global.planner.example");
					finish();
				} else {
					// Any other link loads in this same WebView, and returning true keeps the
					// system from handing it elsewhere.
					wvStrategy.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);
				
				showProgressDialog(R.string.progress_dialog_loading);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				dismissProgressDialog();
			}

		});

		wvStrategy.loadUrl(url);

	}
	
	private void otherWebSetting(final WebView wv) {
		// setDisplayZoomControls exists only from Honeycomb (API 11), hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.getSettings().setDisplayZoomControls(true);
		}
	}
	
	@Override
    protected void onDestroy() {
		// The WebView is destroyed only when the title equals the wedding-compere title string;
		// with any other or null title it is left as is.
		if(title!=null && title.equalsIgnoreCase(getString(R.string.title_for_wedding_compere))){
			wvStrategy.destroy();
		}
		
		super.onDestroy();
    }

	@Override
	public void onReloadClick() {
		
	}

}
