package com.obtatec.gsp;

/**
 * 后台任务的结果回调
 */
public abstract class GnCallbackListener<T> {

	public abstract void callback(int resultCode, T value);

	/**
	 * A listener that answers true here gets no further callbacks.
	 */
	public boolean isDestroy() {
		return false;
	}
}
