/*
 * Shows favorite goods two per row: row n binds items 2n and 2n+1 of mDatas, and getCount rounds
 * up so an odd last item gets a row with the right half hidden. One shared listener handles
 * clicks. In normal mode it sends the tapped item's id, city code and image to the supplied
 * Handler as message 2. After startDelMode(true), each tap toggles a marker on the item and adds
 * it to or removes it from the list returned by getDelList. Data can be appended or replaced, and
 * each change is followed by a refresh.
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
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FavGoodsListAdapter extends BaseAdapter{
	Context mContext;
	/**
	 * Starts as the adapter's own empty list. The constructor swaps in the caller's list only when
	 * it is non-empty, and later appends and clears then act on that caller's list.
	 */
	List<MyFavList> mDatas = new ArrayList<MyFavList>();
	LayoutInflater mInflater;
	MyFavList leftGoods;
	MyFavList rightGoods;
	DisplayImageOptions options;
	boolean delMode = false;
	/**
	 * Created only by startDelMode and null until then, so getDelList and delete-mode clicks need
	 * startDelMode to have run first.
	 */
	List<MyFavList> delIDList;
	View.OnClickListener onGoodsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// In normal mode the clicked view carries the MyFavList itself as its tag, set in
			// getView.
			if(!delMode){
				Bundle b = new Bundle();
				MyFavList temp = (MyFavList) v.getTag();
				String goodId = temp.getFav_id();
				String cityCode = temp.getCity_code();
				String goodsImage = temp.getGoods_image();
				b.putString("goods_id", goodId);
				b.putString("city_code", cityCode);
				b.putString("goods_image", goodsImage);
				Message msg = new Message();
				// The receiving Handler must check for what == 2 and read the Bundle keys
				// goods_id, city_code and goods_image by these exact names.
				msg.what = 2;
				msg.setData(b);
				mHandler.sendMessage(msg);
			} else {
				// In delete mode the tag is the marker ImageView, whose own tag is the item. The
				// marker's visibility serves as the chosen flag, so GONE means not chosen yet.
				if(((View)v.getTag()).getVisibility() == View.GONE){
					 ((View)v.getTag()).setVisibility(View.VISIBLE);
					 delIDList.add((MyFavList) ((View)v.getTag()).getTag());
					 ClientLogUtil.v("onGoodsClickListener", "delIDList.size---" +delIDList.size() );
				} else {
					((View)v.getTag()).setVisibility(View.GONE);
					 delIDList.remove((MyFavList) ((View)v.getTag()).getTag());
				}
			}
			
		}
	};
	
	/**
	 * Each call replaces the chosen list, so choices are dropped both on entering and on leaving
	 * delete mode. The refresh then redraws every row with the matching tags and markers.
	 */
	public void startDelMode(boolean flag){
		delMode = flag;
		delIDList = new ArrayList<MyFavList>();
		notifyDataSetChanged();
	}
	
	/**
	 * With a null context nothing is set up and the inflater stays null. With null or empty data
	 * the adapter keeps its own empty list.
	 */
	public FavGoodsListAdapter(Context context, List<MyFavList> datas, Handler handler){
		if (context != null) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			if (datas != null && datas.size() > 0) {
				mDatas = datas;
			} 
			this.mHandler = handler;
			initDisplayImageOptions();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientLogUtil.v("getView","position-------------" +  position);
		ViewHolder viewHolder;
		leftGoods = new MyFavList();
		rightGoods = new MyFavList();
		// Row n maps to item indexes 2n and 2n+1. For example, with 5 items row 2 takes index 4,
		// and since 5 is not below 5 it has no right item.
		leftGoods = mDatas.get(position*2);
		if (position*2 + 1 < mDatas.size()) {
			rightGoods = mDatas.get(position*2 + 1);
		} else {
			rightGoods = null;
		}
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recommend_list_item,
					null);
			viewHolder.tvTitleLeft = (TextView) convertView
					.findViewById(R.id.tv_title_left);
			viewHolder.tvTitleRight = (TextView) convertView
					.findViewById(R.id.tv_title_right);
			viewHolder.tvPriceLeft = (TextView) convertView
					.findViewById(R.id.tv_price_left);
			viewHolder.tvPriceRight = (TextView) convertView
					.findViewById(R.id.tv_price_right);
			viewHolder.rlLeft = (RelativeLayout) convertView
					.findViewById(R.id.rl_left);
			viewHolder.rlRight = (RelativeLayout) convertView
					.findViewById(R.id.rl_right);
			viewHolder.ivPicLeft = (ImageView) convertView
					.findViewById(R.id.iv_pic_left);
			viewHolder.ivPicRight = (ImageView) convertView
					.findViewById(R.id.iv_pic_right);
			viewHolder.ivDelLeft = (ImageView) convertView
					.findViewById(R.id.iv_del_left);
			viewHolder.ivDelRight = (ImageView) convertView
					.findViewById(R.id.iv_del_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTitleLeft.setText(leftGoods.getGoods_name());
		viewHolder.tvPriceLeft.setText(initPriceString(leftGoods.getGoods_store_price()));
		// The constructor builds options before any row can be bound, so they are ready here.
		ImageLoaderManager.getInstance().displayImage(
				leftGoods.getGoods_image(), viewHolder.ivPicLeft,
				options);
		viewHolder.tvTitleLeft.setTag(leftGoods);
		if (!delMode) {
			viewHolder.rlLeft.setTag(leftGoods);
			viewHolder.ivDelLeft.setVisibility(View.GONE);
		} else {
			// In delete mode the click target is tagged with the marker view instead of the item,
			// as onGoodsClickListener expects; the marker shows whether this item is chosen.
			viewHolder.rlLeft.setTag(viewHolder.ivDelLeft);
			viewHolder.ivDelLeft.setTag(leftGoods);
			viewHolder.ivDelLeft.setVisibility(delIDList.contains(leftGoods) ? View.VISIBLE : View.GONE);

		}
		viewHolder.rlLeft.setOnClickListener(onGoodsClickListener);
		if (rightGoods == null) {
			// INVISIBLE rather than GONE keeps the space of the empty right half in the layout.
			viewHolder.rlRight.setVisibility(View.INVISIBLE);
		} else {
			// Set back to VISIBLE because a recycled row may earlier have been a hidden odd last
			// row.
			viewHolder.rlRight.setVisibility(View.VISIBLE);
			viewHolder.tvTitleRight.setText(rightGoods.getGoods_name());
			viewHolder.tvPriceRight.setText(initPriceString(rightGoods.getGoods_store_price()));
			ImageLoaderManager.getInstance().displayImage(
					rightGoods.getGoods_image(), viewHolder.ivPicRight,
					options);
			viewHolder.tvTitleLeft.setTag(rightGoods);
			if (!delMode) {
				viewHolder.rlRight.setTag(rightGoods);
				viewHolder.ivDelRight.setVisibility(View.GONE);
			} else {
				viewHolder.rlRight.setTag(viewHolder.ivDelRight);
				viewHolder.ivDelRight.setTag(rightGoods);
				viewHolder.ivDelRight.setVisibility(delIDList.contains(rightGoods) ? View.VISIBLE : View.GONE);

			}
			viewHolder.rlRight.setOnClickListener(onGoodsClickListener);
		}
		return convertView;
	}
	
	protected void initDisplayImageOptions() {

		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory()
				.cacheOnDisc().build();

	}
	
	@Override
	public int getCount() {
		// Rounds up: 4 items give 2 rows, 5 items give 3.
		return mDatas.size()%2==0? (mDatas.size()/2) : (mDatas.size()/2 +1);
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvTitleLeft;
		TextView tvTitleRight;
		TextView tvPriceLeft;
		TextView tvPriceRight;
		RelativeLayout rlLeft;
		RelativeLayout rlRight;
		ImageView ivPicLeft;
		ImageView ivPicRight;
		ImageView ivDelLeft;
		ImageView ivDelRight;
	}

	Handler mHandler;

	/**
	 * A price of "0.00", after trimming, becomes a fixed label. Any other price gets a currency
	 * prefix and loses its last three characters, so "1288.00" becomes "¥ 1288". The input must be
	 * at least three characters long, or substring throws.
	 */
	private String initPriceString(String s) {
		if(s.trim().equalsIgnoreCase("0.00")){
			return "\u9762\u8bae";
		}
		return "\u00a5 " + s.substring(0, (s.length()-3));
	}

	public List<MyFavList> getDelList(){
		ClientLogUtil.v("getDelList", "delIDList.size---" +delIDList.size() );
		return delIDList;
		
		
	}
	/**
	 * 追加数据并刷新
	 * 
	 * @param datas
	 */
	public void AddNewDataAndNotify(List<MyFavList> datas) {
		// Appends to the current list, which may be the caller's own list from the constructor.
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 替换全部数据并刷新
	 * 
	 * @param datas
	 */
	public void setNewDataAndNotify(List<MyFavList> datas) {
		// The list cleared here may be the one passed to the constructor, so the caller's list is
		// emptied too before the new items are added.
		if (mDatas != null && mDatas.size() > 0) {
			mDatas.clear();
		}
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
}
