package com.obtatec.gsp.util;

import android.app.Activity;

import java.util.zip.ZipFile;

/**
 * 读取写在apk注释里的渠道号
 */
public class WriteApkcomment {

	/**
	 * The zip comment of the running apk, or null when it has none or can't be read.
	 */
	public static String readApkComentInfo(Activity activity) {
		try (ZipFile apk = new ZipFile(activity.getApplicationInfo().sourceDir)) {
			return apk.getComment();
		} catch (Exception e) {
			GnLogUtil.i("读取apk注释失败:" + e);
			return null;
		}
	}
}
