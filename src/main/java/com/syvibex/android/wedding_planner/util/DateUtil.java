package com.syvibex.android.wedding_planner.util;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers: dates to and from text, differences in days and seconds, the weekday and the
 * Chinese lunar date.
 */
public class DateUtil {
	/**
	 * getCurrentTime reads this public pattern, so changing it changes that output everywhere.
	 */
	public static String dateFormat = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_FORMAT = "yyyy-MM-dd";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private static final String[] STEM = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] BRANCH = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] LUNAR_MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] NUMBER = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	public static String getCurrentTime() {
		return getTimeFromLong(System.currentTimeMillis(), dateFormat);
	}

	/** Reads a "yyyy-MM-dd" date; any time after it is ignored. */
	public static Date strToDate(String str) {
		return strToDate(str, DAY_FORMAT);
	}

	/** Null when the text does not start with a date in the pattern. */
	public static Date strToDate(String str, String format) {
		try {
			// A new formatter is built on each call because SimpleDateFormat holds state and is
			// not thread-safe. parse reads only a leading match, so trailing text is ignored.
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Calendar days from start to end, negative when end is earlier. */
	public static int daysBetween(Date start, Date end) throws ParseException {
		return daysBetween(start, end, DAY_FORMAT);
	}

	/** Whole days from start to end, with both cut to the precision of the pattern. */
	public static int daysBetween(Date start, Date end, String format) throws ParseException {
		if (start == null || end == null) {
			throw new ParseException("no date", 0);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Formatting and then re-parsing drops what the pattern lacks, such as the time for
		// "yyyy-MM-dd". For example, 23:00 to 01:00 of the next day gives 1. The division
		// truncates toward zero.
		return (int) ((localMillis(sdf.parse(sdf.format(end))) - localMillis(sdf.parse(sdf.format(start)))) / DAY_MILLIS);
	}

	/** Seconds from the first time to the second, both read with the pattern. */
	public static int timeBetween(String first, String second, String format) throws ParseException {
		if (first == null || second == null) {
			throw new ParseException("no time", 0);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Partial seconds are cut off, so 1.9 s gives 1. The int wraps past about 68 years of
		// seconds.
		return (int) ((sdf.parse(second).getTime() - sdf.parse(first).getTime()) / 1000);
	}

	public static String getTimeFromLong(long millis, String format) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}

	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}

	public static String getCurrentDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/** The weekday of the date, or of today when it is null. */
	public static String getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so WEEK starts with Sunday.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The lunar date with its sexagenary year, e.g. "乙未年五月初五". */
	public static String getLunarCal(Date date) {
		ChineseCalendar lunar = lunar(date);
		// YEAR is the year within the 60-year cycle, from 1 to 60. For example, YEAR 32 gives 31,
		// which is STEM[1] and BRANCH[7], "乙未".
		int cycleYear = lunar.get(ChineseCalendar.YEAR) - 1;
		return STEM[cycleYear % 10] + BRANCH[cycleYear % 12] + "年" + monthAndDay(lunar);
	}

	/** The lunar month and day only, e.g. "五月初五". */
	public static String getLunarCalNoChina(Date date) {
		return monthAndDay(lunar(date));
	}

	private static ChineseCalendar lunar(Date date) {
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTime(date);
		return lunar;
	}

	private static String monthAndDay(ChineseCalendar lunar) {
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		String dayName;
		// Lunar days run from 1 to 30. Days 1 to 10 take 初, 11 to 19 take 十, and 21 to 29 take 廿;
		// 20 and 30 have their own names.
		if (day <= 10) {
			dayName = "初" + NUMBER[day - 1];
		} else if (day < 20) {
			dayName = "十" + NUMBER[day - 11];
		} else if (day == 20) {
			dayName = "二十";
		} else if (day < 30) {
			dayName = "廿" + NUMBER[day - 21];
		} else {
			dayName = "三十";
		}
		String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
		// MONTH counts from 0, so index 0 is 正. A leap month repeats its month's name with 闰 in
		// front.
		return leap + LUNAR_MONTH[lunar.get(ChineseCalendar.MONTH)] + "月" + dayName;
	}

	private static long localMillis(Date date) {
		// This shifts to local wall time so that two local midnights across a daylight-saving
		// change still differ by a whole DAY_MILLIS.
		return date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
	}
}
