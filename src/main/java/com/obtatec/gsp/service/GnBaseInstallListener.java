package com.obtatec.gsp.service;

import android.app.Activity;

import com.obtatec.gsp.GnException;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;

/**
 * 环境检查的回调：组件齐全时执行onComplete里的业务，否则把错误交给业务的监听器
 */
public abstract class GnBaseInstallListener {

	protected Activity mActivity;
	protected IGnCommonListener mListener;
	protected GnCommplatformImplForBase mGnCommplatformImpl;

	public GnBaseInstallListener(Activity activity, IGnCommonListener listener,
			GnCommplatformImplForBase gnCommplatformImpl) {
		mActivity = activity;
		mListener = listener;
		mGnCommplatformImpl = gnCommplatformImpl;
	}

	/**
	 * 环境检查通过后执行的业务
	 */
	public abstract void onComplete();

	/**
	 * Checks the environment again, after an install, a download or a cancel, on the UI thread:
	 * onComplete when every component is in place, onError otherwise.
	 */
	public void onReCheck() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mGnCommplatformImpl.checkInstanllState(mActivity)) {
					onComplete();
				} else {
					onError();
				}
			}
		});
	}

	public void onError() {
		mListener.onError(new GnException("平台未初始化，或需要的组件没有安装"));
	}
}
