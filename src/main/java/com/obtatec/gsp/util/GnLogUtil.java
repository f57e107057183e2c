/*
 * Thin logging front: each one-argument method adds the fixed tag and delegates to its
 * two-argument form, which logs through MLog.
 */
package com.obtatec.gsp.util;

import com.obnerel.commonsurport.MLog;

/**
 * 平台的日志，默认tag为GSPSDK；警告和错误另外交给WriteLogUtil
 */
public class GnLogUtil {

	public static final String TAG = "GSPSDK";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		MLog.d(tag, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		MLog.i(tag, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		// Only warnings and errors also reach WriteLogUtil; debug and info go to MLog alone.
		MLog.w(tag, msg, null);
		WriteLogUtil.write(tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		MLog.e(tag, msg);
		WriteLogUtil.write(tag, msg);
	}
}
