/*
 * Shows a swipeable, zoomable album viewer over a list of plain image URL strings, one PhotoView
 * per page. The constructor copies the URLs into imgUrlList and fixes the page count, then
 * instantiateItem inflates each page, inserts it into the pager and starts loading its image
 * through ImageLoaderManager. destroyItem detaches pages, and isViewFromObject pairs each page
 * with the view that instantiateItem returned. These pages carry no caption and no tap handling.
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

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * PhotosPagerAdapter.java
 * 相册--图片详情查看adapter
 * 分页显示图片
 */
public class PhotosPagerAdapter extends PagerAdapter {
    private static final String TAG = "MyPagerAdapter";
    LayoutInflater mInflater;
    private FragmentActivity mActivity;
    private Context mContext;
    /**
     * A private copy of the caller's URLs; adding to or removing from the caller's list afterwards
     * does not change this one.
     */
    private ArrayList<String> imgUrlList = new ArrayList<String>();//图片地址列表
    private int count;
    DisplayImageOptions options;
    boolean isDisplayDesc=false;
    public PhotosPagerAdapter(Context mContext, ArrayList<String> list) {
        super();
        if (this.imgUrlList != null&&this.imgUrlList.size() > 0) {
            this.imgUrlList.removeAll(imgUrlList);
        }
        this.imgUrlList.addAll(list);
        // The page count is frozen at construction; for a list of 3 URLs, getCount returns 3 even
        // if the list changes later.
        this.count = list.size() ;
        mInflater = LayoutInflater.from(mContext);
        this.mContext =  mContext;
        // Images are stretched to the view and decoded as RGB_565 to halve the memory per pixel.
        // They are cached on disk only, with a large stub shown while each one loads.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.default_large_bg_pic)
                .cacheOnDisc()
                .build();
    }

    @Override
    public void destroyItem(View container, int arg1, Object object) {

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
    public Object instantiateItem(View container, final int position) {
        // Each page is inflated fresh and added at child index 0; its tag is set to the page's
        // URL.
        View view = mInflater.inflate(R.layout.list_item_photos, null);
        ((ViewPager) container).addView(view, 0);
        view.setTag(imgUrlList.get(position));
        final PhotoView iv = (PhotoView) view.findViewById(R.id.image);
        ImageLoaderManager.getInstance().displayImage(imgUrlList.get(position),iv,options);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // This is an identity match, because instantiateItem returns the view itself as the page
        // key.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {

        // Nothing is saved, so on recreation the pager keeps no state from this adapter.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    View.OnClickListener onIvClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void setPrimaryItem(View container, int arg1, Object object) {
    }
}
