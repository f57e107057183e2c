/*
 * GamePayManager invokes these as order creation and payment proceed.
 */
package com.obtatec.gamesdk.floatwindow;

/**
 * 创建订单和支付回调
 */
public interface GamePayCallBack {
    void onCreateOrderSuccess(final String resp);
    void onPaySuccess();
    void onPayFail(final Exception e);
}
