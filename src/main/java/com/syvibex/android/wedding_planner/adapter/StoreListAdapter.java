/*
 * Shows nearby stores two to a row: row n binds store 2n on the left and store 2n+1 on the right,
 * and hides the right cell when the list has an odd length. Tapping either cell posts a message
 * with what set to 2, and the store id under the key goods_id, to the Handler given to the
 * constructor. leftStore and rightStore are fields that every getView call overwrites, so they
 * hold only the last bound pair.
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
import com.syvibex.android.wedding_planner.module.NearbyStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	
	Context 				mContext;
	LayoutInflater 			mInflater;
	/**
	 * Stays an empty list when the constructor gets null or an empty list. Otherwise the caller's
	 * list is kept by reference, not copied.
	 */
	List<NearbyStore> 		mDatas = new ArrayList<NearbyStore>();
	NearbyStore 			leftStore;
	NearbyStore 			rightStore;
	DisplayImageOptions 	options;
	Handler 				mHandler;
	
	/**
	 * One listener serves every cell and reads the store id from the clicked view's tag, which
	 * getView sets. The Handler must be non-null, because the message is sent without a check.
	 */
	View.OnClickListener 	onGoodsClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			b.putString("goods_id", v.getTag().toString());
			Message msg = new Message();
			msg.what = 2;
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	};
	
	public StoreListAdapter(Context context,List<NearbyStore> datas,Handler handler ){
		this.mContext = context;		
		this.mInflater = LayoutInflater.from(context);
		if (datas != null && datas.size() > 0) 
		{
			mDatas = datas;
		}
		mHandler = handler;
		initDisplayImageOptions();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder 		viewHolder;
			leftStore = new NearbyStore();
			rightStore = new NearbyStore();
			// With 5 stores, position 2 takes index 4 on the left. Index 5 is past the end, so
			// rightStore becomes null.
			leftStore = mDatas.get(position * 2);
			if(((position * 2 )+ 1) >= mDatas.size() )
			{
				rightStore = null;
			}
			else
			{
				rightStore = mDatas.get((position * 2) + 1);
			}
			
		
		if (convertView == null) 
		{	
			viewHolder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.recommend_list_item, null);
			viewHolder.tvTitleLeft = (TextView)convertView.findViewById(R.id.tv_title_left);
			viewHolder.tvTitleRight = (TextView)convertView.findViewById(R.id.tv_title_right);
			viewHolder.tvPriceLeft = (TextView)convertView.findViewById(R.id.tv_price_left);;
			viewHolder.tvPriceRight = (TextView)convertView.findViewById(R.id.tv_price_right);
			viewHolder.rlLeft = (RelativeLayout)convertView.findViewById(R.id.rl_left);
			viewHolder.rlRight = (RelativeLayout)convertView.findViewById(R.id.rl_right);
			viewHolder.ivPicLeft = (ImageView)convertView.findViewById(R.id.iv_pic_left);
			viewHolder.ivPicRight = (ImageView)convertView.findViewById(R.id.iv_pic_right);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//左图片
		viewHolder.tvTitleLeft.setText(leftStore.getStore_name());
		// Prices are never shown in this list, and both price views are hidden.
		viewHolder.tvPriceLeft.setVisibility(View.GONE);
		ImageLoaderManager.getInstance().displayImage(leftStore.getStore_logo(), viewHolder.ivPicLeft, options);
		viewHolder.tvTitleLeft.setTag(leftStore);
		// The cell's tag carries the store id that onGoodsClickListener forwards.
		viewHolder.rlLeft.setTag(leftStore.getStore_id());
		//设置左侧点击事件
		viewHolder.rlLeft.setOnClickListener(onGoodsClickListener);
		if(rightStore == null)
		{
			// INVISIBLE keeps the right cell's space in the layout. A recycled row is set VISIBLE
			// again below whenever a right store exists.
			viewHolder.rlRight.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.rlRight.setVisibility(View.VISIBLE);
			//右图片
			viewHolder.tvTitleRight.setText(rightStore.getStore_name());
			viewHolder.tvPriceRight.setVisibility(View.GONE);
			ImageLoaderManager.getInstance().displayImage(rightStore.getStore_logo(), viewHolder.ivPicRight, options);
			viewHolder.tvTitleRight.setTag(rightStore);
			
			viewHolder.rlRight.setTag(rightStore.getStore_id());
			//右侧设置点击事件
			viewHolder.rlRight.setOnClickListener(onGoodsClickListener);
		}

		
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout rlLeft ;
		RelativeLayout rlRight; 
		ImageView ivPicLeft;// 封面图1（左）
		ImageView ivPicRight; // 封面图2（右）
		TextView tvTitleLeft;// 标题1（左）
		TextView tvTitleRight;// 标题2（右）
		TextView tvPriceLeft;// 价格1（左）
		TextView tvPriceRight;// 价格2（右）
	}
	
	protected void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	@Override
	public int getCount() {
		// Rounds half the store count up, so 4 stores give 2 rows and 5 give 3.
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
	
	private String initPriceString( String s)
	{
		String temp;
		temp = "¥ " + s.substring(0,s.length()-3);
		return temp;
	}

}
