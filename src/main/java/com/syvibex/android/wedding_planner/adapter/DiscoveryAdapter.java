/*
 * Binds a list of goods entries to rows in two alternating layouts. Even positions use the left
 * layout and odd positions the right. getItemViewType applies the same parity rule, so a recycled
 * view always comes from the matching layout. Each row shows the first cover image, loaded through
 * the shared ImageLoader and drawn with rounded corners, along with price, title, sales and like
 * values. The adapter keeps a reference to the list it was given and reads from it on every
 * getCount and getView.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.entity.IJDiscoveryGoodsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<IJDiscoveryGoodsUtil> mList;
	DisplayImageOptions options;

	Context context;

	@Override
	public int getItemViewType(int position) { // 这里是根据position小标来确认当前位置的样式类型
		// Must stay in step with the layout choice in getView, because parity decides both.
		if (position % 2 == 0) { // 偶数位置用左侧样式
			return 0;
		} else { // 奇数位置用右侧样式
			return 1;

		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public DiscoveryAdapter(Context context, List<IJDiscoveryGoodsUtil> mList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = mList;
		// Images are cached on disk but not in memory and decoded with subsampling as RGB_565. The
		// round default drawable is set for loading, for an empty URI and for failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ijie_img_default_round)
				.showImageForEmptyUri(R.drawable.ijie_img_default_round)
				.showImageOnFail(R.drawable.ijie_img_default_round)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	private class ViewHolder {
		ImageView fx_item_icon;
		TextView fx_item_price;
		TextView fx_item_title;
		TextView fx_item_sales;
		TextView fx_item_fav;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Same parity rule as getItemViewType, so a convertView passed back for this position
			// was inflated from this same layout.
			if (position % 2 == 0) {
				convertView = mInflater.inflate(
						R.layout.fragment_discovery_item_left, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.fragment_discovery_item_right, null);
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
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IJDiscoveryGoodsUtil goodsUtil = mList.get(position);
		String img_url = "";
		if (goodsUtil.getCover() != null && !goodsUtil.getCover().isEmpty()) {
			if (goodsUtil.getCover().get(0).contains("http://")) {
				img_url = goodsUtil.getCover().get(0);
			} else {
				img_url = "http://img1.shop.example/shopping/upload/"
						+ goodsUtil.getCover().get(0);
			}

		}
		// Final copy so the anonymous listener can reach this row's image view.
		final ViewHolder holder = viewHolder;
		// While loading and on failure, the listener replaces the placeholder with the default
		// image, decoded again each time and rounded with the R.dimen.ten radius. On success, the
		// loaded bitmap gets the same rounding.
		ImageLoader.getInstance().displayImage(img_url,
				viewHolder.fx_item_icon, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Bitmap mbm = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.ijie_img_default);
						RoundedBitmapDisplayer.RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(
								mbm, context.getResources()
										.getDimensionPixelOffset(R.dimen.ten),
								0);
						holder.fx_item_icon.setImageDrawable(rd);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Bitmap mbm = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.ijie_img_default);
						RoundedBitmapDisplayer.RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(
								mbm, context.getResources()
										.getDimensionPixelOffset(R.dimen.ten),
								0);
						holder.fx_item_icon.setImageDrawable(rd);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						RoundedBitmapDisplayer.RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(
								loadedImage, context.getResources()
										.getDimensionPixelOffset(R.dimen.ten),
								0);
						holder.fx_item_icon.setImageDrawable(rd);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// Shows the entry's default price, formatted by GlobalFuns.formatPrice, after a currency
		// sign.
		viewHolder.fx_item_price.setText("￥"
				+ GlobalFuns.formatPrice(goodsUtil.getPrice().getIdefault()));
		viewHolder.fx_item_title.setText(goodsUtil.getTitle());
		viewHolder.fx_item_sales.setText("销量：" + goodsUtil.getTotalSold());
		// Concatenating with "" passes the like value to setText as its string form.
		viewHolder.fx_item_fav.setText(goodsUtil.getLike() + "");
		return convertView;
	}
}
