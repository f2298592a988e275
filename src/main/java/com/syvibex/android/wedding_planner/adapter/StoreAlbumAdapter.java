/*
 * Fills album cells from AlbumObj items, each showing the album cover through ImageLoaderManager
 * and the album name. Recycled cells keep their ViewHolder in the view tag. The cover ImageView is
 * tagged with the bound AlbumObj, so the item can be read back from the view. The inherited
 * options, set in initDisplayImageOptions, control decoding, the placeholder and caching for every
 * cover request.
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
import com.syvibex.android.wedding_planner.module.AlbumObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StoreAlbumAdapter extends BaseArrayListAdapter<AlbumObj>{

	public StoreAlbumAdapter(Context context, List<AlbumObj> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		AlbumObj obj = new AlbumObj();
		
		obj = getItem(position);
		// Inflating the cell and finding its two views happens only for new cells. Recycled cells
		// reuse the holder saved with setTag.
		if (convertView == null) 
		{	
			viewHolder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.store_detail_album_item, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置图片
		ImageLoaderManager.getInstance().displayImage(obj.getCover(), viewHolder.iv, options);
		
		//设置文字
		viewHolder.tvName.setText(obj.getName());
		
		//传递对象
		viewHolder.iv.setTag(obj);
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tvName;
	}

	@Override
	protected void initDisplayImageOptions() {
		// IN_SAMPLE_INT decodes with an integer sample size to cut memory use. The default store
		// picture stands in until the cover loads.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showStubImage(R.drawable.nearby_store_item_pic_default_bg)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

}
