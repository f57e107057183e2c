/*
 * Plain holder of two public, mutable strings, set together by the constructor.
 */
package com.obtatec.gsp;

/**
 * 单机版下单成功后返回的订单信息
 */
public class GnOrderInfo {

	public String outOrderNo;

	public String submitTime;

	public GnOrderInfo(String outOrderNo, String submitTime) {
		this.outOrderNo = outOrderNo;
		this.submitTime = submitTime;
	}
}
