/*
 * Fills a list or grid with thumbnails of PicUrlObj pictures. It builds on BaseArrayListAdapter,
 * which supplies mInflater, getItem and the options field; this class fills options by overriding
 * initDisplayImageOptions. Each row keeps its ImageView in a ViewHolder stored as the row's tag,
 * so recycled rows skip the view lookup. Each thumbnail is loaded from either the original URL or
 * a 158×158 resized URL, depending on PicUtil.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.PicUrlObj;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * OutDoorSceneImageListAdapter.java
 * 详情的图集适配器
 */
public class OutDoorSceneImageListAdapter extends  BaseArrayListAdapter<PicUrlObj>{
    public OutDoorSceneImageListAdapter(Context mContext, List<PicUrlObj> list){
        super(mContext,list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicUrlObj obj = new PicUrlObj();
        // The item comes from the base adapter's list, so the PhotosCategory or PicUrlObj built on
        // the line above is thrown away.
        obj = getItem(position);
        ViewHolder viewHolder;
        // A new row is inflated only when nothing is offered for recycling; a recycled row brings
        // back its holder through getTag.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.compere_item_image, null);
            viewHolder.iv = (ImageView)convertView.findViewById(R.id.imageview);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // When the single-argument getResizeUrl returns null, the original image URL is loaded
        // unchanged. Otherwise a 158×158 variant is requested through the two-argument overload.
        if(PicUtil.getInstances().getResizeUrl(obj.getImage())==null){
            ImageLoaderManager.getInstance().displayImage(
                    obj.getImage(),
                    viewHolder.iv,
                    options);
        }else{
            ImageLoaderManager.getInstance().displayImage(
                    PicUtil.getInstances().getResizeUrl(obj.getImage(), 158, 158),
                    viewHolder.iv,
                    options);
        }
        // The ImageView's tag carries the picture object, so code that reads the tag back gets the
        // row's data.
        viewHolder.iv.setTag(obj);
        return convertView;
    }

    @Override
    protected void initDisplayImageOptions() {
        // The options downsample by an integer factor while decoding and cache the result both in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showStubImage(R.drawable.nearby_store_item_pic_default_bg)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    class ViewHolder{
        ImageView iv;//详情的图集
    }
}
