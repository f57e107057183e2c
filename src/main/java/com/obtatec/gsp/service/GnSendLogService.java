/*
 * Single shared executor for sending logs; one worker thread runs submitted commands one at a
 * time, in submission order.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 发送日志的单线程服务
 */
public class GnSendLogService extends GnBaseService {

	private static final GnSendLogService sInstance = new GnSendLogService();

	private GnSendLogService() {
		mExecutorService = Executors.newSingleThreadExecutor();
	}

	public static GnSendLogService getInStance() {
		return sInstance;
	}
}
