/*
 * Lays out a list of comperes two per row, left and right, each cell showing a name and thumbnail.
 * Row n draws the comperes at indexes 2n and 2n + 1, and a missing right partner hides the right
 * cell. Tapping a cell posts a Message with what 2 and the compere's catid and id to the supplied
 * Handler. Data can be appended or replaced later, each time followed by notifyDataSetChanged so
 * the row count is recomputed.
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
import com.syvibex.android.wedding_planner.module.WeddingCompere;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class WeddingCompereListAdapter extends BaseAdapter{

	List<WeddingCompere> mDatas = new ArrayList<WeddingCompere>();
	Context mContext;
	LayoutInflater mInflater;
	Handler mHandler;

	public WeddingCompereListAdapter(Context context, List<WeddingCompere> datas,Handler mHandler) {

		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// A non-empty list is kept by reference, so the add and clear calls below also change the
		// caller's list; a null or empty one leaves the adapter's own empty list, giving a count
		// of 0.
		if (datas != null && datas.size() > 0) {
			mDatas = datas;
		}
		this.mHandler = mHandler;
		initDisplayImageOptions();
	}

	@Override
	public int getCount() {
		// Rounds the row count up: 4 comperes give 2 rows, 5 give 3.
		return mDatas.size()%2 == 0 ? mDatas.size()/2 : mDatas.size()/2+ 1;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Scratch fields reassigned on every getView call for the row being drawn.
	 */
	WeddingCompere leftCompere;
	WeddingCompere rightCompere;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientLogUtil.v("getView", "position-------------" + position);
		leftCompere = new WeddingCompere();
		rightCompere = new WeddingCompere();
		// For 5 comperes, row 2 takes index 4 on the left; index 5 is past the end, so the right
		// side is null.
		leftCompere = mDatas.get(position* 2);
		if (position * 2 + 1 >= mDatas.size())
			rightCompere = null;
		else
			rightCompere = mDatas.get(position * 2 + 1);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wedding_compere_list_item, null);
			viewHolder.tvTitleLeft = (TextView) convertView.findViewById(R.id.tv_title_left);
			viewHolder.tvTitleRight = (TextView) convertView.findViewById(R.id.tv_title_right);
			viewHolder.rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left); 
			viewHolder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			viewHolder.ivPicLeft = (ImageView) convertView.findViewById(R.id.iv_pic_left);
			viewHolder.ivPicRight = (ImageView) convertView.findViewById(R.id.iv_pic_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The name shown is the expert name, or the title when the expert name is empty.
		viewHolder.tvTitleLeft.setText(leftCompere.getExpert_name().equalsIgnoreCase("") ? leftCompere.getTitle() : leftCompere.getExpert_name());
		ImageLoaderManager.getInstance().displayImage(leftCompere.getThumb(), viewHolder.ivPicLeft, options);
		// Each cell carries its compere as a tag so the shared click listener knows which one was
		// tapped.
		viewHolder.rlLeft.setTag(leftCompere);
		viewHolder.rlLeft.setOnClickListener(onGoodsClickListener);

		if (rightCompere == null) {
			// INVISIBLE keeps the right cell's space, so a lone left cell stays the same width as
			// in full rows.
			viewHolder.rlRight.setVisibility(View.INVISIBLE);
		} else {
			// Reset to visible because a recycled row may have had its right cell hidden.
			viewHolder.rlRight.setVisibility(View.VISIBLE);
			viewHolder.tvTitleRight.setText(rightCompere.getExpert_name().equalsIgnoreCase("") ? rightCompere.getTitle() : rightCompere.getExpert_name());
			ImageLoaderManager.getInstance().displayImage(rightCompere.getThumb(), viewHolder.ivPicRight, options);
			viewHolder.rlRight.setTag(rightCompere);
			viewHolder.rlRight.setOnClickListener(onGoodsClickListener);
		}

		return convertView;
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

	DisplayImageOptions options;
	protected void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	
	/**
	 * 点击条目时把 catid 和 id 发给 mHandler
	 */
	View.OnClickListener onGoodsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			b.putString("catid", ((WeddingCompere) v.getTag()).getCatid());
			b.putString("id", ((WeddingCompere) v.getTag()).getId());
			Message msg = new Message();
			msg.what = 2;
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Appends to the current list, so the row count grows with the new items.
	 */
	public void AddNewDataAndNotify(List<WeddingCompere> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * Clears and refills the same list object rather than replacing it, so the reference held
	 * since the constructor stays in use.
	 */
	public void setNewDataAndNotify(List<WeddingCompere> datas) {
		if (this.mDatas != null && mDatas.size() > 0) {
			mDatas.clear();
		}
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
}
