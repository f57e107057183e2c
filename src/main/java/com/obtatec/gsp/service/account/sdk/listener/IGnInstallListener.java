/*
 * Install callback: supplies the packages to install and hears onComplete when done or onError.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.data.GnInstanllPackageInfo;

import java.util.List;

/**
 * 单机版安装下载好的应用
 */
public interface IGnInstallListener extends IGnCommonListener {

	/**
	 * The list that IGnDownloadListener.onComplete gave.
	 */
	List<GnInstanllPackageInfo> getNeedToInstallList();

	void onComplete();
}
