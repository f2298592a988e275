package com.syvibex.android.wedding_planner.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.HomeJSON;
import com.syvibex.android.wedding_planner.module.Recommend;
import com.syvibex.android.wedding_planner.util.NetworkUtil;

public class StrategyWebViewActivity extends BaseActivity {

	WebView wvStrategy;

	Recommend obj;

	String url;

	String title;

	@Override
	protected void initView() {
		setContentView(R.layout.webview_activity);
		wvStrategy = (WebView) findViewById(R.id.webview);
		if (getIntent().getExtras() != null) {
			obj = new Recommend();
			// The extra must be a HomeJSON; the Recommend created on the line above is replaced
			// straight away by the one it holds.
			obj = ((HomeJSON) getIntent().getExtras().getSerializable("home_json_tag")).getRecommend();
			title = obj.getTitle();
			url = obj.getUrl();
		}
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
		setActionBarTitle(title);
	}

	@Override
	public void actionbarItemClick() {
	}

	@Override
	public void onReloadClick() {
	}

	private void initWebView() {
		wvStrategy.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Appends " Mobile" to the device's default user agent.
		wvStrategy.getSettings().setUserAgentString(wvStrategy.getSettings().getUserAgentString() + " Mobile");
		wvStrategy.getSettings().setJavaScriptEnabled(true);
		wvStrategy.getSettings().setUseWideViewPort(true);
		wvStrategy.getSettings().setLoadWithOverviewMode(true);
		wvStrategy.getSettings().setBuiltInZoomControls(true);
		wvStrategy.getSettings().setSupportZoom(true);
		wvStrategy.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		otherWebSetting(wvStrategy);
		wvStrategy.setWebChromeClient(new WebChromeClient() {
		});
		wvStrategy.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showLog("shouldOverrideUrlLoading----" + url);
				if (url.trim().equalsIgnoreCase("app://bar?navigatebar=hide")) {
					getSupportActionBar().hide();
				} else if (url.trim().equalsIgnoreCase("app://bar?navigatebar=show")) {
					getSupportActionBar().show();
				} else if (url.contains("app://checkNetwork")) {
					view.loadUrl(NetworkUtil.checkNewWork(mContext, url));
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown on each page start and dismissed in onPageFinished.
				showProgressDialog(R.string.progress_dialog_loading);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
			}
		});
		wvStrategy.loadUrl(url);
	}

	private void otherWebSetting(WebView wv) {
		// setDisplayZoomControls exists from API 11 (Honeycomb), so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.getSettings().setDisplayZoomControls(true);
		}
	}

}
