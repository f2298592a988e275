/*
 * Pages through a fixed list of photos, each page a zoomable PhotoView with a caption beneath it.
 * The constructor copies the list and freezes the page count, so later changes to the caller's
 * list do not change the pager. Caption visibility is shared through one flag: tapping any photo
 * flips it and applies it to pages already attached, and new pages read it when they are created.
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
import com.syvibex.android.wedding_planner.module.MoreListItem;
import com.syvibex.android.wedding_planner.view.photoview.PhotoView;
import com.syvibex.android.wedding_planner.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class WeddingCompereDetailPhotosPagerAdapter extends PagerAdapter {

	private static final String TAG = "MyPagerAdapter";
	private FragmentActivity mActivity;
	private int count;
	private ArrayList<MoreListItem> imgUrlList = new ArrayList<MoreListItem>();

	LayoutInflater mInflater;
	boolean isDisplayDesc = false;
	private Context mContext;

	public WeddingCompereDetailPhotosPagerAdapter(Context context,
			ArrayList<MoreListItem> urllist) {
		if (this.imgUrlList != null && this.imgUrlList.size() > 0) {
			this.imgUrlList.removeAll(this.imgUrlList);
		}
		this.imgUrlList.addAll(urllist);
		// Page count is fixed here; getCount always returns this value.
		count = urllist.size();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// RGB_565 uses two bytes per pixel instead of four, and with no memory cache these large
		// images are cached only on disk.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.default_large_bg_pic).cacheOnDisc()
				.build();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mInflater.inflate(R.layout.list_item_photos, null);
		((ViewPager) container).addView(view, 0);
		// The page is tagged with its image URL.
		view.setTag(imgUrlList.get(position).getImage());
		final PhotoView iv = (PhotoView) view.findViewById(R.id.image);
		final TextView tv = (TextView) view.findViewById(R.id.tv_desc);
		tv.setText(imgUrlList.get(position).getDesc());
		ImageLoaderManager.getInstance().displayImage(imgUrlList.get(position).getImage(), iv, options);
		// New pages follow the caption state last chosen by a tap, which starts as shown.
		if(needDescDisplay){
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}
		// 点击图片切换说明文字的显示，并同步到相邻页
		iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// A tap toggles this page's caption and copies the new state to the pager's first
				// two child views, so pages beside the current one match it when swiped into view.
				View secondChild = ((ViewPager) container).getChildAt(1);
				if(tv.getVisibility() == View.GONE){
					needDescDisplay = true;
					tv.setVisibility(View.VISIBLE);
					if (secondChild != null) {
						secondChild.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
					}
					((ViewPager) container).getChildAt(0).findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
				}else{
					needDescDisplay = false;
					tv.setVisibility(View.GONE);
					if (secondChild != null) {
						secondChild.findViewById(R.id.tv_desc).setVisibility(View.GONE);
					}
					((ViewPager) container).getChildAt(0).findViewById(R.id.tv_desc).setVisibility(View.GONE);
				}
			}
		});
		return view;
	}

	/**
	 * Shared caption flag; true means captions are shown.
	 */
	boolean needDescDisplay = true;
	DisplayImageOptions options;
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(container);
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own root view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so nothing about the pages is kept across a saved-state restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
	}

	View.OnClickListener onIvClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
}
