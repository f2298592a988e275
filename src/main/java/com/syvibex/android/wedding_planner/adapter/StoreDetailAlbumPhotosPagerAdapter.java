/*
 * Feeds a ViewPager with full-size album photos, one page per AlbumContent, each holding a
 * zoomable PhotoView and a caption. The constructor copies the items into the adapter's own list
 * and fixes the page count, so later changes to the caller's list are not seen. Tapping a photo
 * toggles the caption on that page and on the pager's first two children. The tap also stores the
 * choice in needDescDisplay, so pages built afterwards start in the same state. Images load
 * through ImageLoaderManager with disc caching only.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.AlbumContent;
import com.syvibex.android.wedding_planner.view.photoview.PhotoView;
import com.syvibex.android.wedding_planner.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class StoreDetailAlbumPhotosPagerAdapter extends PagerAdapter{
	
	private Context 				mContext;
	private static final String 	TAG = "MyPagerAdapter";
	private int 					count;
	LayoutInflater 					mInflater;
	/**
	 * Holds the adapter's own copy of the items. instantiateItem reads the picture URL and caption
	 * from it by page position.
	 */
	private ArrayList<AlbumContent> imgUrlList = new ArrayList<AlbumContent>();
	private FragmentActivity		mActivity;
	DisplayImageOptions 			options;
	boolean 						isDisplayDesc = false;
	/**
	 * Holds the caption state shared by all pages. It is read when a page is created and flipped
	 * by every photo tap.
	 */
	boolean 						needDescDisplay = true;
	
	View.OnClickListener onIvClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{

		}
	};
	
	public StoreDetailAlbumPhotosPagerAdapter(Context context,ArrayList<AlbumContent> imgUrlList ){
		if (this.imgUrlList != null && this.imgUrlList.size() > 0) 
		{
			this.imgUrlList.removeAll(this.imgUrlList);
		}	
		this.imgUrlList.addAll(imgUrlList);		
		// getCount returns this stored size, which is not recomputed afterwards.
		count = imgUrlList.size();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// RGB_565 uses two bytes per pixel. No memory cache is set, so large photos are cached on
		// disc only.
		options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showStubImage(R.drawable.default_large_bg_pic)
					.cacheOnDisc()
					.build();
	}
	

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(container);
		((ViewPager)container).removeView((View) object);
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {		
		return count;
	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		
		// Each call inflates a new page rather than reusing one. The page is added to the pager
		// and returned as the page key.
		View view = mInflater.inflate(R.layout.list_item_photos, null);
		((ViewPager) container).addView(view, 0);
		// The page's tag holds the URL of the picture it shows.
		view.setTag(imgUrlList.get(position).getPic());
		PhotoView iv = (PhotoView) view.findViewById(R.id.image);// 原图显示
		final TextView tv = (TextView) view.findViewById(R.id.tv_desc);// 图片标题
		
		ImageLoaderManager.getInstance().displayImage(imgUrlList.get(position).getPic(), iv, options);
		tv.setText(imgUrlList.get(position).getDesc());
		// A new page follows the last tap instead of always showing its caption.
		if (needDescDisplay) {
			tv.setVisibility(View.VISIBLE);
		}else {
			tv.setVisibility(View.GONE);
		}
		iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				// Apart from the tapped page, only the pager's children at index 0 and 1 are
				// updated directly. Pages created later take the state from needDescDisplay.
				View first = ((ViewPager)container).getChildAt(0);
				View second = ((ViewPager)container).getChildAt(1);
				// If the caption is hidden, the tap shows captions; if it is visible, the tap
				// hides them.
				if (tv.getVisibility() == View.GONE) {
					needDescDisplay = true;
					tv.setVisibility(View.VISIBLE);
					if (second != null) {
						second.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
					}
					if (first != null) {
						first.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
					}
				}else {
					needDescDisplay = false;
					tv.setVisibility(View.GONE);
					if (second != null) {
						second.findViewById(R.id.tv_desc).setVisibility(View.GONE);
					}
					if (first != null) {
						first.findViewById(R.id.tv_desc).setVisibility(View.GONE);
					}
				}
			}
		});
		return view;
	}


	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the inflated view itself as
		// the key.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no adapter state survives a saved instance state.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		
	}

}
