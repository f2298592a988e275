/*
 * Builds legend rows for payment items, each showing a name, an amount and a colored circle.
 * Colors come from the chart_color integer array, read once in the constructor and picked by row
 * position, so row n always uses the nth color of that array.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.view.CircleView;

import java.util.List;

public class ExpendLegendListAdapter extends BaseArrayListAdapter<WeddingPaymentItemBean>{
	private Context mContext = null;
	private int[] colors = null;

	public ExpendLegendListAdapter(Context context, List<WeddingPaymentItemBean> datas) {
		super(context, datas);
		 mContext =context;
		 // Read once here. getView indexes the array by position, so it must hold at least as many
		 // colors as there are items, or binding the extra rows throws
		 // ArrayIndexOutOfBoundsException.
		 colors = mContext.getResources().getIntArray(R.array.chart_color);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		WeddingPaymentItemBean obj = getItem(position);
		obj.getType();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wedding_payment_gv_legend_item, null);
			viewHolder.payItemNameTv = (TextView) convertView.findViewById(R.id.tv_payment_item_name);
			viewHolder.payPriceTv = (TextView) convertView.findViewById(R.id.tv_payment_price);
			viewHolder.myCircleView = (CircleView) convertView.findViewById(R.id.iv_legend_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.payItemNameTv.setText(obj.getName());
		viewHolder.payPriceTv.setText(String.valueOf(obj.getAmount()));
		viewHolder.myCircleView.setPaintColor(colors[position]);
		// Asks for a redraw so the circle picks up the color just set, including on a recycled row
		// that showed another color before.
		viewHolder.myCircleView.postInvalidate();
		
		viewHolder.payPriceTv.setSelected(true);
		viewHolder.payItemNameTv.setSelected(true);
		return convertView;
	}

	class ViewHolder {
		TextView payItemNameTv;
		TextView payPriceTv;
		CircleView myCircleView;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
