/*
 * Shows photo categories two to a row: row n takes items 2n and 2n+1, and an odd last item leaves
 * the right cell hidden. getView binds each cell's title and image, loading the image through
 * ImageLoaderManager with options built once in the constructor, and tags the cell's layout with
 * its category. A tap on either cell reads that tag and posts a message with what 2 and the
 * category's "catid" and "id" to the Handler passed in. The Handler's owner then acts on the
 * message. The two data methods replace or append items and then redraw.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.PhotosCategory;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @title WeddingDressListAdapter
 * @package com.syvibex.android.wedding_planner.adapter
 * @description 婚纱摄影列表适配器
 * 
 */
public class WeddingDressListAdapter extends BaseAdapter {

	/**
	 * Starts empty and is replaced by the constructor's list only when that list has items. In
	 * that case the caller's list object is used directly, so later adds and clears act on it.
	 */
	List<PhotosCategory> mDatas = new ArrayList<PhotosCategory>();
	LayoutInflater mInflater;
	Context mContext;
	PhotosCategory leftCategory, rightCategory;
	DisplayImageOptions options;
	Handler mHandler;

	public WeddingDressListAdapter(Context context,
			List<PhotosCategory> datas, Handler handler) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (datas != null && datas.size() > 0) {
			this.mDatas = datas;
		}
		this.mHandler = handler;
		initDisplayImageOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientLogUtil.v("getView", "position-------------" + position);
		ViewHolder viewHolder = null;

		leftCategory = new PhotosCategory();
		rightCategory = new PhotosCategory();

		// Row position maps to items position*2 and position*2+1. With 5 items, row 2 takes item 4
		// on the left, and since 5 >= 5 it has no right item.
		leftCategory = mDatas.get(position * 2);
		if (position * 2 + 1 >= mDatas.size()) {
			rightCategory = null;
		} else {
			rightCategory = mDatas.get(position * 2 + 1);
		}

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.wedding_compere_list_item, null);
			viewHolder.tvTitleLeft = (TextView) convertView
					.findViewById(R.id.tv_title_left);
			viewHolder.tvTitleRight = (TextView) convertView
					.findViewById(R.id.tv_title_right);
			viewHolder.rlLeft = (RelativeLayout) convertView
					.findViewById(R.id.rl_left);
			viewHolder.rlRight = (RelativeLayout) convertView
					.findViewById(R.id.rl_right);
			viewHolder.ivPicLeft = (ImageView) convertView
					.findViewById(R.id.iv_pic_left);
			viewHolder.ivPicRight = (ImageView) convertView
					.findViewById(R.id.iv_pic_right);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTitleLeft.setText(leftCategory.getTitle());
		ImageLoaderManager.getInstance().displayImage(leftCategory.getFirst(),
				viewHolder.ivPicLeft, options);
		// The tag is reset on every bind, so a recycled row reports the category it now shows.
		viewHolder.rlLeft.setTag(leftCategory);
		viewHolder.rlLeft.setOnClickListener(onGoodsClickListener);

		if (rightCategory == null) {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the left cell keeps its
			// width.
			viewHolder.rlRight.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.rlRight.setVisibility(View.VISIBLE);
			viewHolder.tvTitleRight.setText(rightCategory.getTitle());
			ImageLoaderManager.getInstance().displayImage(
					rightCategory.getFirst(), viewHolder.ivPicRight, options);
			viewHolder.rlRight.setTag(rightCategory);
			viewHolder.rlRight.setOnClickListener(onGoodsClickListener);
		}

		return convertView;
	}

	/**
	 * Shows a stub image while loading and caches results in memory and on disc. The constructor
	 * calls it so the options exist before the first getView.
	 */
	protected void initDisplayImageOptions() {
		// 配置ImageLoader
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// Row count is half the items rounded up: 4 items give 2 rows, 5 give 3.
		return mDatas.size() % 2 == 0 ? mDatas.size() / 2 : mDatas.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void AddNewDataAndNotify(List<PhotosCategory> list) {
		this.mDatas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Clears and refills the same list object rather than swapping it, then redraws. An empty
	 * argument leaves the list empty.
	 */
	public void setNewDataAndNotify(List<PhotosCategory> list) {
		if (this.mDatas != null && this.mDatas.size() > 0) {
			this.mDatas.clear();
		}
		this.mDatas.addAll(list);
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvTitleLeft;
		TextView tvTitleRight;
		RelativeLayout rlLeft;
		RelativeLayout rlRight;
		ImageView ivPicLeft;
		ImageView ivPicRight;
		ImageView ivDelLeft;
		ImageView ivDelRight;
	}

	/**
	 * One listener serves both cells of every row; the message data comes only from the clicked
	 * view's tag.
	 */
	View.OnClickListener onGoodsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("catid",
					((PhotosCategory) v.getTag()).getCatid());
			bundle.putString("id",
					((PhotosCategory) v.getTag()).getId());
			Message msg = new Message();
			msg.what = 2;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	};
}
