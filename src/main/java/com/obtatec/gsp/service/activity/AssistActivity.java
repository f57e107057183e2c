/*
 * Pass-through activity: it opens the platform app's login screen with the caller's extras plus
 * the app id and this app's package name, then forwards the outcome to the platform with a login
 * result code and closes.
 */
package com.obtatec.gsp.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.AccountImpl;

/**
 * 帮助完成登录：打开平台应用里账号SDK的登录界面，把它的结果交给平台的onActivityResult。
 * The login screen answers RESULT_OK with the "accountStatus" json, which the platform takes as
 * ResultCode.LOGIN_SUCCESS; any other answer is a cancel.
 */
public class AssistActivity extends Activity {

	public static final String LOGIN_PACKAGE_NAME = "com.obtatec.gsp";
	public static final String LOGIN_ACTIVITY_NAME = "com.obtatec.account.sdk.core.activity.SDKLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity has already started the login screen, so starting it again would
		// open a second one.
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(LOGIN_PACKAGE_NAME, LOGIN_ACTIVITY_NAME);
		intent.putExtras(getIntent());
		intent.putExtra(AccountImpl.FOR_PAY_APP_ID, GnCommonConfig.sAppId);
		intent.putExtra(AccountImpl.COME_FROM_PACKAGE_NAME, getPackageName());
		// The caller's REQUEST_CODE extra, 0 when absent, comes back as requestCode for the
		// platform to match.
		startActivityForResult(intent, getIntent().getIntExtra(AccountImpl.REQUEST_CODE, 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int code = resultCode == RESULT_OK ? GnCommplatformImplForBase.ResultCode.LOGIN_SUCCESS
				: GnCommplatformImplForBase.ResultCode.LOGIN_CACEL;
		GnCommplatformImplForBase.getInstance(this).onActivityResult(requestCode, code, data);
		// Finishing after forwarding keeps this helper off the back stack.
		finish();
	}
}
