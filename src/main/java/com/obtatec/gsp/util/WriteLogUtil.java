package com.obtatec.gsp.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把平台的警告和错误追加到应用私有目录下的gsp.log，init之后生效
 */
public class WriteLogUtil {

	private static File sLogFile;

	public static void init(Context context) {
		sLogFile = new File(context.getFilesDir(), "gsp.log");
	}

	static synchronized void write(String tag, String msg) {
		if (sLogFile == null) {
			return;
		}
		try (FileWriter writer = new FileWriter(sLogFile, true)) {
			writer.write(GnOperatorLogInfoUtil.getDateTime() + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// 写日志失败时不再记录，以免循环
		}
	}
}
