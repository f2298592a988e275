/*
 * Wraps a subclass's data rows and, when auto-loading is on, adds one footer row at the end that
 * either asks for the next page or shows an end-of-list message. Drawing the footer is what starts
 * a load: getView sends any position past the data count to getLoadingView, which calls loadMore,
 * which fires the registered listener. The isLoading flag is shared by these methods and keeps a
 * footer that is drawn again from firing a second request. setLoadOver is the only call that
 * clears isLoading, so the caller must call it after each page before another load can start.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;

/**
 * 自动加载更多的adapter
 */
public abstract class AutoLoadAdapter extends BaseAdapter {
    /**
     * Row types: data rows come from the subclass, and there is at most one trailing footer row.
     */
    public static final int ITEM_TYPE_COUNT = 2;
    public static final int ITEM_TYPE_DATA = 0;
    public static final int ITEM_TYPE_LOADING = 1;
    protected Context mContext;
    protected LayoutInflater inflater;

    private OnLoadMoreListener listener;
    private View loadingView = null;
    /**
     * When false, getCount never adds the footer, so no load is ever triggered.
     */
    private boolean autoLoad;
    /**
     * Set when the listener fires and cleared only by setLoadOver.
     */
    private boolean isLoading;
    /**
     * Once true, the footer shows end-of-list text and never requests more.
     */
    private boolean loadOver;
    /**
     * Decides whether the footer stays in the list after loading is over.
     */
    private boolean showLoadOver;

    public AutoLoadAdapter(Context context) {
        this(context, true);
    }

    public AutoLoadAdapter(Context context, boolean autoLoad) {
        mContext = context;
        this.autoLoad = autoLoad;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Example: 10 data rows with loadOver false give 11 rows. With loadOver true and
        // showLoadOver false they give 10. An empty data set never gets a footer, so it never
        // triggers a load.
        int dataCount = getDataCount();
        if (autoLoad) {
            if (loadOver) {
                if (showLoadOver && dataCount != 0)
                    dataCount++;
            } else {
                if (dataCount != 0)
                    dataCount++;
            }
        }
        return dataCount;
    }

    public abstract int getDataCount();

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data count is the footer.
        return getDataCount() > position ? ITEM_TYPE_DATA
                : ITEM_TYPE_LOADING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        switch (getItemViewType(position)) {
            case ITEM_TYPE_DATA:
                view = getDataView(position, convertView, parent);
                break;
            case ITEM_TYPE_LOADING:
                view = getLoadingView(position, convertView, parent);
                break;

        }
        return view;
    }

    protected abstract View getDataView(int position, View convertView,
                                        ViewGroup parent);

    /**
     * 显示"加载更多"这一项
     */
    protected View getLoadingView(int position, View convertView,
                                  ViewGroup parent) {

        if (convertView == null) {
            // Only a freshly inflated footer is stored in loadingView, and loadMore and
            // onLoadComplete act on that stored view.
            convertView = inflater.inflate(R.layout.list_loading_item, null);
            loadingView = convertView;
        }
        ProgressBar loadingBar = (ProgressBar) convertView
                .findViewById(R.id.loadingBar);
        TextView loadingText = (TextView) convertView
                .findViewById(R.id.loadingText);
        // Each bind of the footer while loadOver is false calls loadMore, which does nothing if a
        // load is already running.
        if (loadOver) {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多数据啦"); // 这里显示“到底啦”之类的
            Log.i("DEBUG", "show load more bar...");
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
            loadMore(loadingView);
            Log.i("DEBUG", "load more...");
        }

        return convertView;
    }

    public void setLoadOver(boolean loadOver) {
        this.loadOver = loadOver;
        // Call this with false after each page so the next footer bind can fire the listener
        // again.
        isLoading = false;
    }

    public void setShowLoadOver(boolean showLoadOver) {
        this.showLoadOver = showLoadOver;
    }

    private void loadMore(View loadingItem) {

        // With no listener set, the footer is hidden instead of starting a load.
        if (!isLoading) {
            if (listener != null) {
                isLoading = true;
                loadingItem.setVisibility(View.VISIBLE);
                listener.onLoadMore();
            } else {
                loadingItem.setVisibility(View.GONE);
            }
        }
    }

    public void onLoadComplete() {
        // Only hides the footer; isLoading stays as it is.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

}
