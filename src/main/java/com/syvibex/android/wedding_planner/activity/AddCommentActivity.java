/*
 * Lets a signed-in user give a star rating and a written comment for one goods item in a store.
 * initData takes the goods id, store id and city code from the intent extras. The action-bar item
 * sends the comment as request 415, or opens the login screen if no user data is held. initParams
 * builds that request from whatever the text field and rating bar hold at the moment of sending. A
 * successful reply returns RESULT_OK to the caller and closes the screen.
 */
package com.syvibex.android.wedding_planner.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity implements IRequest {

    RatingBar ratingBar;
    EditText etComment;
    LinearLayout llComment;
    /**
     * Both stay null when the activity starts without extras, and are then put into the request as
     * null.
     */
    String goodsId, storeId;
    //当前的城市编码
    private String cityCode = null;

    @Override
    protected void initView() {
        setContentView(R.layout.add_comment_activity);
        ratingBar = (RatingBar) findViewById(R.id.add_comment_rating);
        etComment = (EditText) findViewById(R.id.tv_comment);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
    }

    @Override
    protected void initEvents() {
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput with HIDE_NOT_ALWAYS hides the keyboard when it is implicitly shown, so
                // tapping anywhere in the comment area brings the keyboard up for the text field.
                etComment.requestFocus();
                ((InputMethodManager) (etComment.getContext()).getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            showLog("getIntent().getExtras() != null");
            goodsId = getIntent().getExtras().getString("goods_id");
            storeId = getIntent().getExtras().getString("store_id");
            if (getIntent().getExtras().getString("city_code") != null) {
                cityCode = getIntent().getExtras().getString("city_code");
            } else {
                // Falls back to the shared current city when the caller gives no city code.
                cityCode = C.CITY_CODE;
            }
        }
    }

    @Override
    protected void initActionBar() {
        setActionBarTitle(R.string.title_for_add_comment);
        setActionBarItemBG(R.drawable.icon_update_comment);
    }

    @Override
    public void actionbarItemClick() {
        if (LoginUtil.getUserData() == null) {
            toActivity(LoginActivity.class, null);
        } else {
            showProgressDialog(R.string.progress_dialog_loading);
            sendHttpRequest(this, initParams(415), 415, true, LoginUtil.getCookieStore(), cityCode);
        }
    }

    @Override
    public void onReloadClick() {

    }

    @Override
    public HttpParams initParams(int requestCode) {
        HttpParams param = new HttpParams();
        // Trimmed before sending, so "  nice  " goes out as "nice" and an all-space comment goes
        // out empty.
        param.put("comment", etComment.getText().toString().trim());
        param.put("goods_id", goodsId);
        // The cast drops any fraction, so a rating of 3.5 is sent as "3".
        param.put("score", String.valueOf((int) ratingBar.getRating()));
        param.put("store_id", storeId);
        return param;
    }

    @Override
    public void onLoading(int requestCode, long count, long current) {

    }

    @Override
    public void onSuccess(int requestCode, String strJSON) {
        dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(strJSON);
            // A reply without a boolean "success" throws JSONException. That skips the toast, and
            // the screen stays open with the dialog already dismissed.
            if (json.getBoolean("success")) {
                setResult(RESULT_OK);
                finish();
            }
            // Runs on both outcomes. finish() does not return from this method, so the server
            // message is shown even as the screen closes.
            showToast(json.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestStart(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {
        dismissProgressDialog();
        // One fixed message for every failure, shown after the progress dialog is dismissed so the
        // user can retry.
        showToast("提交失败");
    }

    @Override
    public boolean isStopRequest() {
        return false;
    }
}
