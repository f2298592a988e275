/*
 * Lays out a detail page as list rows of three kinds: a header with the atlas title, one middle
 * row per picture with its description and image, and a footer. getCount, getItemViewType and
 * getViewTypeCount all derive the rows from the picture list. Position 0 is the header, positions
 * 1 to n map to picture index position - 1, and position n + 1 is the footer. Middle images load
 * through the global ImageLoader and are sized as squares from a background drawable's width.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.common.ScreenUtil;
import com.syvibex.android.wedding_planner.entity.IJRSDetailEntity;
import com.syvibex.android.wedding_planner.widget.ICircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class IJieRSDetailAdapter extends BaseAdapter {

    Context mContext;
    IJRSDetailEntity rsDetail;
    LayoutInflater mInflater;
    DisplayImageOptions options;
    int screenwidth=0,screenheight=0,padding=0;
    /**
     * Type values index the list's per-type recycling pools, so each one must stay below
     * getViewTypeCount().
     */
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_LAST = 2;


    public IJieRSDetailAdapter(Context mContext, IJRSDetailEntity rsDetail) {
        this.mContext = mContext;
        this.rsDetail = rsDetail;
        // This value is the intrinsic pixel width of the middle-row background drawable, not the
        // screen's width.
        screenwidth= mContext.getResources().getDrawable(R.drawable.ij_rs_d_middle_bg).getIntrinsicWidth();
        screenheight= ScreenUtil.getInstance(mContext).getScreenHeight();
        // padding is taken off each side of the middle-row image.
        padding=this.mContext.getResources().getDimensionPixelOffset(R.dimen.ten);
        mInflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ijie_img_default)
                .showImageForEmptyUri(R.drawable.ijie_img_default)
                .showImageOnFail(R.drawable.ijie_img_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // Four pictures give 6 rows: header, four pictures, footer. A null or empty list gives 2
        // rows, header and footer.
        if (rsDetail.getPiclist() != null && rsDetail.getPiclist().size() != 0)
            return rsDetail.getPiclist().size() + 2;
        else
            return 1 + 1;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (rsDetail.getPiclist() != null && rsDetail.getPiclist().size() != 0) {
            if (position == 0) {
                return TYPE_FIRST;
            } else if (position == rsDetail.getPiclist().size() + 1) {
                return TYPE_LAST;
            } else {
                return TYPE_MIDDLE;
            }
        } else {
            if (position == 0) {
                return TYPE_FIRST;
            } else {
                return TYPE_LAST;
            }
        }
    }

    /**
     * This must always exceed the largest type returned. Without pictures only TYPE_FIRST (0) and
     * TYPE_LAST (2) occur, so the count is still TYPE_LAST + 1.
     */
    @Override
    public int getViewTypeCount() {
        if (rsDetail.getPiclist() != null && rsDetail.getPiclist().size() != 0) {
            return 3;
        } else {
            return TYPE_LAST + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // The type is computed first. A new row then inflates the matching layout, and a recycled
        // convertView, which the list takes from the same type's pool, already has the matching
        // holder.
        int type = getItemViewType(position);
        if (convertView == null) {

            mViewHolder = new ViewHolder();
            switch (type) {
                case TYPE_FIRST:

                    convertView = mInflater.inflate(R.layout.activity_rs_detail_first, null);
                    mViewHolder.mtext = (TextView) convertView.findViewById(R.id.rs_d_title);
                    mViewHolder.img1 = (ICircleImageView) convertView.findViewById(R.id.rs_d_mr_img);
                    mViewHolder.img2 = (ICircleImageView) convertView.findViewById(R.id.rs_d_mrs_img);
                    convertView.setTag(mViewHolder);
                    break;
                case TYPE_MIDDLE:
                    convertView = mInflater.inflate(R.layout.activity_rs_detail_middle, null);
                    mViewHolder.mtext = (TextView) convertView.findViewById(R.id.rs_d_m_msg);
                    mViewHolder.img1 = (ICircleImageView) convertView.findViewById(R.id.rs_d_m_img);
                    mViewHolder.m_layout=(RelativeLayout)convertView.findViewById(R.id.rs_d_m_layout);
                    convertView.setTag(mViewHolder);
                    break;
                case TYPE_LAST:
                    // The footer binds nothing, so its holder stays empty and no code below
                    // touches it.
                    convertView = mInflater.inflate(R.layout.activity_rs_detail_last, null);
                    convertView.setTag(mViewHolder);
                    break;
            }

        } else {

            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == TYPE_FIRST) {
            // The header title is set only when atlas info exists, and its title must not be null
            // because of the trim.
            if (rsDetail.getAtlasinfo() != null) {
                mViewHolder.mtext.setText(rsDetail.getAtlasinfo().getTitle().trim());
            }

        }

        if (type == TYPE_MIDDLE) {
            // position - 1 skips the header row. The picture's description must not be null
            // because of the trim.
            mViewHolder.mtext.setText(rsDetail.getPiclist().get(position - 1).getDesc().trim());
            final ViewHolder holder = mViewHolder;
            // displayImage targets img1 itself, so the loader places the options' default image
            // and the result in that view.
            ImageLoader.getInstance().displayImage(rsDetail.getPiclist().get(position - 1).getImage(), mViewHolder.img1, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Both this callback and completion apply the same sizing. For example, a
                    // drawable width of 720 with padding 20 gives a 680x680 image inside a
                    // 720-wide layout.
                    ViewGroup.LayoutParams llp = holder.img1.getLayoutParams();
                    llp.width=screenwidth-padding*2;
                    llp.height=llp.width;
                    holder.img1.setLayoutParams(llp);
                    llp=holder.m_layout.getLayoutParams();
                    llp.width=screenwidth;
                    holder.m_layout.setLayoutParams(llp);
                    holder.img1.setImageResource(R.drawable.ijie_img_default);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ViewGroup.LayoutParams llp = holder.img1.getLayoutParams();
                    llp.width=screenwidth-padding*2;
                    llp.height=llp.width;
                    holder.img1.setLayoutParams(llp);
                    llp=holder.m_layout.getLayoutParams();
                    llp.width=screenwidth;
                    holder.m_layout.setLayoutParams(llp);
                    holder.img1.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {


                }
            });

        }

        return convertView;
    }

    class ViewHolder {
        private TextView mtext;
        private ICircleImageView img1, img2;
        private RelativeLayout m_layout;

    }
}
