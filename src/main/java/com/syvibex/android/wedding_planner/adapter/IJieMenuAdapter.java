/*
 * Binds menu entries to one row layout that holds a circular icon and a title. Each icon is loaded
 * through the shared ImageLoader using options built once per adapter instance. The options show a
 * default drawable while loading, for an empty URI and on failure. The attached listener leaves
 * the view unchanged and only logs each loading stage.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.entity.IjieWBMenuEntity;
import com.syvibex.android.wedding_planner.widget.ICircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class IJieMenuAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<IjieWBMenuEntity> list;

	Context context;
	/**
	 * Disk-cached only, subsampled, and decoded as RGB_565, which uses two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ijie_img_default)
			.showImageForEmptyUri(R.drawable.ijie_img_default)
			.showImageOnFail(R.drawable.ijie_img_default).cacheInMemory(false)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public IJieMenuAdapter(Context context, List<IjieWBMenuEntity> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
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
		// The position doubles as the row id.
		return position;
	}

	private class ViewHolder {
		ICircleImageView menu_icon;
		TextView menu_title;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder viewHolder;

		// Views are inflated and looked up once, and later binds reuse the holder stored in the
		// view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ijie_menu_item_layout,
					null);
			viewHolder.menu_icon = (ICircleImageView) convertView
					.findViewById(R.id.ijie_menu_icon);

			viewHolder.menu_title = (TextView) convertView
					.findViewById(R.id.ijie_menu_title);
			convertView.setTag(viewHolder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IjieWBMenuEntity entity = list.get(position);
		String imgUrl = "";
		if (entity.getCover().contains("http://")) {
			imgUrl = entity.getCover();
		} else {
			imgUrl = "http://img1.shop.example/shopping/upload" + entity.getCover();
		}
		ImageLoader.getInstance().displayImage(imgUrl, viewHolder.menu_icon,
				options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						Log.i("ijie_wedding", "onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						Log.i("ijie_wedding", "onLoadingFailed");
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						Log.i("ijie_wedding", "onLoadingComplete");
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						Log.i("ijie_wedding", "onLoadingCancelled");
					}
				});

		// The title is set on every bind, so a recycled row never keeps the previous entry's
		// title.
		viewHolder.menu_title.setText(entity.getTitle());
		return convertView;
	}
}
