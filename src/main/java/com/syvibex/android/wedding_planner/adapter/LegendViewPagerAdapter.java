package com.syvibex.android.wedding_planner.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Pages of the payment chart legend, one given view each, paged as the guide's are.
 */
public class LegendViewPagerAdapter extends GuideViewPagerAdapter {

	public LegendViewPagerAdapter(ArrayList<View> views) {
		super(views, null);
	}
}
