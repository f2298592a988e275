/*
 * Saves a couple name in the edit-name screen opened from the main screen's name button. It then
 * checks that the name reaches both main tabs and comes back when the screen is reopened. open()
 * clicks the button and builds the activity from the started intent each time it is called.
 */
package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class EditNameActivityTest extends ServerTestBase {
	private static EditNameActivity open(MainFragmentActivity main) {
		main.findViewById(R.id.btn_name).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
	}

	@Test
	public void theSavedCoupleNameShowsInTheHeadersAndWhenEditingAgain() {
		knowLocationInShanghai();
		MainFragmentActivity main = StartWalk.start();
		EditNameActivity edit = open(main);
		((EditText) edit.findViewById(R.id.et_name)).setText(" 小林&小雨 ");
		// The save button sits in the action bar's custom view; saving finishes the screen.
		edit.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_item).performClick();
		assertTrue(edit.isFinishing());

		main.findViewById(R.id.radio_wedding).performClick();
		// The spaces typed around the name are trimmed before it is shown.
		assertEquals("小林&小雨", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		main.findViewById(R.id.radio_home).performClick();
		assertEquals("小林&小雨", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		// Reopening pre-fills the field with the stored, trimmed name.
		assertEquals("小林&小雨", ((EditText) open(main).findViewById(R.id.et_name)).getText().toString());
	}
}
