/*
 * Eagerly built at class load; its one worker runs commands in submission order, each finishing
 * before the next starts.
 */
package com.obtatec.gsp.service;

import java.util.concurrent.Executors;

/**
 * 按顺序执行命令的单线程服务
 */
public class GnSingleThreadService extends GnBaseService {

	private static final GnSingleThreadService sInstance = new GnSingleThreadService();

	private GnSingleThreadService() {
		mExecutorService = Executors.newSingleThreadExecutor();
	}

	public static GnSingleThreadService getInStance() {
		return sInstance;
	}
}
