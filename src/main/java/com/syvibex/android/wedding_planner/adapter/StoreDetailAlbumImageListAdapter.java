/*
 * Shows one image per AlbumContent item, loading either its picture URL or a variant that PicUtil
 * builds with 200 and 200. Views are recycled through a ViewHolder kept in the row's tag. Each
 * ImageView is tagged with its AlbumContent, so the item can be recovered from the view. The
 * inherited options, set in initDisplayImageOptions, apply to every load.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.AlbumContent;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StoreDetailAlbumImageListAdapter extends BaseArrayListAdapter<AlbumContent>{

	public StoreDetailAlbumImageListAdapter(Context context, List<AlbumContent> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		AlbumContent obj = new AlbumContent();
		
		obj = getItem(position);
		// Only a new row is inflated and searched for its ImageView. A recycled row gets its
		// holder back from the tag.
		if (convertView == null) 
		{	
			viewHolder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.compere_item_image, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置图片
		if(PicUtil.getInstances().getResizeUrl(obj.getPic()) == null)
		{
			// A null result from the one-argument getResizeUrl keeps the original picture URL.
			ImageLoaderManager.getInstance().displayImage(obj.getPic(), viewHolder.iv, options);
		}
		else
		{
			// Otherwise the URL built with 200 and 200 is requested instead of the original.
			ImageLoaderManager.getInstance().displayImage(PicUtil.getInstances().getResizeUrl(obj.getPic(),200,200), viewHolder.iv, options);
		}
		//传递对象
		viewHolder.iv.setTag(obj);
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
	}

	@Override
	protected void initDisplayImageOptions() {
		// Images are decoded with an integer sample size and cached in memory and on disc. The
		// default store picture shows while they load.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showStubImage(R.drawable.nearby_store_item_pic_default_bg)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

}
