/*
 * Declares the platform operations a host calls: setup with an app type and key, an environment
 * check that reports to an install listener, login with a request code and UI listener, forwarding
 * of activity results, and the float box's start position; subclasses implement all of them.
 */
package com.obtatec.gsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;

/**
 * 平台入口，GnCommplatformImplForBase.getInstance(context)返回的类型
 */
public abstract class GnCommplatform {

	public abstract void init(Context context, GnEType type, String apiKey);

	public abstract boolean checkLocalEnvironment(Activity activity, GnBaseInstallListener installCallback);

	public abstract void loginAccount(Activity activity, int requestCode, boolean isAutoLogin, IGnUiListener gnUiListener);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel originPositionModel);
}
