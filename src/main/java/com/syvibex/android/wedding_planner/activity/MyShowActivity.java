package com.syvibex.android.wedding_planner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.NetworkUtil;
import com.syvibex.android.wedding_planner.util.ShareUtils;

/**
 * 我的晒单
 * 
 */
public class MyShowActivity extends BaseActivity {

	WebView webview;

	/**
	 * Set when the page asks to log in; onResume clears it and reloads the page once.
	 */
	boolean needLogin = false;

	String url;

	/**
	 * Request code of the image picker; onActivityResult delivers a result only for this code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 2888;

	/**
	 * The page's pending upload callback; one at a time, cleared after delivery so each result is
	 * delivered once.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private Uri mCapturedImageURI = null;

	private static final int CAMERAREQUEST_RESULTCODE = 1888;

	boolean boolFileChooser = true;

	@Override
	protected void initView() {
		setContentView(R.layout.webview_activity);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData() {

		url = mContext.getString(R.string.url_my_show);

		initWebView();

	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().hide();
	}

	@Override
	public void actionbarItemClick() {
	}

	@Override
	public void onReloadClick() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// A result with no pending callback is only logged.
		if (mUploadMessage == null)
			Log.d("androidruntime", "no mUploadMessage");
		else {
			showLog("resultCode-------------" + resultCode);
			showLog("requestCode-------------" + requestCode);
			if (requestCode == FILECHOOSER_RESULTCODE) {
				Uri result = null;
				// A cancelled or failed pick delivers null to the page.
				if (resultCode == RESULT_OK) {
					result = intent.getData();
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}

	protected class AwesomeWebChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {

			showLog("uploadMsg----------" + uploadMsg);
			showLog("acceptType----------" + acceptType);

			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "Escoger Archivo"),
					FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			this.openFileChooser(uploadMsg, "");
		}

		// Android 5.0 及以上的文件选择，结果经同一个选择器交回
		@Override
		public boolean onShowFileChooser(WebView webView,
				final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Wraps the array callback in a single-Uri one so the result comes back through
			// mUploadMessage; a picked Uri becomes a one-element array, and null stays null.
			this.openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
				}
			}, "");
			// Returning true tells the WebView that the app will answer filePathCallback itself.
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			this.openFileChooser(uploadMsg, "");
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {

			// Forwards to the string overload and reports the message as handled.
			onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
			return true;
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {

			// A message ending in "foto" sets boolFileChooser to true, one ending in "pujada" sets
			// it to false, and any other message leaves it unchanged.
			if (message.endsWith("foto"))
				boolFileChooser = true;
			else if (message.endsWith("pujada"))
				boolFileChooser = false;
		}
	}

	private void initWebView() {
		// Clearing first means only the current user's session cookies, re-added just below, reach
		// the page.
		CookieManager.getInstance().removeAllCookie();
		if (LoginUtil.getUserData() != null)
			LoginUtil.synCookies(mContext, url);
		webview.getSettings().setUserAgentString(
				webview.getSettings().getUserAgentString() + " Mobile");
		webview.getSettings().setJavaScriptEnabled(true);
		// 如果页面中链接，如果希望点击链接继续在当前browser中响应，
		// 而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象。
		webview.getSettings().setUseWideViewPort(true);
		// 将图片调整到适合webview的大小
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);

		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setDomStorageEnabled(true);
		otherWebSetting(webview);

		webview.setWebChromeClient(new AwesomeWebChromeClient());

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				showLog("shouldOverrideUrlLoading----" + url);

				// Commands are matched by substring, so several can fire for one URL, and none is
				// loaded.
				if (url.contains("app://")) {
					if (url.equals("app://navigate/back")) {
						finish();
					}

					if (url.contains("app://share")) {
						ShareUtils.share2SNSWithOriginUrl(mContext, url);
					}

					if (url.contains("app://login")) {
						/***
						 * 登录后需要返回当前页面
						 */
						needLogin = true;
						// Sets the global flag, cleared again in onDestroy, before opening
						// LoginActivity.
						C.AFTER_LOGIN_NEED_BACK = true;
						toActivity(LoginActivity.class, null);
					}

					if (url.contains("app://checkNetwork")) {
						webview.loadUrl(NetworkUtil
								.checkNewWork(mContext, url));
					}
				}

				else {
					webview.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// A progress dialog covers each page load, from start until onPageFinished.
				showProgressDialog(R.string.progress_dialog_loading);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				dismissProgressDialog();
			}

		});

		webview.loadUrl(url);
	}

	private void otherWebSetting(WebView wv) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.getSettings().setDisplayZoomControls(true);
		}

	}

	/**
	 * 重写返回按钮事件
	 * 
	 * @return
	 */
	@Override
	protected View.OnClickListener overrideBackItemClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (needLogin) {
			needLogin = false;
			// Cookies are synced only if the login produced user data, but the page reloads either
			// way.
			if (LoginUtil.getUserData() != null) {// 登录成功后注册cookie
				LoginUtil.synCookies(mContext, url);
			}
			webview.loadUrl(url);
		}
		showLog(" onResume()--------");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks WebView history first and closes the screen when it is empty; other keys
		// return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		showLog(" onStop()--------");
	}

	@Override
	protected void onPause() {
		super.onPause();
		showLog(" onPause()--------");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showLog(" onDestroy()--------");
		C.AFTER_LOGIN_NEED_BACK = false;
	}
}
