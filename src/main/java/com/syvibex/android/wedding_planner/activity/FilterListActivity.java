/*
 * Shows a multi-select list of filter options and returns the user's choice as a comma-separated
 * string. initData takes the option list and the current FILTER_STRING from the extras and marks
 * the options that string names, and taps toggle choices through the adapter. Leaving by the back
 * key, the action-bar back item or the action-bar item builds filterStr from the adapter's chosen
 * positions and sets it, with TITLE, as the RESULT_OK result. The IRequest callbacks do no work
 * here.
 */
package com.syvibex.android.wedding_planner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.FilterDetailListAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.FilterDetailObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterListActivity extends BaseActivity implements
		IRequest {
	ListView lvFilter;
	List<FilterDetailObj> list;
	FilterDetailListAdapter adapter;
	Bundle bundle;
	String title;
	/**
	 * Starts empty and is only appended to, so the first chosen entry gets no leading comma.
	 */
	String filterStr = "";
	/**
	 * Holds the indexes pre-selected from the incoming filter string; this class only adds to it.
	 */
	List<Integer> readyGetList = new ArrayList<Integer>();

	@Override
	public HttpParams initParams(int requestCode) {
		return null;
	}

	@Override
	public void onLoading(int requestCode, long full, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {

	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo,
			String strMsg) {

	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.filter_list);
		lvFilter = (ListView) this.findViewById(R.id.filter_list);
	}

	@Override
	protected void initEvents() {
		lvFilter.setOnItemClickListener(onChooseClickListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();

			list = (List<FilterDetailObj>) bundle.getSerializable("filter_array_list");
			adapter = new FilterDetailListAdapter(this, list);
			lvFilter.setAdapter(adapter);
			String filterString = bundle.getString("FILTER_STRING");

			// Pre-selection is skipped when the option list is null or empty or the filter string
			// is empty.
			if (list != null && list.size() != 0
					&& !filterString.equalsIgnoreCase("")) {
				title = bundle.getString("actionbar_title");

				// Pre-select the items already contained in the incoming filter string
				List<String> s = Arrays.asList(filterString.split(","));
				for (int i = 0; i < list.size(); i++) {
					if (s != null && s.size() != 0) {
						for (int j = 0; j < s.size(); j++) {
							if (title.equalsIgnoreCase("区域")) {
								if (s.get(j).equalsIgnoreCase(
										list.get(i).getId())) {
									readyGetList.add(i);
									adapter.setChoose(i);
									adapter.notifyDataSetChanged();
								}
							} else {
								if (s.get(j).equalsIgnoreCase(
										title + "-" + list.get(i).getName())) {
									readyGetList.add(i);
									adapter.setChoose(i);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	protected void initActionBar() {
		if (bundle != null) {
			this.title = bundle.getString("actionbar_title");
			setActionBarTitle(this.title);
		}
	}

	/**
	 * Each tap passes its position to adapter.setChoose and redraws the list; the adapter keeps
	 * the choice state.
	 */
	AdapterView.OnItemClickListener onChooseClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			adapter.setChoose(position);
			adapter.notifyDataSetChanged();
		}

	};
	

	@Override
	protected View.OnClickListener overrideBackItemClick() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's choose list is read by position, and a value of 1 marks that
				// position as chosen.
				List<Integer> list = new ArrayList<Integer>();
				list.addAll(adapter.getChooseList());

				for (int i = 0; i < list.size(); i++) {
					// Under "区域" the chosen option ids are joined, e.g. chosen ids 3 and 7 give
					// "3,7"; under any other title each entry is title-name, e.g.
					// "Style-Lace,Style-Silk".
					if (title.equalsIgnoreCase("区域")) {
						if (list.get(i) == 1) {
							if (!filterStr.equalsIgnoreCase("")) {
								filterStr += "," + adapter.getItem(i).getId();
							} else {
								filterStr += adapter.getItem(i).getId();
							}
						}
					} else {
						if (list.get(i) == 1) {
							if (!filterStr.equalsIgnoreCase("")) {
								filterStr += "," + title + "-"
										+ adapter.getItem(i).getName();
							} else {
								filterStr += title + "-"
										+ adapter.getItem(i).getName();
							}
						}
					}
				}
				showLog("filterStr---------------"
						+ filterStr.replace("\n", "").trim());
				Intent intent = new Intent();
				// Newlines are removed and the string trimmed before it is logged and returned.
				intent.putExtra("FILTER_STRING", filterStr.replace("\n", "").trim());
				intent.putExtra("TITLE", title);
				setResult(RESULT_OK, intent);
				FilterListActivity.this.finish();
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Builds the same result as the back item listener, then lets the default back handling
		// finish the activity.
		List<Integer> list = new ArrayList<Integer>();
		list.addAll(adapter.getChooseList());

		for (int i = 0; i < list.size(); i++) {
			if (title.equalsIgnoreCase("区域")) {
				if (list.get(i) == 1) {
					if (!filterStr.equalsIgnoreCase("")) {
						filterStr += "," + adapter.getItem(i).getId();
					} else {
						filterStr += adapter.getItem(i).getId();
					}
				}
			} else {
				if (list.get(i) == 1) {
					if (!filterStr.equalsIgnoreCase("")) {
						filterStr += "," + title + "-"
								+ adapter.getItem(i).getName();
					} else {
						filterStr += title + "-" + adapter.getItem(i).getName();
					}
				}
			}
		}
		showLog("filterStr---------------"
				+ filterStr.replace("\n", "").trim());
		Intent intent = new Intent();
		intent.putExtra("FILTER_STRING", filterStr.replace("\n", "").trim());
		intent.putExtra("TITLE", title);
		setResult(RESULT_OK, intent);

		super.onBackPressed();
	}

	@Override
	public void actionbarItemClick() {
		List<Integer> list = new ArrayList<Integer>();
		list.addAll(adapter.getChooseList());

		// Every chosen entry is written as title-name here, with no separate case for the "区域"
		// title.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == 1) {
				if (!filterStr.equalsIgnoreCase("")) {
					filterStr += "," + title + "-" + adapter.getItem(i).getName();
				} else {
					filterStr += title + "-" + adapter.getItem(i).getName();
				}
			} 
		}
		showLog("filterStr---------------"
				+ filterStr.replace("\n", "").trim());
		Intent intent = new Intent();
		intent.putExtra("FILTER_STRING", filterStr.replace("\n", "").trim());
		intent.putExtra("TITLE", title);
		// The caller receives the string under FILTER_STRING and the current title under TITLE.
		setResult(RESULT_OK, intent);
		FilterListActivity.this.finish();
		
	}

	@Override
	public void onReloadClick() {
		
	}

}
