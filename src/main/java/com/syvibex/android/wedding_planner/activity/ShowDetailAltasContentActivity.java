/*
 * Shows the text content passed in the extras, read once in initData; the title is read too, and
 * the action bar and events do nothing.
 */
package com.syvibex.android.wedding_planner.activity;

import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;

public class ShowDetailAltasContentActivity extends BaseActivity {

	TextView	tvContent;

	String		content, title;

	@Override
	protected void initView() {
		setContentView(R.layout.show_detail_altas_content_activity);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("actionbar_title");
			content = getIntent().getExtras().getString("content");
		}
		// The ampersand and non-breaking-space entities are removed rather than decoded; content
		// is only set from the extras, so they must carry it.
		tvContent.setText(content.replace("&amp;", "").replace("&nbsp;", ""));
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
