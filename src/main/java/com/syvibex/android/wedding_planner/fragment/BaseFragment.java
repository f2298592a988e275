/*
 * Gives each subclassing fragment a shared custom action bar, a reusable loading dialog, toast
 * helpers and StatService usage tracking. When the host activity is created, it builds the dialog,
 * inflates and installs the action bar view, then looks up that view's left button, right button
 * and title into protected fields for subclasses. The widget lookup must run after installation
 * because it reads mCustomView. The dialog helpers check isShowing, so repeated show or hide calls
 * are no-ops.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.widget.MyProgressDialog;

public class BaseFragment extends Fragment {
    protected Button actionbar_btn_left;
    protected Button actionbar_btn_right;
    protected TextView actionbar_title;

    protected View mCustomView;
    /**
     * Stays null until onActivityCreated, so the show and hide helpers do nothing if called
     * earlier.
     */
    MyProgressDialog loading_dialog = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initLoadingDialog();
        initActionBar();
        initActionBarWidgets();


    }

    private void initLoadingDialog() {
        loading_dialog = new MyProgressDialog(getActivity());
        loading_dialog.setCancelable(true);
    }

    public void showLoadingDialog() {
        if (loading_dialog != null && !loading_dialog.isShowing()) {
            loading_dialog.show();
        }
    }

    public void showLoadingDialog(String msg) {
        if (loading_dialog != null && !loading_dialog.isShowing()) {
            loading_dialog.setMessage(msg);
            loading_dialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.dismiss();
        }
    }

    private void initActionBar(){
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params passed to setCustomView below decide its
        // sizing.
        final View viewTitleBar = getActivity().getLayoutInflater().inflate(R.layout.main_custom_actionbar, null);

        // Requires the host activity to be an ActionBarActivity; any other host throws
        // ClassCastException here.
        final ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        mCustomView = viewTitleBar;
        actionBar.setCustomView(viewTitleBar, lp);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Replaces every display flag with DISPLAY_SHOW_CUSTOM alone, which also clears the
        // home-as-up option set just above.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initActionBarWidgets(){
        // Each field is null if the inflated layout lacks the matching id.
        actionbar_btn_left = (Button)mCustomView.findViewById(R.id.main_actionbar_leftbtn);
        actionbar_btn_right= (Button)mCustomView.findViewById(R.id.main_actionbar_rightbtn);
        actionbar_title = (TextView)mCustomView.findViewById(R.id.main_actionbar_title);
    }

    public void showHintMsg(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showHintMsg(int msgid){
        // An unknown resource id makes getString throw Resources.NotFoundException.
        Toast.makeText(getActivity(), getActivity().getResources().getString(msgid), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }
}
