package com.obnerel.commonsurport.exception;

import com.obnerel.commonsurport.MLog;

/**
 * Logs the errors that HttpUtils catches instead of throwing.
 */
public class ExceptionLogger {
	private static final String TAG = "ExceptionLogger";

	public static void log(Exception e) {
		MLog.e(TAG, e.toString(), e);
	}
}
