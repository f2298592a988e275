/*
 * Runs a three-stage password reset on one screen that reuses the same input field and button.
 * First it requests a reset code for a phone number, then checks the code the user types, then
 * submits a new password with a confirmation. The button's current text decides which stage a
 * click runs. Each successful server reply rewrites the field's hint, length limit and input type,
 * changes the button text, and raises page_index. The back key and the action bar's left button
 * both call backBtnDo, which reverses one stage at a time or closes the screen from the first. The
 * phone number captured in stage one is reused by the two later requests.
 */
package com.syvibex.android.wedding_planner;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.entity.IJRegistResult;
import com.vcyber.afinal.VcyberAfinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindPwdActivity extends BaseActivity {

    Button vcode_btn;
    EditText vcode_et;
    ImageView vcode_input_tag;
    ImageView new_pwd_tag;
    ImageView renew_pwd_tag;
    TextView pwd_rules;
    EditText revpwd_et;
    /**
     * Current stage: 1 phone entry, 2 code entry, 3 new password. It is only used to step back.
     */
    private int page_index = 1;
    /**
     * Set when a code is requested, then sent unchanged with the verify and update requests.
     */
    private String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        // Writes actionbar_title directly, which relies on super.onCreate having already looked it
        // up.
        setTitle();
        findViews();
        registEvents();
    }

    public void setTitle() {
        actionbar_title.setText(getResources().getString(R.string.find_pwd_title));
    }

    public void findViews() {
        vcode_et = (EditText) findViewById(R.id.vcode_et);
        vcode_btn = (Button) findViewById(R.id.vcode_btn);
        vcode_input_tag = (ImageView) findViewById(R.id.input_tag);
        pwd_rules = (TextView) findViewById(R.id.pwd_hint_tv);
        revpwd_et = (EditText) findViewById(R.id.repwd_et);
        new_pwd_tag = (ImageView) findViewById(R.id.new_pwd_tag);
        renew_pwd_tag = (ImageView) findViewById(R.id.renew_pwd_tag);
    }

    public void registEvents() {
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both the main button and the action bar's left button.
                switch (v.getId()) {
                    case R.id.vcode_btn:
                        // Stage dispatch compares the button text with string resources, so the
                        // texts set in the success callbacks must match these resources exactly.
                        if (vcode_btn.getText().toString().equals(getResources().getString(R.string.get_vcode))) {
                            phoneNum = vcode_et.getText().toString().trim();
                            if (TextUtils.isEmpty(phoneNum)) {
                                showHintMessage(R.string.phonenum_null_error);
                            } else if (!GlobalFuns.isPhoneNumberValid(phoneNum)) {
                                showHintMessage(R.string.phonenum_format_error);
                            } else {
                                getVertifyCodeTask(phoneNum);
                            }
                        } else if (vcode_btn.getText().toString().equals(getResources().getString(R.string.summit))) {
                            String vcode = vcode_et.getText().toString().trim();
                            if (TextUtils.isEmpty(vcode)) {
                                showHintMessage(R.string.vcode_null_error);
                            } else {
                                // Sends the phone number saved in stage 1, not whatever the field
                                // holds now.
                                vertifyVCodeTask(phoneNum, vcode);
                            }
                        } else if (vcode_btn.getText().toString().equals(getResources().getString(R.string.complete))) {
                            // Stage 3: the field that held the phone number and then the code now
                            // holds the new password.
                            String new_pwd = vcode_et.getText().toString();
                            String renew_pwd = revpwd_et.getText().toString();
                            if (TextUtils.isEmpty(new_pwd)) {
                                showHintMessage(R.string.new_pwd_null_error);
                                new_pwd_tag.setVisibility(View.VISIBLE);
                                new_pwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
                            } else if (new_pwd.length() < 6) {
                                showHintMessage(R.string.new_pwd_length_error);
                                new_pwd_tag.setVisibility(View.VISIBLE);
                                new_pwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
                            } else if (!GlobalFuns.isPwdValid(new_pwd)) {
                                showHintMessage(R.string.new_pwd_format_error);
                                new_pwd_tag.setVisibility(View.VISIBLE);
                                new_pwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
                            } else {
                                new_pwd_tag.setVisibility(View.VISIBLE);
                                new_pwd_tag.setBackgroundResource(R.drawable.ijie_ok_icon);
                                // The confirmation is compared only once the new password itself
                                // is valid, and the request is sent only when both match.
                                if (new_pwd.equals(renew_pwd)) {
                                    renew_pwd_tag.setVisibility(View.VISIBLE);
                                    renew_pwd_tag.setBackgroundResource(R.drawable.ijie_ok_icon);
                                    getFindPwdResult(new_pwd);
                                } else {
                                    showHintMessage(R.string.renew_pwd_error);
                                    renew_pwd_tag.setVisibility(View.VISIBLE);
                                    renew_pwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
                                }
                            }
                        }
                        break;
                    case R.id.main_actionbar_leftbtn:
                        backBtnDo();
                        break;
                    default:
                        break;
                }
            }
        };
        vcode_btn.setOnClickListener(mListener);
        // The action bar button comes from BaseActivity, so this must run after super.onCreate.
        actionbar_btn_left.setOnClickListener(mListener);
    }

    /**
     * ***************************** Get verify code from net async over ****************************
     * @param phoneNum
     */
    public void getVertifyCodeTask(String phoneNum) {
        AjaxParams aParams = new AjaxParams();
        // "RESET" asks for a code meant for password reset; the same category is sent again when
        // verifying.
        aParams.put("MobileNo", phoneNum);
        aParams.put("Category", "RESET");
        VcyberAfinal.post(this, IJRegistResult.class,
                "http://api.planner.example/membership/checkcodes/sendjson", aParams,
                new AjaxCallBack<IJRegistResult>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(IJRegistResult t) {
                        super.onSuccess(t);
                        hideLoadingDialog();
                        // A code of 1 means success; any other code shows the server's message and
                        // keeps the current stage.
                        if (t.getCode() == 1) {
                            vcode_et.setHint(getResources().getString(R.string.vcode));
                            // Switches the field to code entry with a 6-character limit, and
                            // changes the button text so the next click takes the verify branch.
                            vcode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                            vcode_et.setText("");
                            vcode_btn.setText(getResources().getString(R.string.summit));
                            // page_index moves from 1 to 2.
                            page_index++;
                            showHintMessage(t.getMessage());
                        } else {
                            showHintMessage(t.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        hideLoadingDialog();
                        // Network failure hides the dialog and leaves the stage unchanged, so the
                        // user can click again.
                        showHintMessage(getResources().getString(R.string.network_error));
                    }
                });
    }

    /**
     * ***************************** Get verify code result from net async over
     ****************************
     * @param phoneNum
     * @param vcode
     */
    public void vertifyVCodeTask(String phoneNum, String vcode) {
        AjaxParams aParams = new AjaxParams();
        aParams.put("MobileNo", phoneNum);
        aParams.put("Code", vcode);
        aParams.put("Category", "RESET");
        VcyberAfinal.get(this, IJRegistResult.class,
                "http://api.planner.example/membership/checkcodes/VerifyJson", aParams,
                new AjaxCallBack<IJRegistResult>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(IJRegistResult t) {
                        super.onSuccess(t);
                        hideLoadingDialog();
                        if (t.getCode() == 1) {
                            // Shows the password rules and the confirmation field, which stay
                            // hidden in the first two stages.
                            pwd_rules.setVisibility(View.VISIBLE);
                            revpwd_et.setVisibility(View.VISIBLE);
                            vcode_et.setText("");
                            vcode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                            revpwd_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                            // Both fields become masked text fields for the password.
                            vcode_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            revpwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            vcode_et.setHint(getResources().getString(R.string.new_pwd));
                            // The new button text routes the next click to the password branch.
                            vcode_btn.setText(getResources().getString(R.string.complete));
                            // page_index moves from 2 to 3.
                            page_index++;
                        } else {
                            showHintMessage(t.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        hideLoadingDialog();
                        showHintMessage(R.string.network_error);
                    }
                });
    }

    /**
     * ***************************** Submit the new password to net async over ****************************
     * @param pwd
     */
    public void getFindPwdResult(String pwd) {
        AjaxParams aParams = new AjaxParams();
        aParams.put("mobileno", phoneNum);
        aParams.put("password", pwd);
        // The password is sent as both values because the match was already checked before this
        // call.
        aParams.put("repassword", pwd);
        VcyberAfinal.get(this, IJRegistResult.class,
                "http://api.planner.example/membership/password/updatePjson", aParams,
                new AjaxCallBack<IJRegistResult>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(IJRegistResult t) {
                        super.onSuccess(t);
                        hideLoadingDialog();
                        if (t.getCode() == 1) {
                            // finish runs before the toast; the toast still appears because
                            // showHintMessage uses the application context.
                            finish();
                            showHintMessage(t.getMessage());
                        } else {
                            showHintMessage(t.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        hideLoadingDialog();
                        showHintMessage(R.string.network_error);
                    }
                });
    }

    private void backBtnDo() {
        // The checks run in sequence, and each block lowers page_index by one. Because 2 is tested
        // before 3, starting at 3 runs only the third block (ending at 2), and starting at 2 runs
        // only the second (ending at 1). So each press steps back exactly one stage.
        if (page_index == 1) {
            finish();
        }
        if (page_index == 2) {
            // Restores the stage 1 field: phone hint, 11-character limit and phone keyboard.
            vcode_et.setHint(getResources().getString(R.string.user_et_hint_text));
            vcode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            vcode_et.setText("");
            vcode_et.setInputType(InputType.TYPE_CLASS_PHONE);
            vcode_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            vcode_btn.setText(getResources().getString(R.string.get_vcode));
            page_index--;
        }
        if (page_index == 3) {
            // The later setInputType(TYPE_CLASS_NUMBER) is the one that takes effect, replacing
            // both this phone type and the stage 3 password masking.
            vcode_et.setInputType(InputType.TYPE_CLASS_PHONE);
            vcode_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            vcode_et.setHint(getResources().getString(R.string.vcode));
            vcode_et.setText("");
            new_pwd_tag.setVisibility(View.GONE);
            renew_pwd_tag.setVisibility(View.GONE);
            vcode_et.setInputType(InputType.TYPE_CLASS_NUMBER);
            vcode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            // INVISIBLE hides the rules and confirmation field but keeps their space in the
            // layout.
            pwd_rules.setVisibility(View.INVISIBLE);
            revpwd_et.setVisibility(View.INVISIBLE);
            vcode_btn.setText(getResources().getString(R.string.summit));
            page_index--;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key is routed to the same one-stage-back logic as the action bar button instead
        // of closing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backBtnDo();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}
