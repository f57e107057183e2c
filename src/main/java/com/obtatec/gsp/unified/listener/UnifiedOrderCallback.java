/*
 * Order callback: the server's reply as a string, or an exception.
 */
package com.obtatec.gsp.unified.listener;

/**
 * 统一下单的结果：onSuccess收到服务器返回的订单json
 */
public interface UnifiedOrderCallback {

	void onSuccess(String result);

	void onError(Exception e);
}
