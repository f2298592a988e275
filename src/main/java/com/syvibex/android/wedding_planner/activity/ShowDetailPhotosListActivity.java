/*
 * Full-screen pager over the pictures passed in the extras, opening at the 1-based index that was
 * sent. Each page change recomputes that index and re-runs initActionBar, which sets the title to
 * "index / total". Sharing uses the same index to pick the current picture's text and image.
 */
package com.syvibex.android.wedding_planner.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.ShowDetailPhotosPagerAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.ShowDetailPic;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.ShareUtils;
import com.syvibex.android.wedding_planner.view.ViewPagerFixed;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

public class ShowDetailPhotosListActivity extends BaseActivity {

	ViewPagerFixed					pagerView;
	/**
	 * Refilled from the extras' list in initData; if there are no extras it stays empty and total
	 * stays 0.
	 */
	ArrayList<ShowDetailPic>		list			= new ArrayList<ShowDetailPic>();

	ShowDetailPhotosPagerAdapter	adapter;
	int								total			= 0;
	boolean							isDrag			= false;
	ImageView						currentIv;
	/**
	 * 1-based position of the picture on screen; the pager's item is index - 1.
	 */
	int								index			= 1;

	final UMSocialService			mController		= UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void initView() {
		setContentView(R.layout.photos_list_activity);
		pagerView = (ViewPagerFixed) findViewById(R.id.pager);

	}

	@Override
	protected void initEvents() {
		pagerView.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			ClientLogUtil.i(TAG, "OnPageChangeListener---->" + arg0);
			// Folds the page number into 1..total and makes it 1-based: with 5 pictures, page 7
			// gives 7 % 5 + 1 = 3.
			index = ((arg0 % total) + 1);
			isDrag = true;
			showLog("mPager.getChildCount()----" + pagerView.getChildCount());
			// Re-run so the title shows the new index, for example "3 / 5".
			initActionBar();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			ClientLogUtil.i(TAG, "onPageScrolled---->" + arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			ClientLogUtil.i(TAG, "onPageScrolled---->" + arg0);
		}
	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			list.clear();
			list.addAll(getIntent().getExtras().<ShowDetailPic> getParcelableArrayList("photos_list"));
			index = getIntent().getExtras().getInt("index");
			showLog("list.size-----------" + list.size());
			total = list.size();

			adapter = new ShowDetailPhotosPagerAdapter(this, list);
			pagerView.setAdapter(adapter);
			// index arrives 1-based from the list screen, so index 3 opens list item 2.
			pagerView.setCurrentItem(index - 1);
		}

	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(index + " / " + total);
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

	private void startShareIntent() {
		// Shares the description and image of list item index - 1, the picture now on screen.
		ShareUtils.shareMsgUseUmeng(this, "", "", list.get(index - 1).getDesc(), list.get(index - 1).getImage());
	}

}
