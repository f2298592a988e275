/*
 * Pages through the photo URL strings passed as "photos_list" and titles the action bar "index /
 * total". Unlike the scene photo pager, it has no share button and always starts on the first page
 * with index 1. Its page listener updates index and calls initActionBar again to redraw the title.
 */
package com.syvibex.android.wedding_planner.activity;

import android.support.v4.view.ViewPager;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.PhotosPagerAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.view.ViewPagerFixed;

import java.util.ArrayList;

public class PhotosListActivity extends BaseActivity{
	ViewPagerFixed pagerView;
	PhotosPagerAdapter adapter;
	ArrayList<String> list = new ArrayList<String>();  //需要传递过来的内容
	int total = 0;
	boolean isDrag = false;
	int index = 1;
	
	@Override
	protected void initView() {
		setContentView(R.layout.photos_list_activity);
		pagerView = (ViewPagerFixed) findViewById(R.id.pager);
	}

	@Override
	protected void initEvents() {
		pagerView.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void initData() {
		if(getIntent().getExtras() != null) {
			list.clear();
			// The passed list is copied into the field list, and total comes from its size.
			list.addAll(getIntent().getExtras().<String>getStringArrayList("photos_list"));
			showLog("list.size-----------" + list.size());
			total = list.size();
			adapter = new PhotosPagerAdapter(this, list);
			pagerView.setAdapter(adapter);
		}
	}

	@Override
	protected void initActionBar() {
		// On open this shows, for example, "1 / 5" for five photos.
		setActionBarTitle(new StringBuilder().append(index).append(" / ").append(total).toString());
		
		setActionBarBackgroundTransparent();
	}

	@Override
	public void actionbarItemClick() {
	}

	@Override
	public void onReloadClick() {

	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * 此方法是在状态改变的时候调用，其中 state 这个参数有三种状态（0，1，2）。
		 * state ==1的时辰默示正在滑动，<br>
		 * state ==2的时辰默示滑动完毕了，<br>
		 * state==0的时辰默示什么都没做。<br>
		 * 
		 */
		@Override
		public void onPageScrollStateChanged(int state)
		{
			ClientLogUtil.i(TAG, "onPageScrolled---->" + state);
		}
		/**
		 * arg0 :当前页面，及你点击滑动的页面 <br>
		 * arg1:当前页面偏移的百分比<br>
		 * arg2:当前页面偏移的像素位置<br>
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			ClientLogUtil.i(TAG, "onPageScrolled---->" + arg0);
		}

		/**
		 * 每次翻页就调用
		 */
		@Override
		public void onPageSelected(int arg0)
		{
			ClientLogUtil.i(TAG, "OnPageChangeListener---->" + arg0);
			// Maps the 0-based page to a 1-based index that wraps at total; page 5 of 5 photos
			// gives 1.
			index = arg0%total + 1;
			isDrag = true;
			showLog("mPager.getChildCount()----" + pagerView.getChildCount());
			// Called again so the title follows the newly selected page.
			initActionBar();
		}
	}
}
