/*
 * Lets the user pick the current city from a server list and, on leaving the screen, makes the
 * chosen city the global and stored city. initData shows a progress dialog and sends request 401.
 * onSuccess parses the JSON into CityObj entries, drops the one named "其他", binds the adapter and
 * preselects the entry matching C.CITY_CODE and C.CITY_NAME. Taps only move the adapter's choice.
 * Nothing is saved until the back key or the action-bar back item passes the chosen item to
 * reloadDataForChangeCity, which updates the C fields, C.IPV and the "city_code" preferences.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.ChangeCitylListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.CityObj;
import com.syvibex.android.wedding_planner.module.FilterDetailObj;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ParseJson;

import java.util.List;

public class ChangeCityListActivity extends BaseActivity implements IRequest {
	@Override
	protected void initView() {
		setContentView(R.layout.change_city_list);
		lvCity = (ListView) findViewById(R.id.change_city_list);
	}

	@Override
	protected void initEvents() {
		lvCity.setOnItemClickListener(onChooseClickListener);
	}

	@Override
	protected void initData() {
		showProgressDialog(R.string.progress_dialog_loading);
		sendHttpRequest(this, null, 401,
				true);
	}

	@Override
	protected void initActionBar() {
		this.setActionBarTitle(R.string.title_for_change_city);
	}

	@Override
	public void onReloadClick() {
	}

	@Override
	public void actionbarItemClick() {
	}

	@Override
	protected View.OnClickListener overrideBackItemClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter exists only after onSuccess, and an empty list has no item to read,
				// so leaving before the list loads, or with no cities, keeps the previous city.
				if (adapter != null && adapter.getCount() != 0) {
					reloadDataForChangeCity(adapter.getItem(adapter
							.getChoosePosition()));
				}
				finish();
			}
		};
	}

	@Override
	public void onBackPressed() {
		if (adapter != null && adapter.getCount() != 0) {
			// Saves the choice before super.onBackPressed closes the screen, the same way the
			// action-bar back item does.
			reloadDataForChangeCity(adapter.getItem(adapter.getChoosePosition()));
		}
		super.onBackPressed();
	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		params.put("act", "getCity");
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		dismissProgressDialog();
		ParseJson<CityObj> parseJson = new ParseJson<CityObj>();
		cityList = parseJson.parseListFromJson(strJSON,
				new TypeToken<List<CityObj>>() {
				});
		// 移除名为“其他”的城市
		if (cityList != null && cityList.size() > 0) {
			// Only the first match is removed; the break also keeps the loop from stepping past
			// the element that shifts into index i. Because of trim and the case-insensitive
			// compare, " 其他 " is removed too.
			for (int i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).getCity().getName().trim()
						.equalsIgnoreCase("其他")) {
					cityList.remove(i);
					break;
				}
			}
		}
		adapter = new ChangeCitylListAdapter(this, cityList);
		lvCity.setAdapter(adapter);

		// Must run after the adapter is set, because initChoose calls adapter.setChoose.
		initChoose();
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {
		dismissProgressDialog();
		showToast("加载失败,请检查网络连接!");
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	ChangeCitylListAdapter adapter;
	List<CityObj> cityList;
	List<FilterDetailObj> list;
	ListView lvCity;
	Bundle bundle;
	SharedPreferences preferences;
	AdapterView.OnItemClickListener onChooseClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			// Only marks the row; the choice is saved when the screen is left.
			adapter.setChoose(position);
		}
	};

	private void initChoose() {

		// Both code and name must match, ignoring case; if no entry matches, the adapter keeps
		// whatever position getChoosePosition already reports.
		for (int i = 0; cityList != null && i < cityList.size(); i++) {
			showLog("C.CITY_CODE-------" + C.CITY_CODE);
			showLog("C.CITY_NAME-------" + C.CITY_NAME);
			if (cityList.get(i).getCity().getCode()
					.equalsIgnoreCase(C.CITY_CODE)
					&& cityList.get(i).getCity().getName()
							.equalsIgnoreCase(C.CITY_NAME)) {
				adapter.setChoose(i);
				break;
			}
		}

	}

	/**
	 * 点击回退时保存所选城市
	 * 
	 * @param obj
	 */
	private void reloadDataForChangeCity(CityObj obj) {
		if (C.CITY_OBJ == null) {
			C.CITY_OBJ = new CityObj();
		}
		C.CITY_OBJ = obj;
		C.CITY_CODE = obj.getCity().getCode();
		C.CITY_NAME = obj.getCity().getName();

		// 保存到XML文件中
		showLog("C.CITY_CODE-----------" + C.CITY_CODE);

		save2XML(obj.getCity().getCode(), obj.getCity().getName());

		// -------------检查城市是游离态城市 还是 ipv 城市---------------
		if (C.CITY_CODE.equalsIgnoreCase("gd")) {
			C.IPV = true;
		} else {
			if (obj.getCity().getIpv().equalsIgnoreCase("False")) {
				// 不是 ipv 城市
				C.IPV = false;
			} else {
				// 是 ipv 城市
				C.IPV = true;
			}
		}
	}

	private void save2XML(String code, String name) {
		SharedPreferences sp = getSharedPreferences("city_code", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CITY_CODE", code);
		editor.putString("CITY_NAME", name);
		// commit writes the preferences synchronously before returning.
		editor.commit();
	}
}
