/*
 * Shows a grid of images from the "MORE_LIST" parcelable list extra, with the "title" extra as the
 * action bar title. Tapping a cell opens the full-screen photo pager with the same list and the
 * tapped cell's 1-based index.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.WeddingCompereImageListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.MoreListItem;

import java.util.ArrayList;
import java.util.List;

public class WeddingCompereImageListActivity extends BaseActivity {

	GridView gridview;
	WeddingCompereImageListAdapter adapter;
	String title;
	List<MoreListItem> list = new ArrayList<MoreListItem>();
	
	@Override
	protected void initView() {
		setContentView(R.layout.compere_image_list);
		gridview = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void initEvents() {
		gridview.setOnItemClickListener(gridviewItemClickListener);
	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("title");
			list.addAll(getIntent().getExtras().getParcelableArrayList("MORE_LIST"));
		}
		// The adapter is created even when no extras arrived, in which case the grid is empty.
		adapter = new WeddingCompereImageListAdapter(this, list);
		gridview.setAdapter(adapter);
	}

	@Override
	protected void initActionBar() {
		setActionBarTitle(title);
	}

	@Override
	public void actionbarItemClick() {
		
	}

	@Override
	public void onReloadClick() {
		
	}
	
	AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
				Bundle bundle=new Bundle();
				// The cast holds because list is created as an ArrayList.
				bundle.putParcelableArrayList("MORE_LIST", (ArrayList<MoreListItem>) list);
				// The pager expects a 1-based index; for example, tapping the third cell (position
				// 2) sends 3, and the pager then shows item 3-1.
				bundle.putInt("index", arg2+1);
				toActivity(WeddingCompereDetailPhotosListActivity.class, bundle);
			
		}
		
	};
	

}
