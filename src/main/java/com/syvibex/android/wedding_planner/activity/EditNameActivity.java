/*
 * Edits the couple name kept in the local UserInfo record of the logged-in user. initData loads
 * the record by encoded user id, using an empty string when nobody is logged in, copies its name
 * into C.OUR_NAME and prefills the field. The action-bar confirm item saves the trimmed text: it
 * inserts a new record when none was found or updates the loaded one, stamps the modification
 * time, mirrors the name in C.OUR_NAME and closes. The IRequest callbacks do nothing here, and no
 * request is sent.
 */
package com.syvibex.android.wedding_planner.activity;

import android.widget.EditText;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.dao.UserInfoDao;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;

/**
 * 描       述 ：  编辑姓名页面
 */
public class EditNameActivity extends BaseActivity implements IRequest{

    @Override
    protected void initView() {
        setContentView(R.layout.our_name_activity);
        etName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // Everyone who is not logged in shares the "" user id, so their name is stored under that
        // one key.
        UserData mUserData = LoginUtil.getUserData();
        if (mUserData != null) {
            userId = mUserData.getUserIdWithEncode();
        } else {
            userId = "";
        }
        mUserInfo = UserInfoDao.getInstances().queryUserInfo(userId);
        if (mUserInfo != null) {
            C.OUR_NAME = mUserInfo.getCoupleName();
            // A null or empty stored name leaves the field as the layout defines it.
            if (C.OUR_NAME != null && !C.OUR_NAME.equals("")) {
                etName.setText(C.OUR_NAME);
            }
        }


    }

    @Override
    protected void initActionBar() {
        setActionBarTitle(R.string.title_for_our_name);
        setActionBarItemBG(R.drawable.actionbar_sure_bg);
    }

    @Override
    public void onReloadClick() {


    }

    @Override
    public void actionbarItemClick() {
        String coupleName = etName.getText().toString().trim();
        // initData decides the outcome: no record found means insert, otherwise the same loaded
        // object is updated. An empty field is saved as an empty name.
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
            mUserInfo.setUserId(userId);
            mUserInfo.setCoupleName(coupleName);
            mUserInfo.setModifiedCoupleNameDate(String.valueOf(DateUtil
                    .getTimeStamp()));
            FinalManager.getInstance().saveObj2DB(mUserInfo);
        } else {
            mUserInfo.setCoupleName(coupleName);
            mUserInfo.setModifiedCoupleNameDate(String.valueOf(DateUtil
                    .getTimeStamp()));
            FinalManager.getInstance().updateObj2DB(mUserInfo);
        }
        // Set after the database write so that screens reading C.OUR_NAME see the new name at
        // once.
        C.OUR_NAME = coupleName;
        finish();

    }

    @Override
    public HttpParams initParams(int requestCode) {
        // Returns null because this screen never sends a request.
        return null;
    }

    @Override
    public void onLoading(int requestCode, long count, long current) {

    }

    @Override
    public void onSuccess(int requestCode, String strJSON) {

    }

    @Override
    public void onHttpRequestStart(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {

    }

    @Override
    public boolean isStopRequest() {
        return false;
    }

    EditText etName;

    private String userId = null;
    private UserInfo mUserInfo = null;

}
