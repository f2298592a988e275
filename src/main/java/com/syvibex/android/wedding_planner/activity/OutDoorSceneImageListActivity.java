/*
 * Fetches the picture set named by the "id" and "catid" extras and shows it in a grid. initData
 * sends the single request 409, and onSuccess unwraps the reply's "pictureurls" array into
 * PicUrlObj items for the adapter. Tapping a cell opens OutDoorSceneDetailPhotosListActivity with
 * the whole list and the tapped 1-based position.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.OutDoorSceneImageListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.PicUrlObj;
import com.syvibex.android.wedding_planner.util.ParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutDoorSceneImageListActivity extends BaseActivity implements IRequest{
	GridView gridview;
	String id;
	String catid;
	
	List<PicUrlObj> list;
	OutDoorSceneImageListAdapter adapter;
	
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
		if(getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id");
			// Without extras, id and catid stay null and the request is still sent with them.
			catid = getIntent().getExtras().getString("catid");
		}
		showProgressDialog(R.string.progress_dialog_loading);
		// 409 is the only request code, and initParams builds the same parameters whatever code it
		// gets.
		sendHttpRequest(this, initParams(409), 409, true);
	}

	@Override
	protected void initActionBar() {
		
	}

	@Override
	public void actionbarItemClick() {
		
	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		// The m/c/a triple picks the server route; only id and catid vary between requests.
		params.put("m", "getdata");
		params.put("c", "index");
		params.put("a", "show_atlas");
		params.put("id", id);
		params.put("catid", catid);
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
		
	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		JSONObject json;
		try {
			json = new JSONObject(strJSON);
			ParseJson<PicUrlObj> parse = new ParseJson<PicUrlObj>();
			TypeToken<List<PicUrlObj>> type=new TypeToken<List<PicUrlObj>>(){};//设置类型
			// The array is written back to a string because ParseJson parses list text, not a
			// JSONArray.
			list = parse.parseListFromJson(json.getJSONArray("pictureurls").toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If parsing throws, list keeps its previous value (null on the first load) and the grid
		// is still rebuilt with it.
		adapter = new OutDoorSceneImageListAdapter(mContext, list);
		gridview.setAdapter(adapter);
	}

	@Override
	public void onHttpRequestStart(int requestCode) {
		
	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	public void onReloadClick() {

	}
	
	AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle b = new Bundle();
			// The whole list goes under "MORE_LIST", the key the photo pager reads.
			b.putParcelableArrayList("MORE_LIST", (ArrayList<? extends Parcelable>) list);
			// The pager subtracts one again, so tapping the first cell gives index 1 and opens
			// page 0.
			b.putInt("index", position+1); // 第几个位置的
			toActivity(OutDoorSceneDetailPhotosListActivity.class, b);
		}
	};
}
