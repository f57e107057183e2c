/*
 * Sends an order whose JSON channel equals CP_WECHAT to WechatPayerSDK, and reports the outcome
 * later through a broadcast. isCPPayer is checked first, as GNPayUtil.pay does. pay then reads
 * trade_data, starts the SDK, stores the PayCallback and registers a receiver on the activity for
 * the action from getCPPayResultAction. When that broadcast arrives, its cp_pay_result_code extra
 * goes to payEnd. One eager instance holds the activity reference, callback and receiver, so each
 * pay call replaces the previous callback.
 */
package com.obtatec.pay.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.obtatec.gsp.cppayer.wechat.WechatPayerSDK;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.gsp.PayCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @function 用于封装cp那边传过来的json，给出去调用第三方SDK（目前只支持微信）
 */
public class GNPayByCPPayer {
  public static final String CHANNEL = "channel";
  public static final String TRADE_DATA = "trade_data";
  public static final String CP_WECHAT = "408";

  public static final String CP_PAY_RESULT_CODE = "cp_pay_result_code";// 支付状态码的key
  public static final String CP_PAY_RESULT_CODE_SUCCESS = "9000";// 支付成功
  public static final String CP_PAY_RESULT_CODE_CANCEL = "6001";// 支付取消
  public static final String CP_PAY_RESULT_CODE_FAILURE = "-1";// 支付失败

  public static final String PAYMENT_RESULT_RECEIVER_PREFIX = "payment_result_receiver_for_cp_";// 接收支付结果的广播接收器

  /**
   * @function 判断是否需要调用第三方SDK进行支付（目前只支持微信）
   */
  public static boolean isCPPayer(Context context, String orderInfoJson) {
    if (GnCommonUtil.isNull(orderInfoJson)) {
      return false;
    }
    try {
      // Malformed JSON throws here and is caught below, so bad input gives false rather than an
      // exception; {"trade_data":"x"} with no channel key also gives false.
      JSONObject json = new JSONObject(orderInfoJson);
      if (json.has(CHANNEL) && CP_WECHAT.equals(json.getString(CHANNEL))) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      GnLogUtil.w(e.getMessage());
    }
    return false;
  }

  /**
   * @function 判断某个活动是否可用
   */
  public static boolean isActionAvailable(Context context, String action) {
    Intent intent = new Intent(action);
    PackageManager pm = context.getPackageManager();
    int count = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size();
    return count > 0;
  }

  private static final String TAG = "GNPayByCPPayer";
  private WeakReference<Activity> wRActivity;
  private PayCallback mPayCallback;
  private CPPayResultBroadcastReceiver mCPPayResultBroadcastReceiver = new CPPayResultBroadcastReceiver();

  private static GNPayByCPPayer sInstance = new GNPayByCPPayer();

  public static GNPayByCPPayer getInstance() {
    return sInstance;
  }

  private GNPayByCPPayer() {

  }

  public void pay(Activity activity, String orderInfoJson, PayCallback payCallBack) {
    wRActivity = new WeakReference<Activity>(activity);
    GnLogUtil.i(TAG, "---pay---orderInfo=" + orderInfoJson);
    try {
      Activity currentActivity = wRActivity.get();
      // When the activity has already been collected, payEnd gets "-10005" and neither the SDK nor
      // the receiver is started.
      if (GnCommonUtil.isNull(currentActivity)) {
        GnLogUtil.i(TAG, "currentActivity is null,return");
        payCallBack.payEnd("-10005");
        return;
      }
      JSONObject json = new JSONObject(orderInfoJson);
      // getString throws when trade_data is absent, which ends in the catch with onError; only a
      // present value that GnCommonUtil.isNull rejects reaches the check below.
      String tradeData = json.getString(TRADE_DATA);
      if (GnCommonUtil.isNull(tradeData)) {
        payCallBack.onError(new Exception("缺少参数:" + TRADE_DATA));
        return;
      }
      // The SDK starts only for CP_WECHAT, but for any other channel the callback is still stored
      // and the receiver still registered.
      if (CP_WECHAT.equals(json.getString(CHANNEL))) {
        WechatPayerSDK wechatPayerSDK = new WechatPayerSDK(activity);
        wechatPayerSDK.pay(tradeData);
      }
      // Stored before registration so onReceive can find it; the next pay call overwrites it.
      mPayCallback = payCallBack;
      // 注册第三方支付sdk处理完成后的广播接收器
      registerReceiver(currentActivity);
    } catch (Exception e) {
      GnLogUtil.i(TAG, "Exception------" + e.getMessage());
      e.printStackTrace();
      payCallBack.onError(e);
    }
  }

  private class CPPayResultBroadcastReceiver extends BroadcastReceiver {

    /**
     * Runs on the main thread for each broadcast of the result action; String.valueOf turns a
     * missing cp_pay_result_code extra into the text "null", which payEnd receives as is.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // 得到支付结束的通知
      String stateCode = String.valueOf(intent.getStringExtra(CP_PAY_RESULT_CODE));
      GnLogUtil.i(TAG, "stateCode:" + stateCode);
      mPayCallback.payEnd(stateCode);
    }
  }

  /**
   * @function 通过action来创建接收广播
   */
  private void registerReceiver(Activity activity) {
    try {
      // Unregistering first keeps the one shared receiver from being registered twice; on the
      // first call, or when it was registered on another activity, this throws
      // IllegalArgumentException, which is only logged.
      activity.unregisterReceiver(mCPPayResultBroadcastReceiver);
    } catch (Exception e) {
      GnLogUtil.w(e.getMessage());
    }
    try {
      // For package com.example.game the action is
      // "payment_result_receiver_for_cp_com.example.game"; if registration fails it is only logged
      // and no result reaches the callback.
      IntentFilter myIntentFilter = new IntentFilter(getCPPayResultAction(activity));
      activity.registerReceiver(mCPPayResultBroadcastReceiver, myIntentFilter);
    } catch (Exception e) {
      GnLogUtil.w(e.getMessage());
    }
  }

  /**
   * @function 返回接收支付回调的action
   */
  public static String getCPPayResultAction(Activity activity) {
    return new StringBuilder().append(PAYMENT_RESULT_RECEIVER_PREFIX).append(activity.getPackageName()).toString();
  }
}
