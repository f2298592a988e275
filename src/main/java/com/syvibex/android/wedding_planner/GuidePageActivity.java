/*
 * Shows a three-page swipeable introduction that ends when the user drags left on the last page.
 * If the ENTER_FROM_SETTINGS flag is set, the activity only closes and clears the flag; otherwise
 * it records that the guide was seen and opens MainFragmentActivity. onPageSelected keeps
 * currentIndex in step with the pager so that onTouch can tell when the last page shows. The
 * IRequest methods make no requests: their bodies are empty or return null or false.
 */
package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.adapter.GuideViewPagerAdapter;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.util.C;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity implements IRequest,
		ViewPager.OnPageChangeListener, View.OnTouchListener {
	private static final String TAG = "GuidePageActivity";
	private ViewPager vp;
	private GuideViewPagerAdapter vpAdapter;
	private List<View> views;
	
	// 底部小点图片
	private ImageView[] dots;
	
	// 记录当前选中位置
	private int currentIndex;
	/**
	 * X position in pixels of the latest ACTION_DOWN, compared against on every ACTION_MOVE.
	 */
	private int lastX = 0;
	@Override
	public HttpParams initParams(int requestCode) {
		return null;
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
		
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
		
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view);
		// The list must exist before initData adds the pages to it.
		views = new ArrayList<View>();
		initData();
	}
	
	/**
	 * The order pages are added is the pager order, so views.size() - 1 is the last-page index
	 * that onTouch checks.
	 */
	private void initData() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.guide_page_first, null));
		views.add(inflater.inflate(R.layout.guide_page_second, null));
		views.add(inflater.inflate(R.layout.guide_page_third, null));
		vpAdapter = new GuideViewPagerAdapter(views, this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		vp.setOnTouchListener(this);
	}

	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public void onPageSelected(int position) {
		currentIndex = position;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "ACTION_DOWN");
			lastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "ACTION_MOVE");
			// Example: down at x=500 and a move to x=380 gives 120 > 100, so on page index 2 the
			// guide ends; a rightward drag gives a negative difference and never triggers.
			if (lastX - event.getX() > 100 //移动距离大于100，认为是拖动
					&& currentIndex == (views.size() - 1)) { //页面在最后一页			
				Log.d(TAG, "ACTION_MOVE >100");
				if(C.ENTER_FROM_SETTINGS) { //来自设置页
					finish();
					C.ENTER_FROM_SETTINGS = false;
				} else {
					setGuided();
					goHome();
				}
				// Once -1, the last-page test fails for the remaining ACTION_MOVE events of the
				// same drag, so the exit path does not run again.
				currentIndex = - 1;
			}
			break;
		default:
			break;			
		}	
		// Returning false leaves the event unconsumed, so the ViewPager still performs its own
		// swipe.
		return false;
	}
	
	private void goHome() {
		Log.d(TAG, "goHome");
		// 跳转
		Intent intent = new Intent(GuidePageActivity.this,
				MainFragmentActivity.class); //Guide page to main
		startActivity(intent);
		finish();
		// Called after startActivity and finish so the switch uses a fade instead of the default
		// animation.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * MainActivity reads skip_guide to skip this guide on later launches; commit writes
	 * synchronously before goHome finishes the activity.
	 */
	private void setGuided() {
		Log.d(TAG, "setGuided");
		// 存入first_pref
		SharedPreferences preferences = getSharedPreferences(
				"first_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences
				.edit();
		editor.putBoolean("skip_guide", true);
		editor.commit();
	}
}
