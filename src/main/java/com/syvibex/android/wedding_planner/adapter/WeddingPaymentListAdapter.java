/*
 * Lists payment entries, showing each entry's name and its amount formatted through a string
 * resource. The amount is colored as expense or income by the entry's type. Positions toggled
 * through setDelIndex are kept in delIDList, and getView shows the delete button only on those
 * rows. A tap on that button passes the row view and position to the listener set with
 * setmDelBtnClickListener, which must be set before any delete button is tapped.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;

import java.util.ArrayList;
import java.util.List;

public class WeddingPaymentListAdapter extends BaseArrayListAdapter<WeddingPaymentItemBean>{
	private Context mContext;
	/**
	 * Holds the row positions whose delete button is shown, each at most once, since setDelIndex
	 * toggles membership.
	 */
	List<Integer> delIDList = new ArrayList<Integer>();
	private OnDelBtnClickListener mDelBtnClickListener;
	
	public WeddingPaymentListAdapter(Context context, List<WeddingPaymentItemBean> list){
		super (context, list);
		mContext = context;
	}
	
	public interface OnDelBtnClickListener{
		void onDelBtnClickCallBack(View v, int position);
	}
	
	public void  setDelIndex(int position){
        if (delIDList.contains(position)) {
            // The cast selects List.remove(Object), which removes the value. remove(int) would
            // remove by index instead, for example the entry at index 3 rather than the value 3.
            delIDList.remove((Object) position);
        }else{
        	delIDList.add(position);
        }
        this.notifyDataSetChanged();
    }
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller change which rows show the
	 * button.
	 */
	public List<Integer> getDelPosition(){
		return delIDList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WeddingPaymentItemBean obj = getItem(position);
		ViewHolder viewHolder = null;
		int payType = obj.getType();

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wedding_payment_lv_item,
					null);
			viewHolder.payItemNameTv = (TextView) convertView.findViewById(R.id.tv_payment_item_name);
			viewHolder.payPriceTv = (TextView)convertView.findViewById(R.id.tv_payment_price);
			viewHolder.delBtn = (TextView) convertView.findViewById(R.id.btn_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.payItemNameTv.setText(obj.getName());
		String mAmount = mContext.getResources().getString(R.string.lv_payment_amount);
		// The resource string is a format pattern that is filled with the amount.
		mAmount = String.format(mAmount, obj.getAmount());
		viewHolder.payPriceTv.setText(mAmount);
		//type: 0,1を支出、2を収入
		if (payType == 1 || payType == 0) {
			viewHolder.payPriceTv.setTextColor(mContext.getResources().getColor(
					R.color.wedding_payment_color_expend));
		}else if(payType == 2){
			viewHolder.payPriceTv.setTextColor(mContext.getResources().getColor(
					R.color.wedding_payment_color_income));
		}
		if (delIDList.contains(position)) {
            viewHolder.delBtn.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.delBtn.setVisibility(View.GONE);
        }
		// A new listener is made on every bind, capturing this row's view and position, so a
		// recycled row never reports its earlier position.
		viewHolder.delBtn.setOnClickListener(new DelOnClickListener(convertView,position));
		return convertView;
	}
	
	private class DelOnClickListener implements View.OnClickListener{
		View mView;
		int position;
		
		public DelOnClickListener(View view, int position){
			this.mView = view;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// This throws if no listener was set through setmDelBtnClickListener.
			mDelBtnClickListener.onDelBtnClickCallBack(mView, position);
		}
		
	}

	class ViewHolder{
		TextView payItemNameTv;
		TextView payPriceTv;
		TextView delBtn;
	}
	
	/**
	 * Left empty because this list shows no images.
	 */
	@Override
	protected void initDisplayImageOptions() {
	}

	public OnDelBtnClickListener getmDelBtnClickListener() {
		return mDelBtnClickListener;
	}

	public void setmDelBtnClickListener(OnDelBtnClickListener mDelBtnClickListener) {
		this.mDelBtnClickListener = mDelBtnClickListener;
	}
	
}
