/*
 * Shows the installed app version and a flag for a newer version. It also offers three tappable
 * entries: replay the guide pages, check for updates, and open feedback. initData reads the
 * version name and code from the package manager. The name fills the version label, and the code
 * is kept to compare against the server. Tapping the update row shows a progress dialog and sends
 * request 324. onSuccess dismisses the dialog and routes that code to getNewVersionInfo, which
 * either opens the update dialog or reports the app is up to date. Every failure dismisses the
 * dialog and shows one fixed toast.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.GuidePageActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.VersionInfo;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.CommonUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutIJieGuideActivity extends BaseActivity implements IRequest, View.OnClickListener {

    private TextView mVersionTv;
    private TextView mWelcomePageTv;
    private RelativeLayout mCheckUpdateRl;
    private TextView mNewVersionTv;
    private TextView mFeedBackTv;
    /**
     * Holds the version info parsed from the most recent check reply, and is handed to the update
     * dialog when the remote code is higher.
     */
    private VersionInfo mVersinInfo;
    /**
     * 当前软件版本号
     */
    private String versionName = null;
    /**
     * Stays 0 if the package lookup fails, so then any remote code above 0 counts as newer.
     */
    private int versionCode = 0;

    @Override
    public HttpParams initParams(int requestCode) {
        // The version check in reqGetNewVersion calls this with 324, so that request is sent with
        // null params.
        return null;
    }

    @Override
    public void onLoading(int requestCode, long count, long current) {

    }

    @Override
    public void onSuccess(int requestCode, String strJSON) {
        dismissProgressDialog();
        Log.d(TAG, strJSON);
        switch (requestCode) {
            // Only the version check started by reqGetNewVersion is handled; replies for any other
            // code are dropped after the dialog is dismissed.
            case 324:
                getNewVersionInfo(strJSON);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpRequestStart(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {
        dismissProgressDialog();
        // The same string resource is shown whatever the request code, error number or message.
        showToast(R.string.login_failure);
    }

    @Override
    public boolean isStopRequest() {
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.about_ijie_guide);

        mVersionTv = (TextView) findViewById(R.id.tv_version);
        mWelcomePageTv = (TextView) findViewById(R.id.tv_welcome_page);
        mCheckUpdateRl = (RelativeLayout) findViewById(R.id.rl_check_update);
        mNewVersionTv = (TextView) findViewById(R.id.tv_new_version_flag);
        mFeedBackTv = (TextView) findViewById(R.id.tv_feedback);
    }

    @Override
    protected void initEvents() {
        mWelcomePageTv.setOnClickListener(this);
        mCheckUpdateRl.setOnClickListener(this);
        mFeedBackTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try {
            versionName = CommonUtil.getVersionName(mContext, getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            versionCode = CommonUtil.getVersionCode(mContext, getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the lookup threw, versionName is still null and the label keeps whatever text the
        // layout gives it.
        if (versionName != null) {

            String versionNameFormat = getResources().getString(R.string.str_app_version);
            // String.format puts the version name into the placeholder of the resource string, so
            // a name of "1.2.0" appears inside that template.
            versionNameFormat = String.format(versionNameFormat, versionName);
            mVersionTv.setText(versionNameFormat);
        }
        //有新版本
        if (C.HAVE_NEW_VERSION) {
            mNewVersionTv.setVisibility(View.VISIBLE);
        } else {
            mNewVersionTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initActionBar() {
        setActionBarTitle(R.string.str_tv_about_ijie_guide);
    }

    @Override
    public void actionbarItemClick() {

    }

    @Override
    public void onReloadClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_welcome_page:
                // Set before starting the guide screen, because the flag is shared static state
                // read elsewhere.
                C.ENTER_FROM_SETTINGS = true; //欢迎页面直接到引导页面
                toActivity(GuidePageActivity.class, null);
                break;
            case R.id.rl_check_update: //检查更新
                reqGetNewVersion();
                break;
            case R.id.tv_feedback: //反馈页面
                toActivity(FeedbackActivity.class, null);
                break;
            default:

                break;
        }
    }

    /**
     * 请求版本更新
     */
    private void reqGetNewVersion() {
        showProgressDialog(R.string.tips_check_new_version);
        // Passes the login cookie store and an empty argument array, so the request carries no
        // extra path or query values.
        sendHttpRequest(this, initParams(324), 324, true, LoginUtil.getCookieStore(), new String[]{});
    }


    private void getNewVersionInfo(String result) {
        // An empty reply skips parsing and goes straight to the "already up to date" toast.
        if (!result.equals("")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A reply that is not valid JSON is a failed check.
            if (jsonObject == null) {
                showToast(R.string.loading_failed);
                return;
            }
            // A missing "android" key gives an empty string to the parser, and no version info.
            mVersinInfo = new ParseJson<VersionInfo>().ParseSingleObjFromJson(jsonObject.optString("android"), VersionInfo.class);
            // No version info, or an absent or empty download URL, is treated as "already up to
            // date", even when the remote code is higher.
            if (mVersinInfo != null && mVersinInfo.getDownloadUrl() != null && !mVersinInfo.getDownloadUrl().equals("")) {
                // For example, a remote code of "12" against an installed code of 11 opens the
                // update dialog, while "11" gives the up-to-date toast because the test is
                // strictly greater.
                if (Integer.valueOf(mVersinInfo.getCode()) > versionCode) {
                    CommonUtil.showUpdateDlg(AboutIJieGuideActivity.this, mVersinInfo, false);
                } else {
                    showToast("已是最新版本");
                }
            } else {
                showToast("已是最新版本");
            }
        } else {
            showToast("已是最新版本");
        }
    }

}
