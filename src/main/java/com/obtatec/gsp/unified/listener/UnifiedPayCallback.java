/*
 * Payment outcome: success carries no data, and failure carries an exception.
 */
package com.obtatec.gsp.unified.listener;

/**
 * 统一收银台的支付结果
 */
public interface UnifiedPayCallback {

	void onSuccess();

	void onError(Exception e);
}
