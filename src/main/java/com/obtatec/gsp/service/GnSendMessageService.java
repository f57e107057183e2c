/*
 * Single shared executor for outgoing requests; the cached pool adds threads as needed, so
 * requests don't wait on each other.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 发送请求的线程池
 */
public class GnSendMessageService extends GnBaseService {

	private static final GnSendMessageService sInstance = new GnSendMessageService();

	private GnSendMessageService() {
		mExecutorService = Executors.newCachedThreadPool();
	}

	public static GnSendMessageService getInStance() {
		return sInstance;
	}
}
