/*
 * Binds Comment records to review rows. getView inflates a row once, caches its name, text, date
 * and rating views in a ViewHolder stored as the row's tag, then fills them from the comment at
 * that position. Times arrive as a numeric string of seconds, and getDate turns them into date
 * text through one shared formatter.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.Comment;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoodsCommentListAdapter extends BaseArrayListAdapter<Comment> {

	/**
	 * Every getDate call uses this one formatter; the pattern's double spaces and trailing space
	 * appear in the shown date text.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss  ");


	public GoodsCommentListAdapter(Context context, List<Comment> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment obj = new Comment();
		ViewHolder viewHolder;
		obj = this.getItem(position);
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goods_comment_list_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_commenter_name);
			viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_commenter_desc);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_commenter_date);
			viewHolder.rbScore = (RatingBar) convertView.findViewById(R.id.rb_score);

			

			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.tvName.setText("评论人:  "+obj.getMember_name());
		viewHolder.tvDesc.setText(obj.getComment());
		ClientLogUtil.v("GoodsCommentListAdapter", obj.getTime());
		// The time string is parsed as a long, so a non-numeric time throws NumberFormatException
		// here; the score on the next line behaves the same way through Float.valueOf.
		viewHolder.tvDate.setText(getDate(Long.valueOf(obj.getTime())));
		viewHolder.rbScore.setRating(Float.valueOf(obj.getScore()));
		// Attaches the Comment to the name view so code holding the row can get its record back.
		viewHolder.tvName.setTag(obj);

		return convertView;
		
	}

	private String getDate(long time){

        // The value is in seconds; multiplying by 1000 gives the milliseconds Date expects, e.g.
        // 1000 becomes 1000000.
        Date curDate   =   new   Date(time*1000);
        //将时间转化成字符串
        formatter.format(curDate);
        return formatter.format(curDate);
    }

	class ViewHolder {
		RatingBar rbScore;
		TextView tvName;
		TextView tvDesc;
		TextView tvDate;
	}

	/**
	 * The rows show no images, so no display options are set here.
	 */
	@Override
	protected void initDisplayImageOptions() {
	}

}
