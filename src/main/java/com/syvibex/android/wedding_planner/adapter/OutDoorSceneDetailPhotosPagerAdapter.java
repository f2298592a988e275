/*
 * Shows a swipeable, zoomable gallery of PicUrlObj pictures, one page per picture, each with a
 * caption. The constructor copies the given list into imgUrlList and fixes the page count from its
 * size, so getCount never re-reads the list. instantiateItem builds each page, starts the image
 * load through ImageLoaderManager, and sets the caption's visibility from needDescDisplay. Tapping
 * an image flips that flag and the captions of the visible pages, so pages built later match what
 * the user last chose. No pager state is saved or restored.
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
import com.syvibex.android.wedding_planner.module.PicUrlObj;
import com.syvibex.android.wedding_planner.view.photoview.PhotoView;
import com.syvibex.android.wedding_planner.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * OutDoorSceneDetailPhotosPagerAdapter.java
 * 图片适配器
 */
public class OutDoorSceneDetailPhotosPagerAdapter extends PagerAdapter {
    private static final String TAG = "MyPagerAdapter";
    LayoutInflater mInflater;
    private FragmentActivity mActivity;
    private Context mContext;
    private ArrayList<PicUrlObj> imgUrlList = new ArrayList<PicUrlObj>();//图片列表
    private int count;
    DisplayImageOptions options;
    boolean isDisplayDesc=false;
    /**
     * Caption visibility shared by all pages. It starts true, so captions show at first; the tap
     * listener writes it and instantiateItem reads it.
     */
    boolean needDescDisplay=true;
    public OutDoorSceneDetailPhotosPagerAdapter(Context mContext, ArrayList<PicUrlObj> list) {
        super();
        if (this.imgUrlList != null&&this.imgUrlList.size() > 0) {
            this.imgUrlList.removeAll(imgUrlList);
        }
        this.imgUrlList.addAll(list);
        // Taken once from the list size, so a list holding 5 pictures gives exactly 5 pages for
        // the adapter's lifetime.
        this.count = list.size() ;
        mInflater = LayoutInflater.from(mContext);
        this.mContext =  mContext;
        // Full-size viewer options: the image is stretched to the view's exact size and decoded as
        // RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). The image is cached on disk
        // only, and the large stub drawable shows until the load finishes.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.default_large_bg_pic)
                .cacheOnDisc()
                .build();
    }

    /**
     * Takes the page view returned by instantiateItem off the pager once the pager drops that
     * page.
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
        // The page is inserted at child index 0, so the newest page is always child 0; the tap
        // handler relies on this child order when it looks up captions by index.
        View view = mInflater.inflate(R.layout.list_item_photos, null);
        ((ViewPager) container).addView(view, 0);

        final TextView tv;

        // The page's tag holds the picture's image URL.
        view.setTag(imgUrlList.get(position).getImage());
        final PhotoView iv = (PhotoView) view.findViewById(R.id.image);
        tv= (TextView) view.findViewById(R.id.tv_desc);

        tv.setText(imgUrlList.get(position).getDesc());
        ImageLoaderManager.getInstance().displayImage(imgUrlList.get(position).getImage(),iv,options);
        // A page created after the user has hidden captions starts with its caption hidden as
        // well.
        if(needDescDisplay==true){
            tv.setVisibility(View.VISIBLE);
        }else{
            tv.setVisibility(View.GONE);
        }
        iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A tap flips the caption: hidden becomes visible, visible becomes hidden. The
                // flag, the tapped page's caption and the captions of pager children 0 and 1 are
                // all set to the new state.
                if(tv.getVisibility()==View.GONE){
                    needDescDisplay=true;
                    tv.setVisibility(View.VISIBLE);
                    // This guard is needed because getChildAt(1) has no child to return when only
                    // one page is attached.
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

        // This check works because instantiateItem returns the inflated view itself as the page
        // key.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {

        // Returns null, so the pager keeps no adapter state across saves; restoreState likewise
        // ignores what it receives.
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
