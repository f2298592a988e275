package com.syvibex.android.wedding_planner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the question a service passes in and answers it by starting that service again with the
 * result: 1 for the positive button, 0 for the negative one. Dismissing the dialog answers
 * nothing.
 */
public class DialogActivity extends Activity {
	private static final String EXTRA = "org.programus.android.floatings.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		new AlertDialog.Builder(this)
				.setMessage(intent.getStringExtra(EXTRA + "Message"))
				.setPositiveButton(intent.getIntExtra(EXTRA + "PositiveButton", 0), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(1);
					}
				})
				.setNegativeButton(intent.getIntExtra(EXTRA + "NegativeButton", 0), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(0);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}

	private void answer(int result) {
		Intent intent = new Intent();
		intent.setClassName(this, getIntent().getStringExtra(EXTRA + "SourceClass"));
		intent.putExtra(EXTRA + "DialogActivity.Result", result);
		startService(intent);
		finish();
	}
}
