/*
 * Shows a plain text description from the "DESC" extra under an action bar title from the "title"
 * extra. WeddingCompereDetailActivity opens it by passing a handler message's data bundle as these
 * extras. initView must find tvDesc before initData sets its text.
 */
package com.syvibex.android.wedding_planner.activity;

import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;

public class WeddingCompereDescDetailAcitivity extends BaseActivity{

	String title;
	int resTitle;
	String desc;
	TextView tvDesc;
	
	@Override
	protected void initView() {
		setContentView(R.layout.compere_desc_detail_activity);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initData() {
		if(getIntent().getExtras()!=null){
			desc = getIntent().getExtras().getString("DESC");
			title = getIntent().getExtras().getString("title");
		}
		
		tvDesc.setText(desc);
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

}
