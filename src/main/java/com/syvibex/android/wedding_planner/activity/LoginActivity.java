/*
 * Shows a login form whose main button becomes a logout button once a user is stored. On a login
 * click, the trimmed fields go into userName and password, and sendHttpRequest is called with this
 * activity as the IRequest. initParams then reads those fields, and onSuccess or onFailure closes
 * the progress dialog. On success, the reply is parsed into LoginMessage, the encoded user id is
 * pulled out of TMPAUTHTIX, the user is saved through LoginUtil, globals in C are set and
 * SyncService is started. onResume picks the labels from whether LoginUtil holds user data, and
 * confirming logout clears tables, those globals and WebView cookies, then stops the service.
 */
package com.syvibex.android.wedding_planner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.SyncService;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.LoginMessage;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;

@SuppressWarnings("rawtypes")
public class LoginActivity extends BaseActivity implements IRequest,
		View.OnClickListener {
	/**
	 * onSuccess compares the reply's message field to this value, ignoring case, to decide whether
	 * login worked.
	 */
	private final String SUCCESS_CODE = "success";

	LoginMessage loginMessage;
	EditText etUserName;
	EditText etPassword;
	Button btnLogin;
	/**
	 * onClick fills these before it calls initParams, which only reads them.
	 */
	String userName, password;
	private TextView mForgetPwdTv;
	private TextView mRegisterTv;
	private TextView mUseSinaLoginTv;
	private TextView mUseTencentLoginTv;
	Intent intent;

	@Override
	public HttpParams initParams(int requestCode) {
		// requestCode is ignored here, so every request code gets the same email and password
		// pair.
		HttpParams mHttpParams = new HttpParams();

		mHttpParams.put("email", userName);
		mHttpParams.put("password", password);

		return mHttpParams;
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		// Closes the dialog that onClick opened, before any parsing.
		dismissProgressDialog();
		ParseJson<LoginMessage> mParseJson = new ParseJson<LoginMessage>();
		loginMessage = mParseJson.ParseSingleObjFromJson(
				strJSON, LoginMessage.class);
		if (loginMessage.getMessage().equalsIgnoreCase(SUCCESS_CODE)) {
			
			showToast(R.string.login_success);
			
			initLoginUi(true);
			// TMPAUTHTIX is split on '&' into key=value pieces, and any piece containing "userId"
			// gives the text after its first '='. For example, "a=1&userId=abc" yields "a=1" and
			// "userId=abc", so "abc" is stored. If several pieces match, the last one wins; if
			// none match, the parsed value is kept.
			String tmpAuthTix[] = loginMessage.getUserdata()
					.getTMPAUTHTIX().split("&");
			for (String string : tmpAuthTix) {
				if (string.contains("userId")) {
					loginMessage.getUserdata().setUserIdWithEncode(
							string.split("=")[1]);
				}
			}
			// The user is saved first, so LoginUtil.getUserData() is non-null when onResume and
			// onClick next check it.
			LoginUtil.UpdateDataForUser(loginMessage.getUserdata());
			C.USER_ID = loginMessage.getUserdata().getUserIdWithEncode();
			C.USER_NAME = loginMessage.getUserdata().getUserName();
			C.SYNC_BUTTON_ON = true;
			StatService.onEvent(mContext, "登录用户", C.USER_NAME, 1);
			
			Intent intent = new Intent(this, SyncService.class);
			startService(intent);
			// This one-shot flag is cleared before finishing, so later logins leave the user on
			// this screen.
			if (C.AFTER_LOGIN_NEED_BACK) {
				C.AFTER_LOGIN_NEED_BACK = false;
				finish();
			}
		} else {
			showToast(loginMessage.getErrmessage());
		}
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		// Every failure shows the same message, and strMsg and errorNo are not shown.
		dismissProgressDialog();
		showToast(R.string.login_failure);
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	protected void initActionBar() {

		setActionBarTitle(R.string.action_login);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.account_login);

		// the instance is not kept; it is only created for its side effects
		new WebView(mContext);

		etUserName = (EditText) findViewById(R.id.username);
		etPassword = (EditText) findViewById(R.id.password);
		btnLogin = (Button) findViewById(R.id.btn_login);

		mRegisterTv = (TextView) findViewById(R.id.tv_register);

		mForgetPwdTv = (TextView) findViewById(R.id.tv_forget_pwd);

		mUseSinaLoginTv = (TextView) findViewById(R.id.tv_use_sina_login);

		mUseTencentLoginTv = (TextView) findViewById(R.id.tv_use_tencent_login);
	}

	@Override
	protected void initEvents() {
		btnLogin.setOnClickListener(this);

		mRegisterTv.setOnClickListener(this);

		mForgetPwdTv.setOnClickListener(this);

		mUseSinaLoginTv.setOnClickListener(this);

		mUseTencentLoginTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void actionbarItemClick() {
	}

	@Override
	public void onClick(View v) {
		// The views routed here are the ones registered in initEvents.
		switch (v.getId()) {
		case R.id.tv_register:
			// A stored user opens url_type 5; otherwise the link opens url_type 1, like the other
			// links through sendIntent.
			if (LoginUtil.getUserData() != null) {

				Bundle mBundle = new Bundle();
				mBundle.putInt("url_type", 5);
				toActivity(MyIjieWebAcitivty.class, mBundle);
			} else {
				sendIntent(1);
			}
			break;
		case R.id.btn_login:
			// While a user is stored, this button means logout and asks for confirmation first.
			if (LoginUtil.getUserData() != null) {

				showLogoutDialog(null, returnString(R.string.tips_to_logout));

			} else {
				userName = etUserName.getText().toString().trim();
				password = etPassword.getText().toString().trim();
				// A field counts as missing when it is empty after trimming. Only the first
				// missing field is reported.
				if (userName.equalsIgnoreCase("")) {
					showToast(R.string.login_user_name_required);
				} else if (password.equalsIgnoreCase("")) {
					showToast(R.string.login_password_required);
				} else {
					showProgressDialog(R.string.progress_dialog_loading);
					// initParams is evaluated here, after userName and password have been set
					// above.
					sendHttpRequest(this, initParams(308),
							308, true);
				}
			}
			break;
		case R.id.tv_forget_pwd:
			sendIntent(2);
			break;

		case R.id.tv_use_sina_login:
			sendIntent(3);
			break;
		case R.id.tv_use_tencent_login:
			sendIntent(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens MyIjieWebAcitivty with intentType as the url_type extra.
	 */
	private void sendIntent(int intentType) {
		Bundle mBundle = new Bundle();
		mBundle.putInt("url_type", intentType);
		toActivity(MyIjieWebAcitivty.class, mBundle);
	}

	@Override
	public void onReloadClick() {

	}

	private String returnString(int resId) {
		return mContext.getString(resId);
	}

	private void showLogoutDialog(String tipsTitls, String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

		if (content != null) {
			builder.setMessage(content);
		}

		// setTitle is called even when tipsTitls is null, as it is from the login button.
		builder.setTitle(tipsTitls);

		builder.setPositiveButton(R.string.dialog_sure_btn_test,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// Confirming clears the stored user, info and favourites tables, then
						// resets the globals that onSuccess set.
						FinalManager.getInstance().deleteAllDataFromTable(
								UserData.class);
						FinalManager.getInstance().deleteAllDataFromTable(
								UserInfo.class);
						FinalManager.getInstance().deleteAllDataFromTable(
								MyFavList.class);

						C.OUR_WEDDING_DATE=null;
						C.OUR_NAME=null;
						C.USER_ID=null;
						C.USER_NAME=null;
						C.SYNC_BUTTON_ON=false;
						
						// Removes all WebView cookies as part of logout.
						CookieSyncManager.createInstance(getApplicationContext());
						CookieManager.getInstance().removeAllCookie();
						
						stopService(intent != null ? intent : new Intent(
								LoginActivity.this, SyncService.class));
						// The activity closes right after logout.
						LoginActivity.this.finish();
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

	/**
	 * Switches the login button and the register link between their logged-in and logged-out
	 * labels.
	 */
	private void initLoginUi(boolean isLogin) {

		if (isLogin) {
			btnLogin.setText(getString(R.string.str_logout));

			mRegisterTv.setText(getString(R.string.str_user_info));
		} else {
			btnLogin.setText(getString(R.string.login_signin));

			mRegisterTv
					.setText(getString(R.string.tips_to_reigster));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This check runs on every resume, so the labels follow logins and logouts done elsewhere.
		// Logged out, the password field is cleared.
		UserData mUserData = LoginUtil.getUserData();
		if (mUserData != null) {
			etUserName.setText(mUserData.getUserName());
			initLoginUi(true);
		} else {
			etPassword.setText("");
			initLoginUi(false);
		}
	}

}
