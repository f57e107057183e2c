package com.obnerel.commonsurport.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.exception.CacheException;

import java.io.File;
import java.io.IOException;

public class CacheUtils {
	private static final String TAG = CacheUtils.class.getSimpleName();

	/**
	 * A missing or zero-length file is never valid. Age is the absolute gap between now and the
	 * last-modified time, so a file stamped in the future also counts as fresh.
	 */
	public static boolean isCacheValid(File cacheFile, long cacheTime) {
		if (cacheFile == null || !cacheFile.exists()) {
			MLog.d(TAG, "cacheFile not exists return false ");
			return false;
		}
		if (0l == cacheFile.length()) {
			MLog.d(TAG, "cacheFile not exists return false ");
			return false;
		}
		long timeNow = System.currentTimeMillis();
		long timeCache = cacheFile.lastModified();
		MLog.d(TAG, "timeNow = " + timeNow + "\t timeCache=" + timeCache + " \t cacheTime=" + cacheTime);
		MLog.d(TAG, "timeNow - timeCache =" + Math.abs(timeNow - timeCache));

		// The comparison is strict: with cacheTime 60000, a file exactly 60000 ms old is already
		// stale. A cacheTime of 0 or less makes every file stale.
		if (Math.abs(timeNow - timeCache) < cacheTime) {
			MLog.d(TAG, "isCacheValid return true ");
			return true;
		}
		MLog.d(TAG, "isCacheValid  return false ");
		return false;
	}

	/**
	 * 当前SD卡是否挂载
	 */
	public static boolean isSdCardAvailable() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite() == true) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * 如果有SD卡，存放在SD卡上；否则，存放在手机内部。
	 * </p>
	 */
	private static String getCacheDirPath(Context context) {
		if (isSdCardAvailable()) {
			return getExternalCachePath(context);
		} else {
			return context.getCacheDir().getPath() + File.separator + "cachefile";
		}
	}

	public static String getExternalCachePath(Context context) {
		return Environment.getExternalStorageDirectory() + File.separator + "Sample Apps" + File.separator
				+ context.getPackageName() + File.separator + "cachefile";
	}

	/**
	 * The file name is "json_" plus the URL's hashCode, so URLs with equal hash codes share one
	 * file. The empty file is created up front, and isCacheValid treats it as invalid until
	 * content is written. Creation failures are only printed.
	 */
	public static File getCacheFile(Context context, String url) throws CacheException {
		if (TextUtils.isEmpty(url)) {
			throw new CacheException("Url is Null!");
		}
		String dirPath = getCacheDirPath(context);
		File cacheDir = new File(dirPath);
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String cacheFilePath = cacheDir.getPath() + File.separatorChar + "json_" + url.hashCode();
		File cacheFile = new File(cacheFilePath);
		if (cacheFile != null && !cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cacheFile;
	}

	/**
	 * 读缓存
	 * 
	 */
	public static String readCache(Context context, File cacheFile) throws CacheException {
		return FileUtil.readFile(cacheFile.getAbsolutePath());
	}

}
