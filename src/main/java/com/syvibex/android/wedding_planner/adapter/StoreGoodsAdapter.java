/*
 * Lists a store's goods, with each row showing a Good's image, its name and a formatted price.
 * Rows reuse a ViewHolder kept in the view tag, and the image view is tagged with its Good.
 * initPriceString turns the raw price string into the text shown. The inherited options from
 * initDisplayImageOptions apply to every image load.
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
import com.syvibex.android.wedding_planner.module.Good;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StoreGoodsAdapter extends BaseArrayListAdapter<Good>{

	public StoreGoodsAdapter(Context context, List<Good> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		Good obj = new Good();
		
		obj = getItem(position);
		// Only new rows are inflated and searched for their three views. Recycled rows get the
		// holder back from their tag.
		if (convertView == null) 
		{	
			viewHolder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.store_detail_goods_item, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置图片
		ImageLoaderManager.getInstance().displayImage(obj.getGoods_image(), viewHolder.iv, options);
		
		//设置文字
		viewHolder.tvName.setText(obj.getGoods_name());
		// The price must be non-null, because initPriceString trims it and measures its length.
		viewHolder.tvPrice.setText(initPriceString(obj.getGoods_store_price()));
		
		//传递对象
		viewHolder.iv.setTag(obj);
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tvName;
		TextView tvPrice;
	}

	@Override
	protected void initDisplayImageOptions() {
		// Images use integer sampling and caching in memory and on disc, with ic_default shown
		// while loading.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showStubImage(R.drawable.ic_default)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * Maps a price such as "1280.00" to "¥ 1280" by dropping the last three characters. A value
	 * equal to "0.00" after trimming becomes the fixed label instead. The trim applies only to the
	 * comparison, so surrounding spaces stay in the cut text. An input shorter than three
	 * characters makes substring throw.
	 */
	private String initPriceString(String s)
	{
		String temp = s;
		if(temp.trim().equalsIgnoreCase("0.00"))
		{
			temp = "面议";
		}
		else
		{
			temp = "¥ " + temp.substring(0,temp.length()-3);
		}
		return temp;
	}
	
}
