/*
 * Login callback with three outcomes: status, cancel, or error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import org.json.JSONObject;

/**
 * 登录结果：onComplete收到accountStatus
 */
public interface IGnUiListener extends IGnCommonListener {

	void onComplete(JSONObject accountStatus);

	void onCancel();
}
