/*
 * Base for the app's activities, built on a Sherlock activity with a custom action bar. onCreate
 * sets up the bar's title, back button and two item buttons. It then calls initView, initData,
 * initEvents and initActionBar in that order, so those hooks can already use the bar helpers.
 * After the hooks it picks the back action and inflates the reload view. Subclasses also share
 * helpers for starting activities, toasts, a single loading dialog, the not-logged-in dialog, and
 * HTTP requests sent through RequestTask. StatService is called in onResume and onPause.
 */
package com.syvibex.android.wedding_planner.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.LoginActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.RequestTask;
import com.syvibex.android.wedding_planner.manager.http.UrlManager;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.LoadingDlg;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;

/**
 * @title BaseActivity
 * @package com.syvibex.android.wedding_planner.base
 * @description 所有Activity的基类
 * 
 */
public abstract class BaseActivity extends SherlockActivity {
	protected Context mContext;
	protected final String TAG = this.getClass().getSimpleName().toString();
	private ProgressDialog progressDialog = null;
	/**
	 * Set once the activity stops, for subclasses to check; nothing in this class reads or clears
	 * it.
	 */
	protected boolean isStopRequest = false;

	ActionBar actionBar, mActionBar = null;
	TextView tvTitle;
	ImageButton ibtnBack;
	private TextView ibtnItem;
	ImageButton ibtnSecItem;

	View view;

	Toast mToast;
	/**
	 * Tracks the one loading dialog this activity shows; dismissLoadingDialog sets it back to
	 * null.
	 */
	private LoadingDlg mLoadingDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		actionBar = this.getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Only the custom view is shown, so the title and buttons come from
		// normal_actionbar_layout, whose views are looked up below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.normal_actionbar_layout);
		view = actionBar.getCustomView();
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ibtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		ibtnItem = (TextView) view.findViewById(R.id.ibtn_item);
		ibtnSecItem = (ImageButton) view.findViewById(R.id.ibtn_sec_item);

		setBackBtnVisable(true);

		ibtnItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionbarItemClick();
			}
		});

		// One toast is reused by both showToast overloads, so quick calls change one toast's text
		// instead of queuing several.
		mToast = Toast.makeText(this, "", 1500);

		// The hooks run after the action bar views are found, so they may call setActionBarTitle
		// and the item setters; initActionBar runs last of them.
		initView();
		initData();
		initEvents();
		initActionBar();

		// A listener returned by overrideBackItemClick replaces the default, which only finishes
		// the activity.
		ibtnBack.setOnClickListener(overrideBackItemClick() == null ? backItemClickListener
				: overrideBackItemClick());

		// Inflated after the hooks, so setReLoadView works only after onCreate has reached this
		// point.
		initReloadDataView();

	}

	View.OnClickListener backItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Returns null by default, which keeps finish() as the back action; it is read only in
	 * onCreate.
	 */
	protected View.OnClickListener overrideBackItemClick() {
		return null;
	}

	protected abstract void initActionBar();

	protected abstract void initView();

	protected abstract void initEvents();

	protected abstract void initData();

	public abstract void actionbarItemClick();

	protected void showLog(Object obj) {
		ClientLogUtil.v(TAG, obj.toString());
	}

	/**
	 * 如果需要BUNDLE传值，请传BUNDLE。不需要,传null
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void toActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	/**
	 * 如果需要BUNDLE传值，请传BUNDLE。不需要,传null
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void toActivityForResult(Class<?> cls, Bundle bundle,int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 显示一个progressdialog
	 */
	public void showProgressDialog(String tips) {
		// Both overloads share the single dialog managed by showLoadingDlg and
		// dismissProgressDialog.
		showLoadingDlg(tips);
	}

	public void showProgressDialog(int tips) {
		showLoadingDlg(tips);
	}

	/**
	 * 取消progressdialog
	 */
	public void dismissProgressDialog() {
		dismissLoadingDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		showLog("onStop()");
		isStopRequest = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		showLog("onPause()");
		// Paired with StatService.onResume in onResume.
		StatService.onPause(this);
	}

	public void showToast(String text) {
		mToast.setText(text);
		mToast.show();
	}

	public void showToast(int id) {
		mToast.setText(getString(id));
		mToast.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void setActionBarTitle(String title) {
		tvTitle.setText(title);
	}

	protected void setActionBarTitle(int resID) {
		tvTitle.setText(resID);
	}

	protected void setActionBarItemBG(int resID) {
		ibtnItem.setVisibility(View.VISIBLE);
		ibtnItem.setBackgroundResource(resID);
	}

	/**
	 * Shows the second item and sends its taps to the given callback; each call replaces the
	 * previous listener.
	 */
	protected void setActionBarSecondItemBG(int resID,
			final ActionBarCallBack actionBarCallBack) {
		ibtnSecItem.setVisibility(View.VISIBLE);
		ibtnSecItem.setBackgroundResource(resID);
		ibtnSecItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionBarCallBack.onSecItemClickCallBack();
			}
		});
	}

	protected void setBackBtnVisable(boolean flag) {
		if (flag) {
			ibtnBack.setVisibility(View.VISIBLE);
		} else {
			ibtnBack.setVisibility(View.GONE);
		}
	}

	/**
	 * The request code selects a string resource id from UrlManager, and params fill that string's
	 * format arguments. For example, a pattern ending in %1$s with params "7" gives a URL ending
	 * in 7.
	 */
	protected void sendHttpRequest(IRequest iRequest, AjaxParams param,
			int requestCode, boolean update, String... params) {
		String url = getString(
				UrlManager.getInstance().getAddressUrl(requestCode), params);
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param,
				requestCode, update);
	}

	/**
	 * The URL is used exactly as given, with no resource lookup.
	 */
	protected void sendHttpRequestWithUrl(IRequest iRequest, String url,
			AjaxParams param, int requestCode, boolean update, String... params) {
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param,
				requestCode, update);
	}

	/**
	 * Builds the URL the same way as the first overload, and also hands a cookie store on to
	 * RequestTask.
	 */
	protected void sendHttpRequest(IRequest iRequest, AjaxParams param,
			int requestCode, boolean update, CookieStore cookieStore,
			String... params) {
		String url = getString(
				UrlManager.getInstance().getAddressUrl(requestCode), params);
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param,
				requestCode, update, cookieStore);
	}

	/**
	 * Leaves URL building to RequestTask, passing the action string instead of a formatted URL.
	 */
	protected void sendHttpRequest(IRequest iRequest, AjaxParams param,
			int requestCode, String strAction, boolean update) {
		RequestTask.getInstance().sendHttpRequest(iRequest, param, requestCode,
				strAction, update);
	}

	/**
	 * The positive button closes the dialog and opens LoginActivity with no extras; the negative
	 * one only closes it.
	 */
	protected void showWithoutLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
		builder.setMessage(R.string.without_login);
		builder.setTitle(R.string.dialog_tips);

		builder.setPositiveButton(R.string.dialog_sure_btn_test,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						toActivity(LoginActivity.class, null);
					}
				});

		builder.setNegativeButton(R.string.dialog_cancel_btn_test,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	protected void hideActionBarItemBG() {
		ibtnItem.setVisibility(View.GONE);
	}

	protected void setActionBarItemBG(String text) {
		ibtnItem.setVisibility(View.VISIBLE);
		ibtnItem.setText(text);
	}

	@SuppressLint("ResourceAsColor")
	protected void setActionBarBackgroundTransparent() {
		actionBar.getCustomView().setBackgroundColor(
				getResources().getColor(R.color.transparent));
	}

	private TextView reloadBtn;
	private View mReloadView;

	/**
	 * Built once in onCreate and kept, so every setReLoadView call shows the same view, whose
	 * button calls onReloadClick.
	 */
	private void initReloadDataView() {
		mReloadView = LayoutInflater.from(this).inflate(R.layout.reload_view,
				null);
		reloadBtn = (TextView) mReloadView.findViewById(R.id.btn_reload);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadClick();
			}
		});
	}

	public abstract void onReloadClick();

	/**
	 * Replaces the whole content view, so leaving the reload state means the subclass must set its
	 * own layout again.
	 */
	public void setReLoadView() {
		setContentView(mReloadView);
	}

	public interface ActionBarCallBack {
		public void onSecItemClickCallBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void showGravityToast(int id) {

		// A toast of its own: the shared one keeps its standard view, whose text showToast sets.
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);

		View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		title.setText(getString(id));
		toast.setView(layout);

		toast.show();
	}

	/**
	 * dismiss LoadingDlg
	 * */
	private void dismissLoadingDialog() {
		// Clearing the reference makes the next show build a new dialog.
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
			mLoadingDlg = null;
		}
	}

	/**
	 * 根据指定的字符串改变弹出框的内容
	 * */
	private void changeLoadingDlgString(int resID) {
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.changeContent(getResources().getString(resID));
		}
	}

	private void showLoadingDlg(int resId) {
		showLoadingDlg(getString(resId));
	}

	private void showLoadingDlg(String tips) {
		// A new dialog is built only when none is showing. A call while one is up leaves that
		// dialog and its text unchanged.
		if (mLoadingDlg == null || !mLoadingDlg.isShowing()) {
			mLoadingDlg = new LoadingDlg(this);
			mLoadingDlg.changeContent(tips);
			mLoadingDlg.show();
		}
	}

}
