/*
 * Static helpers the platform shares: null and version checks, stream closing, device and network
 * queries, package lookups, apk copying and installing. Installing is the one stateful path: a
 * receiver for package-added and replaced broadcasts counts down the expected package names and
 * calls onReCheck when none remain.
 */
package com.obtatec.gsp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obnerel.commonsurport.util.InstallUtils;
import com.obtatec.account.sdk.itf.utils.GioneeUtil;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.data.GnPackageInfo;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 平台的工具方法
 */
public class GnCommonUtil {

	/**
	 * 平台应用(账号、支付和钱包)的包名
	 */
	public static final String GSP_PACKAGE_NAME = "com.obtatec.gsp";

	public static boolean isNull(Object object) {
		return object == null;
	}

	/**
	 * An empty string counts as null.
	 */
	public static boolean isNull(String string) {
		// Overloading chooses by static type, so a String passed as Object skips the empty check
		// and only null counts.
		return string == null || string.length() == 0;
	}

	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}

	public static boolean isNotNull(String string) {
		return !isNull(string);
	}

	/**
	 * 只在GnCommonConfig.sPrintExceptionMessage打开时打印
	 */
	public static void printStackTrace(Exception e) {
		if (GnCommonConfig.sPrintExceptionMessage) {
			GnLogUtil.w(Log.getStackTraceString(e));
		}
	}

	/**
	 * Compares dotted versions number by number, so "15" is above "4.0.0"; a missing or
	 * non-numeric part counts as 0.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		// Runs over the longer list: "1.2" against "1.2.0" compares 1 to 1, 2 to 2, then 0 to a
		// missing 0, giving 0; "4.10" against "4.9" is positive at 10 versus 9.
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int result = Integer.compare(versionPart(parts1, i), versionPart(parts2, i));
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int index) {
		try {
			// Drops everything from the first non-digit, so "3beta" reads as 3; a part starting
			// with a non-digit, or an index past the end, throws and is read as 0.
			return Integer.parseInt(parts[index].replaceAll("\\D.*", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	public static void closeIOStream(Closeable... streams) {
		for (Closeable stream : streams) {
			// Each close has its own try, so one failure doesn't stop the rest; null entries are
			// skipped.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				printStackTrace(e);
			}
		}
	}

	public static void disconnectHttpURLConnection(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * 系统版本，如"15"
	 */
	public static String getRomVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getPlatform() {
		return Build.HARDWARE;
	}

	/**
	 * 是否本厂商的手机，平台应用在上面预装
	 */
	public static boolean isGionee() {
		return GioneeUtil.isGionee();
	}

	public static boolean isEmulator(Context context) {
		// Matches common emulator builds: a fingerprint starting with generic, or goldfish or
		// ranchu hardware.
		return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu");
	}

	/**
	 * "" when the SIM serial can't be read, which needs a privileged permission on current
	 * systems.
	 */
	public static String getSimSerialNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Null is mapped too, so together with the catch the result is never null.
			String serial = tm.getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (Exception e) {
			return "";
		}
	}

	public static Integer[] getDefaultDisplayWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Integer[] { dm.widthPixels, dm.heightPixels };
	}

	public static int parsePxByDp(Context context, int dp) {
		// Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// giving 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isConnnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 已安装应用的版本名，没有安装时为null
	 */
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 已安装的平台应用，没有安装时为null
	 */
	public static GnPackageInfo getInstallApplicationInfo(Activity activity) {
		String versionName = getVersionName(activity, GSP_PACKAGE_NAME);
		return versionName == null ? null : new GnPackageInfo(GSP_PACKAGE_NAME, versionName);
	}

	public static boolean findApkIsExist(Activity activity, String packageName, String versionName) {
		String installed = getVersionName(activity, packageName);
		// Exact string match, so "1.0" and "1.0.0" differ here, unlike compareVersion.
		return installed != null && installed.equals(versionName);
	}

	public static String getApkVersionByFilePath(Context context, String filePath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
		// getPackageArchiveInfo returns null for a file it can't parse, so the result is null too.
		return info == null ? null : info.versionName;
	}

	public static String getSaveLocalApkName(String product, String version) {
		// For example, product "demo" and version "2.0" give "demo_2.0.apk".
		return product + "_" + version + ".apk";
	}

	/**
	 * 下载的apk保存在应用私有目录
	 */
	public static File getDownloadAppPath(Context context, String fileName) {
		return new File(context.getFilesDir(), fileName);
	}

	/**
	 * Copies the component's apk from assets (its path in the config) to the download folder;
	 * null when assets hold none.
	 */
	public static File copyApk(Context context, GnComponentConfigData data) {
		File file = getDownloadAppPath(context, getSaveLocalApkName(data.product, data.currentVersion));
		// The name comes from product and currentVersion, so copying the same version again
		// overwrites the file; try-with-resources closes both streams on every path.
		try (InputStream in = context.getAssets().open(data.path);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return file;
		} catch (Exception e) {
			printStackTrace(e);
			return null;
		}
	}

	public static Dialog getTipDialog(Activity activity, String msg) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).create();
		// Shown at once and returned so the caller can dismiss it; the OK button just closes it.
		dialog.show();
		return dialog;
	}

	/**
	 * 0 when a removed preinstalled app was restored. No public system call restores one, so this
	 * gives -1 and the caller downloads the app.
	 */
	public static int recoverRemovableApp(Activity activity, String packageName) {
		return -1;
	}

	/**
	 * 安装下载好的应用(有root权限时静默安装)，全部装好后调用installListener.onReCheck
	 */
	public static void startInstall(Activity activity, GnCommplatformImplForBase gnCommplatformImpl,
			GnBaseInstallListener installListener, List<GnInstanllPackageInfo> needToInstallList) {
		install(activity, installListener, needToInstallList, true);
	}

	public static void startInstallForStandalone(Activity activity, GnCommplatformImplForBase gnCommplatformImpl,
			GnBaseInstallListener installListener, List<GnInstanllPackageInfo> needToInstallList) {
		install(activity, installListener, needToInstallList, true);
	}

	/**
	 * 总是打开系统的安装界面
	 */
	public static void manualInstall(Activity activity, GnBaseInstallListener installListener,
			List<GnInstanllPackageInfo> needToInstallList) {
		install(activity, installListener, needToInstallList, false);
	}

	/**
	 * Starts the installs and calls onReCheck once the system reports every package added; at
	 * once when the list is empty.
	 */
	private static void install(Activity activity, final GnBaseInstallListener installListener,
			List<GnInstanllPackageInfo> needToInstallList, boolean quietWhenRoot) {
		// No receiver is registered for an empty list, since no broadcast would ever arrive to
		// trigger the recheck.
		if (needToInstallList.isEmpty()) {
			installListener.onReCheck();
			return;
		}
		// A set, so two entries for one package wait on a single broadcast.
		final Set<String> waiting = new HashSet<String>();
		for (GnInstanllPackageInfo info : needToInstallList) {
			waiting.add(info.packageName);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
		filter.addDataScheme("package");
		// The application context outlives the activity, so the receiver stays registered if the
		// activity finishes mid-install.
		final Context appContext = activity.getApplicationContext();
		// Registered before any install starts, so a fast install's broadcast is not missed.
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The scheme-specific part of the package URI is the package name; names not in
				// the set change nothing, and a second broadcast for one package removes nothing.
				waiting.remove(intent.getData().getSchemeSpecificPart());
				if (waiting.isEmpty()) {
					// Unregistering first stops any later broadcast from triggering a second
					// recheck.
					appContext.unregisterReceiver(this);
					installListener.onReCheck();
				}
			}
		}, filter);
		for (GnInstanllPackageInfo info : needToInstallList) {
			if (quietWhenRoot) {
				// Quiet mode lets InstallUtils choose a silent install; otherwise the system
				// installer screen always opens.
				InstallUtils.install(activity, info.filePath);
			} else {
				InstallUtils.gotoInstallUi(activity, info.filePath);
			}
		}
	}
}
