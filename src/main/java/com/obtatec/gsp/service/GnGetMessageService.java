/*
 * Single shared executor for fetching messages; its cached pool reuses idle threads and adds new
 * ones, so fetches run concurrently.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 获取消息的线程池
 */
public class GnGetMessageService extends GnBaseService {

	private static final GnGetMessageService sInstance = new GnGetMessageService();

	private GnGetMessageService() {
		mExecutorService = Executors.newCachedThreadPool();
	}

	public static GnGetMessageService getInStance() {
		return sInstance;
	}
}
