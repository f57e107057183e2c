/*
 * Forwards operation logs to the platform object resolved from the context on every call; the
 * shared instance itself holds no state.
 */
package com.obtatec.gsp.service;

import android.content.Context;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.data.GnLogInfo;

import java.util.List;

/**
 * 本地服务：把操作日志交给平台发送
 */
public class GnLocalService {

	private static final GnLocalService sInstance = new GnLocalService();

	public static GnLocalService getInstance() {
		return sInstance;
	}

	/**
	 * A platform object of another type makes the cast throw ClassCastException.
	 */
	public void sendOperatorLog(Context context, List<GnLogInfo> logInfoList,
			GnCallbackListener<String> callback) {
		((GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context))
				.sendOperatorLog(context, logInfoList, callback);
	}
}
