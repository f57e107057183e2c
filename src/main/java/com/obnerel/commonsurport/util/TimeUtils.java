package com.obnerel.commonsurport.util;

import com.obnerel.commonsurport.MLog;

import java.util.Calendar;

public class TimeUtils {
	private static final String TAG = TimeUtils.class.getSimpleName();

	/**
	 * Hour on the 24-hour clock, 0 to 23, in the device time zone.
	 */
	public static int getCurrentHour() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		MLog.d("", "hour=" + hour);
		return hour;
	}

	public static String getCurrentDate() {
		Calendar date = Calendar.getInstance();

		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		return year + "-" + month + "-" + day;
	}
}
