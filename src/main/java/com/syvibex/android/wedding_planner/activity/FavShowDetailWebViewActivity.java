package com.syvibex.android.wedding_planner.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.NetworkUtil;
import com.syvibex.android.wedding_planner.util.ShareUtils;

public class FavShowDetailWebViewActivity extends BaseActivity {
	WebView wvStrategy;
	ProgressBar progressBar;
	String url;
	String title;
	String sharePicUrl;
	String shareContent;

	@Override
	protected void initView() {
		setContentView(R.layout.webview_activity);
		wvStrategy = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Without extras, url and title stay null; a null title makes initActionBar fall back to
		// the wedding-address string.
		if (getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("url");
			if (getIntent().getExtras().getString("TITLE") != null) {
				this.title = getIntent().getExtras().getString("TITLE");
			} else {
				this.title = null;
			}
		}
		showLog("url----" + url);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {
		initWebView();
		getSupportActionBar().hide();
	}

	@Override
	protected void initActionBar() {
		if (title == null) {
			setActionBarTitle(R.string.title_for_wedding_address);
		} else {
			setActionBarTitle(title);
		}
		
	}

	@Override
	public void actionbarItemClick() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		// Cookies for the url are synced only while user data exists, and before the load at the
		// end of this method, so the first request carries them.
		if (LoginUtil.getUserData() != null) {
			LoginUtil.synCookies(mContext, url);
		}
		wvStrategy.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Keeps the WebView's own user agent string and appends " Mobile" to it.
		wvStrategy.getSettings().setUserAgentString(
				wvStrategy.getSettings().getUserAgentString() + " Mobile");
		wvStrategy.getSettings().setJavaScriptEnabled(true);
		wvStrategy.getSettings().setUseWideViewPort(true);
		wvStrategy.getSettings().setLoadWithOverviewMode(true);
		wvStrategy.getSettings().setBuiltInZoomControls(true);
		wvStrategy.getSettings().setSupportZoom(true);
		wvStrategy.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		otherWebSetting(wvStrategy);
		wvStrategy.setWebChromeClient(new WebChromeClient() {
		});
		wvStrategy.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showLog("shouldOverrideUrlLoading----" + url);
				// "app://" links are commands from the page to the native app
				if (url.contains("app://")) {
					if (url.trim().equalsIgnoreCase("app://bar?navigatebar=hide")) {
						getSupportActionBar().hide();
					} else if (url.trim().equalsIgnoreCase(
							"app://navigate/back")) {
						finish();
					} else if (url.trim().startsWith("app://share")) {
						ShareUtils.share2SNSWithOriginUrl(mContext, url);
					} else if (url.trim().equalsIgnoreCase("app://bar?navigatebar=show")) {
						getSupportActionBar().show();
					} else if (url.trim().equalsIgnoreCase("app://bar/hide")) {
						getSupportActionBar().hide();
					} else if (url.trim().equalsIgnoreCase("app://bar/show")) {
						getSupportActionBar().show();
					}

					// Tested apart from the chain above and with contains, so a checkNetwork URL
					// matches even with extra parameters; the URL returned by
					// NetworkUtil.checkNewWork is then loaded into the view.
					if (url.contains("app://checkNetwork")) {
						view.loadUrl(NetworkUtil.checkNewWork(mContext, url));
					}
				} else if(url.trim().contains("global.wedding-site.example/contests/realwedding/search")){
					showLog("global.wedding-site.example");
					finish();
				} else {
					// Ordinary links load in this same WebView rather than being handed to another
					// app.
					wvStrategy.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates on its own, so
				// the branches above are the only handling a URL gets.
				return true;
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		wvStrategy.loadUrl(url);
	}
	
	private void otherWebSetting(WebView wv) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.getSettings().setDisplayZoomControls(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed here only when the title equals the wedding-compere string.
		if (this.title != null && this.title.equalsIgnoreCase(getString(R.string.title_for_wedding_compere))) {
			wvStrategy.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onReloadClick() {

	}

}
