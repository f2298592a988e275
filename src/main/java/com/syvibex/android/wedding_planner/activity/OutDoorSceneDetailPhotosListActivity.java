/*
 * Shows a full-screen pager of PicUrlObj photos passed under "MORE_LIST" and opens it at the
 * 1-based "index" extra. The action bar shows "index / total" and has a share button that shares
 * the current photo's description and image. The page listener keeps index in step with the pager
 * and calls initActionBar again to redraw the title.
 */
package com.syvibex.android.wedding_planner.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.OutDoorSceneDetailPhotosPagerAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.PicUrlObj;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.ShareUtils;
import com.syvibex.android.wedding_planner.view.ViewPagerFixed;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

public class OutDoorSceneDetailPhotosListActivity extends BaseActivity{
	ViewPagerFixed pagerView;
	OutDoorSceneDetailPhotosPagerAdapter adapter;
	ArrayList<PicUrlObj> list = new ArrayList<PicUrlObj>();  //需要传递过来的内容
	int total = 0;
	ImageView currentIv;
	boolean isDrag = false;
	/**
	 * 1-based position of the shown photo; the pager and the list both use index-1.
	 */
	int index = 1;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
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
			// The incoming list is copied into the field list, and total is taken from it.
			list.addAll(getIntent().getExtras().<PicUrlObj>getParcelableArrayList("MORE_LIST"));
			index = getIntent().getExtras().getInt("index");
			showLog("list.size-----------" + list.size());
			total = list.size();
			adapter = new OutDoorSceneDetailPhotosPagerAdapter(this, list);
			pagerView.setAdapter(adapter);
			// The pager is 0-based, so an index of 3 opens page 2.
			pagerView.setCurrentItem(index-1);
		}
	}

	@Override
	protected void initActionBar() {
		// For example, index 3 of 8 photos gives "3 / 8".
		setActionBarTitle(new StringBuilder().append(index).append(" / ").append(total).toString());
		
		setActionBarItemBG(R.drawable.actionbar_share_btn_bg);
		setActionBarBackgroundTransparent();
	}

	@Override
	public void actionbarItemClick() {
		startShareIntent();
	}

	@Override
	public void onReloadClick() {

	}
	
	private void startShareIntent(){
		// index-1 turns the 1-based title position back into the list position of the shown photo.
		ShareUtils.shareMsgUseUmeng(this, "", "", list.get(index-1).getDesc(), list.get(index-1).getImage());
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
			// The modulo keeps index between 1 and total; with 8 photos, page 9 maps to 2.
			index = arg0%total + 1;
			isDrag = true;
			showLog("mPager.getChildCount()----" + pagerView.getChildCount());
			// Runs initActionBar again so the title and share button follow the new page.
			initActionBar();
		}
	}
}
