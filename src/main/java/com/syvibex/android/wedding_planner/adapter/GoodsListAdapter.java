/*
 * Shows goods two per row and switches between a browse mode and a delete-selection mode. getCount
 * halves the flat goods list, and getView takes the goods at indexes 2*position and 2*position+1,
 * hiding the right cell when the list has an odd length. In browse mode a cell tap posts a message
 * with what 2 and the good's id and image to the supplied Handler. After startDelMode(true), a tap
 * toggles the cell's delete mark and adds or removes the good's toString() text in delIDList,
 * which getDelList returns. The cell's tag is swapped between the Good and its mark view, which
 * tells the click listener how to handle the tap.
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
import com.syvibex.android.wedding_planner.module.Good;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	Context mContext;
	List<Good> mDatas = new ArrayList<Good>();
	LayoutInflater mInflater;
	DisplayImageOptions options;

	/**
	 * Each getView call reuses these two fields for the current row's left and right goods.
	 */
	Good goodsLeft;
	Good goodsRight;

	/**
	 * When true, cell taps toggle delete marks instead of opening the good.
	 */
	boolean delMode=false;
	
	Handler mHandler;
	/**
	 * Holds the toString() text of selected goods; each startDelMode call creates it anew, so it
	 * is null until that method first runs.
	 */
	ArrayList<String> delIDList;

	/**
	 * Relies on the tag that getView gave the cell: a Good in browse mode, or, in delete mode, the
	 * cell's mark ImageView, whose own tag is the Good.
	 */
	View.OnClickListener onGoodsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(delMode==false){
				Bundle b = new Bundle();
				Good temp = (Good) v.getTag();
				String goodId=temp.getGoods_id();
				String goodsImage=temp.getGoods_image();
				b.putString("goods_id", goodId);
				b.putString("goods_image", goodsImage);
				Message msg = new Message();
				msg.what = 2;
				msg.setData(b);
				mHandler.sendMessage(msg);
			}else{
				// GONE means not yet selected, so the tap shows the mark and records the good; a
				// second tap hides it and drops the same text, keeping the list in step with what
				// is shown.
				if (((View) v.getTag()).getVisibility() == View.GONE) {
					((View) v.getTag()).setVisibility(View.VISIBLE);
					delIDList.add(((View) v.getTag()).getTag().toString());
					ClientLogUtil.v("onGoodsClickListener", "delIDList.size---" + delIDList.size());
				}else{
					((View) v.getTag()).setVisibility(View.GONE);
					delIDList.remove(((View) v.getTag()).getTag().toString());
				}
			}
	};
	};

	/**
	 * A null context returns at once, leaving the inflater and image options unset. A non-empty
	 * datas list is kept by reference, so later add and set calls change the caller's list too; a
	 * null or empty one is replaced by the adapter's own list.
	 */
	public GoodsListAdapter(Context context, List<Good> datas,Handler mHandler){
		if(context==null){
			return;
		}
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		if (datas != null && datas.size() > 0) {
			this.mDatas = datas;
		}
		this.mHandler=mHandler;
		initDisplayImageOptions();
	}

	/**
	 * Every call, with either flag value, starts an empty selection, so earlier marks are lost;
	 * the refresh rebinds rows with the new tags.
	 */
	public void startDelMode(boolean flag){
		delMode=flag;
		delIDList=new ArrayList<String>();
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClientLogUtil.v("getView", "position-------------" + position);

		goodsLeft = new Good();
		goodsRight = new Good();

		// Example with 5 goods: row 0 shows 0 and 1, row 1 shows 2 and 3, and row 2 shows 4 alone
		// because index 5 is past the end.
		goodsLeft = mDatas.get(position * 2);

		if (position * 2 + 1 >= mDatas.size()) {

			goodsRight = null;

		} else {
			goodsRight = mDatas.get(position * 2 + 1);
		}

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recommend_list_item, null);
			viewHolder.tvTitleLeft = (TextView) convertView.findViewById(R.id.tv_title_left);
			viewHolder.tvTitleRight = (TextView) convertView.findViewById(R.id.tv_title_right);

			viewHolder.tvPriceLeft = (TextView) convertView.findViewById(R.id.tv_price_left);
			viewHolder.tvPriceRight = (TextView) convertView.findViewById(R.id.tv_price_right);

			viewHolder.rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			viewHolder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right);

			viewHolder.ivPicLeft = (ImageView) convertView.findViewById(R.id.iv_pic_left);
			viewHolder.ivPicRight = (ImageView) convertView.findViewById(R.id.iv_pic_right);
			
			viewHolder.ivDelLeft = (ImageView) convertView.findViewById(R.id.iv_del_left);
			viewHolder.ivDelRight = (ImageView) convertView.findViewById(R.id.iv_del_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.tvTitleLeft.setText(goodsLeft.getGoods_name());
		viewHolder.tvPriceLeft.setText(initPriceString(goodsLeft.getGoods_store_price()));
		ImageLoaderManager.getInstance().displayImage(goodsLeft.getGoods_image(), viewHolder.ivPicLeft, options);
		viewHolder.tvTitleLeft.setTag(goodsLeft);
		if(delMode==false){
			viewHolder.rlLeft.setTag(goodsLeft);
			viewHolder.ivDelLeft.setVisibility(View.GONE);
		}else{
			// In delete mode the cell tag becomes the mark view, which the click listener reads to
			// toggle it.
			viewHolder.rlLeft.setTag(viewHolder.ivDelLeft);
			viewHolder.ivDelLeft.setTag(goodsLeft);
			// A recycled cell shows the mark only when this good is in the selection.
			viewHolder.ivDelLeft.setVisibility(delIDList.contains(goodsLeft.toString()) ? View.VISIBLE : View.GONE);
		}
			
		viewHolder.rlLeft.setOnClickListener(onGoodsClickListener);
		if (goodsRight == null) {
			// INVISIBLE keeps the right cell's space in the layout, unlike GONE.
			viewHolder.rlRight.setVisibility(View.INVISIBLE);
		} else {
			// A recycled row may have hidden this cell for an earlier odd tail, so it is made
			// visible again.
			viewHolder.rlRight.setVisibility(View.VISIBLE);
			viewHolder.tvTitleRight.setText(goodsRight.getGoods_name());
			viewHolder.tvPriceRight.setText(initPriceString(goodsRight.getGoods_store_price()));
			ImageLoaderManager.getInstance().displayImage(goodsRight.getGoods_image(), viewHolder.ivPicRight, options);
			viewHolder.tvTitleLeft.setTag(goodsRight);
			if(delMode==false){
				viewHolder.rlRight.setTag(goodsRight);
				viewHolder.ivDelRight.setVisibility(View.GONE);
			}else{
				viewHolder.rlRight.setTag(viewHolder.ivDelRight);
				viewHolder.ivDelRight.setTag(goodsRight);
				viewHolder.ivDelRight.setVisibility(delIDList.contains(goodsRight.toString()) ? View.VISIBLE : View.GONE);
			}
			viewHolder.rlRight.setOnClickListener(onGoodsClickListener);
		}

		return convertView;
	}

	protected void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory().cacheOnDisc().build();

	}

	class ViewHolder {
		ImageView ivPicLeft;
		ImageView ivPicRight;
		ImageView ivDelLeft;
		ImageView ivDelRight;
		TextView tvTitleLeft;
		TextView tvTitleRight;

		TextView tvPriceLeft;
		TextView tvPriceRight;

		RelativeLayout rlLeft;
		RelativeLayout rlRight;
	}

	@Override
	public int getCount() {
		// One row per pair, rounding up: 4 goods give 2 rows, 5 give 3.
		if (mDatas.size() % 2 == 0) {
			return mDatas.size() / 2;
		} else {
			return mDatas.size() / 2 + 1;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Indexes the flat goods list, not a row, so position here means a single good.
		return mDatas.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A price of "0.00" after trimming yields a fixed label; any other value loses its last three
	 * characters, so "1234.00" becomes "¥ 1234". This expects a string with two decimals.
	 */
	private String initPriceString(String s) {
		if (s.trim().equalsIgnoreCase("0.00")) {
			return "面议";
		} else {
			// "1234.00"
			return "¥ " + s.substring(0, s.length() - 3);
		}
	}
	
	/**
	 * Works only after startDelMode has created the list; the returned list is the live selection
	 * the click listener keeps changing.
	 */
	public ArrayList<String> getDelList(){
		ClientLogUtil.v("getDelList", "delIDList.size---" + delIDList.size());
		return delIDList;
	}

	
	/**
	 * Appends to the end, so new goods fill the open cell of the last row first: 5 goods plus 1
	 * fills row 2's right cell.
	 */
	public void AddNewDataAndNotify( List<Good> datas){
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Clears and refills the same list object, so the reference given to the constructor gets the
	 * new contents.
	 */
	public void setNewDataAndNotify( List<Good> datas){
		if (mDatas != null && mDatas.size()>0) {
			mDatas.clear();
		}
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
}
