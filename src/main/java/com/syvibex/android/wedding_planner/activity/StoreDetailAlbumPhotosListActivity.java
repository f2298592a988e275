/*
 * Pages full-screen through the album pictures received in "MORE_LIST". It starts at the 1-based
 * "index" extra and shows "current / total" in a transparent action bar. The page-change listener
 * keeps index in step with the visible page and redraws that title. The action bar button shares
 * the shown picture's bitmap and a description through the Umeng social service. index is the
 * state that paging, the title and sharing all read.
 */
package com.syvibex.android.wedding_planner.activity;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.StoreDetailAlbumPhotosPagerAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.AlbumContent;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.view.ViewPagerFixed;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class StoreDetailAlbumPhotosListActivity extends BaseActivity {

	ViewPagerFixed pagerView;
	
	ArrayList<AlbumContent> list = new ArrayList<AlbumContent>();
	
	StoreDetailAlbumPhotosPagerAdapter adapter;
	
	/**
	 * The list size, set once in initData; it stays 0 when no extras arrive.
	 */
	int total = 0;
	
	boolean isDrag = false;
	
	/**
	 * 1-based position of the shown picture, so page n corresponds to index n+1.
	 */
	int index = 1;
	
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	@Override
	protected void initView() {
		setContentView(R.layout.photos_list_activity);
		pagerView = (ViewPagerFixed)findViewById(R.id.pager);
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
			showLog("list.size-----------"+list.size());
			total = list.size();
			adapter = new StoreDetailAlbumPhotosPagerAdapter(this, list);
			pagerView.setAdapter(adapter);
			// Converts the 1-based extra back to a page: index 3 opens page 2.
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
	
	private void startShareIntent(){
		// Finds the page view by its tag, which is the picture's getPic() value, then takes its
		// image child.
		currentIv = ((ImageView)pagerView.findViewWithTag(list.get(pagerView.getCurrentItem()).getPic()).findViewById(R.id.image));
		// Douban and Renren are removed from the share panel before it opens.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN);
		// The text comes from index while the image comes from the pager's current item;
		// onPageSelected sets index so that index-1 equals the selected page.
		mController.setShareContent(list.get(index-1).getDesc());
		// The drawable is cast to BitmapDrawable, so the image view must hold a bitmap drawable by
		// the time the share button is tapped.
		mController.setShareMedia(new UMImage(StoreDetailAlbumPhotosListActivity.this, ((BitmapDrawable)currentIv.getDrawable()).getBitmap()));
		mController.openShare(StoreDetailAlbumPhotosListActivity.this, false);
	}

	@Override
	public void onReloadClick() {
		
	}
	
	ImageView currentIv;
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int index) {
			ClientLogUtil.i(TAG, "OnPageChangeListener---->"+index);
			// The modulo keeps index within 1..total even if the page number passes the list size:
			// with total 5, page 7 gives 7%5+1 = 3.
			StoreDetailAlbumPhotosListActivity.this.index = index%total+1;
			isDrag = true;
		    showLog("mPager.getChildCount()----"+pagerView.getChildCount());
		    // Running initActionBar again redraws the "index / total" title.
		    initActionBar();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			ClientLogUtil.i(TAG, "onPageScrolled---->"+arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			ClientLogUtil.i(TAG, "onPageScrolled---->"+arg0);
		}		
	}

}
