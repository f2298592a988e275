package com.syvibex.android.wedding_planner.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List<T>: the subclass binds rows in getView and sets its image options in
 * initDisplayImageOptions, which the constructor calls.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected DisplayImageOptions options;
	private List<T> mDatas = new ArrayList<T>();

	public BaseArrayListAdapter(Context context, List<T> datas) {
		mInflater = LayoutInflater.from(context);
		if (datas != null) {
			mDatas = datas;
		}
		initDisplayImageOptions();
	}

	protected abstract void initDisplayImageOptions();

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setNewDataAndNotify(List<T> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public void AddNewDataAndNotify(List<T> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
}
