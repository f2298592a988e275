/*
 * Shows the goods received in the "goods_list" extra as a grid, and tapping a cell opens
 * GoodsDetailActivity for that item. The adapter is created only when extras are present, so
 * without them the grid stays unbound.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.StoreGoodsAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.Good;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodsActivity extends BaseActivity {

	GridView gvGoods;
	
	List<Good> list = new ArrayList<Good>();
	
	StoreGoodsAdapter goodsAdapter;
	
	@Override
	protected void initView() {
		setContentView(R.layout.store_album_activity);
		gvGoods = (GridView)findViewById(R.id.gridview);
	}

	@Override
	protected void initEvents() {
		gvGoods.setOnItemClickListener(gvGoodsItemClickListener);
	}
	
	AdapterView.OnItemClickListener gvGoodsItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2,
				long arg3) {
			Good good = new Good();
			// The Good is read from the tag on the cell's image view rather than from list by
			// position. The adapter must therefore store a Good there when it builds the cell,
			// because the next line calls getGoods_id on it.
			good = (Good)v.findViewById(R.id.imageview).getTag();
			Bundle b = new Bundle();
			// GoodsDetailActivity receives only the id, under "goods_id".
			b.putString("goods_id", good.getGoods_id());
			toActivity(GoodsDetailActivity.class, b);
		}
	};

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			list.addAll(getIntent().getExtras().getParcelableArrayList("goods_list"));
			goodsAdapter = new StoreGoodsAdapter(this, list);
			gvGoods.setAdapter(goodsAdapter);
		}
	}

	@Override
	protected void initActionBar() {
	}

	@Override
	public void actionbarItemClick() {
	}

	@Override
	public void onReloadClick() {
	}

}
