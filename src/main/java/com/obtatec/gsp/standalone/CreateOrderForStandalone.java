/*
 * Fixed holder for a standalone order's game order number, subject and amount; nothing is checked
 * or changed, so the amount string passes on as given.
 */
package com.obtatec.gsp.standalone;

/**
 * 单机版下单的订单数据，由游戏创建
 */
public class CreateOrderForStandalone {

	private String mOutOrderNo;
	private String mSubject;
	private String mTotalFee;

	/**
	 * @param outOrderNo 游戏自己的订单号
	 * @param subject 商品名称
	 * @param totalFee 金额
	 */
	public CreateOrderForStandalone(String outOrderNo, String subject, String totalFee) {
		mOutOrderNo = outOrderNo;
		mSubject = subject;
		mTotalFee = totalFee;
	}

	public String getOutOrderNo() {
		return mOutOrderNo;
	}

	public String getSubject() {
		return mSubject;
	}

	public String getTotalFee() {
		return mTotalFee;
	}
}
