/*
 * Shared failure path that every other listener in this package extends.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 平台业务的监听器：环境检查没有通过、或业务失败时收到onError
 */
public interface IGnCommonListener {

	void onError(Exception e);
}
