/*
 * Adds a payment channel string to the base order data, stored as given without any check.
 */
package com.obtatec.gsp.standalone;

/**
 * 单机版按支付渠道下单的订单数据，channel如微信的"408"
 */
public class CreateOrderForStandaloneByTradeData extends CreateOrderForStandalone {

	private String mChannel;

	public CreateOrderForStandaloneByTradeData(String outOrderNo, String subject, String totalFee,
			String channel) {
		super(outOrderNo, subject, totalFee);
		mChannel = channel;
	}

	public String getChannel() {
		return mChannel;
	}
}
