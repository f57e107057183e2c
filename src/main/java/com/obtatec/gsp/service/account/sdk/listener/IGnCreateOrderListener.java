/*
 * Callback that supplies the order data to create and receives the created order or an error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;

/**
 * 单机版下单
 */
public interface IGnCreateOrderListener extends IGnCommonListener {

	CreateOrderForStandalone getCreateOrderForStandalone();

	void onComplete(GnOrderInfo orderInfo);
}
