/*
 * Gives activities the same loading-dialog and request helpers as the fragment base: the progress
 * calls delegate to a LoadingDlg held in mLoadingDlg and created with this activity as its
 * context, and sendHttpRequest fills a URL pattern looked up by request code before handing it to
 * RequestTask.
 */
package com.syvibex.android.wedding_planner.base;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.RequestTask;
import com.syvibex.android.wedding_planner.manager.http.UrlManager;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.LoadingDlg;

import net.tsz.afinal.http.AjaxParams;

public class BaseFragmentActivity extends FragmentActivity{
	private ProgressDialog progressDialog = null;
	protected final String TAG = getClass().getSimpleName().toString();
	private LoadingDlg mLoadingDlg=null;
	protected void sendHttpRequest(IRequest iRequest,AjaxParams param,int requestCode,boolean update,String... params) {
		String url = getString(UrlManager.getInstance().getAddressUrl(requestCode), params);
		RequestTask.getInstance().sendHttpRequest(iRequest, url, param, requestCode, update);
	}

	protected void showLog(Object obj){
		ClientLogUtil.v(TAG,obj.toString());
	}
	public void changeProgressString(int resID) {
		// The text changes only while the LoadingDlg is showing; otherwise the call has no effect.
		changeLoadingDlgString(resID);
	}
	public void showProgressDialog(int resId) {
		showLoadingDlg(resId);
	}
	
	public void dismissProgressDialog() {
		dismissLoadingDialog();
	}
	
	public void dismissLoadingDialog(){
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
		// Shows a fresh dialog when none exists or the last one has closed; a dialog that is
		// already showing keeps its text, and the new resId is ignored.
		if (mLoadingDlg==null) {
			mLoadingDlg = new LoadingDlg(this);
			mLoadingDlg.changeContent(getString(resId));
			mLoadingDlg.show();
		}else {
			if (!mLoadingDlg.isShowing()) {
				mLoadingDlg = new LoadingDlg(this);
				mLoadingDlg.changeContent(getString(resId));
				mLoadingDlg.show();
			}
		}
	}
}
