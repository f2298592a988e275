package com.syvibex.android.wedding_planner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.SyncService;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户网页界面
 * @ClassName: MyIjieWebAcitivty
 */
public class MyIjieWebAcitivty extends BaseActivity implements
		IRequest {
	
	/**
	 * Page selector from the "url_type" extra; 5 is the signed-in account page, the only type that
	 * gets cookie sync and a logout item in the action bar.
	 */
	private int mUrlType = 0;
	private String title = null;
	/**
	 * Member id cut out of the auth cookie by insertUserInfo; sent as the "userId" parameter of
	 * request 325.
	 */
	private String userId = null;
	/**
	 * Becomes true once a navigated URL signals login or registration success; from then on each
	 * in-place navigation requests user info, and the back button closes the screen.
	 */
	private boolean isLogin = false;

	/**
	 * Only its length is used, to skip past the key and "=" when cutting the cookie value.
	 */
	private static final String TMPAUTHTIX_SUB = "TMPAUTHTIX=";
	/**
	 * Key plus "exp"; a cookie string without this text counts as not logged in, and the saved
	 * value starts at its "exp".
	 */
	private static final String TMPAUTHTIX = "TMPAUTHTIX=exp";

	WebView webview;

	String url;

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

		// A missing "url_type" reads as 0, which matches no case below, so url and title stay
		// null.
		mUrlType = getIntent().getExtras().getInt("url_type");

		showLog("mUrlType" + mUrlType);

		// Each case sets both url and title; type 7 takes the address from the "url" extra and
		// shows an empty title.
		switch (mUrlType) {
		case 1:
			url = returnString(R.string.url_go_register);
			title = returnString(R.string.str_register);
			break;
		case 2:
			url = mContext.getString(R.string.url_forget_pwd);
			title = returnString(R.string.str_find_back_pwd);
			break;
		case 3:
			url = "http://sso.example/join/m/goto.aspx?action=ssologin&type=1&target";
			title = returnString(R.string.str_sina_blog);
			break;
		case 4:
			url = "http://sso.example/join/m/goto.aspx?action=ssologin&type=3&target=";
			title = returnString(R.string.str_tencent_blog);
			break;
		case 5:
			/***
			 * 已经登录的情况下
			 */
			url = mContext.getString(R.string.my_ijie);
			title = mContext.getString(R.string.title_for_my_ijie);
			break;
		case 6:
			url = mContext.getString(R.string.url_our_wedding_app);
			title = returnString(R.string.str_wedding_app);
			break;
		case 7:
			url = getIntent().getExtras().getString("url");
			title = "";// 不设title
			break;
		}

		// initWebView loads url, so url must already be chosen here.
		initWebView();

	}

	@Override
	protected void initActionBar() {

		// Shows the title chosen in initData; only the account page (type 5) also gets a logout
		// item.
		setActionBarTitle(title);

		if (mUrlType == 5)
			setActionBarItemBG(returnString(R.string.str_logout));
	}

	@Override
	public void actionbarItemClick() {
		// Dialog has no title; logout happens only on the positive button.
		showLogoutDialog(null, returnString(R.string.tips_to_logout));
	}

	private void initWebView() {

		// Session cookies are copied into the WebView before the first load so the account page
		// opens signed in.
		if (mUrlType == 5) {
			// 将cookie同步到webview
			LoginUtil.synCookies(mContext, url);
		}
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Appends " Mobile" to the WebView's existing user agent instead of replacing it.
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
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		otherWebSetting(webview);

		webview.setWebChromeClient(new WebChromeClient() {

		});

		// Every navigation returns true below, so the WebView never follows a link by itself;
		// pages are loaded explicitly with loadUrl.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				showLog("shouldOverrideUrlLoading----" + url);

				// Commands are matched by substring, so more than one check can fire for a URL;
				// none is loaded as a page.
				if (url.contains("app://")) {

					if (url.equals("app://navigate/back")) {
					}

					if (url.contains("app://login")) {
						toActivity(LoginActivity.class, null);
					}

					if (url.contains("app://bar/show")) {

					}

					if (url.contains("app://bar/hide")) {

					}
					if (url.contains("app://checkNetwork")) {

						// Loads whatever URL NetworkUtil.checkNewWork builds for this command.
						webview.loadUrl(NetworkUtil.checkNewWork(mContext, url));
					}
				} else if (url.endsWith(".apk")) {
					// Hands ".apk" links to another app through an ACTION_VIEW intent.
					Uri uri = Uri.parse(url);
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(viewIntent);
				} else if (url.startsWith("market")) {
					// 启动本地应用市场

					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					viewIntent.setData(Uri.parse(url));
					startActivity(viewIntent);

				}

				else {

					if (url.contains("userId")) {
					}

					/**
					 * 登录完成
					 */
					if (url.endsWith("MsdVisit=1")) {

						insertUserInfo(url);

						isLogin = true;
					}

					/***
					 * 已经登录的情况
					 */
					if (mUrlType == 5) {
						// 将cookie同步到webview
						LoginUtil.synCookies(mContext, url);
					}

					/**
					 * 注册成功的url
					 */
					if (url.contains("action=success")) {

						insertUserInfo(url);

						isLogin = true;
					}

					// Loading happens before the user-info request, so the page shows while
					// request 325 runs.
					webview.loadUrl(url);
					
					// isLogin stays true after the first success, so request 325 is sent again on
					// each later in-place navigation until the back button resets it.
					if (isLogin) {
						reqGetUserInfo();
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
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
	 * @return
	 */
	@Override
	protected View.OnClickListener overrideBackItemClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// After a login the screen closes; type 4 closes at once; on the matched login
				// page it steps back two history entries; otherwise it steps back once and closes
				// when history is empty.
				if (isLogin) {
					
					isLogin = false;
					finish();
				}
				
				else if (mUrlType == 4) {
					finish();
				} else if (webview.getUrl() != null && webview.getUrl().contains("ui.ptlogin2.qq.com/cgi-bin/")) {

					// QQ登录页面后退两步
					webview.goBackOrForward(-2);
				} else if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		};
	}

	/**
	 * 退出登录提醒
	 * @param tipsTitls
	 * @param content
	 */
	private void showLogoutDialog(String tipsTitls, String content) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (content != null)
			builder.setMessage(content);
		builder.setTitle(tipsTitls);
		builder.setPositiveButton(R.string.dialog_sure_btn_test,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Logs out through LoginUtil, then closes this screen.
						LoginUtil.logout(MyIjieWebAcitivty.this);
						finish();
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

	@Override
	public void onReloadClick() {
	}

	@Override
	public HttpParams initParams(int requestCode) {

		HttpParams params = new HttpParams();

		// Only request 325 adds a parameter; any other code gets empty params.
		switch (requestCode) {

		/**
		 * 获取用户信息
		 */
		case 325:
			params.put("userId", userId);
			break;
		}

		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {

		// The progress dialog is dismissed for every code, and also on failure.
		dismissProgressDialog();

		switch (requestCode) {

		/**
		 * 获取用户信息
		 */
		case 325:
			parseLoginUserInfo(strJSON);
			break;
		}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {

		dismissProgressDialog();

	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	/***
	 * 登录完成后获取用户信息
	 */
	private void reqGetUserInfo() {

		sendHttpRequest(this, initParams(325),
				325, true);
	}

	private void parseLoginUserInfo(String strJSON) {

		showLog("parseLoginUserInfo s");

		JSONObject result = null;
		try {
			// Malformed JSON leaves result null, so nothing below is stored.
			result = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Needs a "userinfo" object; its "memberid" and "username" overwrite the stored user's id
		// and name, and optString gives "" when a key is absent.
		if (result != null && result.optJSONObject("userinfo") != null) {
			JSONObject userInfo = result.optJSONObject("userinfo");
			String memberId = userInfo.optString("memberid");
			String userName = userInfo.optString("username");

			UserData mUserData = LoginUtil.getUserData();
			mUserData.setUserId(memberId);
			mUserData.setUserName(userName);
			LoginUtil.UpdateDataForUser(mUserData);

			// Copies the encoded id and name into the static fields on C and switches the sync
			// flag on before starting SyncService.
			C.USER_ID = mUserData.getUserIdWithEncode();
			C.USER_NAME = mUserData.getUserName();
			// 控制sync按钮是否可用
			C.SYNC_BUTTON_ON = true;
			// Records a statistics event labelled with the user name.
			StatService.onEvent(mContext, "登录用户", C.USER_NAME, 1);

			/**
			 * 开始后台同步
			 */
			Intent intent = new Intent(this, SyncService.class);
			startService(intent);

			showLog("mUserData:" + mUserData.toString());

		}
	}

	/***
	 * 从cookie中读取TMPAUTHTIX和userId并保存
	 * @param tmpAuthUrl
	 */
	private void insertUserInfo(String tmpAuthUrl) {

		showLog("insertUserInfo s");

		CookieManager mCookie = CookieManager.getInstance();

		// 获取cookie
		String strCookie = mCookie.getCookie(tmpAuthUrl);

		showLog("strCookie:" + strCookie);
		// 没有登录cookie时不保存
		if (strCookie == null || !strCookie.contains(TMPAUTHTIX)) {
			return;
		}

		// 截取最后一个TMPAUTHTIX=之后的内容
		int index = strCookie.lastIndexOf(TMPAUTHTIX);
		String tmpauthtix = strCookie.substring(index
				+ TMPAUTHTIX_SUB.length());

		showLog("strCookie--:" + tmpauthtix);
		
		// A new UserData holding only the token and encoded id is passed to UpdateDataForUser.
		UserData mUserData = new UserData();
		mUserData.setTMPAUTHTIX(tmpauthtix);

		// 存储用户Id
		String[] urlInfo = tmpauthtix.split("&");
		// Splits on "&" and takes the text after "=" in the first piece containing "userId";
		// "expX&userId=42" gives "42", and with no such piece userId keeps its earlier value.
		for (String str : urlInfo) {
			if (str.contains("userId")) {
				String[] strSub = str.split("=");
				userId = strSub[1];
				break;
			}
		}

		mUserData.setUserIdWithEncode(userId);
		LoginUtil.UpdateDataForUser(mUserData);

		showLog("mUserData:" + mUserData.toString());
	}

	private String returnString(int resId) {
		return mContext.getString(resId);
	}
}
