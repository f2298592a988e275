package com.syvibex.android.wedding_planner.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.syvibex.android.wedding_planner.R;

/**
 * The loading dialog of the other version's screens: a spinner with a message.
 */
public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context) {
		super(context);
		// Only the message is set; the style stays ProgressDialog's spinner.
		setMessage(context.getString(R.string.progress_dialog_loading));
	}
}
