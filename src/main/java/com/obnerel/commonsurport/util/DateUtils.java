package com.obnerel.commonsurport.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtils {

	private static final String TAG = DateUtils.class.getSimpleName();

	/**
	 * 对 originalString 求对应的finger print
	 * */
	public static String hashSuffix(String originalString) {

		// Only the last 50 characters are hashed, so strings that end in the same 50 characters
		// hash alike.
		if (originalString.length() > 50) {
			originalString = originalString.substring(originalString.length() - 50);
		}
		return StringHasher.hash(originalString);
	}

	/**
	 * 日期格式转换
	 * */
	public static String formatTime(long time) {
		String formatTime = "";
		try {
			// A new formatter per call avoids sharing SimpleDateFormat across threads. Failures
			// return "".
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			formatTime = dateFormat.format(time);
		} catch (Exception e) {
		}
		return formatTime;
	}

}
