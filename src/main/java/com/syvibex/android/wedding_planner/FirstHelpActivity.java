/*
 * Shows a three-page swipeable introduction with a row of dot indicators, then opens
 * MainFragmentActivity when the last page is tapped. onCreate first builds the three full-screen
 * image views, decoding their background bitmaps with memory-saving options, and builds three dots
 * with the first one highlighted. It then hands the same view list to a pager adapter whose
 * page-change listener moves the highlight. The back key just finishes the activity. onDestroy
 * detaches and recycles every page bitmap.
 */
package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvibex.android.wedding_planner.appmanage.ApplicationEx;

import java.util.ArrayList;
import java.util.List;

public class FirstHelpActivity extends Activity {

    ViewPager mViewpager;
    ViewGroup group;
    /**
     * Scratch holders reused while decoding each page; after init_bg they still point at the third
     * page's bitmap.
     */
    BitmapDrawable view_bd;
    Bitmap view_bm;
    int currentIndex = 0;
    List<View> viewList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApplicationEx.getInstance().addActivity(this);
        setContentView(R.layout.activity_first_help);
        findViews();
        // init_bg must run before initViewPager, because the adapter is built from viewList, which
        // is null until init_bg fills it.
        init_bg();
        initViewPager();
        registEvents();
    }

    public void findViews() {
        mViewpager = (ViewPager) findViewById(R.id.img_viewpager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
    }

    public void registEvents() {

    }

    public void goToNext() {
        Intent intent = new Intent();
        intent.setClass(this, MainFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    private void setDotsImage(int selectItemsIndex) {
        // Every child is cast to ImageView, which holds because init_bg only adds ImageViews to
        // the group.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (i == selectItemsIndex) {
                ((ImageView) (group.getChildAt(i))).setImageResource(R.drawable.page_indicator_focused);
            } else {
                ((ImageView) (group.getChildAt(i))).setImageResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    private void initViewPager() {
        // The adapter keeps the same list object rather than a copy, so its page count is always
        // viewList's size.
        MyAdapter mAdapter = new MyAdapter(viewList);
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The dot index equals the page position, so dots and pages must stay one-to-one.
                setDotsImage(position);
            }
        });
    }

    public void init_bg() {

        viewList = new ArrayList<View>();
        viewList.clear();

        ImageView imageView1 = new ImageView(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView1.setLayoutParams(llp);

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving each decoded image at
        // the cost of alpha.
        bfo.inPreferredConfig = Bitmap.Config.RGB_565;
        bfo.inPurgeable = true;
        bfo.inInputShareable = true;
        // The drawable is read as a raw stream so the options above apply, instead of the default
        // decoding that getDrawable would use.
        view_bm = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.ijie_first_help1), null, bfo);
        view_bd = new BitmapDrawable(this.getResources(), view_bm);
        imageView1.setBackgroundDrawable(view_bd);
        viewList.add(imageView1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setLayoutParams(llp);
        view_bm = null;
        view_bd = null;
        view_bm = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.ijie_first_help2), null, bfo);
        view_bd = new BitmapDrawable(this.getResources(), view_bm);
        imageView2.setBackgroundDrawable(view_bd);
        viewList.add(imageView2);

        ImageView imageView3 = new ImageView(this);
        imageView3.setLayoutParams(llp);
        view_bm = null;
        view_bd = null;
        view_bm = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.ijie_first_help3), null, bfo);
        view_bd = new BitmapDrawable(this.getResources(), view_bm);
        imageView3.setBackgroundDrawable(view_bd);
        // Only the last page reacts to a tap; it opens the main screen and finishes this one so
        // back does not return here.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FirstHelpActivity.this, MainFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });
        viewList.add(imageView3);

        // dots
        group.removeAllViews();
        // Exactly three dots are built to match the three pages, with dot 0 highlighted to match
        // the pager's starting page.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, so the gap between dots varies with screen density.
            params.setMargins(15, 0, 15, 0);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setImageResource(R.drawable.page_indicator_focused);
            } else {
                imageView.setImageResource(R.drawable.page_indicator_unfocused);
            }
            group.addView(imageView);

        }
    }

    public void del_bg() {
        if (viewList != null) {
            for (int i = 0; i < viewList.size(); i++) {
                // The cast holds because each page's background was set to a BitmapDrawable in
                // init_bg.
                view_bd = (BitmapDrawable) ((ImageView) (viewList.get(i)))
                        .getBackground();
                ((ImageView) (viewList.get(i)))
                        .setBackgroundResource(0);
                // The background is cleared from the view and the drawable's callback removed
                // before the bitmap is recycled, so no view can draw it afterwards.
                view_bd.setCallback(null);
                view_bd.getBitmap().recycle();

            }
            System.gc();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the activity is being torn down and its pages are no
        // longer shown.
        del_bg();
        view_bm = null;
        view_bd = null;
        System.gc();
    }

    public class MyAdapter extends PagerAdapter {

        List<View> mList;

        public MyAdapter(List<View> mList) {
            super();
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mList.get(position));
            return mList.get(position);
        }

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean b;
        // Back closes the tour and returns true so the key is consumed.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keycode, event);
        }
        return b;
    }
}
