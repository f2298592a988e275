/*
 * Lists every album of a store in a grid, taken from the album_list extra that the store detail
 * page passes in. Tapping an album opens its image list with the album's content and name, as the
 * detail page's grid does.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.StoreAlbumAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.module.AlbumObj;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailAlbumActivity extends BaseActivity {

	/**
	 * Filled once from the intent. It stays empty, with no adapter set, when the activity starts
	 * without extras.
	 */
	List<AlbumObj> list = new ArrayList<AlbumObj>();
	StoreAlbumAdapter albumAdapter;

	GridView gvAlbum;

	/**
	 * @see com.syvibex.android.wedding_planner.base.BaseActivity#onReloadClick()
	 */
	@Override
	public void onReloadClick() {
	}

	/**
	 * @see com.syvibex.android.wedding_planner.base.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.store_album_activity);
		gvAlbum = (GridView) findViewById(R.id.gridview);
	}

	/**
	 * @see com.syvibex.android.wedding_planner.base.BaseActivity#initEvents()
	 */
	@Override
	protected void initEvents() {
		gvAlbum.setOnItemClickListener(gridviewItemClickListener);
	}

	/**
	 * @see com.syvibex.android.wedding_planner.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {

		if (getIntent().getExtras() != null) {
			// The album_list key must be present: a missing key makes getParcelableArrayList
			// return null, and addAll then throws.
			list.addAll(getIntent().getExtras().getParcelableArrayList(
					"album_list"));
			albumAdapter = new StoreAlbumAdapter(this, list);
			gvAlbum.setAdapter(albumAdapter);
		}

	}

	/**
	 * @see com.syvibex.android.wedding_planner.base.BaseActivity#initActionBar()
	 */
	@Override
	protected void initActionBar() {
	}

	/**
	 * @see com.syvibex.android.wedding_planner.base.BaseActivity#actionbarItemClick()
	 */
	@Override
	public void actionbarItemClick() {
	}

	AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			AlbumObj albumObj = new AlbumObj();
			// The album comes from the tag on the item's imageview, not from position. Its content
			// must be an ArrayList at runtime for the cast to succeed.
			albumObj = (AlbumObj) v.findViewById(R.id.imageview).getTag();
			Bundle b = new Bundle();
			b.putParcelableArrayList("MORE_LIST",
					(ArrayList<? extends Parcelable>) albumObj.getContent());
			b.putString("title", albumObj.getName());
			toActivity(StoreDetailAlbumImageListActivity.class, b);
		}
	};
}
