package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.obnerel.commonsurport.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallUtils {
	private static final String TAG = InstallUtils.class.getSimpleName();

	/**
	 * Rooted devices get a silent background install. Others get the system installer screen.
	 */
	public static void install(Context context, String apkPath) {
		if (RootChecker.isRoot()) {
			sysInstallQuiet(context, apkPath);
		} else {
			gotoInstallUi(context, apkPath);
		}
	}

	public static void gotoInstallUi(Context context, String path) {
		MLog.d(TAG, "gotoInstallUi()");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
					"application/vnd.android.package-archive");

		} else {
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}

	public static void sysInstallQuiet(Context context, String path) {
		MLog.d(TAG, "sysInstall_quiet()");
		final File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// This runs on its own thread because it sleeps. After the streams close it waits 30 s
		// (3000 * 10 ms) and then deletes the APK, whatever the install outcome.
		new Thread() {
			@Override
			public void run() {
				String cmd = "pm install -r " + file.getAbsolutePath() + "\n";
				OutputStream dataOutputStream = null;
				InputStream inputStream = null;
				try {
					java.lang.Process process = Runtime.getRuntime().exec("su");

					dataOutputStream = process.getOutputStream();
					dataOutputStream.write(cmd.getBytes());
					inputStream = process.getInputStream();
				} catch (Exception e) {
					MLog.e(TAG, "", e);
				} finally {
					try {
						if (dataOutputStream != null) {
							dataOutputStream.flush();
							dataOutputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						MLog.e(TAG, "", e);
					}
					ThreadUtil.sleep(3000 * 10);
					FileUtil.deleteFile(file);
				}
			}
		}.start();
	}

	/**
	 * Returns 1 when the package is found, 0 otherwise.
	 */
	public static int isAppInstalled(String packagename, Context context) {
		PackageInfo packageinfo = null;
		try {
			packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageinfo == null) {
			return 0;
		} else {
			return 1;
		}
	}
}
