/*
 * Formats each entry as the date-time from GnOperatorLogInfoUtil, the tag, a colon and the
 * message, ends it with a newline and passes it to FileUtil.writeFile with the file's path.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obnerel.commonsurport.util.FileUtil;

import java.io.File;

/**
 * 把平台的警告和错误追加到应用私有目录下的gsp.log，init之后生效
 */
public class WriteLogUtil {

	private static File sLogFile;

	public static void init(Context context) {
		sLogFile = new File(context.getFilesDir(), "gsp.log");
	}

	/**
	 * Locks on the class, so concurrent callers write their lines one after another.
	 */
	static synchronized void write(String tag, String msg) {
		if (sLogFile != null) {
			FileUtil.writeFile(GnOperatorLogInfoUtil.getDateTime() + " " + tag + ": " + msg + "\n", sLogFile.getPath());
		}
	}
}
