/*
 * Groups app-level helpers: placing a phone call, reading an installed package's version, and an
 * update prompt. The prompt's buttons either open the download link in a viewer or, when the
 * prompt comes from home, store the time the user postponed. The positive path clears the shared C
 * flags that mark a pending new version, so other screens stop advertising it.
 */
package com.syvibex.android.wedding_planner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.module.VersionInfo;

public class CommonUtil {
    static CommonUtil commonUtil;

    /**
     * Creates the shared instance lazily on the first call and returns the same one afterwards.
     */
    public static CommonUtil getInstances() {
        if (commonUtil == null) {
            commonUtil = new CommonUtil();
        }
        return commonUtil;
    }

    public void callPhone(Context context, String phoneNum) {
        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        // The new-task flag lets the call start from a non-Activity context, such as a service or
        // the application context.
        phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A SecurityException, for example when the call permission is not granted, is caught
            // and dropped, so the method returns without placing the call.
            context.startActivity(phone);
        } catch (SecurityException e) {
        }
    }

    /**
     * Throws NameNotFoundException when no package with that name is installed; getVersionCode
     * behaves the same way.
     */
    public static String getVersionName(Context mContext, String mPackageName) throws PackageManager.NameNotFoundException {
        PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mPackageName, 0);
        return packInfo.versionName;
    }

    /**
     * 弹出升级提示对话框
     */
    public static void showUpdateDlg(final Context mContext, final VersionInfo pVersionInfo, final boolean isFromHome) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // A null content leaves the dialog with only a title and buttons.
        if (pVersionInfo.getContent() != null) {
            builder.setMessage(pVersionInfo.getContent());
        }
        builder.setTitle(pVersionInfo.getTitle());
        builder.setPositiveButton(R.string.dlg_btn_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtil.updateApp(mContext, pVersionInfo.getDownloadUrl());
                // Both flags are cleared after the download is opened, so the prompt and the
                // new-version tab are not offered again.
                C.HAVE_NEW_VERSION = false;
                C.SHOW_NEW_VERSION_TAB = false;
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_btn_test, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only prompts opened from home record a postponement; declining anywhere else
                // just closes the dialog.
                if (isFromHome)
                    updateOutTime(mContext);
            }
        });
        builder.create().show();
    }

    /**
     * 升级应用程序(用浏览器打开指定的下载地址).
     * 
     * @param downLoadUrl
     *            the down load url
     */
    public static void updateApp(Context mContext, String downLoadUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(downLoadUrl));
        mContext.startActivity(intent);
    }

    /**
     * 暂不更新
     */
    private static void updateOutTime(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("first_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously and returns only after the time is saved under out_time.
        editor.putString("out_time", DateUtil.getCurrentTime());
        editor.commit();

    }

    public static int getVersionCode(Context mContext, String mPackageName) throws PackageManager.NameNotFoundException {
        PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mPackageName, 0);
        return packInfo.versionCode;
    }

}
