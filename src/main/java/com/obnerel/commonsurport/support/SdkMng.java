package com.obnerel.commonsurport.support;

import android.content.Context;

/**
 * Holds the application context that the support library works with.
 */
public class SdkMng {
	private Context appContext;

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
