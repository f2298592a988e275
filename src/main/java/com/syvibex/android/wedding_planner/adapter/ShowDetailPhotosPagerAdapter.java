/*
 * Shows a swipeable, zoomable gallery of ShowDetailPic pictures, one page per picture, each with
 * its description as a caption. The constructor copies the list and fixes the page count.
 * instantiateItem inflates a page, inserts it at child index 0, loads the image through
 * ImageLoaderManager and sets the caption from needDescDisplay. Tapping any image toggles that
 * shared flag along with the captions of the pager's first two children, so captions look the same
 * as the user swipes. The pager's save and restore hooks keep no state.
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
import com.syvibex.android.wedding_planner.module.ShowDetailPic;
import com.syvibex.android.wedding_planner.view.photoview.PhotoView;
import com.syvibex.android.wedding_planner.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * ShowDetailPhotosPagerAdapter.java
 * 图片适配器
 */
public class ShowDetailPhotosPagerAdapter extends PagerAdapter {
    private static final String TAG = "MyPagerAdapter";
    LayoutInflater mInflater;
    private FragmentActivity mActivity;
    private Context mContext;
    private ArrayList<ShowDetailPic> imgUrlList = new ArrayList<ShowDetailPic>();//图片列表
    private int count;
    DisplayImageOptions options;
    boolean isDisplayDesc=false;
    /**
     * This caption flag is shared across pages: it starts true, the tap listener writes it, and
     * each newly created page reads it.
     */
    boolean needDescDisplay=true;
    public ShowDetailPhotosPagerAdapter(Context mContext, ArrayList<ShowDetailPic> list) {
        super();
        if (this.imgUrlList != null&&this.imgUrlList.size() > 0) {
            this.imgUrlList.removeAll(imgUrlList);
        }
        this.imgUrlList.addAll(list);
        // The count is fixed from the list size at construction; getCount returns it without
        // checking the list again.
        this.count = list.size() ;
        mInflater = LayoutInflater.from(mContext);
        this.mContext =  mContext;
        // Full-screen options: each image is stretched exactly to the view, decoded as RGB_565 and
        // cached on disk but not in memory.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.default_large_bg_pic)
                .cacheOnDisc()
                .build();
    }

    /**
     * Removes the page view that the pager has dropped from its retained set.
     */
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
        // Adding the page at index 0 makes the most recently created page child 0, which is the
        // order the tap handler indexes by.
        View view = mInflater.inflate(R.layout.list_item_photos, null);
        ((ViewPager) container).addView(view, 0);

        final TextView tv;

        // The page's tag is the picture's image URL, while the caption text comes from getDesc.
        view.setTag(imgUrlList.get(position).getImage());
        final PhotoView iv = (PhotoView) view.findViewById(R.id.image);
        tv= (TextView) view.findViewById(R.id.tv_desc);

        tv.setText(imgUrlList.get(position).getDesc());
        ImageLoaderManager.getInstance().displayImage(imgUrlList.get(position).getImage(),iv,options);
        // A page built after captions were hidden by a tap starts with its caption hidden too.
        if(needDescDisplay==true){
            tv.setVisibility(View.VISIBLE);
        }else{
            tv.setVisibility(View.GONE);
        }
        //图片点击事件
        iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A tap on a page whose caption is hidden shows it, and a tap on a visible caption
                // hides it. The new state goes into needDescDisplay and onto children 0 and 1 of
                // the pager.
                if(tv.getVisibility()==View.GONE){
                    needDescDisplay=true;
                    tv.setVisibility(View.VISIBLE);
                    // The second child exists only when at least two pages are attached, so it is
                    // checked before getChildAt(1) is dereferenced.
                    if(((ViewPager) container).getChildCount()>1){
                        ((ViewPager) container).getChildAt(1).findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
                    }
                    ((ViewPager) container).getChildAt(0).findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
                }else{
                    needDescDisplay=false;
                    tv.setVisibility(View.GONE);
                    if(((ViewPager) container).getChildCount()>1){
                        ((ViewPager) container).getChildAt(1).findViewById(R.id.tv_desc).setVisibility(View.GONE);
                    }
                    ((ViewPager) container).getChildAt(0).findViewById(R.id.tv_desc).setVisibility(View.GONE);
                }

            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // Each page's key is its own view, so an identity match is enough here.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {

        // A null return means the pager saves nothing for this adapter, and restoreState has
        // nothing to read.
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
