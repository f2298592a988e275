/*
 * Shows a swipeable gallery of one goods entry's images. onCreate reads the entry as JSON and a
 * start index from the launching intent. It then must call findViews, initViewPager and
 * registEvents in that order, because the pager setup needs both the parsed image list and the
 * ViewPager reference. The adapter owns one ImageView per image URL and attaches it when the pager
 * asks for that page. Attaching starts an asynchronous load that resizes the view to the screen
 * width. The title tracks the visible page as "position/total" through current_position, which
 * onCreate seeds and the page listener updates.
 */
package com.syvibex.android.wedding_planner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.syvibex.android.wedding_planner.common.ScreenUtil;
import com.syvibex.android.wedding_planner.entity.IjieWBGoodsDetailEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class WBDisplayImgActivity extends BaseActivity{
	IjieWBGoodsDetailEntity iGoodsEntity = null;
	int current_position = 0;
	ViewPager mViewpager;
	DisplayImageOptions options;
	List<String> imgList = null;
	List<View> viewList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Images are cached on disk but not in memory, and are decoded as RGB_565 with integer
		// subsampling, which keeps each bitmap's footprint low when many large photos are paged
		// through.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ijie_img_default).showImageForEmptyUri(R.drawable.ijie_img_default)
		.showImageOnFail(R.drawable.ijie_img_default).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true).build();
		
		String goodsentity = getIntent().getStringExtra("GOODSENTITY");
		// Without the JSON extra, imgList stays null, and initViewPager then returns before
		// touching the pager or the title.
		if(!TextUtils.isEmpty(goodsentity)){
			iGoodsEntity = GsonUtil.jsonToObject(IjieWBGoodsDetailEntity.class, goodsentity);
			imgList = iGoodsEntity.getImgUrlList();
		}
		// Zero-based index of the image to open first; it defaults to the first image.
		current_position = getIntent().getIntExtra("GOODS_INDEX", 0);

		setContentView(R.layout.activity_wb_display_img);

		findViews();
		initViewPager();
		registEvents();
	}
	
	public void findViews(){
		mViewpager = (ViewPager) findViewById(R.id.img_viewpager);
	}
	
	public void initViewPager(){
		if(imgList == null || imgList.isEmpty()) {
			return;
		}
		
		// The title is one-based, so index 2 of five images reads "3/5".
		setTitle(""+(current_position+1)+"/"+iGoodsEntity.getImgUrlList().size());
		
		viewList = new ArrayList<View>();
		// Views are created up front but left empty; each gets its bitmap only when the adapter
		// instantiates its page.
		for (int i = 0; i < imgList.size(); i++) {
			ImageView imgview = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imgview.setLayoutParams(params);
			viewList.add(imgview);
		}
		MyAdapter mAdapter = new MyAdapter(viewList);
		mViewpager.setAdapter(mAdapter);
		mViewpager.setCurrentItem(current_position);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				current_position = position;
				setTitle(""+(current_position+1)+"/"+iGoodsEntity.getImgUrlList().size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	public void registEvents(){
		View.OnClickListener mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		
		actionbar_btn_left.setOnClickListener(mListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewList != null)
			viewList = null;
		System.gc();
	}

	/**
	 * Pages are the prebuilt ImageViews themselves, so the object returned from instantiateItem is
	 * the view, and isViewFromObject can compare by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		List<View> mList;

		public MyAdapter(List<View> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Detaching leaves the view in mList, so swiping back re-adds the same ImageView and
		 * instantiateItem starts its image load again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(mList.get(position));
			String img_url = null;
			// Entries lacking an http or https scheme are treated as paths on the fixed upload
			// host and prefixed; full URLs are used as given.
			if(!imgList.get(position).contains("http://") && !imgList.get(position).contains("https://")){
				img_url = "http://img1.weddingapp.example/shopping/upload/"+imgList.get(position);
			}else{
				img_url = imgList.get(position);
			}
			ImageLoader.getInstance().loadImage(img_url,options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							ViewGroup.LayoutParams llp = ((ImageView) mList.get(position)).getLayoutParams();
							// The view is stretched to screen width and its height is scaled by
							// the bitmap's aspect ratio: for a 1080-pixel screen and an 800x600
							// image that gives 1080*600/800 = 810. Multiplying before dividing
							// keeps integer precision.
							llp.width = ScreenUtil.getInstance(getApplicationContext()).getScreenWidth();
							llp.height = llp.width * loadedImage.getHeight() / loadedImage.getWidth();
							((ImageView) mList.get(position)).setLayoutParams(llp);
							((ImageView) mList.get(position)).setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			return mList.get(position);
		}
	}

	/**
	 * Back closes the gallery and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
