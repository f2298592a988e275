/*
 * Puts a ListView inside the pull-to-refresh base and adds a centred text footer below its rows.
 * The base class's flags for load enabled, loading and has more data set the footer's visibility
 * and text through updateLoadState. A scroll that settles with the footer in view asks the base
 * class to start loading. A pull-down is allowed only while the list sits at its very top.
 */
package com.syvibex.android.wedding_planner.refresh.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;

/**
 * A ListView that can be pulled down to refresh and that loads more when a scroll stops at its
 * last row; a footer row tells whether more is loading, can be loaded, or there is no more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private final TextView mFooterView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		// Gives the footer at least the height of the pull-to-refresh header dimension.
		mFooterView.setMinHeight(getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height));
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The footer is added as a non-selectable row, so getCount includes it.
		mRefreshableView.addFooterView(footer, null, false);
		mRefreshableView.setOnScrollListener(this);
		// Shows the base class's current load state in the footer right away.
		updateLoadState();
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = mRefreshableView.getChildAt(0);
		// Ready when the list has no child yet, or when adapter position 0 is shown with its top
		// not above the list's top. For example, a first row scrolled up by 1px has top -1, so the
		// pull is refused.
		return first == null || mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
	}

	@Override
	protected void updateLoadState() {
		mFooterView.setVisibility(mPullLoadEnabled ? View.VISIBLE : View.GONE);
		mFooterView.setText(mPullLoading ? R.string.pull_to_refresh_loading
				: mHasMoreData ? R.string.pull_to_refresh_load_more : R.string.pull_to_refresh_no_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both idle and fling pass this test. Because getCount includes the footer, 20 rows give a
		// count of 21, so position 20 (the footer) must be visible. With no rows, the footer alone
		// satisfies it.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && view.getLastVisiblePosition() >= view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
