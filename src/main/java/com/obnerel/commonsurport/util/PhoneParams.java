package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.device.DeviceIdProvider;

public class PhoneParams {

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE.trim();
	}

	public static int getVersionCode(Context context) {
		try {
			// Returns -1 if this app's own package cannot be found.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);

			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return -1;
	}

	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			// Appending "" turns a null versionName into the text "null". Null is returned only if
			// the lookup throws.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION).versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 获取手机制式GSM或CDMA;
	 */
	public static String getPhoneType(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tm.getPhoneType();
		// A phone type other than these three, including 0 for no phone, comes back as its number.
		if (TelephonyManager.PHONE_TYPE_CDMA == phoneType) {
			return "CDMA";
		} else if (TelephonyManager.PHONE_TYPE_GSM == phoneType) {
			return "GSM";
		} else if (TelephonyManager.PHONE_TYPE_SIP == phoneType) {
			return "SIP";
		} else {
			return phoneType + "";
		}
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * IMEI，即 International Mobile Equipment Identity (国际移动设备身份码)。IMEI由15位数字组成的”电子串号”， 与每台手机一一对应。
	 * */
	public static String getImei(Context context) {
		MLog.i("PhoneParams", ":getIMEI()");
		// ANDROID_ID is kept only if getDeviceId throws. If getDeviceId returns null, null is
		// returned.
		String imei = getAndroidId(context);
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			MLog.e("PhoneParams", "", e);
		}
		return imei;
	}

	/**
	 * "手机像素密度
	 * 
	 * dpi是指每一英寸长度中含有像素点的数目"
	 */
	public static int getScreenDensity(Context mContext) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}

	public static String getUniqueId(Context context) {
		return new DeviceIdProvider(context).getId().toString();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSignatureMd5(Context context) {

		try {
			String curPkgName = context.getPackageName();
			PackageInfo pi = context.getPackageManager().getPackageInfo(curPkgName, PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is hashed. The result is prefixed "MD5:", and any
			// failure returns null.
			Signature mSignature = pi.signatures[0];

			MLog.d("PhoneParams", "MD5:" + Md5Helper.toMd5(mSignature.toByteArray()));
			return "MD5:" + Md5Helper.toMd5(mSignature.toByteArray());

		} catch (Exception e) {
			MLog.w("PhoneParams", "", e);
		}
		return null;
	}

}
