/*
 * Drives the calendar screen that the main screen's wedding-date button starts, under Robolectric
 * with the location pinned to Shanghai: days are tapped on the KCalendar grid, to-dos are typed
 * and saved, and the wedding date is set and cleared. open() starts the main activity only on its
 * first call and then reuses it. Each later call therefore builds a fresh calendar from the same
 * main screen and sees what earlier steps stored through FinalManager. find() and text() read from
 * the latest calendar, and tap() turns a date into a touch on the grid.
 */
package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.CheckListItemBean;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.view.calendarview.KCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class CalendarActivityTest extends ServerTestBase {
	/**
	 * Read once when the class loads, so every date tapped or expected is counted from the same
	 * day.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	private MainFragmentActivity main;
	private CalendarActivity calendar;

	/**
	 * Each call clicks the button again and builds a new CalendarActivity from the started intent
	 * through create, start and resume. It replaces the calendar field that find() reads.
	 */
	private CalendarActivity open() {
		if (main == null) {
			knowLocationInShanghai();
			main = StartWalk.start();
		}
		main.findViewById(R.id.btn_wedding_date).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
		return calendar;
	}

	private View find(int id) {
		View v = calendar.findViewById(id);
		// Ids missing from the content view are looked up in the action bar's custom view, so
		// header controls can be reached with the same call.
		return v != null ? v : calendar.getSupportActionBar().getCustomView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Taps the day in the month shown, Sunday first, a row of weekday names on top. */
	private void tap(LocalDate day) {
		KCalendar grid = (KCalendar) find(R.id.calendar);
		// Cell index with Sunday as column 0: getValue() gives Monday 1 to Sunday 7, and % 7 turns
		// Sunday into 0. For a month whose 1st is a Wednesday (3), the 10th gives 9 + 3 = 12,
		// which is column 5 of week row 1.
		int cell = day.getDayOfMonth() - 1 + day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		float x = grid.getWidth() / 7f * (cell % 7 + 0.5f);
		// Both axes split the grid into sevenths and aim at the cell centre with + 0.5. The extra
		// + 1 row skips the weekday-name row, so cell 12 lands at height / 7 * 2.5.
		float y = grid.getHeight() / 7f * (cell / 7 + 1.5f);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap rather than a drag.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void writeToDo(String title) {
		EditText toDo = (EditText) find(R.id.edt_to_do_list);
		toDo.requestFocus();
		toDo.setText(title);
		find(R.id.ibtn_item).performClick();
	}

	private static String key(LocalDate day) {
		// ISO yyyy-MM-dd, the form in which the grid marks and the stored completion dates are
		// compared.
		return day.toString();
	}

	private static List<CheckListItemBean> toDos() {
		// The tests read this as every stored to-do, deleted ones included, so a cleared to-do is
		// still found at index 0.
		return FinalManager.getInstance().findAllByWhere(CheckListItemBean.class, null);
	}

	@Test
	public void aToDoWrittenOnADayIsMarkedAndShownWhenTheDayIsTappedAgain() {
		open();
		// When first shown, the title pads the month to two digits, but after moving to the next
		// month it is expected unpadded (yyyy年M月).
		assertEquals(TODAY.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(R.id.tv_title));
		tap(TODAY);
		writeToDo("订酒店");
		assertEquals(1, toDos().size());
		assertEquals(key(TODAY), toDos().get(0).getCompletionDate());

		// A second open() builds a new calendar, so the mark must come from storage, not from the
		// first screen's state.
		open();
		assertTrue(((KCalendar) find(R.id.calendar)).hasMarked(key(TODAY)));
		tap(TODAY);
		assertEquals("订酒店", text(R.id.edt_to_do_list));
		find(R.id.ibtn_next_month).performClick();
		assertEquals(TODAY.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy年M月")), text(R.id.tv_title));
	}

	@Test
	public void aSyncedToDoWithATimeIsEditedThenClearedOnItsDay() {
		CheckListItemBean synced = new CheckListItemBean();
		synced.setTitle("试婚纱");
		// Stored with a time after the date and an empty user id; the grid must still mark it by
		// its date part.
		synced.setCompletionDate(key(TODAY) + " 00:00:00");
		synced.setUserId("");
		FinalManager.getInstance().saveObj2DB(synced);
		open();
		KCalendar grid = (KCalendar) find(R.id.calendar);
		assertTrue(grid.hasMarked(key(TODAY)));
		tap(TODAY);
		assertEquals("试婚纱", text(R.id.edt_to_do_list));
		writeToDo("试礼服");
		assertEquals("试礼服", toDos().get(0).getTitle());

		tap(TODAY);
		// Saving empty text clears the day: the mark goes away, and the row is kept but flagged
		// deleted.
		writeToDo("");
		assertFalse(grid.hasMarked(key(TODAY)));
		assertTrue(toDos().get(0).isIsDeleted());
		tap(TODAY);
		assertEquals("", text(R.id.edt_to_do_list));
	}

	@Test
	public void thePanelOpenedByItsTabLetsAToDoBeTyped() {
		open();
		find(R.id.chk_slide).performClick();
		// Two seconds of main-looper time let the panel finish opening before its visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, find(R.id.ll_top).getVisibility());
		// Any input type other than TYPE_NULL means the field accepts typing.
		assertTrue(((EditText) find(R.id.edt_to_do_list)).getInputType() != InputType.TYPE_NULL);
	}

	@Test
	public void theWeddingDateShowsTheDaysLeftAndTheHeaderUntilItIsCleared() {
		// The 15th of next month; tapping it needs the grid moved on by one month first.
		LocalDate day = TODAY.plusMonths(1).withDayOfMonth(15);
		open();
		find(R.id.ibtn_next_month).performClick();
		tap(day);
		find(R.id.ibtn_add_wedding_date).performClick();
		assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(R.id.tv_wedding_date));
		assertEquals("还有", text(R.id.tv_wedding_date_str_two));
		// Days left are counted from today: if today is the 20th of a 30-day month, the 15th of
		// next month is 25 days away.
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(TODAY, day)), text(R.id.tv_wedding_remaining));
		// The main screen's wedding tab shows the same date in dotted form.
		main.findViewById(R.id.radio_wedding).performClick();
		assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), ((TextView) main.findViewById(R.id.tv_wedding_date)).getText().toString());

		open();
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(TODAY, day)), text(R.id.tv_wedding_remaining));
		find(R.id.ibtn_cancel_wedding_date).performClick();
		assertEquals(View.VISIBLE, find(R.id.ibtn_add_wedding_date).getVisibility());
		// Clearing stores an empty wedding date in the first saved UserInfo row; the row itself is
		// still there.
		UserInfo couple = FinalManager.getInstance().findAllByWhere(UserInfo.class, null).get(0);
		assertEquals("", couple.getWeddingDate());
		main.findViewById(R.id.radio_home).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.icon_current_date).getVisibility());
	}

	@Test
	public void aWeddingDayTodaySaysSoAndAPastOneCountsTheDaysGone() {
		open();
		// With no day tapped, the add button takes the day the calendar opens on, which the
		// assertions expect to be today.
		find(R.id.ibtn_add_wedding_date).performClick();
		assertEquals(View.VISIBLE, find(R.id.tv_marry_today).getVisibility());
		assertEquals(View.GONE, find(R.id.ll_wedding_date).getVisibility());

		LocalDate past = TODAY.minusMonths(1).withDayOfMonth(10);
		find(R.id.ibtn_cancel_wedding_date).performClick();
		find(R.id.ibtn_last_month).performClick();
		tap(past);
		find(R.id.ibtn_add_wedding_date).performClick();
		assertEquals("已过去", text(R.id.tv_wedding_date_str_two));
		// For a past date, the count runs from that date to today and the label switches to 已过去.
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(past, TODAY)), text(R.id.tv_wedding_remaining));
	}
}
