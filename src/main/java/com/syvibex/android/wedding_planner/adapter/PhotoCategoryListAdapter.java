/*
 * Lists the photography categories, one row per PhotosCategory with a title and a wide cover
 * image. It relies on BaseArrayListAdapter for mInflater, getItem and the options field, which
 * initDisplayImageOptions fills in. Rows reuse a ViewHolder stored in the row's tag, and each
 * cover image is loaded at 700×400 whenever PicUtil offers a resized URL.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.PhotosCategory;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * PhotoCategoryListAdapter.java
 * 婚纱摄影--分类列表的适配器
 */
public class PhotoCategoryListAdapter extends BaseArrayListAdapter<PhotosCategory> {

    public PhotoCategoryListAdapter(Context mContext,
            List<PhotosCategory> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotosCategory obj = new PhotosCategory();
        obj = getItem(position);
        ViewHolder viewHolder;
        // A row is inflated and its views looked up once; after that the ViewHolder in the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.outdoor_list_item, null);
            viewHolder.ivPic = (ImageView) convertView
                    .findViewById(R.id.iv_pic);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(obj.getTitle());
        // The category's first image is the cover. When getResizeUrl gives null for it, the
        // original URL is loaded; otherwise a 700×400 variant is requested.
        if (PicUtil.getInstances().getResizeUrl(obj.getFirst()) == null) {
            ImageLoaderManager.getInstance().displayImage(obj.getFirst(),
                    viewHolder.ivPic, options);
        } else {
            ImageLoaderManager.getInstance().displayImage(
                    PicUtil.getInstances().getResizeUrl(obj.getFirst(), 700,
                            400), viewHolder.ivPic, options);
        }
        // The ImageView's tag carries the whole category, so code reading the tag gets the row's
        // data.
        viewHolder.ivPic.setTag(obj);
        return convertView;
    }

    @Override
    protected void initDisplayImageOptions() {
        // The cover is stretched to fill the view exactly and is cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showStubImage(R.drawable.alpha_100_100).cacheInMemory()
                .cacheOnDisc().build();
    }

    class ViewHolder {
        TextView tvTitle;// 标题
        ImageView ivPic;// 图片
    }
}
