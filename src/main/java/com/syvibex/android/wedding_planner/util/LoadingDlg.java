/*
 * Shows a translucent, title-less loading dialog built by inflating the no-favourites layout and
 * replacing its image with the loading drawable. changeContent swaps the message text while the
 * dialog is showing. Back can cancel it, but touching outside cannot.
 */
package com.syvibex.android.wedding_planner.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;

/**
 * The Class LoadingDlg.加载对话框
 */
public class LoadingDlg extends Dialog {

    /**
     * 布局参数
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);
    /**
     * 加载中视图
     */
    private TextView mNoFavViewTv;
    /**
     * Container of the inflated layout, forced visible in the constructor.
     */
    private LinearLayout mReloadView;
    private ImageView mNoFavViewIv;

    public LoadingDlg(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        // Inflating with a null parent leaves the size to the fill-parent params passed to
        // addContentView.
        View layout = getLayoutInflater().inflate(R.layout.no_any_fav_view, null);
        mReloadView = (LinearLayout) layout.findViewById(R.id.ll_no_fav);
        mReloadView.setVisibility(View.VISIBLE);
        mNoFavViewTv = (TextView) layout.findViewById(R.id.tv_no_fav);
        mNoFavViewIv = (ImageView) layout.findViewById(R.id.iv_no_fav);
        // The reused no-favourites layout gets the loading drawable in place of its own image.
        mNoFavViewIv.setImageResource(R.drawable.loading);
        addContentView(layout, params);
    }

    /**
     * 改变加载中提示内容
     * @param text
     */
    public void changeContent(String text) {
        mNoFavViewTv.setText(text);
    }

}
