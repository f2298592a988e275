/*
 * Adds a resizable header and a footer around the list's rows. Touch moves at the top grow the
 * header's height, and the release decides between refreshing and collapsing. The mPullRefreshing
 * and mPullLoading flags stop repeat calls until the client calls stopRefresh or stopLoadMore. The
 * header's layout height is the single piece of state that both touch handling and setHeaderHeight
 * read and write.
 */
package com.syvibex.android.wedding_planner.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;

/**
 * ListView with a header row and a footer row. Pulling the header down past its content height
 * and releasing calls onRefresh; the footer, while loading is enabled, calls onLoadMore when it is
 * tapped or when a scroll stops with it in view.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** The header grows by the finger's travel divided by this. */
	private static final float PULL_RATE = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private View mHeaderView;
	private View mHeaderContent;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * -1 means no finger is being tracked.
	 */
	private float mLastY = -1;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The list measures a row of height 0 as wrap content, so the header's height is set
		// inside a holder that honours 0.
		LinearLayout holder = new LinearLayout(context);
		// Inflating against the holder gives mHeaderView LinearLayout params, whose height
		// setHeaderHeight changes.
		mHeaderView = inflater.inflate(R.layout.refresh_list_header, holder, false);
		holder.addView(mHeaderView);
		mHeaderContent = mHeaderView.findViewById(R.id.refresh_header_content);
		mHeaderProgress = mHeaderView.findViewById(R.id.refresh_header_progress);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.refresh_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.refresh_header_time);
		// The holder, not mHeaderView, is the list row, and it is not selectable.
		addHeaderView(holder, null, false);

		View footer = inflater.inflate(R.layout.refresh_list_footer, null);
		mFooterContent = footer.findViewById(R.id.refresh_footer_content);
		mFooterProgress = footer.findViewById(R.id.refresh_footer_progress);
		mFooterHint = (TextView) footer.findViewById(R.id.refresh_footer_hint);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Hides only the footer's content; the footer row itself stays in the list.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.refresh_header_time, time));
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			// Collapses the header fully once a refresh ends; it does nothing if no refresh is
			// running.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.refresh_footer_hint_normal);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights from an upward drag clamp to 0.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
		if (!mPullRefreshing) {
			// Once the header is taller than its content, the hint tells the user that releasing
			// will refresh. The hint is left alone during a refresh.
			mHeaderHint.setText(height > mHeaderContent.getHeight() ? R.string.refresh_header_hint_ready
					: R.string.refresh_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// Ignores taps and scrolls while loading is disabled or already running, so onLoadMore
		// fires once per load.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.refresh_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The height before this event; the release branch decides on it.
		int height = mHeaderView.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a row, so the first move starts the measure.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Grows or shrinks the header only at the top, and only when it is already open or the
			// finger moves down. A 90px drag down adds 90 / 1.8 = 50px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / PULL_RATE));
				// Keeps the header row pinned at the top while it resizes.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && height > 0) {
				// Refreshes only if the release comes past the content height. A shorter pull just
				// collapses.
				if (mEnablePullRefresh && !mPullRefreshing && height > mHeaderContent.getHeight()) {
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.refresh_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// During a refresh, the header stays open at exactly its content height.
				setHeaderHeight(mPullRefreshing ? mHeaderContent.getHeight() : 0);
			}
			break;
		}
		// The list still scrolls normally, since every event also reaches ListView.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Header and footer make up 2 of the count, so at least one real row is needed. The last
		// visible position is the footer.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 2 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
