/*
 * Binds a list of IJRSUtil favourites to rows that show a cover image with text fields such as
 * title, area, price, type and color. The constructor reads the screen size from the hosting
 * Activity and one dimension resource, and builds the image options once. getView sizes each row's
 * image to the screen width minus two of those offsets, with a height taken from the bitmap's
 * aspect ratio. Covers are fetched with ImageLoader.loadImage and applied by callbacks on the
 * row's ViewHolder, which records its current item so a finished load for another item is dropped.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.entity.IJRSUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MineWeddingFavAdapter extends BaseAdapter{
	Context context;
	List<IJRSUtil> list;
	private LayoutInflater mInflater;
	/**
	 * Screen width and height in pixels, read once in the constructor from the Activity's default
	 * display.
	 */
	int screenwidth = 0;
	int screenheight = 0;
	/**
	 * Pixel offset from the dimension resource ten; it is both the side margin, subtracted twice
	 * from the screen width, and the corner radius of the rounded image.
	 */
	int cornerRadios = 0;

	DisplayImageOptions options;

	public MineWeddingFavAdapter(Context context,List<IJRSUtil> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		cornerRadios = context.getResources().getDimensionPixelOffset(R.dimen.ten);

		// Memory caching is off and disk caching on, so rows scrolled back into view decode again
		// from disk; RGB_565 and IN_SAMPLE_INT keep decoded bitmaps small.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ijie_img_default_big)
        .showImageForEmptyUri(R.drawable.ijie_img_default_big)
        .showImageOnFail(R.drawable.ijie_img_default_big)
        .cacheInMemory(false)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheOnDisk(true)
        .considerExifParams(true).build();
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
			convertView = mInflater.inflate(R.layout.activity_mine_weddingfav_item, null);
			viewHolder.area = (TextView) convertView.findViewById(R.id.rs_fav_area);
			viewHolder.bgImg = (ImageView) convertView.findViewById(R.id.rs_fav_bgimg);
			viewHolder.color = (TextView) convertView.findViewById(R.id.rs_fav_color);
			viewHolder.jijie = (TextView) convertView.findViewById(R.id.rs_fav_jijie);
			viewHolder.price = (TextView) convertView.findViewById(R.id.rs_fav_price);
			viewHolder.title = (TextView) convertView.findViewById(R.id.rs_fav_title);
			viewHolder.type = (TextView) convertView.findViewById(R.id.rs_fav_type);
			viewHolder.info_layout = (LinearLayout) convertView.findViewById(R.id.fav_info_layout);
			// The holder is kept as the tag so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final IJRSUtil rUtil = list.get(position);
		// Records which item the holder now shows; onLoadingComplete compares against it to ignore
		// a bitmap that arrives after the row was rebound to a different item.
		viewHolder.item = rUtil;
		
		// The image spans the screen width minus the margins; its height follows the bitmap's aspect ratio
		if(!TextUtils.isEmpty(rUtil.getCover())){
			// loadImage is not bound to the ImageView, so if this row's view is recycled before
			// the load finishes, the holder shows another item and the late callback leaves it.
			ImageLoader.getInstance().loadImage(rUtil.getCover(), options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// Before the download the row is sized and filled with the bundled default
					// image; with a 1080-pixel screen, an offset of 20 and a 600x400 default, the
					// width is 1040 and the height 1040*400/600 = 693 by integer division.
					Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.ijie_img_default_big);
					LayoutParams llp = viewHolder.bgImg.getLayoutParams();
					llp.width = screenwidth-cornerRadios*2;
					llp.height = llp.width*tempBitmap.getHeight()/tempBitmap.getWidth();
					viewHolder.bgImg.setLayoutParams(llp);
					
					LayoutParams llp2 = viewHolder.info_layout.getLayoutParams();
					// The info layout gets the same height as the image so its content can be
					// centred vertically alongside it.
					llp2.height = llp.height;
					viewHolder.info_layout.setLayoutParams(llp2);
					viewHolder.info_layout.setGravity(Gravity.CENTER_VERTICAL);
					RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(tempBitmap, cornerRadios,0);
					viewHolder.bgImg.setImageDrawable(rd);
				}
				
				// No handling on failure, so the row keeps the default image drawn in
				// onLoadingStarted.
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (viewHolder.item != rUtil) {
						return;
					}
					LayoutParams llp = viewHolder.bgImg.getLayoutParams();
					llp.width = screenwidth-cornerRadios*2;
					// Height is recomputed from the real bitmap, so a row can change height once
					// its cover arrives.
					llp.height = llp.width*loadedImage.getHeight()/loadedImage.getWidth();
					viewHolder.bgImg.setLayoutParams(llp);
					
					LayoutParams llp2 = viewHolder.info_layout.getLayoutParams();
					llp2.height = llp.height;
					viewHolder.info_layout.setLayoutParams(llp2);
					viewHolder.info_layout.setGravity(Gravity.CENTER_VERTICAL);
					RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, cornerRadios,0);
					viewHolder.bgImg.setImageDrawable(rd);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}else{
			// With a null or empty cover nothing is loaded, and the default image is laid out
			// exactly as in onLoadingStarted.
			Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.ijie_img_default_big);
			LayoutParams llp = viewHolder.bgImg.getLayoutParams();
			llp.width = screenwidth-cornerRadios*2;
			llp.height = llp.width*tempBitmap.getHeight()/tempBitmap.getWidth();
			viewHolder.bgImg.setLayoutParams(llp);
			
			LayoutParams llp2 = viewHolder.info_layout.getLayoutParams();
			llp2.height = llp.height;
			viewHolder.info_layout.setLayoutParams(llp2);
			viewHolder.info_layout.setGravity(Gravity.CENTER_VERTICAL);
			RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(tempBitmap, cornerRadios,0);
			viewHolder.bgImg.setImageDrawable(rd);
		}
		viewHolder.title.setText(rUtil.getTitle());
		viewHolder.area.setText(rUtil.getArea());
		viewHolder.jijie.setText(rUtil.getJijie());
		// A null or empty price clears the field rather than showing a bare currency sign; setting
		// it explicitly also wipes text left from a recycled row.
		if(!TextUtils.isEmpty(rUtil.getWedding_price())){
			viewHolder.price.setText("￥"+rUtil.getWedding_price());
		}else{
			viewHolder.price.setText("");
		}
		viewHolder.type.setText(rUtil.getLeixing());
		viewHolder.color.setText(rUtil.getColor());
		return convertView;
	}

	/**
	 * Per-row view cache stored in the row's tag; item is the only field that changes on each
	 * bind.
	 */
	private class ViewHolder {
		ImageView bgImg;
		TextView title;
		LinearLayout info_layout;
		TextView area;
		TextView jijie;
		TextView price;
		TextView type;
		TextView color;
		IJRSUtil item;
	}

}
