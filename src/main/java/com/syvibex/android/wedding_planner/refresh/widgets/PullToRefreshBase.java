/*
 * A vertical LinearLayout stacks a TextView header, kept at height 0, above the view a subclass
 * builds. A downward drag past the touch slop is intercepted while isReadyForPullDown holds, and
 * the header then grows by half the drag distance. mPullRefreshing blocks further pulls, and
 * mPullLoading blocks further loads, until the matching complete call. Subclasses show the load
 * state through updateLoadState.
 */
package com.syvibex.android.wedding_planner.refresh.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;

/**
 * Holds a scrolling view under a hidden header. Dragging down while the view shows its top opens
 * the header, and letting go once it is fully open reports onPullDownToRefresh; subclasses report
 * onPullUpToRefresh through startLoading when the view reaches its end. Both stay on until the
 * matching complete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final TextView mHeaderView;
	private final int mHeaderHeight;
	/**
	 * Minimum downward drag, in pixels, before the gesture is taken from the child view.
	 */
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullRefreshing;
	protected boolean mPullLoadEnabled;
	protected boolean mPullLoading;
	protected boolean mHasMoreData = true;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called inside this constructor, before subclass field initializers run, so it must not
		// rely on subclass fields.
		mRefreshableView = createRefreshableView(context);
		// Height 0 with weight 1 makes the view fill all the height the header does not take.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	/** Shows whether loading is on, running, or has nothing more to load. */
	protected abstract void updateLoadState();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
		updateLoadState();
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateLoadState();
	}

	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		updateLoadState();
	}

	protected void startLoading() {
		// Every condition must hold, so a second call while mPullLoading is still true does
		// nothing until onPullUpRefreshComplete clears it.
		if (mPullLoadEnabled && mHasMoreData && !mPullLoading && mRefreshListener != null) {
			mPullLoading = true;
			updateLoadState();
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mPullRefreshEnabled || mPullRefreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		}
		// With a slop of 16 px, a press at y=100 that moves to y=120 gives 20 > 16 and is
		// intercepted if the view is at its top.
		return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - mDownY > mTouchSlop && isReadyForPullDown();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPullRefreshEnabled || mPullRefreshing) {
			return super.onTouchEvent(event);
		}
		// mDownY comes from onInterceptTouchEvent's ACTION_DOWN; a drag from 100 to 300 gives a
		// header of 100 px.
		int height = (int) (event.getY() - mDownY) / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(height);
			mHeaderView.setText(height >= mHeaderHeight ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a 60 px header, letting go after a 130 px drag gives 65 ≥ 60 and starts a
			// refresh; a shorter drag snaps the header shut.
			if (height >= mHeaderHeight && mRefreshListener != null) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				mHeaderView.setText(R.string.pull_to_refresh_refreshing);
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		// Clamps to the range 0 to twice the header height: with 60 px, 150 becomes 120, and a
		// negative upward drag becomes 0.
		mHeaderView.getLayoutParams().height = Math.max(0, Math.min(height, mHeaderHeight * 2));
		mHeaderView.requestLayout();
	}
}
