package com.obtatec.gsp.util;

import com.obtatec.gsp.common.GnCommonConfig;

/**
 * 工作模式。A host sets mIsTestMode before init for a test run: components then ask the server
 * for test versions and exceptions are printed; mIsLoadAssetsGSP false makes test mode download
 * the platform apk instead of installing the one in assets.
 */
public class GnCheckWorkMode {

	private static final GnCheckWorkMode sInstance = new GnCheckWorkMode();

	public boolean mIsTestMode = false;

	public boolean mIsLoadAssetsGSP = true;

	public static GnCheckWorkMode getInstance() {
		return sInstance;
	}

	public void initTestMode() {
		GnCommonConfig.sPrintExceptionMessage = true;
		GnLogUtil.w("当前为测试模式");
	}
}
