/*
 * Runs a wedding-planning calendar screen: a month grid with marked to-do dates and an optional
 * wedding day, a lunar-date line, and a countdown to the wedding. initView binds views and
 * animations, initEvents wires listeners, and initData loads the user's undeleted to-do items from
 * the local database into calendar marks and into mCheckListMap, keyed by the yyyy-MM-dd date,
 * then restores the stored wedding date. Focusing the to-do field, checking the slide box, or
 * touching or flinging up on the slide panel enters edit mode. The action bar button, unchecking
 * the box, or flinging down saves the item through actionbarItemClick. The listeners share
 * isEditToDo, currentSelDate, mCheckListMap and the static C.OUR_WEDDING_DATE.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.dao.UserInfoDao;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.CheckListItemBean;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.view.calendarview.KCalendar;
import com.syvibex.android.wedding_planner.view.calendarview.KCalendar.OnCalendarClickListener;
import com.syvibex.android.wedding_planner.view.calendarview.KCalendar.OnCalendarDateChangedListener;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnGestureListener and OnTouchListener so that touches on the slide panel can be
 * turned into open and close gestures.
 */
public class CalendarActivity extends BaseActivity implements
		IRequest, OnGestureListener, OnTouchListener {

	KCalendar calendar;
	/** 筛选控件所在的LinearLayout **/
	private LinearLayout mTopLlayout;
	/** 筛选控件所在的RelativelLayout **/
	private RelativeLayout mSlideRlayout;
	/** 心形所在的LinearLayout **/
	private LinearLayout mSlideHeartLlayout;
	/** 是否筛选 **/
	private CheckBox mSlideChkBok;
	/** 编辑图标 **/
	private ImageView mEditIconIv;
	/** 农历 **/
	private TextView mLunarCalTv;
	/** 添加婚礼日期 **/
	private TextView mAddWeddingDateIbtn;
	/** 取消婚礼日期 **/
	private ImageButton mRemoveWeddingDateIbtn;
	/** 离开婚礼天数 **/
	private TextView mDayRemainingTv;
	/** 添加待办事项 **/
	private EditText mAddToDoListEdt;
	/** 日期 **/
	private Date currentDate = null;
	/** 选中的日期 **/
	private Date currentSelDate = null;
	/** 婚礼日期 **/
	private TextView mWeddingDateTv;
	/** 上个月 **/
	private ImageButton lastIbtn;
	/** 下个月 **/
	private ImageButton nextIbtn;
	/** 是否准备添加待办事项 **/
	private boolean isEditToDo = false;
	/** 用户ID **/
	private String userId = null;
	/** 待办事项HashMap **/
	private Map<String, CheckListItemBean> mCheckListMap;
	/** 待办事项List **/
	private List<CheckListItemBean> list;
	/** 筛选控件出现的动画 **/
	private Animation inFromDownAni;
	/** 筛选控件消失的动画 **/
	private Animation outToBottomAni;
	/** 隐藏顶部日历控件和农历的动画 **/
	private Animation outToUpAni;
	/** 出现顶部日历控件和农历的动画 **/
	private Animation inFromTopAni;
	/** 农历Rlayout **/
	private RelativeLayout mLunarCalRlayout;
	/** 婚礼时间Llayout **/
	private LinearLayout mWeddingDateLlayout;
	/** 离开婚礼时间多元文字 **/
	private TextView mDateLeftTipsTv;
	/** 今天结婚 **/
	private TextView mMarryTodayTv;

	/** 用户信息 **/
	private UserInfo mUserInfo = null;
	/** 输入类型 **/
	private int inputType;
	
	/**
	 * Built in initData with this activity as the listener; onTouch forwards every event from
	 * mSlideRlayout to it.
	 */
	private GestureDetector mGestureHandler;
	
	@Override
	protected void initView() {
		setContentView(R.layout.calendar_activity);
		calendar = (KCalendar) findViewById(R.id.calendar);
		mLunarCalTv = (TextView) findViewById(R.id.tv_lunar_cal);
		mWeddingDateTv = (TextView) findViewById(R.id.tv_wedding_date);
		mDayRemainingTv = (TextView) findViewById(R.id.tv_wedding_remaining);
		mAddToDoListEdt = (EditText) findViewById(R.id.edt_to_do_list);
		// Saves the field's original input type, which the slide-in animation's end listener
		// restores after the focus listener has set it to TYPE_NULL.
		inputType = mAddToDoListEdt.getInputType();
		mRemoveWeddingDateIbtn = (ImageButton) findViewById(R.id.ibtn_cancel_wedding_date);
		// The month buttons live in the action bar's custom view, not in the content layout, so
		// they are looked up there.
		lastIbtn = (ImageButton) getSupportActionBar().getCustomView()
				.findViewById(R.id.ibtn_last_month);
		nextIbtn = (ImageButton) getSupportActionBar().getCustomView()
				.findViewById(R.id.ibtn_next_month);

		mTopLlayout = (LinearLayout) findViewById(R.id.ll_top);
		mSlideRlayout = (RelativeLayout) findViewById(R.id.rl_slide_top);
		mSlideChkBok = (CheckBox) findViewById(R.id.chk_slide);
		mEditIconIv = (ImageView) findViewById(R.id.iv_edit_icon);
		mSlideHeartLlayout = (LinearLayout) findViewById(R.id.ll_slide_icon);
		outToUpAni = AnimationUtils.loadAnimation(this, R.anim.out_to_up);
		inFromTopAni = AnimationUtils.loadAnimation(this, R.anim.in_from_top);
		inFromDownAni = AnimationUtils.loadAnimation(this, R.anim.in_from_down);
		outToBottomAni = AnimationUtils.loadAnimation(this,
				R.anim.out_to_bottom);
		// With fill-after enabled, the views keep the end state of these three animations after
		// they finish. inFromDownAni gets no fill settings.
		outToUpAni.setFillEnabled(true);
		inFromTopAni.setFillEnabled(true);
		outToBottomAni.setFillEnabled(true);
		outToUpAni.setFillAfter(true);
		inFromTopAni.setFillAfter(true);
		outToBottomAni.setFillAfter(true);

		mAddWeddingDateIbtn = (TextView) findViewById(R.id.ibtn_add_wedding_date);
		mLunarCalRlayout = (RelativeLayout) findViewById(R.id.rl_lunar_cal);
		mWeddingDateLlayout = (LinearLayout) findViewById(R.id.ll_wedding_date);
		mDateLeftTipsTv = (TextView) findViewById(R.id.tv_wedding_date_str_two);
		mMarryTodayTv = (TextView) findViewById(R.id.tv_marry_today);
	}

	@Override
	protected void initEvents() {
		calendar.setOnCalendarClickListener(mCalendarClickListener);
		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				// Builds a title such as "2024年3月" from the numbers the calendar reports, for
				// example year 2024 and month 3.
				setActionBarTitle(new StringBuilder(String.valueOf(year))
						.append("年").append(month).append("月").toString());
			}
		});
		mAddToDoListEdt.setOnFocusChangeListener(mToDoListOnFocusChangeListener);
		mRemoveWeddingDateIbtn.setOnClickListener(mDateButtonsClickListener);
		lastIbtn.setOnClickListener(mDateButtonsClickListener);
		nextIbtn.setOnClickListener(mDateButtonsClickListener);
		mSlideChkBok.setOnCheckedChangeListener(mCheckedChangeListener);
		// Only the slide-in animation has a listener; its end hides the top section and restores
		// the input type saved in initView or on focus.
		inFromDownAni.setAnimationListener(mAnimationListener);
		mAddWeddingDateIbtn.setOnClickListener(mDateButtonsClickListener);
		// Any touch on the slide panel goes to onTouch and from there to the gesture detector.
		mSlideRlayout.setOnTouchListener(this);
	}

	@Override
	protected void initData() {
		mRemoveWeddingDateIbtn.setVisibility(View.GONE);
		UserData mUserData  = LoginUtil.getUserData();
		if (mUserData != null) {
			// A missing login leaves userId empty, so the like query below then matches only rows
			// whose userId is empty.
			userId = mUserData.getUserIdWithEncode();
		} else {
			userId = "";
		}

		// 转义单引号，防止拼接的查询条件被篡改
		String sqlCheckList = "userId like '" + userId.replace("'", "''")
				+ "' and IsDeleted != 1";
		mCheckListMap = new HashMap<String, CheckListItemBean>();
		list = FinalManager.getInstance().findAllByWhere(
				CheckListItemBean.class, sqlCheckList);
		for (CheckListItemBean listItem : list) {
			showLog("listItem" + listItem.toString());
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				// completionDate must start with a yyyy-MM-dd date. The map key below takes its
				// first 10 characters, so that key matches the strings that the click handlers
				// build with the same pattern.
				date = fmt.parse(listItem.getCompletionDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar.addMark(date);
			mCheckListMap.put(
					listItem.getCompletionDate().substring(0, 10),
					listItem);
		}
		// Today's date from the calendar becomes both the reference date for the countdown and the
		// initial selection.
		currentDate = calendar.getThisday();
		initLunarCalView(currentDate);

		currentSelDate = currentDate;

		mUserInfo = UserInfoDao.getInstances().queryUserInfo(userId);
		if (mUserInfo != null) {
			String weddingDate = mUserInfo.getWeddingDate();
			if (weddingDate != null && !weddingDate.equals("")) {
				// A non-empty stored date overwrites the static shared date. An empty one leaves
				// whatever value the static already holds.
				C.OUR_WEDDING_DATE = DateUtil.strToDate(weddingDate);
			}
			if (C.OUR_WEDDING_DATE != null) {
				setWeddingDate(currentDate, C.OUR_WEDDING_DATE);
			}
		}
		mGestureHandler = new GestureDetector(this);
	}

	/**
	 * 初始化农历view
	 * 
	 * @param currentDate2
	 */
	private void initLunarCalView(Date currentDate2) {
		// Formats the lunar date for the given day into the title_for_subject string resource and
		// shows it. The day passed in is the selected date or the wedding date, depending on the
		// caller.
		String mWeddingLunarDate = DateUtil.getLunarCalNoChina(currentDate2);
		String mWeddingDateTemp = getResources().getString(
				R.string.title_for_subject);
		mWeddingDateTemp = String.format(mWeddingDateTemp,
				mWeddingLunarDate);
		mLunarCalTv.setText(mWeddingDateTemp);
	}

	@Override
	protected void initActionBar() {
		// Uses currentDate, which initData sets to today, to build the initial year-month title.
		setActionBarTitle(DateUtil.getCurrentDate(currentDate,
				"yyyy年MM月"));
		initActionBarItem();
		lastIbtn.setVisibility(View.VISIBLE);
		nextIbtn.setVisibility(View.VISIBLE);
	}

	/**
	 * The action bar confirm button is shown only while in edit mode.
	 */
	private void initActionBarItem() {
		if (isEditToDo) {
			setActionBarItemBG(R.drawable.wedding_payment_btn_new_budget_ok);
		} else {
			hideActionBarItemBG();
		}
	}

	@Override
	public void actionbarItemClick() {
		// Outside edit mode this only resets the action bar item and the edit icon.
		if (isEditToDo) {
			if (mAddToDoListEdt.getText().toString().trim().length() > 0) {
				// A marked date counts as an existing item, so its bean in mCheckListMap is
				// updated rather than inserted again.
				if (calendar.hasMarked(DateUtil.getCurrentDate(
						currentSelDate, "yyyy-MM-dd"))) {
					CheckListItemBean mCheckListItem = mCheckListMap
							.get(DateUtil.getCurrentDate(currentSelDate,"yyyy-MM-dd"));
					mCheckListItem.setTitle(mAddToDoListEdt.getText()
							.toString().trim());
					String updateTime = DateUtil.getCurrentTime();
					mCheckListItem.setModifiedDate(updateTime);
					updateItem2DB(mCheckListItem);
					// Puts the same bean back under the same 10-character key.
					mCheckListMap.put(mCheckListItem.getCompletionDate().substring(0, 10),
							mCheckListItem);
				} else {
					insertItem2DB();
				}
				// Marking after an insert or update makes the date count as existing on the next
				// save.
				calendar.addMark(currentSelDate);
				StatService.onEvent(mContext, "添加待办事项", DateUtil
						.getCurrentDate(currentSelDate, "yyyy-MM-dd"), 1);
			} else { // 用户添加的事项为空时，将此事项删除
				// Clearing the text of a marked date soft-deletes the item. It sets IsDeleted,
				// which initData's query excludes, and removes both the map entry and the mark.
				if (calendar.hasMarked(DateUtil.getCurrentDate(
						currentSelDate, "yyyy-MM-dd"))) {
					CheckListItemBean mCheckListItem = mCheckListMap
							.get(DateUtil.getCurrentDate(currentSelDate,"yyyy-MM-dd"));
					mCheckListItem.setTitle("");
					mCheckListItem.setIsDeleted(true);
					String updateTime = DateUtil.getCurrentTime();
					mCheckListItem.setModifiedDate(updateTime);
					updateItem2DB(mCheckListItem);
					mCheckListMap.remove(mCheckListItem.getCompletionDate().substring(0, 10));
					calendar.removeMark(currentSelDate);
				}
			}
			// Leaving edit mode before unchecking matters: unchecking fires the checked-change
			// listener, which calls back into this method, and with isEditToDo already false
			// that nested call skips the save branch.
			isEditToDo = false;
			mAddToDoListEdt.clearFocus();
			if (mSlideChkBok.isChecked()) {
				mSlideChkBok.setChecked(false);
			}
			hideKeyboard();
		}
		// Hides the confirm button, because isEditToDo is false by now whenever edit mode was
		// active.
		initActionBarItem();
		mEditIconIv.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏此键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the to-do field's window token, so the keyboard opened for that field is dismissed.
		imm.hideSoftInputFromWindow(mAddToDoListEdt.getWindowToken(), 0);
	}

	/**
	 * 设置婚礼日期
	 * 
	 * @param pCurrentSelDate
	 */
	private void setWeddingDate(Date pCurrentDate, Date pCurrentSelDate) {
		// Starts at 0. If daysBetween throws, the count stays 0 and the screen takes the "marry
		// today" branch below.
		int dayLeft = 0;
		String tempStr = null;
		try {
			// Negative when the selected date is before the reference date. For example, 3 days in
			// the past gives -3, which becomes 3 with the "已过去" label.
			dayLeft = DateUtil.daysBetween(pCurrentDate,pCurrentSelDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dayLeft < 0) {
			tempStr = "已过去";
			BigInteger b = new BigInteger(String.valueOf(dayLeft));
			dayLeft = b.abs().intValue();
		} else if (dayLeft > 0) {
			// At exactly 0, tempStr stays null and the countdown row is hidden in favour of
			// mMarryTodayTv.
			tempStr = "还有";
		}
		// Updates the static shared date as well as the calendar highlight. The lunar line
		// switches to the wedding date.
		C.OUR_WEDDING_DATE = pCurrentSelDate;
		calendar.setWeddingday(pCurrentSelDate);
		initLunarCalView(pCurrentSelDate);
		mWeddingDateTv.setText(DateUtil.getCurrentDate(pCurrentSelDate,
				"yyyy年MM月dd日"));
		mDayRemainingTv.setText(String.valueOf(dayLeft));
		// Swaps the add button for the remove button, so only one of the two is visible after a
		// date is set.
		mRemoveWeddingDateIbtn.setVisibility(View.VISIBLE);
		mAddWeddingDateIbtn.setVisibility(View.GONE);
		mDateLeftTipsTv.setText(tempStr);
		if (dayLeft == 0) { // 今天结婚，将离开婚礼Linearlayout隐藏，显示今天结婚
			mMarryTodayTv.setVisibility(View.VISIBLE);
			mWeddingDateLlayout.setVisibility(View.GONE);
		} else {
			mMarryTodayTv.setVisibility(View.GONE);
			mWeddingDateLlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 筛选控件出现/消失的监听
	 */
	OnCheckedChangeListener mCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking slides the panel in and enters edit mode. The top section is hidden only
			// when the slide-in animation ends.
			if (isChecked) {
				mEditIconIv.setVisibility(View.GONE);
				mSlideRlayout
						.startAnimation(inFromDownAni);
				isEditToDo = true;
				initActionBarItem();
			} else {
				mSlideRlayout
						.startAnimation(outToBottomAni);
				// Shows the top section again at once and then saves through actionbarItemClick
				// while isEditToDo is still true.
				mTopLlayout.setVisibility(View.VISIBLE);
				mAddToDoListEdt.clearFocus();
				actionbarItemClick();
			}
		}
	};

	/**
	 * mToDoListOnFocusChangeListener 待办事项edittext
	 */
	OnFocusChangeListener mToDoListOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View arg0, boolean hasFocus) {
			if (hasFocus) {
				// Focus always enters edit mode, so the confirm button is shown without further
				// checks.
				isEditToDo = true;
				if (isEditToDo) {
					setActionBarItemBG(R.drawable.wedding_payment_btn_new_budget_ok);
				}
				mEditIconIv.setVisibility(View.GONE);
				// Only the first focus while the panel is closed opens it. The input type is set
				// to TYPE_NULL until the slide-in ends and mAnimationListener restores the saved
				// type.
				if (!mSlideChkBok.isChecked()) {
					mSlideChkBok.setChecked(true);
					inputType = mAddToDoListEdt.getInputType();
					mAddToDoListEdt.setInputType(InputType.TYPE_NULL);
				}
			}
		}
	};

	/**
	 * 婚礼日期及月份切换按钮的点击监听
	 */
	OnClickListener mDateButtonsClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_cancel_wedding_date:
				// The remove button is visible only after setWeddingDate has run.
				removeWeddingDate();
				break;
			case R.id.ibtn_last_month:
				calendar.lastMonth();
				break;
			case R.id.ibtn_next_month:
				calendar.nextMonth();
				break;
			case R.id.ibtn_add_wedding_date:
				addWeddingDate();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 删除婚礼日期
	 */
	private void removeWeddingDate() {
		calendar.removeWeddingday();
		mWeddingDateTv.setText("");
		mDayRemainingTv.setText("");
		C.OUR_WEDDING_DATE = null;
		mRemoveWeddingDateIbtn.setVisibility(View.GONE);
		mWeddingDateLlayout.setVisibility(View.GONE);
		mMarryTodayTv.setVisibility(View.GONE);
		mAddWeddingDateIbtn.setVisibility(View.VISIBLE);
		removeUserWeddingDate();
	}

	@Override
	public HttpParams initParams(int requestCode) {
		// This screen sends no HTTP requests of its own, so the IRequest callbacks below at most
		// close the progress dialog.
		return null;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	public void onReloadClick() {
	}

	/**
	 * 选中日期监听事件
	 */
	OnCalendarClickListener mCalendarClickListener = new OnCalendarClickListener() {

		@Override
		public void onCalendarClick(int row, int col, String dateFormat) {
			// dateFormat is the clicked day as a yyyy-MM-dd string. The same string serves as the
			// key into mCheckListMap.
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = fmt.parse(dateFormat);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			showLog(date);
			currentSelDate = date;
			if (calendar.hasMarked(dateFormat)) {
				// Loads the saved title of a marked day into the field, so saving again updates
				// that item. An unmarked day clears the field.
				mAddToDoListEdt.setText(mCheckListMap.get(dateFormat)
						.getTitle());
			} else {
				mAddToDoListEdt.setText("");
			}
			// The lunar line follows the clicked day, not the wedding date.
			initLunarCalView(currentSelDate);
		}
	};

	/**
	 * Saves a new item through saveBindId and stores it under its completionDate, which
	 * getCheckListItem sets in yyyy-MM-dd form, the same key the lookups use.
	 */
	private void insertItem2DB() {
		CheckListItemBean mCheckListItem = getCheckListItem();
		FinalManager.getInstance().getFinalDBObj()
				.saveBindId(mCheckListItem);
		mCheckListMap.put(mCheckListItem.getCompletionDate(), mCheckListItem);
	}

	private void updateItem2DB(CheckListItemBean mCheckListItem) {
		FinalManager.getInstance().updateObj2DB(mCheckListItem);
		showLog("updateItem2DB s" + mCheckListItem.toString());
	}

	/**
	 * Builds a new to-do for currentSelDate from the trimmed field text, with zero ids, sort order
	 * 0, status 1, not deleted, and the current time as the modified date.
	 */
	private CheckListItemBean getCheckListItem() {
		CheckListItemBean mCheckListItem = new CheckListItemBean();
		mCheckListItem.setUserTaskId(0);
		mCheckListItem.setCompletionDate(DateUtil.getCurrentDate(
				currentSelDate, "yyyy-MM-dd"));
		mCheckListItem.setTitle(mAddToDoListEdt.getText().toString()
				.trim());
		mCheckListItem.setDueDate("");
		mCheckListItem.setUserCategoryId(0);
		mCheckListItem.setTaskId(0);
		mCheckListItem.setIsDeleted(false);
		mCheckListItem.setSortOrder(0);
		mCheckListItem.setStatus(1);
		String updateTime = DateUtil.getCurrentTime();
		mCheckListItem.setModifiedDate(updateTime);
		mCheckListItem.setUserId(userId);
		return mCheckListItem;
	}

	AnimationListener mAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Hides the top section only when the slide-in ends and restores the input type saved
			// in initView or in the focus listener.
			mTopLlayout.setVisibility(View.GONE);
			mAddToDoListEdt.setInputType(inputType);
		}
	};

	/**
	 * 清除用户的婚礼日期
	 */
	private void removeUserWeddingDate() {
		// Needs mUserInfo to be non-null, that is, loaded in initData or created in
		// addWeddingDate. The row's wedding date is kept as an empty string, which initData treats
		// as unset.
		mUserInfo.setWeddingDate("");
		FinalManager.getInstance().updateObj2DB(mUserInfo);

	}

	/**
	 * Uses currentSelDate, which is today until a day is clicked. It updates the screen first,
	 * then inserts a new user row or updates the existing one with the date as yyyy-MM-dd.
	 */
	private void addWeddingDate() {
		setWeddingDate(currentDate, currentSelDate);
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
			mUserInfo.setUserId(userId);
			mUserInfo.setWeddingDate(DateUtil.getCurrentDate(
					currentSelDate, "yyyy-MM-dd"));
			FinalManager.getInstance().saveObj2DB(mUserInfo);
		} else {
			mUserInfo.setWeddingDate(DateUtil.getCurrentDate(
					currentSelDate, "yyyy-MM-dd"));
			FinalManager.getInstance().updateObj2DB(mUserInfo);
		}
		StatService.onEvent(mContext, "标记婚礼日期", DateUtil.getCurrentDate(
				currentSelDate, "yyyy-MM-dd"), 1);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		showLog("onDown");
		// Any press on the slide panel opens it. Returning true lets the detector keep receiving
		// the rest of the gesture, so a fling can be recognised.
		if (!mSlideChkBok.isChecked()) {
			mSlideChkBok.setChecked(true);
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		showLog("onFling");
		int x1 = (int) e1.getX();
		int x2 = (int) e2.getX();
		int y1 = (int) e1.getY();
		int y2 = (int) e2.getY();
		showLog("x1---------------" + x1);
		showLog("x2---------------" + x2);
		// Counts only as a vertical fling when the vertical travel is over 50 px, the horizontal
		// drift under 50 px, and the vertical speed over 50. For example, y from 400 to 300 with x
		// moving 10 px is an upward fling.
		if (Math.abs(y1 - y2) > 50 && Math.abs(x1 - x2) < 50
				&& Math.abs(vY) > 50) {
			if (y1 > y2) {
				Log.v(TAG, "Fling top");
				isEditToDo = true;
				if (isEditToDo) {
					setActionBarItemBG(R.drawable.wedding_payment_btn_new_budget_ok);
				}
				// Upward opens the panel in edit mode. Downward unchecks the box, whose listener
				// saves the item through actionbarItemClick.
				mSlideChkBok.setChecked(true);
			} else {
				Log.v(TAG, "Fling bottom");
				mAddToDoListEdt.clearFocus();
				if (mSlideChkBok.isChecked()) {
					mSlideChkBok.setChecked(false);
				}
				hideKeyboard();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		showLog("onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		showLog("onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		showLog("onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		showLog("onSingleTapUp");
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result. Because onDown returns true, the panel keeps receiving
		// the rest of each gesture.
		return mGestureHandler.onTouchEvent(event);
	}
}
