/*
 * Keeps one shared instance that forwards API key setting and initialization to the base platform
 * implementation; getInstance must be called first, because setApiKey and init both use the static
 * implementation field that getInstance fills.
 */
package com.obtatec.gsp.three;

import android.content.Context;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.GnCommplatformImplForBase;

/** 
 * 动态设置API_KEY方式的平台入口<br>
 * **/
public class GnCommplatformForDynamicSettingApiKey {
	/** 上下文对象 **/
	private static Context sContext;
	/** 平台基础实现 **/
	private static GnCommplatformImplForBase sGnCommplatformImplForBase;
	/** 平台对象  **/
	private static GnCommplatformForDynamicSettingApiKey sGnCommplatform = null;

	private GnCommplatformForDynamicSettingApiKey(Context context) {
		// Only the application context is kept, so the static field does not hold on to an
		// activity.
		sContext = context.getApplicationContext();
	}

	/**
	 * 获取平台对象<br>
	 */
	public static synchronized GnCommplatformForDynamicSettingApiKey getInstance(Context context) {

		if (sGnCommplatform == null) {
			sGnCommplatform = new GnCommplatformForDynamicSettingApiKey(context);
		}
		// Runs on every call, not just the first, so the implementation is fetched again with each
		// caller's context while the wrapper object stays the same.
		sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
		return sGnCommplatform;
	}


	/** 
	 * 设置API_KEY<br> 
	 */
	public void setApiKey(String apiKey) {
		sGnCommplatformImplForBase.setApiKey(apiKey);
	}
	
	/** 
	 * 初始化<br>
	 */
	public void init(Context aContext, GnEType gnEType, String gspPublicKey) {
		sGnCommplatformImplForBase.init(aContext,gnEType,gspPublicKey);
	}

}
