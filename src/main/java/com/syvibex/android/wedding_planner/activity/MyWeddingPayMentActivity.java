/*
 * Runs the wedding budget screen: it loads the user's budget record and its payment items from the
 * local database through FinalManager, shows them in a list with expense and income totals and a
 * percent-of-budget bar, and can switch to a pie chart of the largest expenses. The field mPayData
 * is the list handed to the adapter, and the list, the totals, mNewAddBudgetAmount and
 * mWeddingPayment are shared by every method that edits, deletes or reloads items. initView has to
 * run before initEvents and initData, because both use the views it looks up. Swipes are seen by a
 * GestureDetector and stored in flingState, which then decides whether a row tap opens the item
 * editor or shows its delete button.
 */
package com.syvibex.android.wedding_planner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.ExpendLegendListAdapter;
import com.syvibex.android.wedding_planner.adapter.LegendViewPagerAdapter;
import com.syvibex.android.wedding_planner.adapter.WeddingPaymentListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.WeddingPaymentBean;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.util.ChartFactoryEx;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.syvibex.android.wedding_planner.util.ExpendItemComparator;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * The IRequest callbacks handle network results, onClick handles the new-payment button, and the
 * OnGestureListener methods only record horizontal flings, through onFling.
 */
public class MyWeddingPayMentActivity extends BaseActivity implements
		IRequest, View.OnClickListener, GestureDetector.OnGestureListener {

	private ListView mPaymentLv;
	private WeddingPaymentListAdapter mWeddingPaymentAdapter = null;

	/**
	 * True while the budget field has focus for editing; while it is set, the action bar button
	 * shows "done" and actionbarItemClick saves the typed amount instead of opening the chart.
	 */
	private boolean isEditBudget = false;
	/**
	 * Each adapter is built on this list; most edits change it in place with clear, addAll or
	 * remove and then call notifyDataSetChanged.
	 */
	private List<WeddingPaymentItemBean> mPayData = null;

	/**
	 * Used both for startActivityForResult and as the filter in onActivityResult.
	 */
	private int REQUEST_CODE = 0;
	/**
	 * Target budget amount, where 0 means none is set; it is the divisor in initBudgetProgress and
	 * the reference in calCurrentBudgetStatus.
	 */
	private long mNewAddBudgetAmount = 0;

	/**
	 * Sum of type 1 item amounts; each edit or delete resets both totals and sums mPayData again,
	 * while initBudgetData adds on top of the starting zero.
	 */
	private float mTotalExpend = 0;
	/**
	 * Sum of type 2 item amounts, kept in step with mTotalExpend.
	 */
	private float mTotalIncome = 0;

	private TextView mAddBugetDateTv;
	private TextView mAddBugetPriceTv;
	private ProgressBar mBudgetPercentProbar;
	private TextView mTotalExpendTv;
	private TextView mTotalIncomeTv;
	private TextView mBudgetResultTv;

	// 记录当前actionbar状态,1为列表,2为图表
	private static final int STATE_LIST = 1;
	private static final int STATE_CHART = 2;
	/**
	 * Static, so a new instance of the activity starts in whichever state the last one left.
	 */
	private static int currentActionbarState = STATE_LIST;

	// 记录当前页面的手势状态
	private final int FLING_CLICK = 0;
	private final int FLING_LEFT = 1;
	private final int FLING_RIGHT = 2;
	/**
	 * Set by onFling and read by the row click listener; it goes back to FLING_CLICK only when a
	 * visible delete button is hidden again.
	 */
	private int flingState = FLING_CLICK;

	private static final String TAG = "MyWeddingPayMentActivity";
	/**
	 * Receives every touch through dispatchTouchEvent, with this activity as its listener.
	 */
	private GestureDetector mGestureHandler;

	private LinearLayout mPaymentChartLl;
	private LinearLayout mPaymentChartView;
	private RelativeLayout mPaymentListRl;
	private EditText mAddNewBudgetEdt;
	private Button mAddNewPaymentBtn;
	private View mExpendChartView;
	private ViewPager mLengendVp;

	private String userName = null;
	private String userId = null;
	/**
	 * The first budget row that matches mBudgetSql; after initData it is set either from the
	 * database or by updateBudget.
	 */
	private WeddingPaymentBean mWeddingPayment = null;
	/**
	 * Where clause for the budget table, built in initData from the user id.
	 */
	private String mBudgetSql = null;

	/**
	 * Returns no parameters, so this activity builds no request of its own here.
	 */
	@Override
	public HttpParams initParams(int requestCode) {
		return null;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
	}

	/**
	 * Request 318 rebuilds the default item list on both success and failure, so the screen gets a
	 * list whatever the network result.
	 */
	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		Log.d(TAG, strJSON);
		switch (requestCode) {
		case 318: {
			initDefautBudgetList();
			break;
		}
		}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
		showToast(R.string.loading_failed);
		switch (requestCode) {
		case 318: {
			initDefautBudgetList();
			break;
		}
		}
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	/**
	 * Inflates the layout and caches each view that the later init steps and handlers use.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.my_wedding_payment_activity);
		mPaymentLv = (ListView) findViewById(R.id.lv_pay_count);
		mPaymentChartLl = (LinearLayout) findViewById(R.id.ll_payment_chart);
		mPaymentChartView = (LinearLayout) findViewById(R.id.ll_payment_chart_container);
		mPaymentListRl = (RelativeLayout) findViewById(R.id.rl_payment_list);
		mAddNewBudgetEdt = (EditText) findViewById(R.id.edt_add_new_budget);
		mAddNewPaymentBtn = (Button) findViewById(R.id.btn_new_pay);
		mAddBugetDateTv = (TextView) findViewById(R.id.tv_add_budget_date);
		mAddBugetPriceTv = (TextView) findViewById(R.id.tv_add_budget_date_price);
		mTotalExpendTv = (TextView) findViewById(R.id.tv_expend_num);
		mTotalIncomeTv = (TextView) findViewById(R.id.tv_income_num);
		mBudgetPercentProbar = (ProgressBar) findViewById(R.id.pBar_expend_percent);
		mBudgetResultTv = (TextView) findViewById(R.id.tv_payment_result);
		mLengendVp = (ViewPager) findViewById(R.id.vp_lengend);

	}

	@Override
	protected void initEvents() {
		mAddNewBudgetEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// Gaining focus swaps the formatted "target budget" text for the raw number (or
				// clears it when the amount is 0), so only digits are edited, then switches the
				// action bar into edit mode.
				if (hasFocus) {
					StatService.onEvent(mContext, "添加目标预算", "添加目标预算", 1);
					if (mNewAddBudgetAmount == 0) {
						mAddNewBudgetEdt.setText("");
					} else {
						mAddNewBudgetEdt.setText(String
								.valueOf(mNewAddBudgetAmount));
					}
					isEditBudget = true;
					initActionBar();
				}
			}
		});
		mAddNewPaymentBtn.setOnClickListener(this);
		mPaymentLv.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Progress max is 100 so that initBudgetProgress can pass a whole percent; initBudgetData
	 * comes last because it fills the views and needs mBudgetSql.
	 */
	@Override
	protected void initData() {
		UserData mUserData = LoginUtil.getUserData();
		if (mUserData != null) {
			userName = mUserData.getUserName();
			userId = mUserData.getUserIdWithEncode();
			mBudgetSql = "userId like '" + userId + "'";
		} else {
			userName = "";
			userId = "";
			mBudgetSql = "userId like '" + userId + "'";
		}
		mGestureHandler = new GestureDetector(this);
		mBudgetPercentProbar.setMax(100);
		initBudgetData();
	}

	/**
	 * In list mode during editing only the button image changes; the chart branch builds a fresh
	 * chart view on each call and adds it to the container, and actionbarItemClick removes it
	 * again on the way back, so the container holds one chart at a time.
	 */
	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_wedding_payment);

		switch (currentActionbarState) {
		// 显示列表
		case STATE_LIST: {
			if (isEditBudget) {
				setActionBarItemBG(R.drawable.btn_budget_done);
			} else {
				setActionBarItemBG(R.drawable.wedding_payment_btn_char);
				mPaymentChartLl.setVisibility(View.GONE);
				mPaymentListRl.setVisibility(View.VISIBLE);
			}
			setBackBtnVisable(true);
			break;
		}
		// 显示图表
		case STATE_CHART: {
			setActionBarItemBG(R.drawable.wedding_payment_btn_payment_list);
			initChartView();
			mPaymentChartView.addView(mExpendChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mPaymentChartLl.setVisibility(View.VISIBLE);
			mPaymentListRl.setVisibility(View.GONE);
			setBackBtnVisable(false);
			break;
		}
		}

	}

	@Override
	public void actionbarItemClick() {
		switch (currentActionbarState) {
		case STATE_LIST: {
			// Editing is done: for example "5000" becomes an amount of 5000, the field shows the
			// formatted text and updateBudget stores it; "" or "0" resets the amount to 0 and
			// clears the field without a database write.
			if (isEditBudget) {
				isEditBudget = false;
				mAddNewBudgetEdt.clearFocus();
				closeSoftKeyboard();
				String mAmountStr = mAddNewBudgetEdt.getText().toString()
						.trim();
				if (!mAmountStr.equals("") && !mAmountStr.equals("0")) {
					mNewAddBudgetAmount = Long.valueOf(mAmountStr);
					String updateTimeLong = DateUtil.getCurrentTime();
					String mAmount = getResources().getString(
							R.string.str_target_budget_amount);
					mAmount = String.format(mAmount, mNewAddBudgetAmount);
					mAddNewBudgetEdt.setText(mAmount);
					updateBudget(updateTimeLong, mNewAddBudgetAmount);
				} else {
					mNewAddBudgetAmount = 0;
					mAddNewBudgetEdt.setText("");
				}
				// Runs for both branches, restoring the chart button and list view and redrawing
				// the bar for the new amount.
				initActionBar();
				initBudgetProgress();
				break;
			}
			// Reached only when not editing; the status text is set before the chart is built so
			// it is current when the chart panel becomes visible.
			currentActionbarState = STATE_CHART;
			calCurrentBudgetStatus();
			initActionBar();
			StatService.onEvent(mContext, "开销图表", "开销图表", 1);
			break;
		}
		case STATE_CHART: {
			currentActionbarState = STATE_LIST;
			// Removing the old chart view here keeps the next initActionBar call in chart mode
			// from stacking a second chart.
			if (mPaymentChartView != null) {
				mPaymentChartView.removeView(mExpendChartView);
			}
			initActionBar();
			break;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Keeps only expense items (type 1) with a positive amount and sorts them with
	 * ExpendItemComparator; the pie gets at most 8 slices, taken from the start of the sorted
	 * list. For example, 11 such items give 8 values and 8 colors.
	 */
	private void initChartView() {
		ClientLogUtil.d(TAG, "initChartView");
		List<WeddingPaymentItemBean> mPayExpendData = new ArrayList<WeddingPaymentItemBean>();
		for (WeddingPaymentItemBean tExpendItem : mPayData) {
			if (tExpendItem.getType() == 1 && tExpendItem.getAmount() > 0) {
				mPayExpendData.add(tExpendItem);
			}
		}
		int mExpendDataSize = mPayExpendData.size();
		// The cap is applied to the count only, so the sort below still sees the full list and the
		// slices come from its first 8 entries.
		if (mExpendDataSize > 8) {
			mExpendDataSize = 8;
		}
		Collections.sort(mPayExpendData, new ExpendItemComparator());

		double[] values = new double[mExpendDataSize];
		for (int i = 0; i < mExpendDataSize; i++) {
			values[i] = mPayExpendData.get(i).getAmount();
		}
		@SuppressWarnings("unused")
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		colorsTemplate = getResources().getIntArray(
				R.array.chart_color);
		int mTemplateLength = colorsTemplate.length;
		int[] colors = new int[mExpendDataSize];
		// Colors repeat from the template array: with 5 template colors, slice index 5 gets
		// colors[0] again because 5 % 5 is 0.
		for (int j = 0; j < mExpendDataSize; j++) {
			colors[j] = colorsTemplate[j % mTemplateLength];
		}
		// The renderer gets one color per value, so slice i is drawn in colors[i].
		DefaultRenderer renderer = buildCategoryRenderer(colors);
		renderer.setZoomEnabled(false);
		renderer.setChartTitle("支出");
		renderer.setPanEnabled(false);
		renderer.setChartTitleTextSize(30);
		renderer.setDisplayValues(true);
		renderer.setShowLabels(false);
		renderer.setLabelsTextSize(15);
		renderer.setLabelsColor(getResources().getColor(R.color.white));
		renderer.setShowLegend(false);
		renderer.setScale(1.3f);
		
		mExpendChartView = ChartFactoryEx.getPieChartPercentExView(this,
				buildCategoryDataset("Project budget", values), renderer);
		// The legend is given the whole sorted list, but initChartLegend itself shows only its
		// first 8 entries, matching the slices.
		initChartLegend(mPayExpendData);
	}

	/**
	 * Filled from the chart_color resource each time the chart is built.
	 */
	private int[] colorsTemplate = null;

	/**
	 * Builds a category series using the provided values.
	 * 
	 * @param title
	 *            the series title
	 * @param values
	 *            the values
	 * @return the category series
	 */
	protected CategorySeries buildCategoryDataset(String title, double[] values) {
		// Labels use the pre-incremented counter, so they run "item 1", "item 2" and so on, in the
		// same order as the values.
		CategorySeries series = new CategorySeries(title);
		int k = 0;
		for (double value : values) {
			series.add("item " + ++k, value);
		}
		return series;
	}

	/**
	 * Builds a category renderer to use the provided colors.
	 * 
	 * @param colors
	 *            the colors
	 * @return the category renderer
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		// Adds one SimpleSeriesRenderer per color, in order, so the array must hold as many colors
		// as the dataset has values.
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new_pay: {
			StatService.onEvent(mContext, "新建开销", "新建开销", 1);
			// A null item opens the editor in add mode.
			addOrEditNewBudgetItem(null);
			break;
		}
		}
	}

	/**
	 * Builds one zero-amount item for each name in default_budget_array, all stamped with the same
	 * current time, and shows them before they are saved.
	 */
	private void initDefautBudgetList() {
		mPayData = new ArrayList<WeddingPaymentItemBean>();
		String mDefaultBudget[] = getResources().getStringArray(
				R.array.default_budget_array);
		int length = mDefaultBudget.length;
		String updateTimeLong = DateUtil.getCurrentTime();
		for (int i = 0; i < length; i++) {
			mPayData.add(new WeddingPaymentItemBean(mDefaultBudget[i], 0, 0, 0,
					"", 0, updateTimeLong, -1, -1));
		}
		mWeddingPaymentAdapter = new WeddingPaymentListAdapter(this, mPayData);
		mWeddingPaymentAdapter.setmDelBtnClickListener(mDelBtnClickListener);
		mPaymentLv.setAdapter(mWeddingPaymentAdapter);
		// The adapter is set before this call because saving the items ends in
		// notifyDataSetChanged on it; the call passes amount 0, so a budget row is created or
		// updated with no target.
		initDefaultDBBudgetList(updateTimeLong);
	}

	private android.widget.AdapterView.OnItemClickListener mOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// The delete button view is looked up on any click while the cache is empty, plain
			// clicks included; until it is hidden and cleared, later fling-state clicks toggle
			// that cached view, not the row that was tapped.
			if (btnDel == null) {
				btnDel = (TextView) view.findViewById(R.id.btn_del);
			}
			// After a left or right fling, a tap toggles the delete button instead of opening the
			// item; hiding it also clears the cache and returns to click mode.
			switch (flingState) {
			case FLING_LEFT:
			case FLING_RIGHT: {

				if (btnDel.getVisibility() == View.VISIBLE) {
					btnDel.setVisibility(View.GONE);
					btnDel = null;
					flingState = FLING_CLICK;
				} else if (btnDel.getVisibility() == View.GONE) {
					btnDel.setVisibility(View.VISIBLE);
				}
				break;
			}
			case FLING_CLICK: {
				WeddingPaymentItemBean mPayment = mWeddingPaymentAdapter
						.getItem(position);
				StatService
						.onEvent(mContext, "默认开销项目", mPayment.getName(), 1);
				// A plain tap opens the editor with that item, in edit mode.
				addOrEditNewBudgetItem(mPayment);
				break;
			}
			}
		}
	};

	/**
	 * Does nothing when no view has focus, since the window token is taken from the focused view.
	 */
	private void closeSoftKeyboard() {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Plays the removal animation and only at its end marks the item deleted, removes it, and
	 * recomputes totals; positon is read at that point, so the list must not shift while the
	 * animation runs.
	 */
	protected void removeListItem(View rowView, int positon) {
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(),
				R.anim.anim_item_remove);
		Animation.AnimationListener animListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				WeddingPaymentItemBean mPaymentItem = mPayData.get(positon);
				updateBudgetItem2DB(mPaymentItem);
				mPayData.remove(positon);
				// The position is boxed, so the element equal to it is removed rather than the
				// entry at that index.
				mWeddingPaymentAdapter.getDelPosition().remove(
						Integer.valueOf(positon));
				showLog("mPayData remove" + mPayData.toString());
				// An empty list hides the ListView as well as refreshing it.
				if (mPayData.size() == 0) {
					mWeddingPaymentAdapter.notifyDataSetChanged();
					mPaymentLv.setVisibility(View.GONE);
				} else {
					mWeddingPaymentAdapter.notifyDataSetChanged();
				}

				mTotalExpend = 0;
				mTotalIncome = 0;
				showLog("onActivityResult mPayData " + mPayData.toString());
				for (WeddingPaymentItemBean mPaymentItemTemp : mPayData) {
					if (mPaymentItemTemp.getType() == 1) {
						mTotalExpend += mPaymentItemTemp.getAmount();
					} else if (mPaymentItemTemp.getType() == 2) {
						mTotalIncome += mPaymentItemTemp.getAmount();
					}
				}
				initTotalExpendAndIncome();
				initBudgetProgress();
				animation.cancel();
			}
		};
		animation.setAnimationListener(animListener);
		rowView.startAnimation(animation);
	}

	private TextView btnDel = null;

	/**
	 * The adapter calls back with the row view and its position; deletion goes through the
	 * immediate, non-animated path.
	 */
	private WeddingPaymentListAdapter.OnDelBtnClickListener mDelBtnClickListener = new WeddingPaymentListAdapter.OnDelBtnClickListener() {

		@Override
		public void onDelBtnClickCallBack(View view, int position) {
			removeListItemNoAni(view, position);
		}

	};

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Every event is fed to the gesture detector before normal dispatch, so flings are seen even
	 * when the ListView consumes the touch; the detector's result is ignored.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mGestureHandler.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Only gets events that no child view consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureHandler.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {

		int x1 = (int) e1.getX(); // 获得甩动前位置x坐标
		int x2 = (int) e2.getX(); // 获得甩动后位置x坐标
		int y1 = (int) e1.getY(); // 获得甩动前位置y坐标
		int y2 = (int) e2.getY(); // 获得甩动后位置y坐标

		showLog("x1---------------" + x1);
		showLog("x2---------------" + x2);
		/*
		 * 因为有时候用户并不是真的去甩，可能只是随便滑动一下，所以要分辨出用户是真的要甩还是只划动屏幕，其中定义dx>50为敏感度 虽然没有甩动，但也划走了就按甩走处理
		 * dy<50的定义是很重要的，有了它你左手拿手机时大笔如何横划都不會影响到上下滚动，否则，在上下滚动时同时也触发了左右移动
		 */

		if ((Math.abs(x1 - x2) > 50) && ((Math.abs(y1 - y2)) < 50)
				&& (Math.abs(vX) > 50)) {
			// For example, a start at x 300, y 200 and an end at x 120, y 220 with vX -800 gives
			// dx 180 and dy 20, which counts as a left fling.
			if (x1 > x2) {

				Log.v(TAG, "Fling Left");
				flingState = FLING_LEFT;

			} else {

				Log.v(TAG, "Fling Right");
				flingState = FLING_RIGHT;
			}
		}
		// Returns false so the fling is not consumed and the list can still scroll.
		return false;
	}

	/**
	 * After the editor returns OK with extras, the update time from the "update_time" extra goes
	 * into the date label, the budget row is marked changed, and the items are reloaded from the
	 * database.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle mBundle = data.getExtras();
				if (mBundle != null) {
					// The time is parsed with DateUtil.dateFormat and shown as "yyyy.MM.dd".
					String updateTimeLong = mBundle.getString("update_time");
					String updateTime = DateUtil.getTimeFromLong(DateUtil
							.strToDate(updateTimeLong,
									DateUtil.dateFormat).getTime(),
							"yyyy.MM.dd");
					mAddBugetDateTv.setText(updateTime);
					mWeddingPayment.setStatus(2);
					mWeddingPayment.setModifiedDateString(updateTimeLong);
					updateBudget2DB(mWeddingPayment);

					// Status 3 marks deleted items, so this query returns only live items of this
					// budget.
					String sql = "BudgetId =" + mWeddingPayment.getBudgetId()
							+ " and Status !=3";
					List<WeddingPaymentItemBean> mPayItemDBData = FinalManager
							.getInstance().findAllByWhere(
									WeddingPaymentItemBean.class, sql);
					// An empty query result leaves the list, the totals and the adapter as they
					// were.
					if (mPayItemDBData.size() > 0) {
						mPayData.clear();
						mTotalExpend = 0;
						mTotalIncome = 0;
						mPayData.addAll(mPayItemDBData);

						showLog("onActivityResult mPayData " + mPayData.toString());
						for (WeddingPaymentItemBean mPaymentItem : mPayData) {
							if (mPaymentItem.getType() == 1) {
								mTotalExpend += mPaymentItem.getAmount();
							} else if (mPaymentItem.getType() == 2) {
								mTotalIncome += mPaymentItem.getAmount();
							}
						}
						initTotalExpendAndIncome();
						initBudgetProgress();
						// A new adapter is built only when the current one reports no items.
						if (mWeddingPaymentAdapter.getCount() > 0) {
							mWeddingPaymentAdapter.notifyDataSetChanged();
						} else {
							mWeddingPaymentAdapter = new WeddingPaymentListAdapter(
									this, mPayData);
							mWeddingPaymentAdapter
									.setmDelBtnClickListener(mDelBtnClickListener);
							mPaymentLv.setAdapter(mWeddingPaymentAdapter);
						}
						mPaymentLv.setVisibility(View.VISIBLE);
					}

				}

			}
		}
	}

	/**
	 * The item goes in as a Serializable extra under "payment"; the result comes back to
	 * onActivityResult under REQUEST_CODE.
	 */
	private void addOrEditNewBudgetItem(WeddingPaymentItemBean pPaymentItem) {
		final Intent mIntent = new Intent(this,
				WeddingAddNewPayMentActivity.class);
		if (pPaymentItem != null) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("payment", pPaymentItem);
			mIntent.putExtras(mBundle);
		}
		startActivityForResult(mIntent, REQUEST_CODE);
	}

	/**
	 * Creates the budget row when the user has none, and otherwise rewrites the first one; status
	 * is set to 1 at creation and to 2 on each later change.
	 */
	private void updateBudget(String updateTime, long amount) {
		List<WeddingPaymentBean> list = FinalManager.getInstance().findAllByWhere(
				WeddingPaymentBean.class, mBudgetSql);
		if (list.size() == 0) {// 数据库为空,则需要插入所有数据
			mWeddingPayment = new WeddingPaymentBean();
			// Starts at -1; insertBudget2Db reads the budget id back after saveBindId and uses it
			// to reload the items.
			mWeddingPayment.setBudgetId(-1);
			mWeddingPayment.setBudgetAmount(amount);
			mWeddingPayment.setModifiedBy(userName);
			mWeddingPayment.setStatus(1);
			mWeddingPayment.setModifiedDateString(updateTime);
			mWeddingPayment.setUserId(userId);
			insertBudget2Db();
			StatService.onEvent(mContext, "成功添加目标预算", "成功添加目标预算", 1);
		} else {
			// 此处只更新数据库，不更新列表，列表操作在删除及添加是同步进行的
			mWeddingPayment = list.get(0);
			ClientLogUtil.d(TAG, "mWeddingPayment---"
					+ mWeddingPayment.toString());
			// The list is left alone here, because deletes and adds already update it as they
			// happen.
			mWeddingPayment.setBudgetAmount(amount);
			mWeddingPayment.setStatus(2);
			mWeddingPayment.setModifiedDateString(updateTime);
			updateBudget2DB(mWeddingPayment);
		}
	}

	/**
	 * Saves the budget row first, so that the id read from it afterwards is used to save and
	 * reload the items.
	 */
	private void insertBudget2Db() {
		ClientLogUtil.d(TAG, "insertBudget2Db");
		FinalManager.getInstance().getFinalDBObj().saveBindId(mWeddingPayment);
		insertBudgetItem2Db(mPayData, mWeddingPayment.getBudgetId());
	}

	private void updateBudget2DB(WeddingPaymentBean mWeddingPayment) {
		ClientLogUtil.d(TAG, "updateBudget2DB");
		FinalManager.getInstance().updateObj2DB(mWeddingPayment);
	}

	/**
	 * Saves every item in mPayDataTemp, then replaces mPayData's contents with the live items
	 * stored under budgetId; an empty query leaves the list untouched.
	 */
	private void insertBudgetItem2Db(List<WeddingPaymentItemBean> mPayDataTemp,
			int budgetId) {
		ClientLogUtil.d(TAG, "insertBudgetItem2Db");
		for (WeddingPaymentItemBean mItem : mPayDataTemp) {
			FinalManager.getInstance().saveObj2DB(mItem);
		}
		String sql = "BudgetId =" + budgetId + " and Status !=3";
		List<WeddingPaymentItemBean> mPayItemDBData = FinalManager.getInstance()
				.findAllByWhere(WeddingPaymentItemBean.class, sql);
		if (mPayItemDBData.size() > 0) {
			mPayData.clear();
			mPayData.addAll(mPayItemDBData);
			mWeddingPaymentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the user's budget and its live items into the views; with no budget row, both tables
	 * are emptied completely before the default list is built and saved.
	 */
	private void initBudgetData() {
		List<WeddingPaymentBean> list = FinalManager.getInstance().findAllByWhere(
				WeddingPaymentBean.class, mBudgetSql);
		if (list.size() != 0) {
			mWeddingPayment = list.get(0);
			// Also feeds the edit field, the progress bar and the status text.
			mNewAddBudgetAmount = mWeddingPayment.getBudgetAmount();
			showLog("mWeddingPayment" + mWeddingPayment.toString());
			String updateTimeLong = mWeddingPayment.getModifiedDateString();
			String updateTime = DateUtil.getTimeFromLong(DateUtil
					.strToDate(updateTimeLong, DateUtil.dateFormat).getTime(),
					"yyyy.MM.dd");
			String mAmount = getResources().getString(
					R.string.str_target_budget_amount);
			mAmount = String.format(mAmount, mNewAddBudgetAmount);
			mAddNewBudgetEdt.setText(mAmount);
			mAddBugetDateTv.setText(updateTime);
			String sql = "BudgetId =" + mWeddingPayment.getBudgetId() + " and Status !=3";
			mPayData = FinalManager.getInstance().findAllByWhere(
					WeddingPaymentItemBean.class, sql);
			mWeddingPaymentAdapter = new WeddingPaymentListAdapter(this, mPayData);
			mWeddingPaymentAdapter.setmDelBtnClickListener(mDelBtnClickListener);
			mPaymentLv.setAdapter(mWeddingPaymentAdapter);

			// Adds onto the totals without resetting them, so this relies on running once while
			// they are still 0.
			for (WeddingPaymentItemBean mPaymentItem : mPayData) {
				showLog("mPaymentItem" + mPaymentItem.toString());
				if (mPaymentItem.getType() == 1) {
					mTotalExpend += mPaymentItem.getAmount();
				} else if (mPaymentItem.getType() == 2) {
					mTotalIncome += mPaymentItem.getAmount();
				}
			}
			initTotalExpendAndIncome();
			initBudgetProgress();
		} else {
			FinalManager.getInstance().deleteAllDataFromTable(
					WeddingPaymentBean.class);
			FinalManager.getInstance().deleteAllDataFromTable(
					WeddingPaymentItemBean.class);
			initDefautBudgetList();
		}
	}

	// 状态3表示已删除
	private void updateBudgetItem2DB(WeddingPaymentItemBean mPaymentItem) {
		// Marks the item deleted rather than removing the row, so later queries that filter on
		// Status != 3 skip it.
		mPaymentItem.setStatus(3);
		FinalManager.getInstance().updateObj2DB(mPaymentItem);
	}

	// 设定当前预算—花费的百分比
	private void initBudgetProgress() {
		// For example, an expense total of 3000 against a budget of 20000 gives 15; 25000 against
		// 20000 gives 125, which the bar caps at its max of 100. With no expense the bar is set to
		// 0 without dividing.
		showLog("initBudgetProgress");
		if (mTotalExpend > 0) {
			float mPercent = Math.round((mTotalExpend / mNewAddBudgetAmount) * 100f);
			mBudgetPercentProbar.setProgress((int) mPercent);
		} else {
			mBudgetPercentProbar.setProgress(0);
		}
	}

	/**
	 * Compares the float expense total with the long budget: below it is within budget, equal is
	 * break-even, above is overspent; for example 20000 against 20000 gives the break-even text.
	 */
	private void calCurrentBudgetStatus() {
		String result = "";
		if (mTotalExpend < mNewAddBudgetAmount) {
			result = "预算内";
		} else if(mTotalExpend == mNewAddBudgetAmount){
			result = "持平";
		} else {
			result = "超支";
		}
		mBudgetResultTv.setText(result);
	}

	/**
	 * mTotalPage is 1, so one legend page is built holding the first 8 items at most; with no
	 * expense items the pager is emptied instead.
	 */
	private void initChartLegend(List<WeddingPaymentItemBean> mPayExpendData) {
		int mTotalSize = mPayExpendData.size();
		int mTotalPage = 1;
		int mPageSize = 8;
		if (mTotalSize > 0) {
			LayoutInflater inflater = getLayoutInflater();

			ArrayList<View> views = new ArrayList<View>();
			for (int i = 0; i < mTotalPage; i++) {
				View view = inflater.inflate(R.layout.wedding_payment_gv_legend,
						null);
				GridView gridView = (GridView) view.findViewById(R.id.gv_legend);
				List<WeddingPaymentItemBean> mPayExpendDataT = new ArrayList<WeddingPaymentItemBean>();
				// Indices past the end are skipped, so a list of 3 items fills a page with 3
				// entries.
				for (int j = i * mPageSize; j < (i + 1) * mPageSize; j++) {
					if (j < mTotalSize) {
						mPayExpendDataT.add(mPayExpendData.get(j));
					}
					ExpendLegendListAdapter mLegendGvAdapter = new ExpendLegendListAdapter(
							this, mPayExpendDataT);
					gridView.setAdapter(mLegendGvAdapter);
				}
				views.add(view);
			}
			mLengendVp.setAdapter(new LegendViewPagerAdapter(views));
		} else {
			mLengendVp.removeAllViews();
		}

	}

	/**
	 * Totals are shown cut to int, so 1234.9 shows as 1234; the difference label gets the absolute
	 * gap, for example expense 5000 and income 2000 gives 3000 in the expense color, and a tie
	 * uses the expense color too.
	 */
	private void initTotalExpendAndIncome() {
		String mTotalTemp = "";
		if (mTotalExpend > 0) {
			mTotalTemp = getResources().getString(R.string.str_total_expend);
			mTotalTemp = String.format(mTotalTemp, (int) mTotalExpend);
			mTotalExpendTv.setText(mTotalTemp);
		} else {
			mTotalTemp = getResources().getString(R.string.str_total_expend);
			mTotalTemp = String.format(mTotalTemp, (int) mTotalExpend);
			mTotalExpendTv.setText(mTotalTemp);
		}
		if (mTotalIncome > 0) {
			mTotalTemp = getResources().getString(R.string.str_total_income);
			mTotalTemp = String.format(mTotalTemp, (int) mTotalIncome);
			mTotalIncomeTv.setText(mTotalTemp);
		} else {
			mTotalTemp = getResources().getString(R.string.str_total_income);
			mTotalTemp = String.format(mTotalTemp, (int) mTotalIncome);
			mTotalIncomeTv.setText(mTotalTemp);
		}
		float diffTemp;
		if (mTotalExpend >= mTotalIncome) {
			diffTemp = mTotalExpend - mTotalIncome;
			mAddBugetPriceTv.setTextColor(getResources().getColor(
					R.color.wedding_payment_color_expend));
		} else {
			diffTemp = mTotalIncome - mTotalExpend;
			mAddBugetPriceTv.setTextColor(getResources().getColor(
					R.color.wedding_payment_color_income));
		}
		String mAmount = getResources().getString(R.string.lv_payment_amount);
		mAmount = String.format(mAmount, (int) diffTemp);
		mAddBugetPriceTv.setText(mAmount);
	}
	
	/**
	 * Deletes at once: hides the row's delete button, marks the item deleted, stamps the budget
	 * row as changed with the current time, then refreshes the list and the totals.
	 */
	private void removeListItemNoAni(View rowView, int positon) {
		rowView.findViewById(R.id.btn_del).setVisibility(View.GONE);
		WeddingPaymentItemBean mPaymentItem = mPayData.get(positon);
		updateBudgetItem2DB(mPaymentItem);
		mWeddingPayment.setStatus(2);
		mWeddingPayment.setModifiedDateString(DateUtil.getCurrentTime());
		updateBudget2DB(mWeddingPayment);
		// The item is read before this remove, because the removal shifts later items down by one
		// index.
		mPayData.remove(positon);
		showLog("mPayData remove" + mPayData.toString());
		if (mPayData.size() == 0) {
			mWeddingPaymentAdapter.notifyDataSetChanged();
			mPaymentLv.setVisibility(View.GONE);
		} else {
			mWeddingPaymentAdapter.notifyDataSetChanged();
		}

		mTotalExpend = 0;
		mTotalIncome = 0;
		showLog("removeListItemNoAni mPayData " + mPayData.toString());
		for (WeddingPaymentItemBean mPaymentItemTemp : mPayData) {
			if (mPaymentItemTemp.getType() == 1) {
				mTotalExpend += mPaymentItemTemp.getAmount();
			} else if (mPaymentItemTemp.getType() == 2) {
				mTotalIncome += mPaymentItemTemp.getAmount();
			}
		}
		initTotalExpendAndIncome();
		initBudgetProgress();
	}
	
	/**
	 * Passes amount 0, so a budget row created here has no target amount.
	 */
	private void initDefaultDBBudgetList(String updateTimeLong) {
		updateBudget(updateTimeLong, 0);
	}

	@Override
	public void onReloadClick() {
	}
}
