/*
 * Binds product types to list rows that alternate between two layouts, one for even and one for
 * odd positions. Two declared view types keep recycled rows matched to their layout, and each bind
 * loads the cover through ImageLoader with rounded corners, then fills price, title, sales and
 * like count.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.entity.MProductsTypeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ProductsTypeAdapter extends BaseAdapter {
	Context context;
	List<MProductsTypeUtil> list;
	private LayoutInflater mInflater;

	DisplayImageOptions options;

	public ProductsTypeAdapter(Context context,List<MProductsTypeUtil> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		// Rounding is done by the RoundedBitmapDisplayer, using the pixel offset of the dimension
		// resource ten as the corner radius.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ijie_img_default_round)
		.showImageForEmptyUri(R.drawable.ijie_img_default_round)
		.showImageOnFail(R.drawable.ijie_img_default_round)
		.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(
				new RoundedBitmapDisplayer(context.getResources()
						.getDimensionPixelOffset(R.dimen.ten)))
						.build();
		this.list = list;
	}
	// Even rows use the left-aligned layout, odd rows the right-aligned one
	@Override
	public int getItemViewType(int position) {
		if(position%2 == 0){
			return 0;
		}else{
			return 1;
		}
	}
	@Override
	public int getViewTypeCount() {
		// With two types the list hands getView only a convertView built for the same parity, so
		// the layout choice below is needed only when inflating.
		return 2;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Positions 0 and 2 inflate the left layout, 1 and 3 the right one, matching
			// getItemViewType.
			if(position%2 == 0){
				convertView = mInflater.inflate(R.layout.fragment_discovery_item_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.fragment_discovery_item_right, null);
			}
			
			viewHolder.fx_item_icon = (ImageView) convertView
					.findViewById(R.id.fx_item_icon);
			viewHolder.fx_item_price = (TextView) convertView
					.findViewById(R.id.fx_item_price);
			viewHolder.fx_item_title = (TextView) convertView
					.findViewById(R.id.fx_item_title);
			viewHolder.fx_item_sales = (TextView) convertView
					.findViewById(R.id.fx_item_sales);
			viewHolder.fx_item_fav = (TextView) convertView
					.findViewById(R.id.fx_item_fav);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MProductsTypeUtil tUtil = list.get(position);
		String img_url = "";
		// Relative cover paths are resolved against the upload directory
		if(tUtil.getCoverImg().contains("http://")){
			img_url = tUtil.getCoverImg();
		}else{
			img_url = "http://img1.wedding-shop.example/shopping/upload/" + tUtil.getCoverImg();
		}
		
		// displayImage binds the load to the ImageView, so a recycled row replaces its earlier
		// request and shows the loading placeholder until the new cover arrives.
		ImageLoader.getInstance().displayImage(img_url,
				viewHolder.fx_item_icon, options);
		viewHolder.fx_item_price.setText(
				"￥" +GlobalFuns.formatPrice(tUtil.getPrice().getIdefault()));
		viewHolder.fx_item_title.setText(tUtil.getpName());
		// Total sold is appended after a fixed sales label.
		viewHolder.fx_item_sales.setText("销量：" + tUtil.getTotalSold());
		// Concatenating an empty string turns the like value into a String before it is passed to
		// setText.
		viewHolder.fx_item_fav.setText(tUtil.getLike()+"");
		return convertView;
	}

	private class ViewHolder {
		ImageView fx_item_icon;
		TextView fx_item_price;
		TextView fx_item_title;
		TextView fx_item_sales;
		TextView fx_item_fav;
	}

}
