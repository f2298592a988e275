/*
 * Shows a list of MoreListItem entries as single images, reusing each row's view through a
 * ViewHolder tag. The base adapter provides the data, the inflater and the options field; this
 * class only draws rows and sets the image options.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.MoreListItem;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class WeddingCompereImageListAdapter extends BaseArrayListAdapter<MoreListItem> {

	public WeddingCompereImageListAdapter(Context context, List<MoreListItem> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreListItem obj = new MoreListItem();
		obj = getItem(position);
		ViewHolder viewHolder;
		if ( convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.compere_item_image, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only when a resized URL exists is a 200 by 200 version requested; otherwise the original
		// image URL is loaded.
		if (null == PicUtil.getInstances().getResizeUrl(obj.getImage())) {
			ImageLoaderManager.getInstance().displayImage(obj.getImage(), viewHolder.iv, options);
		} else {
			ImageLoaderManager.getInstance().displayImage(
					PicUtil.getInstances().getResizeUrl(obj.getImage(),200,200), viewHolder.iv, options);
		}
		// The item is kept on the ImageView tag so a later reader of the view can find it.
		viewHolder.iv.setTag(obj);
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
	}
	@Override
	protected void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showStubImage(R.drawable.nearby_store_item_pic_default_bg)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
}
