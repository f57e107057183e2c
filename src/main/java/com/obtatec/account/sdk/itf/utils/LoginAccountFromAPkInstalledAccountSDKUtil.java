package com.obtatec.account.sdk.itf.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.obtatec.account.sdk.core.GioneeCoreAccount;
import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.listener.ResultListener;
import com.obtatec.account.sdk.itf.task.getinfo.GetLastLoginedInfoTask;
import com.obtatec.account.sdk.itf.vo.BiInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * On a background thread, finds installed services answering the account-interface action and, for
 * one fixed other package among them, fetches its last login and replays it through the phone
 * auto-login task. Each attempt blocks the thread on a CountDownLatch until a nested callback
 * counts it down, and a success sets mGetAccountSucess, which ends the scan. The outcome is posted
 * to the main looper as a single onSuccess or onFail.
 */
public class LoginAccountFromAPkInstalledAccountSDKUtil  {


	ResultListener mResultListener;
	String mAppid;
	
	Context mCtx ;
	// 传参list
	ArrayList<String> packageList = new ArrayList<String>();
	// 阻塞
	protected Object mLock = new Object();
	
	public LoginAccountFromAPkInstalledAccountSDKUtil(Context ctx,String appId,ResultListener resultListener) {
		mResultListener = resultListener;
		mAppid = appId;
		mCtx = ctx;
	}
	
    boolean mGetAccountSucess = false;
	private final static String ACTION_SDK_SERVICE = "com.obtatec.account.aidl.GNAccountInterface";
	public void excute() {
		new Thread(new Runnable() {
			public void run() {
				PackageManager packageManager = mCtx.getPackageManager();
				Intent intent = new Intent(ACTION_SDK_SERVICE, null);
				List<ResolveInfo> mResolveInfo = packageManager.queryIntentServices(intent, 0);
				if (isNotEmpty(mResolveInfo)) {
					int count = mResolveInfo.size();
					LogUtil.i("集成账号sdk的数量为:" + count);
					for (final ResolveInfo info : mResolveInfo) {
						// This is checked at the start of each iteration, so a success stops the
						// scan before the next service and is reported from inside the loop.
						if(mGetAccountSucess) {
							new Handler(mCtx.getMainLooper()).post(new Runnable() {
								public void run() {
									mResultListener.onSuccess(null);
								}
							});
							return;
						}
						
						final CountDownLatch latch = new CountDownLatch(1);
						String packageName = info.serviceInfo.packageName;
                        // This app's own service is skipped, and among the others only the fixed
                        // package name is queried; for the rest the latch is created but never
                        // awaited.
                        if (!packageName.equals(mCtx.getPackageName())) {
							if("com.obtatec.gsp".equals(packageName)){
								GetLastLoginedInfoTask getLastLoginedInfoTask = new GetLastLoginedInfoTask(new ResultListener() {
									
									@Override
									public void onSuccess(Object object) {
										final BiInfo info = (BiInfo) object;
										// The stored passkey is decoded before it is passed to
										// auto-login along with the uid from the fetched info.
										GioneeAccount.getInstance(mCtx).callPhoneAutoLoginTask (mCtx, mAppid, info.getUid(), GioneeCoreAccount.getInstance().decodePasskey(info.getPk()), new ResultListener() {
											
											@Override
											public void onSuccess(Object object) {
												mGetAccountSucess = true;
												latch.countDown();
											}
											
											@Override
											public void onFail(Object object) {
				                                    latch.countDown();
											}
										});
									}
									
									@Override
									public void onFail(Object object) {
										latch.countDown();
									}
								}, mCtx);
								getLastLoginedInfoTask.setPackageName(packageName);
								getLastLoginedInfoTask.execute();	
								try {
									// Blocks this worker thread until a fetch failure, an
									// auto-login failure or an auto-login success counts the latch
									// down.
									latch.await(); 
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Reached when the loop ends without an early return; reports the flag as it
					// stands.
					new Handler(mCtx.getMainLooper()).post(new Runnable() {
						public void run() {
							if (mGetAccountSucess) {
								mResultListener.onSuccess(null);
							} else {
								mResultListener.onFail(null);
							}
						}
					});
				} else {
					// No service resolved for the action, so the result is a failure.
					new Handler(mCtx.getMainLooper()).post(new Runnable() {
						public void run() {
							mResultListener.onFail(null);
						}
					});
					LogUtil.w("无法找到任何Service,action = " + ACTION_SDK_SERVICE);
				}

			}
		}).start();
	}
	
	
	/**
	 * 检测集合是否为空.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return (collection == null || collection.isEmpty());
	}

	/**
	 * 检测集合是否非空.
	 */
	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}
}
