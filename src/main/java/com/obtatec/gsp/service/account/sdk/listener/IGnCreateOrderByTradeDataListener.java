/*
 * Callback that supplies channel-bearing order data and receives the created order, or onError on
 * failure.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;

/**
 * 单机版按支付渠道下单
 */
public interface IGnCreateOrderByTradeDataListener extends IGnCommonListener {

	CreateOrderForStandaloneByTradeData getCreateOrderForStandaloneByTradeData();

	void onComplete(GnOrderInfo orderInfo);
}
