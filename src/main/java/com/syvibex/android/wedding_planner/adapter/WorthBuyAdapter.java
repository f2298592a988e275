/*
 * Lays out goods two per row with prices and circular images, and reports taps through an
 * IjieCustomInterface callback with the list index of the tapped good. Row r shows items 2r and
 * 2r+1; getCount rounds up, so an odd-sized list ends in a row whose right pane is hidden. Top and
 * bottom icons are switched per row: the first row has no top icon and the last row no bottom
 * icon. Taps are ignored while the clickable flag is false.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.entity.IjieWBImgPriceUtil;
import com.syvibex.android.wedding_planner.listener.IjieCustomInterface;
import com.syvibex.android.wedding_planner.widget.ICircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class WorthBuyAdapter extends BaseAdapter {
	Context context;
	List<IjieWBImgPriceUtil> list;
	private LayoutInflater mInflater;
	/**
	 * Receives the list index of the tapped good through iJieDo.
	 */
	IjieCustomInterface mInterface;
	DisplayImageOptions options;
	/**
	 * Read inside each click listener at tap time, so changing it affects rows already on screen
	 * without rebinding them.
	 */
	private boolean isClickable = true;
	public WorthBuyAdapter(Context context,List<IjieWBImgPriceUtil> list, IjieCustomInterface mInterface) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.mInterface = mInterface;
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ijie_img_default)
        .showImageForEmptyUri(R.drawable.ijie_img_default)
        .showImageOnFail(R.drawable.ijie_img_default)
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true).build();
	}
	
	public boolean isClickable() {
		return isClickable;
	}

	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}

	// Each row shows two goods, so the row count is half the list size rounded up
	@Override
	public int getCount() {
		// For 5 goods 5%2 is 1, giving 5/2+1 = 3 rows; 4 goods give 4/2 = 2 rows; an empty list
		// gives 0 rows.
		return list.size()%2 == 0 ? list.size()/2:list.size()/2+1;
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
			convertView = mInflater.inflate(R.layout.fragment_worthbuy_item, null);
			viewHolder.vb_goods_top_icon = (ImageView) convertView.findViewById(R.id.wb_goods_top_icon);
			viewHolder.vb_goods_bottom_icon = (ImageView) convertView.findViewById(R.id.wb_goods_bottom_icon);
			viewHolder.vb_goods_left = (RelativeLayout) convertView.findViewById(R.id.wb_goods_left);
			viewHolder.vb_goods_left_icon = (ICircleImageView) convertView.findViewById(R.id.wb_goods_left_icon);
			viewHolder.vb_goods_left_price = (TextView) convertView.findViewById(R.id.wb_goods_left_price);
			viewHolder.vb_goods_right = (RelativeLayout) convertView.findViewById(R.id.wb_goods_right);
			viewHolder.vb_goods_right_icon = (ICircleImageView) convertView.findViewById(R.id.wb_goods_right_icon);
			viewHolder.vb_goods_right_price = (TextView) convertView.findViewById(R.id.wb_goods_right_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset first because a recycled row may still have its right pane hidden from being the
		// odd last row.
		viewHolder.vb_goods_right.setVisibility(View.VISIBLE);
		if(position == 0){
			// A single row is both first and last, so neither icon shows; with one good only the
			// left pane appears, with two both do.
			if(getCount() == 1){
				viewHolder.vb_goods_top_icon.setVisibility(View.GONE);
				viewHolder.vb_goods_bottom_icon.setVisibility(View.GONE);
				if(list.size()%2 != 0){
					viewHolder.vb_goods_right.setVisibility(View.GONE);
					viewHolder.vb_goods_left_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2).getIdefault()));
					setLeftImage(viewHolder.vb_goods_left_icon,position);
				}else{
					viewHolder.vb_goods_left_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2).getIdefault()));
					viewHolder.vb_goods_right_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2+1).getIdefault()));
					setLeftImage(viewHolder.vb_goods_left_icon,position);
					setRightImage(viewHolder.vb_goods_right_icon,position);
				}
			}else{
				// First of several rows: top icon hidden, bottom icon shown, both panes filled.
				viewHolder.vb_goods_top_icon.setVisibility(View.GONE);
				viewHolder.vb_goods_bottom_icon.setVisibility(View.VISIBLE);
				viewHolder.vb_goods_left_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2).getIdefault()));
				viewHolder.vb_goods_right_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2+1).getIdefault()));
				setLeftImage(viewHolder.vb_goods_left_icon,position);
				setRightImage(viewHolder.vb_goods_right_icon,position);
			}
		}else{
			// Last row of an even-sized list holds a full pair, with the top icon on and the
			// bottom icon off.
			if(list.size()%2 == 0 && position!=0 && position == (getCount()-1)){
				viewHolder.vb_goods_top_icon.setVisibility(View.VISIBLE);
				viewHolder.vb_goods_bottom_icon.setVisibility(View.GONE);
				viewHolder.vb_goods_left_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2).getIdefault()));
				viewHolder.vb_goods_right_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2+1).getIdefault()));
				setLeftImage(viewHolder.vb_goods_left_icon,position);
				setRightImage(viewHolder.vb_goods_right_icon,position);
			}else if(list.size()%2 != 0 && position!=0 && position == (getCount()-1)){
				viewHolder.vb_goods_top_icon.setVisibility(View.VISIBLE);
				viewHolder.vb_goods_bottom_icon.setVisibility(View.GONE);
				viewHolder.vb_goods_right.setVisibility(View.GONE);
				viewHolder.vb_goods_left_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2).getIdefault()));
				setLeftImage(viewHolder.vb_goods_left_icon,position);
			}else{
				// Rows between the first and last show both panes and both icons.
				viewHolder.vb_goods_top_icon.setVisibility(View.VISIBLE);
				viewHolder.vb_goods_bottom_icon.setVisibility(View.VISIBLE);
				viewHolder.vb_goods_left_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2).getIdefault()));
				viewHolder.vb_goods_right_price.setText("￥" + GlobalFuns.formatPrice(list.get(position*2+1).getIdefault()));
				setLeftImage(viewHolder.vb_goods_left_icon,position);
				setRightImage(viewHolder.vb_goods_right_icon,position);
			}
		}
		// Listeners are set on every bind, replacing those of the view's previous position so the
		// captured position matches this row; row 2 reports 4 for the left pane and 5 for the
		// right.
		viewHolder.vb_goods_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isClickable){
					mInterface.iJieDo(position*2);
				}
			}
		});
		viewHolder.vb_goods_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isClickable){
					mInterface.iJieDo(position*2+1);
				}
			}
		});
		return convertView;
	}

	private void setLeftImage(ICircleImageView imageview,int position){
		if(list.get(position*2).getmImgList() != null && !list.get(position*2).getmImgList().isEmpty()){
				if(list.get(position*2).getmImgList().get(0).contains("http://")){
					ImageLoader.getInstance().displayImage(list.get(position*2).getmImgList().get(0),
							imageview, options);
				}else{
					ImageLoader.getInstance().displayImage("http://img1.wedding-shop.example/shopping/upload/"+list.get(position*2).getmImgList().get(0),
							imageview, options);
				}
		}else{
			// A null or empty image list still calls displayImage with an empty URI, which shows
			// the empty-URI placeholder and replaces any image left from a recycled row.
			ImageLoader.getInstance().displayImage("",
					imageview, options);
		}
	}
	/**
	 * Same steps as setLeftImage for item 2*position+1; it is called only when that item exists,
	 * since the odd last row skips it.
	 */
	private void setRightImage(ICircleImageView imageview,int position){
		if(list.get(position*2+1).getmImgList() != null && !list.get(position*2+1).getmImgList().isEmpty()){
				if(list.get(position*2+1).getmImgList().get(0).contains("http://")){
					ImageLoader.getInstance()
					.displayImage(
							list.get(position*2+1).getmImgList().get(0),
							imageview, options);
				}else{
					ImageLoader.getInstance()
							.displayImage("http://img1.wedding-shop.example/shopping/upload/"+list.get(position*2+1).getmImgList().get(0),
									imageview, options);
				}
		}else{
			ImageLoader.getInstance().displayImage("",
					imageview, options);
		}
	}
	/**
	 * Views of one row, kept in its tag; the top and bottom icons are plain ImageViews while the
	 * goods images are ICircleImageView.
	 */
	private class ViewHolder {
		ImageView vb_goods_top_icon;
		ImageView vb_goods_bottom_icon;
		RelativeLayout vb_goods_left;
		ICircleImageView vb_goods_left_icon;
		TextView vb_goods_left_price;
		RelativeLayout vb_goods_right;
		ICircleImageView vb_goods_right_icon;
		TextView vb_goods_right_price;
	}

}
