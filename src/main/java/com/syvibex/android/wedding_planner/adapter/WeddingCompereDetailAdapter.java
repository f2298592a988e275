/*
 * Builds a list whose first row is a header describing one compere and whose later rows show that
 * compere's image items, one per CompereDetailItem. The constructor copies the item list and
 * builds the image options that both row kinds use, so it must finish before any getView call.
 * Taps never navigate directly. The header's more link and each row image post a Message to the
 * supplied Handler, with what set to 5, 3 or 4 and a Bundle carrying the title passed in, and the
 * Handler's owner decides what to show.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.CompereDetailItem;
import com.syvibex.android.wedding_planner.module.WeddingCompereDetail;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class WeddingCompereDetailAdapter extends BaseAdapter{

	/**
	 * Holds a copy of the detail object's items; row n of the list (n ≥ 1) shows element n - 1.
	 */
	List<CompereDetailItem> list = new ArrayList<CompereDetailItem>();
	/**
	 * Message what code sent when the header's more link is tapped.
	 */
	private final int DETAIL_DESC = 5;
	WeddingCompereDetail obj;
	Context mContext;
	LayoutInflater mInflater;
	Handler mHandler;
	String title;

	public WeddingCompereDetailAdapter(Context context, WeddingCompereDetail obj, Handler handler,String title) {
		ClientLogUtil.v("", "WeddingCompereDetailAdapter-------------1");
		this.mContext = context;
		this.title = title;
		mInflater = LayoutInflater.from(context);
		if (list != null && list.size() > 0) {
			list.clear();
		}
		// A null item list leaves the list empty, so only the header row is shown.
		if (obj.getItemlist() != null) {
			list.addAll(obj.getItemlist());
		}
		this.obj = new WeddingCompereDetail();
		this.obj = obj;
		this.mHandler = handler;
		initDisplayImageOptions();
	}

	/**
	 * 第一行为详情头部，其后为图片条目
	 */
	@Override
	public int getCount() {
		// The header row always exists, so an empty list still gives a count of 1; with 3 items
		// the count is 4.
		if (list == null || list.size() == 0) {
			ClientLogUtil.v("", "getCount()-------------1");
			return 1;
		}
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 has no item; for position 2 the item is list.get(1).
		CompereDetailItem obj = new CompereDetailItem();
		if(position > 0 )
			obj = list.get(position-1);
		// The header is inflated anew on every call and never tagged, which is why the item branch
		// below treats a convertView with no tag as unusable and inflates its own layout.
		if (position == 0) {
			FirstViewHolder firstViewHolder;
				firstViewHolder = new FirstViewHolder();
				convertView = mInflater.inflate(R.layout.wedding_compere_detail_firstholder, null);
				firstViewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
				firstViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
				firstViewHolder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
				firstViewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
				firstViewHolder.tvQQ = (TextView) convertView.findViewById(R.id.tv_qq);
				firstViewHolder.tvEmail = (TextView) convertView.findViewById(R.id.tv_email);
				firstViewHolder.tvWeibo = (TextView) convertView.findViewById(R.id.tv_weibo);
				firstViewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				firstViewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_get_more);
			initViewData(firstViewHolder);
		} else {
			ViewHolder viewHolder;
			if ( convertView == null || convertView.getTag() == null) {
				ClientLogUtil.v("", "convertView == null");
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.outdoor_list_item, null);
				viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
				viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ClientLogUtil.v("", "position---"+position);
			viewHolder.tvDesc.setText(obj.getTitle());
			// When no resized URL can be made for the image, the original image URL is loaded
			// instead.
			if (null == PicUtil.getInstances().getResizeUrl(obj.getImage())) {
				ImageLoaderManager.getInstance().displayImage(obj.getImage(), viewHolder.ivPic, options);
			} else {
				ImageLoaderManager.getInstance().displayImage(
						PicUtil.getInstances().getResizeUrl(obj.getImage()), viewHolder.ivPic, options);
			}
			// The item rides on the ImageView's tag so the shared click listener can tell which
			// item was tapped.
			viewHolder.ivPic.setTag(obj);
			viewHolder.ivPic.setOnClickListener(imageOnClickListener);
		}
		return convertView;
	}
	/**
	 * 点击查看大图
	 */
	View.OnClickListener imageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			Message msg = new Message();
			// Items without a more list send what 3 with the item's url under url and the title
			// under TITLE; items with one send what 4 with the list under MORE_LIST and the title
			// under title, so the handler must read the key that matches each code.
			if(((CompereDetailItem) v.getTag()).getMorelist() == null){
				b.putString("url", ((CompereDetailItem) v.getTag()).getUrl());
				b.putString("TITLE", title);
				msg.what = 3;
				msg.setData(b);
				mHandler.sendMessage(msg);
			}else{
				b.putParcelableArrayList("MORE_LIST",
						(ArrayList<? extends Parcelable>) ((CompereDetailItem) v.getTag()).getMorelist());
				b.putString("title", title);
				msg.what = 4;
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			
		}
	};
	DisplayImageOptions options;
	/**
	 * Options shared by header and item images: stretched to the view's size, a placeholder while
	 * loading, cached in memory and on disk.
	 */
	protected void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	class ViewHolder {
		ImageView ivPic;
		TextView tvDesc;
	}

	class FirstViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvCompany;
		TextView tvPhone;
		TextView tvQQ;
		TextView tvEmail;
		TextView tvWeibo;
		TextView tvDesc;
		TextView tvMore;
	}
	/**
	 * Fills the header from the compere object; the name row shows the expert name, falling back
	 * to the title when the expert name is empty.
	 */
	private void initViewData(FirstViewHolder firstViewHolder){
		ImageLoaderManager.getInstance().displayImage(obj.getThumb(), firstViewHolder.ivPic, options);
		firstViewHolder.tvTitle.setText(obj.getExpert_name().equalsIgnoreCase("") ? obj.getTitle() : obj.getExpert_name());
		firstViewHolder.tvCompany.setText(obj.getTitle());
		// Without more info the contact fields keep whatever text the freshly inflated layout
		// gives them.
		if(obj.getMore_info() != null){
			firstViewHolder.tvPhone.setText(obj.getMore_info().getPhone());
			firstViewHolder.tvQQ.setText(obj.getMore_info().getQq());
			firstViewHolder.tvEmail.setText(obj.getMore_info().getEmail());
			firstViewHolder.tvWeibo.setText(obj.getMore_info().getWeibo());
		}
		firstViewHolder.tvDesc.setText(obj.getExpert_desc());
		firstViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				Message msg = new Message();
				// The full description and the title go to the handler under DESC and title with
				// what 5.
				b.putString("DESC", obj.getExpert_desc());
				b.putString("title", title);
				msg.setData(b);
				msg.what = DETAIL_DESC;
				mHandler.sendMessage(msg);
			}
		});
	}
}
