/*
 * Two-way answer to a version check, with no error path.
 */
package com.obtatec.gsp.unified.listener;

/**
 * 服务器上是否有不低于所需版本的新版本
 */
public interface CheckServerNewVersionCallback {

	void onHasNewVersion();

	void onNoNewVersion();
}
