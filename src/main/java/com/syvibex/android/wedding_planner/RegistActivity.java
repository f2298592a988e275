/*
 * Runs a three-step phone registration on one screen, with page_index holding the step (1 phone, 2
 * code, 3 profile). Step 1 posts the phone number for a code; on success it swaps vcode_layout for
 * pwd_layout and turns nickname_et into a 6-digit numeric code box. Step 2 sends phone and code,
 * keeps the returned userId, shows the password fields and turns nickname_et back into a nickname
 * box. Step 3 checks password and nickname locally, then posts them with userId and closes on
 * success. regist_btn's label decides which step a click runs, and backBtnDo walks the steps
 * backwards.
 */
package com.syvibex.android.wedding_planner;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.entity.IJRegistResult;
import com.vcyber.afinal.VcyberAfinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RegistActivity extends BaseActivity {

	EditText phonenum_et, nickname_et, pwd_et, repwd_et;// 手机号 六位验证码 昵称 密码 重复密码
	Button regist_btn, vcode_btn;// 注册按钮 验证码按钮
	ImageView sina_weibo, tencent_weibo;// 微博登陆按钮
	LinearLayout vcode_layout, pwd_layout;// 验证码页面和密码输入页面切换
	ImageView pwd_tag, repwd_tag, nickname_tag;// 对密码的安全性，一致性，昵称合法性再输入过程中进行验证，页面回显成功失败图标
	TextView pwd_rules;// 密码规则显示

	/**
	 * Set when a code is requested and sent again in step 2, so later edits to the phone field do
	 * not change the number being verified.
	 */
	private String phoneNum;// 手机号
	/**
	 * Null until the step 2 request succeeds; sent as uid in the final request.
	 */
	private String userId;// 用户id

	/**
	 * Raised only when a server reply has code 1, so a failed request leaves the user on the same
	 * step.
	 */
	private int page_index = 1;// 页面层数

	/**
	 * findViews must run before registEvents, because the listeners are attached to the views it
	 * looks up and those fields are null until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		findViews();
		setTitle();
		registEvents();
	}

	/**
	 * 初始化控件
	 */
	public void findViews() {
		phonenum_et = (EditText) this.findViewById(R.id.regist_vcode_et);

		vcode_btn = (Button) this.findViewById(R.id.vcode_btn);

		sina_weibo = (ImageView) this.findViewById(R.id.sina_img);

		tencent_weibo = (ImageView) this.findViewById(R.id.tencent_img);

		vcode_layout = (LinearLayout) this.findViewById(R.id.vcode_layout);

		pwd_layout = (LinearLayout) this.findViewById(R.id.pwd_layout);

		pwd_et = (EditText) this.findViewById(R.id.regist_pwd_et);

		pwd_rules = (TextView) this.findViewById(R.id.regist_pwd_hint_tv);

		repwd_et = (EditText) this.findViewById(R.id.regist_repwd_et);

		nickname_et = (EditText) this.findViewById(R.id.nickname_et);

		pwd_tag = (ImageView) this.findViewById(R.id.regist_pwd_tag);

		repwd_tag = (ImageView) this.findViewById(R.id.regist_repwd_tag);

		nickname_tag = (ImageView) this.findViewById(R.id.nickname_tag);

		regist_btn = (Button) this.findViewById(R.id.regist_btn);
	}

	/**
	 * 设置标题
	 */
	public void setTitle() {
		// actionbar_title comes from BaseActivity.
		actionbar_title.setText(this.getResources().getString(
				R.string.phonenum_regist));
	}

	/**
	 * 事件集合
	 */
	public void registEvents() {
		View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.vcode_btn:// 获取验证码

					// Stored trimmed in the field so vertifyVCodeTask later receives exactly the
					// number that was checked here.
					phoneNum = phonenum_et.getText().toString().trim();

					if (TextUtils.isEmpty(phoneNum)) {
						showHintMessage(R.string.phonenum_null_error);
					} else if (!GlobalFuns.isPhoneNumberValid(phoneNum)) {
						showHintMessage(R.string.phonenum_format_error);
					} else {
						getVertifyCodeTask(phoneNum);
					}

					break;

				case R.id.regist_btn:
					// The step is chosen by comparing the button's text with string resources:
					// summit means code entry, complete means profile entry, and any other label
					// makes the click do nothing.
					if (regist_btn.getText().toString()
							.equals(getResources().getString(R.string.summit))) {// 输入验证码

						// During step 2, nickname_et is the code box set up by getVertifyCodeTask.
						// The code is not trimmed, unlike the other inputs.
						String vcode = nickname_et.getText().toString();

						if (TextUtils.isEmpty(vcode)) {
							showHintMessage(R.string.vcode_null_error);
						} else {
							vertifyVCodeTask(phoneNum, vcode);
						}

					}else if (regist_btn.getText().toString()
							.equals(getResources().getString(R.string.complete))) {// 输入信息 昵称 密码检测 

						// Trimmed before the 3 to 15 length check below, so spaces at either end
						// do not count.
						String nickName = nickname_et.getText().toString().trim();
						

						String pwd = pwd_et.getText().toString().trim();
						String repwd = repwd_et.getText().toString().trim();

						/*
						 * 密码合法性和一致性检查
						 */
						if (TextUtils.isEmpty(pwd)) {

							showHintMessage(R.string.new_pwd_null_error);
							pwd_tag.setVisibility(View.VISIBLE);
							pwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
							// Each failed check shows its hint, marks the field with the error
							// icon and breaks out of the whole switch, so no request is sent.
							break;

						} else if (pwd.length() != 6) {

							// Checks run in order: for example "abc12" (5 characters) stops here
							// with the length error before isPwdValid is tried.
							showHintMessage(R.string.new_pwd_length_error);
							pwd_tag.setVisibility(View.VISIBLE);
							pwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
							break;

						} else if (!GlobalFuns.isPwdValid(pwd)) {

							showHintMessage(R.string.new_pwd_format_error);
							pwd_tag.setVisibility(View.VISIBLE);
							pwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
							break;

						} else {
							// The password gets its OK icon before the repeat field is checked. An
							// empty repeat and a mismatch both show renew_pwd_error.
							pwd_tag.setVisibility(View.VISIBLE);
							pwd_tag.setBackgroundResource(R.drawable.ijie_ok_icon);

							if (TextUtils.isEmpty(repwd)) {
								showHintMessage(R.string.renew_pwd_error);
								repwd_tag.setVisibility(View.VISIBLE);
								repwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
								break;
							} else {
								if (!pwd.equals(repwd)) {
									showHintMessage(R.string.renew_pwd_error);
									repwd_tag.setVisibility(View.VISIBLE);
									repwd_tag.setBackgroundResource(R.drawable.ijie_error_icon);
									break;
								} else {
									repwd_tag.setVisibility(View.VISIBLE);
									repwd_tag.setBackgroundResource(R.drawable.ijie_ok_icon);
								}
							}
						}

						/*
						 * 昵称合法性检查
						 */
						if (TextUtils.isEmpty(nickName)) {

							showHintMessage(R.string.nickname_null_error);
							nickname_tag.setVisibility(View.VISIBLE);
							nickname_tag
									.setBackgroundResource(R.drawable.ijie_error_icon);
							break;

						} else if (nickName.length() < 3
								|| nickName.length() > 15) {

							// The range is inclusive: "ab" fails here, and a 15-character name
							// goes on to isNicknameValid. The 15-character input filter set in
							// step 2 already stops longer typing.
							showHintMessage(R.string.nickname_format_error);
							nickname_tag.setVisibility(View.VISIBLE);
							nickname_tag
									.setBackgroundResource(R.drawable.ijie_error_icon);
							break;

						} else if (!GlobalFuns.isNicknameValid(nickName)) {

							showHintMessage(R.string.nickname_format_error);
							nickname_tag.setVisibility(View.VISIBLE);
							nickname_tag
									.setBackgroundResource(R.drawable.ijie_error_icon);
							break;

						} else {
							nickname_tag.setVisibility(View.VISIBLE);
							nickname_tag
									.setBackgroundResource(R.drawable.ijie_ok_icon);
						}
						
						// Reached only after every password and nickname check has passed.
						getRegistResultTask(nickName, pwd);
						
					}
					break;

				// The action bar back button shares this listener and runs the same step-back
				// logic as the hardware back key.
				case R.id.main_actionbar_leftbtn:
					backBtnDo();
					break;

				default:
					break;
				}
			}
		};

		vcode_btn.setOnClickListener(mListener);
		actionbar_btn_left.setOnClickListener(mListener);
		regist_btn.setOnClickListener(mListener);
	}

	/**
	 * 注册-获取验证码
	 * 
	 * @param phoneNum
	 */
	public void getVertifyCodeTask(String phoneNum) {

		// Category REGISTER marks this code request as a registration.
		AjaxParams aParams = new AjaxParams();
		aParams.put("MobileNo", phoneNum);
		aParams.put("Category", "REGISTER");

		VcyberAfinal.post(this, IJRegistResult.class,
				"http://api.planner.example/membership/checkcodes/sendjson", aParams,
				new AjaxCallBack<IJRegistResult>() {

					@Override
					public void onStart() {

						super.onStart();

						showLoadingDialog();
					}

					@Override
					public void onSuccess(IJRegistResult registResult) {

						super.onSuccess(registResult);

						hideLoadingDialog();

						// Code 1 means the code was sent. The same field is reused as a numeric
						// box capped at 6 characters, and page_index moves from 1 to 2. The server
						// message is shown on both outcomes.
						if (registResult.getCode() == 1) {
							vcode_layout.setVisibility(View.GONE);
							pwd_layout.setVisibility(View.VISIBLE);
							nickname_et.setHint(getResources().getString(R.string.vcode));
							nickname_et.setInputType(InputType.TYPE_CLASS_NUMBER);
							InputFilter[] filters = { new InputFilter.LengthFilter(6) };
							nickname_et.setFilters(filters);
							page_index++;
							showHintMessage(registResult.getMessage());

						} else {
							showHintMessage(registResult.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);

						hideLoadingDialog();

						showHintMessage(getResources().getString(
								R.string.network_error));

					}
				});

	}

	/**
	 * 注册时验证码验证
	 * 
	 * @param vcode
	 */
	public void vertifyVCodeTask(final String phoneNum, String vcode) {

		// The code goes out as a GET query together with the phone number.
		AjaxParams aParams = new AjaxParams();
		aParams.put("MobileNo", phoneNum);
		aParams.put("Code", vcode);
		aParams.put("ModifiedBy", "AndroidApp");

		VcyberAfinal.get(this, IJRegistResult.class,
				"http://api.planner.example/membership/users/precreatejson", aParams,
				new AjaxCallBack<IJRegistResult>() {

					@Override
					public void onStart() {
						super.onStart();

						showLoadingDialog();
					}

					@Override
					public void onSuccess(IJRegistResult resultUid) {

						super.onSuccess(resultUid);

						hideLoadingDialog();

						// On success the button is relabelled complete, which sends the next click
						// to the profile branch. The code text is cleared from nickname_et, its
						// limit becomes 15, and page_index moves from 2 to 3.
						if (resultUid.getCode() == 1) {

							pwd_rules.setVisibility(View.VISIBLE);
							pwd_et.setVisibility(View.VISIBLE);
							repwd_et.setVisibility(View.VISIBLE);
							pwd_et.setHint(getResources().getString(R.string.new_pwd));
							regist_btn.setText(getResources().getString(R.string.complete));
							nickname_et.setHint(getResources().getString(R.string.nickname_rules));
							nickname_et.setInputType(InputType.TYPE_CLASS_TEXT);
							nickname_et.setText("");
							InputFilter[] filters = { new InputFilter.LengthFilter(15) };
							nickname_et.setFilters(filters);
							page_index++;
							// The returned user id is needed by getRegistResultTask as uid.
							userId = resultUid.getUser().getUserId();

						} else {

							showHintMessage(resultUid.getMessage());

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
	 * 注册结果信息
	 * 
	 * @param userName
	 * @param password
	 */
	public void getRegistResultTask(String userName, String password) {

		AjaxParams aParams = new AjaxParams();
		aParams.put("uid", userId);
		aParams.put("UserName", userName);
		aParams.put("Password", password);
		// The same value is sent as the confirmation because equality with the repeat field was
		// already checked.
		aParams.put("PasswordConfirmed", password);
		aParams.put("OriginSystemType", "AndroidApp");

		VcyberAfinal.post(this, IJRegistResult.class,
				"http://api.planner.example/membership/users/updatejson", aParams,
				new AjaxCallBack<IJRegistResult>() {

					@Override
					public void onStart() {

						super.onStart();

						showLoadingDialog();
					}

					@Override
					public void onSuccess(IJRegistResult registResult) {

						super.onSuccess(registResult);

						hideLoadingDialog();

						// Only a code of 1 closes the screen; otherwise the server message is
						// shown and the user stays on step 3.
						if (registResult.getCode() == 1) {
							finish();
						} else {
							showHintMessage(registResult.getMessage());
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

	// 返回键处理
	private void backBtnDo() {

		// The checks run in ascending order, so a decrement never triggers an earlier branch in
		// the same call. For example, 3 becomes 2 without also running the step 2 branch; in
		// reverse order one press would go back two steps.
		if (page_index == 1) {
			finish();
		}
		if (page_index == 2) {
			// Going back from step 2 just shows the phone layout again. nickname_et keeps its code
			// setup, which getVertifyCodeTask reapplies on the next success anyway.
			vcode_layout.setVisibility(View.VISIBLE);
			pwd_layout.setVisibility(View.GONE);
			page_index--;
		}
		if (page_index == 3) {
			vcode_layout.setVisibility(View.GONE);
			pwd_layout.setVisibility(View.VISIBLE);
			// This restores the step 2 appearance: code box settings, hidden password views and
			// icons, and the summit label. userId and the text in nickname_et are left as they
			// are.
			nickname_et.setHint(getResources().getString(R.string.vcode));
			nickname_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = { new InputFilter.LengthFilter(6) };
			nickname_et.setFilters(filters);
			pwd_et.setVisibility(View.GONE);
			repwd_et.setVisibility(View.INVISIBLE);
			pwd_tag.setVisibility(View.GONE);
			repwd_tag.setVisibility(View.GONE);
			pwd_rules.setVisibility(View.INVISIBLE);
			regist_btn.setText(R.string.summit);
			nickname_tag.setVisibility(View.GONE);
			page_index--;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is handled by backBtnDo instead of the superclass, and false is returned
		// for it.
		boolean isBack = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtnDo();
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}

		return isBack;
	}
}
