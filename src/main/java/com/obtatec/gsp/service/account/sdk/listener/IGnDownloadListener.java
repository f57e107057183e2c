/*
 * Download callback: the caller provides the version info and a cancel flag, and hears progress,
 * then the packages to install.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.data.GnInstanllPackageInfo;

import java.util.List;

/**
 * 单机版下载新版本
 */
public interface IGnDownloadListener extends IGnCommonListener {

	/**
	 * The version info that IGnCheckUpdateListener.onNewVesion gave.
	 */
	String getCurrentVersionInfo();

	boolean isCancel();

	void onProgressUpdate(int progress);

	void onComplete(List<GnInstanllPackageInfo> needToInstallList);
}
