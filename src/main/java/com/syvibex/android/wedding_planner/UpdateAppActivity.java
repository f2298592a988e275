/*
 * Parses update content passed as JSON in the intent, saves it to preferences and, when its
 * version differs from the installed one and a download URL exists, asks the user to upgrade
 * through a dialog. The download runs in DownloadService, which is started with the URL and bound
 * so the dialog can start it through the binder. Each way out ends the activity with one of the
 * result codes below. When no update applies, it finishes at once with RESULT_NO_UPDATE.
 */
package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.syvibex.android.wedding_planner.appmanage.ApplicationEx;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.syvibex.android.wedding_planner.common.PreferencesUtil;
import com.syvibex.android.wedding_planner.entity.IJieAppUpdateUtil;
import com.syvibex.wedding_planner.service.DownloadService;

import java.text.SimpleDateFormat;

/**
 * 自动更新弹出对话框，用户选择是否需要更新并完成相应操作
 */
public class UpdateAppActivity extends Activity {
	private IJieAppUpdateUtil mUpgradeContent;
	/**
	 * Picks the dialog variant: the forced one has no postpone button, and cancelling it ends the
	 * process.
	 */
	private boolean mForced = false;
	private String mVersionName = "";
	private int mVersionCode = 0;
	public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Assigned only in onServiceConnected, so it stays null until binding completes. onDestroy
	 * uses it to decide whether to unbind.
	 */
	private DownloadService.DownloadBinder binder;
	/**
	 * Class-level copies of the update URL, text and title, filled in onCreate and read by
	 * download().
	 */
	public static String updateURL;
	public static String desc;
	public static String title;
	public static final int RESULT_CANCLE = 11;
	public static final int RESULT_UPDATE = 12;
	public static final int RESULT_FORCE_CANCLE = 13;
	public static final int RESULT_FORCE_UPDATE = 14;
	public static final int RESULT_NO_UPDATE = 15;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		String mUpgradeContentStr = getIntent().getStringExtra("upgradeContent");
		mUpgradeContent = GsonUtil.jsonToObject(IJieAppUpdateUtil.class, mUpgradeContentStr);
		if (mUpgradeContent != null) {
			updateURL = mUpgradeContent.getDownloadUrl();
			String newVersion = mUpgradeContent.getVersion();
			desc = mUpgradeContent.getContent();
			title = mUpgradeContent.getTitle();
			// For example, a newer version with an empty URL goes to the else branch and reports
			// RESULT_NO_UPDATE. The content is saved to preferences on both branches.
			if (!newVersion.equals(GlobalFuns.getAppVersion(getApplicationContext())) && !TextUtils.isEmpty(updateURL)) {
				String upgradeInfo = GsonUtil.objectToJson(mUpgradeContent);
				PreferencesUtil.savePreference("KEY_UPGRADE_INFO", upgradeInfo);
				// The dialog is shown first, then the service is started and bound. A started
				// service keeps running after onDestroy unbinds it, so the download can outlive
				// this activity.
				download();
				Intent serviceIntent = new Intent(this, DownloadService.class);
				serviceIntent.putExtra("updateURL", updateURL);
				this.startService(serviceIntent);
				this.bindService(serviceIntent, conn, BIND_AUTO_CREATE);
			} else {
				String upgradeInfo = GsonUtil.objectToJson(mUpgradeContent);
				PreferencesUtil.savePreference("KEY_UPGRADE_INFO", upgradeInfo);
				this.setResult(RESULT_NO_UPDATE);
				this.finish();
			}
		} else {
			this.setResult(RESULT_NO_UPDATE);
			this.finish();
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	private void download() {
		String alertMessage = desc;
		if (mForced) {
			// setCancelable(true) lets back or an outside tap cancel the dialog, which runs the
			// OnCancelListener.
			new AlertDialog.Builder(this).setTitle(title).setCancelable(true).setMessage(alertMessage).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setResult(RESULT_FORCE_CANCLE);
					finish();
					// After finishing, the whole process is terminated.
					System.exit(0);
				}
			}).setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					setResult(RESULT_FORCE_UPDATE);
					finish();
					// The download is started after finish() has been requested; it relies on
					// binder having been set by the connection.
					binder.start();
				}
			}).show();
		} else {
			new AlertDialog.Builder(this).setTitle(title).setCancelable(true).setMessage(alertMessage).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setResult(RESULT_CANCLE);
					finish();
				}
			}).setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					setResult(RESULT_UPDATE);
					finish();
					binder.start();
				}
			}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				// Postponing reports the platform's RESULT_CANCELED, which is different from
				// RESULT_CANCLE used when the dialog is cancelled.
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService is called only after a connection has been made.
		if (binder != null) {
			unbindService(conn);
		}
	}

	public void cancel(View v) {
		// The download is cancelled only if the service is bound and the download has not already
		// been cancelled.
		if (binder != null && !binder.isCancelled()) {
			binder.cancel();
		}
	}

}
