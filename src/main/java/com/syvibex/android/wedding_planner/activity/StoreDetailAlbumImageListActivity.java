/*
 * Shows the album pictures passed in the "MORE_LIST" extra as a grid, titled with the "title"
 * extra. Tapping a picture opens the full-screen photo pager. initData fills the list and binds
 * the adapter, and the click listener passes that same list on, so the pager shows the pictures in
 * the same order.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.StoreDetailAlbumImageListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.AlbumContent;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailAlbumImageListActivity extends BaseActivity {
	
	GridView gridview;
	
	/**
	 * Declared as List but created as an ArrayList, which is what lets the click listener cast it
	 * for putParcelableArrayList.
	 */
	List<AlbumContent> list = new ArrayList<AlbumContent>();
	
	StoreDetailAlbumImageListAdapter adapter;
	
	String title;
	
	@Override
	protected void initView() {
		setContentView(R.layout.compere_image_list);
		gridview = (GridView)findViewById(R.id.gridview);
	}

	@Override
	protected void initEvents() {
		gridview.setOnItemClickListener(gridviewItemClickListener);
	}
	
	AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			Bundle b = new Bundle();
			b.putParcelableArrayList("MORE_LIST", (ArrayList<AlbumContent>) list);
			// The index is sent 1-based and StoreDetailAlbumPhotosListActivity subtracts one
			// again, so tapping the first cell (position 0) sends 1 and opens page 0.
			b.putInt("index", position+1);
			toActivity(StoreDetailAlbumPhotosListActivity.class, b);
		}
	};

	@Override
	protected void initData() {
		// Without extras the grid is still bound, to an empty list, and title stays null.
		if (getIntent().getExtras() != null) {
			list.addAll(getIntent().getExtras().getParcelableArrayList("MORE_LIST"));
			title = getIntent().getExtras().getString("title");
		}
		adapter = new StoreDetailAlbumImageListAdapter(this, list);
		gridview.setAdapter(adapter);
	}

	@Override
	protected void initActionBar() {
		// Reads the title that initData sets, so it is null unless initData has already run with
		// extras.
		setActionBarTitle(title);
	}

	@Override
	public void actionbarItemClick() {

	}

	@Override
	public void onReloadClick() {

	}
	
}
