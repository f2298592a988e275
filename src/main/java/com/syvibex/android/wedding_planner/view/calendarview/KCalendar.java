/*
 * Draws a month as seven columns under one row of weekday names, with six week rows. Every day
 * cell is located through getCellDate and compared by its "yyyy-MM-dd" key against the marked set,
 * the wedding day, the selected day and today. The shown month changes only through showMonth,
 * which normalises the year and month and tells the date listener. A tap is a down and an up in
 * the same cell; it goes through onCellClick, which may first turn the month, and then calls the
 * click listener.
 */
package com.syvibex.android.wedding_planner.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvibex.android.wedding_planner.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Month grid, Sunday first: a row of weekday names over six weeks of days. Days are keyed as
 * "yyyy-MM-dd"; marked days get a dot, the wedding day a filled red circle, the selected day a
 * light one, and today red digits. A tap selects a day and reports its row, column and key.
 */
public class KCalendar extends View {
	/**
	 * Six week rows always cover any month, since a 31-day month that starts on a Saturday spans
	 * six Sundays-first weeks.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final int COLOR_DAY = 0xff333333;
	private static final int COLOR_OTHER_MONTH = 0xffbbbbbb;
	private static final int COLOR_WEEK = 0xff888888;
	private static final int COLOR_RED = 0xffe8505b;
	private static final int COLOR_SELECTED = 0xfff9d5d8;
	private static final int COLOR_MARK = 0xff4d85b6;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Formats in the default locale. Marks, the wedding day, the selection and today are all
	 * compared as strings it produces.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String[] mWeekNames;
	private final Set<String> mMarks = new HashSet<String>();
	/**
	 * Today at midnight, fixed when the view is built, so "today" does not move if the view lives
	 * past midnight.
	 */
	private final Date mThisday;
	private final String mThisdayKey;
	/**
	 * Starts on today's key and stays the selected day after the grid turns to other months.
	 */
	private String mSelectedDay;
	private String mWeddingday;
	/** The month shown; mMonth counts from 0 as in Calendar. */
	private int mYear;
	private int mMonth;
	/**
	 * Cell under the last ACTION_DOWN; row is -1 when the down landed on the weekday row.
	 */
	private int mDownRow;
	private int mDownCol;
	private OnCalendarClickListener mClickListener;
	private OnCalendarDateChangedListener mDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indexed by column 0 to 6 when drawing, so the array needs at least seven names, Sunday
		// first.
		mWeekNames = context.getResources().getStringArray(R.array.calendar_week_names);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		mThisday = today.getTime();
		mThisdayKey = mFormat.format(mThisday);
		mSelectedDay = mThisdayKey;
		mYear = today.get(Calendar.YEAR);
		mMonth = today.get(Calendar.MONTH);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mDateChangedListener = listener;
	}

	public Date getThisday() {
		return mThisday;
	}

	public void addMark(Date date) {
		mMarks.add(mFormat.format(date));
		invalidate();
	}

	public void removeMark(Date date) {
		mMarks.remove(mFormat.format(date));
		invalidate();
	}

	public boolean hasMarked(String date) {
		return mMarks.contains(date);
	}

	public void setWeddingday(Date date) {
		mWeddingday = mFormat.format(date);
		invalidate();
	}

	public void removeWeddingday() {
		mWeddingday = null;
		invalidate();
	}

	/**
	 * Month -1 is passed through unchecked; showMonth normalises it. For example, year 2024 month
	 * 0 becomes December 2023.
	 */
	public void lastMonth() {
		showMonth(mYear, mMonth - 1);
	}

	public void nextMonth() {
		showMonth(mYear, mMonth + 1);
	}

	private void showMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the time fields, and the lenient set turns an out-of-range month into the
		// right year and month.
		c.set(year, month, 1);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		invalidate();
		if (mDateChangedListener != null) {
			// The listener receives the month counted from 1, unlike mMonth.
			mDateChangedListener.onCalendarDateChanged(mYear, mMonth + 1);
		}
	}

	/** The day in the given cell of the shown month's grid. */
	private Calendar getCellDate(int row, int col) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth, 1);
		// Steps back from the 1st by its weekday offset. If the 1st is a Wednesday (DAY_OF_WEEK
		// 4), cell (0,0) gets 0+0+1-4 = -3, three days before the 1st, which is a Sunday; cell
		// (0,3) gets 0, the 1st itself.
		c.add(Calendar.DAY_OF_MONTH, row * COLS + col + 1 - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Asks for a height of four fifths of the width, resolved against the parent's height
		// spec; a width of 700 asks for 560.
		setMeasuredDimension(width, resolveSize(width * 4 / 5, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / (float) COLS;
		// The extra row holds the weekday names, so day rows start one cell height down.
		float cellHeight = getHeight() / (float) (ROWS + 1);
		float radius = Math.min(cellWidth, cellHeight) * 0.4f;
		float textSize = cellHeight * 0.35f;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(textSize);
		mPaint.setColor(COLOR_WEEK);
		for (int col = 0; col < COLS; col++) {
			// Adding a third of the text size to the cell centre places the baseline so the digits
			// sit roughly centred.
			canvas.drawText(mWeekNames[col], cellWidth * (col + 0.5f), cellHeight * 0.5f + textSize / 3, mPaint);
		}
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				Calendar c = getCellDate(row, col);
				String key = mFormat.format(c.getTime());
				float x = cellWidth * (col + 0.5f);
				float y = cellHeight * (row + 1.5f);
				// Days from the neighbouring months are grey. Today is red only when it falls in
				// the shown month.
				int textColor = c.get(Calendar.MONTH) != mMonth ? COLOR_OTHER_MONTH
						: key.equals(mThisdayKey) ? COLOR_RED : COLOR_DAY;
				int markColor = COLOR_MARK;
				// The wedding day outranks the selection: a red disc with white digits and a white
				// mark dot, and no selection circle.
				if (key.equals(mWeddingday)) {
					mPaint.setColor(COLOR_RED);
					canvas.drawCircle(x, y, radius, mPaint);
					textColor = Color.WHITE;
					markColor = Color.WHITE;
				} else if (key.equals(mSelectedDay)) {
					mPaint.setColor(COLOR_SELECTED);
					canvas.drawCircle(x, y, radius, mPaint);
				}
				mPaint.setColor(textColor);
				canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), x, y + textSize / 3, mPaint);
				if (mMarks.contains(key)) {
					mPaint.setColor(markColor);
					// The mark dot sits below the digit, inside the circle's radius.
					canvas.drawCircle(x, y + radius * 0.7f, radius * 0.12f, mPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Subtracting 1 skips the weekday row; a touch there gives row -1.
		int row = (int) (event.getY() / (getHeight() / (float) (ROWS + 1))) - 1;
		int col = (int) (event.getX() / (getWidth() / (float) COLS));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownRow = row;
			mDownCol = col;
			break;
		case MotionEvent.ACTION_UP:
			// Counts as a tap only when the up lands in the same cell as the down and inside the
			// day grid.
			if (row == mDownRow && col == mDownCol && row >= 0 && row < ROWS && col >= 0 && col < COLS) {
				onCellClick(row, col);
			}
			break;
		default:
			break;
		}
		// Consumes every event; without the down it would not receive the up.
		return true;
	}

	/** Selects the day; a day of the month before or after also turns the grid to its month. */
	private void onCellClick(int row, int col) {
		Calendar c = getCellDate(row, col);
		mSelectedDay = mFormat.format(c.getTime());
		// For a day outside the shown month, showMonth fires the date listener before the click
		// listener below is called.
		if (c.get(Calendar.MONTH) != mMonth) {
			showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
		} else {
			invalidate();
		}
		if (mClickListener != null) {
			// Passes the row and column of the grid as it was when tapped, even if the month has
			// just turned.
			mClickListener.onCalendarClick(row, col, mSelectedDay);
		}
	}
}
