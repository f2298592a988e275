/*
 * Gives every screen that extends it a shared custom action bar, a loading dialog, short toast
 * hints, keyboard hiding on touch, analytics calls on resume and pause, and access to a local
 * database of favourites. onCreate registers the activity with ApplicationEx, creates the dialog,
 * opens the database, then inflates the action bar and looks up its left button, right button and
 * title. Subclasses call super.onCreate first and setContentView afterwards, and may touch the
 * action bar fields only after that. The favourite helpers build a productId where-clause, query
 * it, and report whether a matching row exists.
 */
package com.syvibex.android.wedding_planner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvibex.android.wedding_planner.appmanage.ApplicationEx;
import com.syvibex.android.wedding_planner.common.StatsHelper;
import com.syvibex.android.wedding_planner.entity.IJFavUtil;
import com.syvibex.android.wedding_planner.widget.MyProgressDialog;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * @类介绍:父Activity
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * Views found inside the custom action bar; they stay null until initActionBarWidgets runs
     * near the end of onCreate.
     */
    protected Button actionbar_btn_left;
    protected Button actionbar_btn_right;
    protected TextView actionbar_title;
    protected View mCustomView;
    /**
     * Database handle opened in onCreate; the favourite lookups return null while it is null.
     */
    FinalDb mFinalDb;

    public MyProgressDialog loading_dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application object before any views are built.
        ApplicationEx.getInstance().addActivity(this);
        this.initLoadingDialog();
        if (mFinalDb == null) {
            // Opens the database through the application context so the handle is not tied to this
            // activity.
            mFinalDb = FinalDb.create(this.getApplicationContext(), "ijie_wedding");
        }
        // Order matters: initActionBar stores the inflated view in mCustomView, and
        // initActionBarWidgets searches inside it, so swapping them would dereference null.
        initActionBar();
        initActionBarWidgets();
    }

    private void initLoadingDialog() {
        loading_dialog = new MyProgressDialog(BaseActivity.this);
        // Cancelable, so the back key dismisses the dialog even while a request is still running.
        loading_dialog.setCancelable(true);
    }

    public void showLoadingDialog() {
        if (loading_dialog != null) {
            // The isShowing check makes repeated calls harmless; nested requests show a single
            // dialog.
            if (!loading_dialog.isShowing()) {
                loading_dialog.show();
            }
        }
    }

    public void showLoadingDialog(String mgs) {
        if (loading_dialog != null) {
            if (!loading_dialog.isShowing()) {
                // The message is only applied when the dialog is not yet visible, so a call while
                // it is showing leaves the old text.
                loading_dialog.setMessage(mgs);
                loading_dialog.show();
            }
        }
    }

    public void hideLoadingDialog() {
        if (loading_dialog != null) {
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }
        }
    }

    private void initActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent; the layout params are supplied when the view is attached at
        // setCustomView.
        View viewTitleBar = getLayoutInflater().inflate(R.layout.main_custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();
        mCustomView = viewTitleBar;
        actionBar.setCustomView(mCustomView, lp);
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_bar_bg));
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so only
        // the custom view is drawn and the default title and home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initActionBarWidgets() {
        actionbar_btn_left = (Button) mCustomView.findViewById(R.id.main_actionbar_leftbtn);
        actionbar_btn_right = (Button) mCustomView.findViewById(R.id.main_actionbar_rightbtn);
        actionbar_title = (TextView) mCustomView.findViewById(R.id.main_actionbar_title);
    }

    public void setTitle(String title) {
        // Does nothing while the title view is null, for example before onCreate has looked it up.
        if (actionbar_title != null) {
            actionbar_title.setText(title);
        }
    }

    @Override
    public void setTitle(int title) {
        if (actionbar_title != null) {
            actionbar_title.setText(title);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches no child view consumed, so tapping empty space closes
        // the soft keyboard of the focused field.
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    protected void showHintMessage(String mgs) {
        // Null or empty text shows nothing. The application context lets the toast outlive an
        // activity that finishes right after calling this.
        if (mgs != null && !mgs.equals("")) {
            Toast.makeText(getApplicationContext(), mgs, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showHintMessage(int strId) {
        String str = "";
        try {
            str = getResources().getString(strId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (str != null && !str.equals("")) {
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }
    }

    /*********************************
     * Go Activity class
     **********************************/
    public void goActivity(Class<?> target) {
        Intent intent = new Intent();
        // No flags are set, so the target activity is pushed on top of the current one.
        intent.setClass(getApplicationContext(), target);
        startActivity(intent);
    }

    /*********************************
     * To inquire the Database, Return
     * the IJFavUtil List
     * @param selection
     * @return IJFavUtil List
     **********************************/
    protected List<IJFavUtil> FindFavoritechannleBySQL(String selection) {
        // An empty selection yields null rather than every row, so callers must check for null.
        if (mFinalDb == null || selection.equals("")) {
            return null;
        }
        return mFinalDb.findAllByWhere(IJFavUtil.class, selection);
    }

    protected String getSQL(IJFavUtil putil) {
        String strSQL = "";
        if (putil != null) {
            // Example: a product id of 42 gives "productId=42"; a null putil gives "", which
            // FindFavoritechannleBySQL turns into null.
            strSQL += "productId=" + putil.getProductId();
        }
        return strSQL;
    }

    /*********************************
     * To determine the variable of putil
     * whether it exists in the database ,
     * if have same id with the variable of putil,
     * the statement will return true.
     *
     * @param putil
     * @return true/false
     **********************************/
    protected boolean ExitOnDB(IJFavUtil putil) {
        boolean flag = false;
        // With a null putil the where-clause is empty, the lookup returns null and the result is
        // false.
        List<IJFavUtil> listDB = FindFavoritechannleBySQL(getSQL(putil));
        if (listDB != null && listDB.size() > 0) {
            //deal the self id
            putil.setId(listDB.get(0).getId());
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Analytics errors are caught so they cannot break the lifecycle callback.
            StatsHelper.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            StatsHelper.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
