package com.syvibex.android.wedding_planner.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.WeddingCompereDetailPhotosPagerAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.MoreListItem;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.ShareUtils;
import com.syvibex.android.wedding_planner.view.ViewPagerFixed;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

/**
 * Pages through the "MORE_LIST" images, starting at the "index" extra. The title shows "index /
 * total", and the share button shares the current image and its description.
 */
public class WeddingCompereDetailPhotosListActivity extends BaseActivity {

	ViewPagerFixed pagerView;
	WeddingCompereDetailPhotosPagerAdapter adapter;
	ArrayList<MoreListItem> list = new ArrayList<MoreListItem>();
	int total = 0;
	
	boolean isDrag = false;

	/**
	 * One-based: pager position 0 is index 1. setCurrentItem and the share lookup subtract 1, e.g.
	 * index 3 opens position 2.
	 */
	int index = 1;
	
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	ImageView currentIv;
	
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
		if (getIntent().getExtras() != null) {
			list.clear();
			list.addAll(getIntent().getExtras().getParcelableArrayList("MORE_LIST"));
			index = getIntent().getExtras().getInt("index");
			showLog("list.size-----------" + list.size());
			total =list.size();
			adapter = new WeddingCompereDetailPhotosPagerAdapter(this, list);
			pagerView.setAdapter(adapter);
			pagerView.setCurrentItem(index-1);
		}
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(index+" / "+total);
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

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This method will be invoked when the current page is scrolled,
		 * either as part of a programmatically initiated smooth scroll or a
		 * user initiated touch scroll.
		 *
		 * @param arg0
		 *            Position index of the first page currently being
		 *            displayed. Page position+1 will be visible if
		 *            positionOffset is nonzero.
		 * @param arg1
		 *            Value from [0, 1) indicating the offset from the page at
		 *            position.
		 * @param arg2
		 *            Value in pixels indicating the offset from position.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			ClientLogUtil.i(TAG, "onPageScrolled---->" + arg0);
			// 划过
		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 * Animation is not necessarily complete.
		 *
		 * @param arg0
		 *            Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int arg0) {
			ClientLogUtil.i(TAG, "OnPageChangeListener---->" + arg0);

			// Turns the zero-based position back into a one-based index within 1..total, e.g.
			// position 7 with 5 images gives 3.
			index = arg0 % total + 1;
			isDrag = true;
			
			showLog("mPager.getChildCount()----" + pagerView.getChildCount());

			// Called again so the "index / total" title follows the page.
			initActionBar();
			
		}

		/**
		 * Called when the scroll state changes. Useful for discovering when
		 * the user begins dragging, when the pager is automatically settling
		 * to the current page, or when it is fully stopped/idle.
		 *
		 * @param arg0
		 *            The new scroll state.
		 * @see ViewPager#SCROLL_STATE_IDLE
		 * @see ViewPager#SCROLL_STATE_DRAGGING
		 * @see ViewPager#SCROLL_STATE_SETTLING
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			ClientLogUtil.i(TAG, "onPageScrolled---->" + arg0);
			// (arg0 == 1 ) 滑动状态 ( arg0 == 0) 默认状态
		}
		
	}
	
	private void startShareIntent(){

		// index-1 converts the one-based index back to a list position, so the image and
		// description shared belong to the page on screen.
		ShareUtils.shareMsgUseUmeng(this, "", "",list.get(index-1).getDesc(), list.get(index-1).getImage());
	}
	
}
