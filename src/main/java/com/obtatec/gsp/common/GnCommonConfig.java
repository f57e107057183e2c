package com.obtatec.gsp.common;

import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;

/**
 * 平台的全局配置和运行状态
 */
public class GnCommonConfig {

	/**
	 * 平台服务器地址(升级检查checkUpgrade.do和下单)。This is a setting: the host, or a test, points it
	 * at its server before calling the platform.
	 */
	public static String sRequestUrl = "";

	/**
	 * init或setApiKey设置的apiKey
	 */
	public static String sAppId;

	public static GnEType sGnEType;

	/**
	 * A Boolean object because init synchronizes on it.
	 */
	public static Boolean sIsInitSuccess = false;

	public static String sGSPVersion;

	public static String sGameSDKVersion;

	public static boolean sGioneeAccountIsLogin = false;

	public static GnEFloatingBoxPositionModel sOriginPositionModel = GnEFloatingBoxPositionModel.LEFT_TOP;

	/**
	 * 是否打印异常信息，测试模式下打开
	 */
	public static boolean sPrintExceptionMessage = false;

	public static GnECheckServerNewVersion sCheckServerNewVersion = GnECheckServerNewVersion.INIT;

	public static String sServerNewVersionName = "";

	/**
	 * 服务器是否有新版本：尚未检查、没有、有
	 */
	public enum GnECheckServerNewVersion {
		INIT, NO_NEW_VERSION, HAS_NEW_VERSION
	}
}
