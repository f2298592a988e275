package com.syvibex.android.wedding_planner.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.LoginActivity;
import com.syvibex.android.wedding_planner.base.BaseFragment;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.NetworkUtil;
import com.syvibex.android.wedding_planner.util.ShareUtils;

public class ArrangmentScreen extends BaseFragment{
	private static final String TAG = "ArrangmentScreen";
	
	
	private TextView mReloadBtn;
	private LinearLayout mReloadView;
	
	String mUrl;
	UserData userObj;
	WebView webview;
	/**
	 * Set once any page finishes loading; while it is false, onResume reloads and onDestroyView
	 * discards the kept view.
	 */
	public boolean isFinish =false;
	/**
	 * Raised by onReceivedError and cleared only by the reload button, so later page finishes keep
	 * showing the reload panel until the user taps it.
	 */
	private boolean isNoNetwork=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier onDestroyView is reused; otherwise the layout is inflated
		// into mView before the base class returns it.
		if (mView != null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		} else {
			mView = inflater.inflate(R.layout.webview_activity, container, false);
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}
	@Override
	protected void initView() {
		webview = (WebView) mView.findViewById(R.id.webview);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mReloadView=(LinearLayout) mView.findViewById(R.id.ll_reload);
        mReloadBtn=(TextView) mView.findViewById(R.id.btn_reload);
	}
	
	@Override
	protected void initEvents() {
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// ACTION_DOWN has no break, so it also runs the ACTION_UP steps; both give the
				// WebView focus in touch mode, and returning false lets the WebView still handle
				// the event.
				case MotionEvent.ACTION_DOWN:
					showLog("ACTION_DOWN()---------");
				case MotionEvent.ACTION_UP:
					showLog("ACTION_UP()---------");
					showLog("v.isInTouchMode()---------" + v.isInTouchMode());
					showLog("v.isFocusableInTouchMode()---------"
							+ v.isFocusableInTouchMode());
					if (v.isInTouchMode()) {
						v.requestFocusFromTouch();
						webview.refreshDrawableState();
					}
					break;
				default:
					return false;
				}
				return false;
			}

		});
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the panel and clears the error flag before retrying, so onPageFinished
				// shows the WebView again if this load succeeds.
				mReloadView.setVisibility(View.GONE);
				isNoNetwork=false;
				webview.loadUrl(mUrl);				
			}
		});
	}

	@Override
	protected void initData() {
		mUrl =getActivity().getString(R.string.url_arrangement);
		isFinish=false;
		
		initWebView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showLog("onResume----");
		// Four cases: a user logged in since the last check, a different user (ids compared
		// ignoring case), a logout, or no finished page yet. The first two sync cookies before
		// loading, and a logout reloads without syncing. When the same user stays and the page has
		// finished, nothing reloads.
		if (userObj == null && LoginUtil.getUserData() != null) {
			userObj = LoginUtil.getUserData();
			LoginUtil.synCookies(getActivity(), mUrl);
			webview.loadUrl(mUrl);
		} else if (userObj != null && LoginUtil.getUserData() != null
				&& !userObj.getUserId().equalsIgnoreCase(LoginUtil.getUserData().getUserId())) {
			userObj = LoginUtil.getUserData();
			LoginUtil.synCookies(getActivity(), mUrl);
			webview.loadUrl(mUrl);
		} else if (userObj != null && LoginUtil.getUserData() == null) {
			userObj = null;
			webview.loadUrl(mUrl);
		} else if(isFinish==false){
			webview.loadUrl(mUrl);
		}

	}
	private void initWebView(){
		if (LoginUtil.getUserData()!=null) {
			// Cookies are synced for mUrl only when a user is logged in, before the first load.
			LoginUtil.synCookies(getActivity(), mUrl);
		}
		webview.getSettings().setUserAgentString(
				webview.getSettings().getUserAgentString()+" Mobile");

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);  
		webview.getSettings().setLoadWithOverviewMode(true);
		
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		otherWebSetting(webview);
	    webview.requestFocus(View.FOCUS_DOWN);
        webview.setWebChromeClient(new WebChromeClient() {});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				showLog("shouldOverrideUrlLoading----" + url);
				if (url.contains("app://")== true) {
					if (!url.equals("app://navigate/back")) {
						if (url.contains("app://share")) {// 分享
							/** 分享自定义网址 */
							ShareUtils.share2SNSWithOriginUrl(
									getActivity(), url);
						}else if (url.contains("app://login")){
							/** 如果登录,先回到当前页面 */
							C.AFTER_LOGIN_NEED_BACK=true;
							toActivity(LoginActivity.class, null);
						} else if (url.contains("app://checkNetwork")){
							webview.loadUrl(NetworkUtil.checkNewWork(getActivity(), url));
						}else if (url.contains("app://bar?toolbar=hide")){
							/** 隐藏底部tab */
							((MainFragmentActivity)getActivity()).switchBottomView(false);
						}else if (url.contains("app://bar?toolbar=show")){
							/** 显示底部tab */
							((MainFragmentActivity)getActivity()).switchBottomView(true);
						}else if (url.contains("app://checkNetwork")){
							//跳转到网络检测页面
							webview.loadUrl(NetworkUtil.checkNewWork(getActivity(), url));
						}				
					}
				}else {
					webview.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start asks for the loading dialog; showLoadingDlg skips it when one
				// is already up, so repeated starts don't stack dialogs.
				showProgressDialog(R.string.progress_dialog_loading);
				showLog("onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				showLog("onPageFinished");
				dismissProgressDialog();
				// Reaching here, even after an error, marks the page finished, which stops
				// onResume from reloading it.
				isFinish=true;
				if (isNoNetwork) {
					webview.setVisibility(View.GONE);
					mReloadView.setVisibility(View.VISIBLE);		
				}else {
					mReloadView.setVisibility(View.GONE);
					webview.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showLog("onReceivedError");
				// Only flags the failure; the reload panel is swapped in by onPageFinished.
				isNoNetwork=true;
			}
		});
		webview.loadUrl(mUrl);
	}
	/** 其他配置 */
	private void otherWebSetting(WebView webView){
		// setDisplayZoomControls exists only from API 11 (Honeycomb), so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(true);
		}
	}
	public boolean checkIfCanGoBack(){
		// Returns true when the back press was used to step back in WebView history, and false
		// when there is no history to go back to.
		if(webview.canGoBack()){
			webview.goBack();
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		showLog(" onDestroy()--------");
		C.AFTER_LOGIN_NEED_BACK=false;
	}
	
	
	public void requestFocus(){
		webview.requestFocusFromTouch();
		webview.refreshDrawableState();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If no page ever finished, the view and isFirst that the base class just saved are reset,
		// so the next onCreateView inflates again and the init hooks run again.
		if (!isFinish) {
			isFirst = true;
			mView = null;
		}
	}
}
