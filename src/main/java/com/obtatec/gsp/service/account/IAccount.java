/*
 * Single-method contract for starting login from an activity, with outcomes reported to the
 * listener.
 */
package com.obtatec.gsp.service.account;

import android.app.Activity;

import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;

/**
 * 平台的账号功能
 */
public interface IAccount {

	void loginAccount(Activity activity, int requestCode, boolean mode, IGnUiListener listener);
}
