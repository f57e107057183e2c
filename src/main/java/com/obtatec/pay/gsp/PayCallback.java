/*
 * Completion callback of a payment, receiving its state code as a string.
 */
package com.obtatec.pay.gsp;

import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;

/**
 * 支付结果：payEnd收到支付状态码，如"9000"支付成功、"6001"支付取消
 */
public interface PayCallback extends IGnCommonListener {

	void payEnd(String stateCode);
}
