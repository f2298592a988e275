/*
 * Supplies a fragment base that builds its view once and keeps it: onDestroyView stores the view
 * back into mView and clears isFirst, so a later onCreateView returns the same view and
 * onActivityCreated skips the subclass's initView, initData and initEvents hooks. Lifecycle
 * callbacks log through ClientLogUtil and report pause and resume to StatService. Helpers show and
 * dismiss a LoadingDlg held in mLoadingDlg, show a shared toast, start activities, and build
 * request URLs from request codes before handing them to RequestTask.
 */
package com.syvibex.android.wedding_planner.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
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
 * Base for fragments that keep one inflated view across view destruction. A subclass must set
 * mView before calling super.onCreateView, or onCreateView fails on a null view.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * The tag is the runtime subclass's simple name, so each subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName().toString();
	private ProgressDialog progressDialog = null;
	/**
	 * Root view returned by onCreateView; onDestroyView refills it from getView, so the same view
	 * tree is returned when the fragment's view is created again.
	 */
	protected View mView;
	/**
	 * Stays true until the first onDestroyView; a subclass can set it back to true to make the
	 * init hooks run again.
	 */
	protected boolean isFirst = true;
	protected boolean isStopRequest = false;
	private LoadingDlg mLoadingDlg=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Nothing is inflated here, so mView must already hold the root, either set by the
		// subclass or kept from an earlier onDestroyView.
		mView.setFocusable(false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hooks run only the first time, so a reused view keeps the widgets, data and
		// listeners it was given earlier.
		if (isFirst) {
			initView();
			initData();
			initEvents();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLog("onCreate------");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		showLog("hidden------" + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		showLog("onPause------");
		// Paired with StatService.onResume in onResume so the statistics library can time this
		// page.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		showLog("onResume------");
		StatService.onResume(this);
	}

	@Override
	public void onStart() {
		showLog("onStart------");
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		showLog("onSaveInstanceState------");
		super.onSaveInstanceState(outState);
	}

	protected void showLog(Object obj) {
		// toString is called on obj, so a null obj throws here.
		ClientLogUtil.v(TAG, obj.toString());
	}

	public View findViewById(int id) {
		// Searches only inside mView, so it returns null results or fails until a subclass has set
		// mView.
		return mView.findViewById(id);
	}
	public void showProgressDialog(String tips){
		// Each call builds a new ProgressDialog and replaces the reference; the back key can
		// cancel it, but a touch outside cannot.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(tips);
		progressDialog.show();
	}
	public void showProgressDialog(int resId) {
		// This overload shows the LoadingDlg, not the ProgressDialog, and does nothing while a
		// ProgressDialog from the String overload is showing.
		if (progressDialog==null||!progressDialog.isShowing()) {
			showLoadingDlg(resId);
		}
	}
	public void changeProgressString(int resID) {
		// Only the ProgressDialog's text changes here; the LoadingDlg is left as it is.
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.setMessage(getActivity().getResources().getString(resID));
		}
	}
	public void showDialogUnCancelable(String tips) {
		showLoadingDlg(tips);
	}

	public void dismissProgressDialog() {
		dismissLoadingDialog();
	}

	@Override
	public void onStop() {
		// Any LoadingDlg is closed before the fragment stops, and isStopRequest is raised for code
		// that checks it.
		dismissProgressDialog();
		isStopRequest = true;

		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/** 跳转到指定页面 */
	public void toActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), clazz);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	private Toast getMToast(){
		// Returns one static Toast held by MainFragmentActivity; because setText is called on that
		// same object, a new message replaces the one on screen.
		return MainFragmentActivity.mToast;
	}
	public void showToast(String text) {
		getMToast().setText(text);
		getMToast().show();
	}


	public void showToast(int resId) {
		getMToast().setText(getString(resId));
		getMToast().show();
	}
	protected void sendHttpRequest(IRequest iRequest,AjaxParams param,int requestCode,boolean update,String... params) {
		// The request code selects a string resource used as a format pattern, which getString
		// fills with params; for example, a pattern ending in %1$s called with params "7" gives a
		// URL ending in 7.
		String url = getString(UrlManager.getInstance().getAddressUrl(requestCode), params);
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param, requestCode, update);
	}
	protected void sendHttpRequest(IRequest iRequest,AjaxParams param,int requestCode,boolean update,CookieStore cookieStore,String... params) {
		// The URL is built the same way as above, but the given CookieStore is passed on to
		// RequestTask with the request.
		String url = getString(UrlManager.getInstance().getAddressUrl(requestCode), params);
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param, requestCode, update,cookieStore);
	}
	protected void sendHttpRequest(IRequest iRequest,AjaxParams param,int requestCode,String strAction,boolean update){
		// No URL is built here; strAction goes to RequestTask as given.
		RequestTask.getInstance().sendHttpRequest(iRequest, param, requestCode, strAction, update);
	}
	
	protected void showWithoutLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		builder.setMessage(R.string.without_login);

		builder.setTitle(R.string.dialog_tips);

		builder.setPositiveButton(R.string.dialog_sure_btn_test,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Confirming closes the dialog and opens LoginActivity with no extras;
						// cancelling only closes it.
						toActivity(LoginActivity.class, null);
					}
				});

		builder.setNegativeButton(R.string.dialog_cancel_btn_test,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	@Override
	public void onDestroyView() {
		showLog("onDestroyView------------");
		isFirst = false;
		// getView is read before super.onDestroyView, so the current root is saved into mView for
		// the next onCreateView.
		mView = getView();
		super.onDestroyView();
	}
	
	public void dismissLoadingDialog(){
		// The field is cleared only when the dialog is showing; a dialog that has already closed
		// stays referenced until showLoadingDlg replaces it.
		if (mLoadingDlg!=null) {
			if (mLoadingDlg.isShowing()) {
				mLoadingDlg.dismiss();
				mLoadingDlg=null;
			}
		}
	}
	private void changeLoadingDlgString(int resID){
		if (mLoadingDlg!=null) {
			if (mLoadingDlg.isShowing()) {
				mLoadingDlg.changeContent(getResources().getString(resID));
			}
		}
	}
	private void showLoadingDlg(int resId){
		showLoadingDlg(getString(resId));
	}
	private void showLoadingDlg(String tips){
		// A new dialog is made only when none is showing. If one is already up, tips is ignored
		// and the old text stays, so a second call with other text during loading changes nothing.
		if (mLoadingDlg==null) {
			mLoadingDlg = new LoadingDlg(getActivity());
			mLoadingDlg.changeContent(tips);
			mLoadingDlg.show();
		}else {
			if (!mLoadingDlg.isShowing()) {
				mLoadingDlg = new LoadingDlg(getActivity());
				mLoadingDlg.changeContent(tips);
				mLoadingDlg.show();
			}
		}
	}
	/** 获取布局文件中控件 */
	protected abstract void initView();

	/** 为控件填充数据 */
	protected abstract void initData();

	/** 设置空间监听器 */
	protected abstract void initEvents();
}
