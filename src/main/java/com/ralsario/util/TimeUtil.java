/*
 * Converts between dates, strings and second counts for countdown and calendar display, with no
 * shared state; each formatter is created per call, and Calendar work uses the default time zone.
 */
package com.ralsario.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static long timeDifference(long dateline, long currentTime) {
		// Clamped at 0: dateline 100 and currentTime 130 give 0 rather than -30.
		long difference = dateline - currentTime;
		long time = 0;
		if (difference > 0)
			time = difference;
		return time;
	}

	public static String timeCountDown(long time) {

		// For 3725 seconds: hour 1, minutes (3725-3600)/60 = 2, seconds 5, giving "01:02:05".
		int hour = (int) time / (3600);
		int branch = (int) (time - hour * 3600) / 60;
		int second = (int) (time - hour * 3600 - branch * 60);
		String stringhour = String.valueOf(hour);
		String stringbranch = String.valueOf(branch);
		String stringsecond = String.valueOf(second);
		if (hour < 10) {
			stringhour = "0" + hour;
		}
		if (branch < 10) {
			stringbranch = "0" + branch;
		}
		if (second < 10) {
			stringsecond = "0" + second;
		}
		return stringhour + ":" + stringbranch + ":" + stringsecond;
	}

	public static Date getDateForString(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateTime = null;
		try {
			// Returns null when str does not match the pattern.
			dateTime = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	public static String getStringForDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String getWeekString(String date, int day) {
		String dayT = "";
		if (TextUtils.isEmpty(date)) {
			return " ";
		}
		// Uses Calendar.DAY_OF_WEEK numbering, 1 Sunday to 7 Saturday; any other value adds no
		// weekday, giving "(date) ".
		switch (day) {
		case 1:
			dayT = "日";
			break;
		case 2:
			dayT = "一";
			break;
		case 3:
			dayT = "二";
			break;
		case 4:
			dayT = "三";
			break;
		case 5:
			dayT = "四";
			break;
		case 6:
			dayT = "五";
			break;
		case 7:
			dayT = "六";
			break;
		}
		return "(" + date + dayT + ") ";
	}

	public static int daysBetween(Date date1, Date date2) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);
		long time1 = cal.getTimeInMillis();
		cal.setTime(date2);
		long time2 = cal.getTimeInMillis();
		// Truncates toward zero: 36 hours gives 1, and date2 before date1 gives a negative count.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));
	}

	public static Date getCurrentSunday() {
		Calendar c = Calendar.getInstance();
		// Sunday becomes 7 rather than 0, so the result is the previous Sunday, never today;
		// Wednesday (4-1=3) steps back 3 days, keeping the time of day.
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0) {
			day_of_week = 7;
		}
		c.add(Calendar.DATE, -day_of_week);
		return c.getTime();
	}

}
