package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 单机版检查更新的结果
 */
public interface IGnCheckUpdateListener extends IGnCommonListener {

	/**
	 * True once the caller no longer wants the result.
	 */
	boolean isCancel();

	/**
	 * @param versionInfo the server's reply, handed back to download through
	 *            IGnDownloadListener.getCurrentVersionInfo
	 */
	void onNewVesion(String versionInfo);

	void onNoNewVesion();
}
