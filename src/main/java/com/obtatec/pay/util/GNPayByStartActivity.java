/*
 * Starts a payment activity directly by intent action, with no service binding. getAction picks
 * the single or unified payment action for type 7 or 8, and only when some activity resolves that
 * action. pay copies the order, channel id, package name, GnEType, app id and this process's pid
 * into the intent and registers one process-wide result receiver. It then launches the activity in
 * a new, cleared task. A later broadcast carrying pay_result_code is passed to the stored
 * callback's payEnd.
 */
package com.obtatec.pay.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.WriteApkcomment;
import com.obtatec.pay.gsp.PayCallback;

import java.lang.ref.WeakReference;

/**
 * @function 单笔交易或者统一支付
 */
public class GNPayByStartActivity {
  public static final String SINGLE_PAYMENT_BY_ACTIVITY = "com.obtatec.gsp.tradedata.SINGLE_PAYMENT_BY_ACTIVITY";
  public static final String UNIFIED_PAYMENT_BY_ACTIVITY = "com.obtatec.gsp.UNIFIED_PAYMENT_BY_ACTIVITY";

  public static final String PAY_INTENT_PARA = "intentPara";

  public static final int SINGLE_PAYMENT_TYPE = 7;
  public static final int UNIFIED_PAYMENT_TYPE = 8;

  public static final String PAYMENT_RESULT_RECEIVER_PREFIX = "payment_result_receiver_";// 接收支付结果的广播接收器

  public static final String PAY_RESULT_CODE = "pay_result_code";// 支付状态码的key

  /**
   * A type other than 7 or 8, or a type whose action no activity handles, returns ""; for example
   * type 7 with nothing resolving SINGLE_PAYMENT_BY_ACTIVITY gives "". GNPayUtil reads "" as a cue
   * to fall back to the bound service.
   */
  public static String getAction(Context context, int type) {
    if (type == SINGLE_PAYMENT_TYPE && isActionAvailable(context, SINGLE_PAYMENT_BY_ACTIVITY)) {
      return SINGLE_PAYMENT_BY_ACTIVITY;
    } else if (type == UNIFIED_PAYMENT_TYPE && isActionAvailable(context, UNIFIED_PAYMENT_BY_ACTIVITY)) {
      return UNIFIED_PAYMENT_BY_ACTIVITY;
    } else {
      return "";
    }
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

  private static final String TAG = "GNPayByStartActivity";
  private WeakReference<Activity> wRActivity;
  private PayCallback mPayCallback;

  private static final String DEFAULT_CHANNEL = "W00000";// 默认渠道号
  /**
   * Static and registered at most once, so every pay call in the process shares this receiver, and
   * it reports to whichever callback mPayCallback holds when the broadcast comes.
   */
  private static BroadcastReceiver sPayResultBroadcastReceiver;

  private static GNPayByStartActivity sInstance = new GNPayByStartActivity();

  public static GNPayByStartActivity getInstance() {
    return sInstance;
  }

  private GNPayByStartActivity() {

  }

  public void pay(Activity activity, String orderInfo, PayCallback payCallBack, String action, Bitmap paymentPageIcon,
      Bundle bundlePara) {
    wRActivity = new WeakReference<Activity>(activity);
    GnLogUtil.i(TAG, "---pay---orderInfo=" + orderInfo);
    try {
      Activity currentActivity = wRActivity.get();

      // Starts at DEFAULT_CHANNEL and is replaced only by a value read from the APK comment of a
      // live activity that GnCommonUtil.isNotNull accepts.
      String tempChannel = DEFAULT_CHANNEL;// 渠道号
      if (GnCommonUtil.isNull(currentActivity)) {
        GnLogUtil.i(TAG, "currentActivity is null,渠道号设置为默认值:" + tempChannel);
      } else {
        String channel = WriteApkcomment.readApkComentInfo(currentActivity);
        GnLogUtil.d("读取apk的渠道号是:" + channel);
        if (GnCommonUtil.isNotNull(channel)) {
          tempChannel = channel;
        }
      }
      GnLogUtil.d("渠道号tempChannel是:" + tempChannel);

      // The channel is resolved even for a collected activity, but then payEnd gets "-10005" and
      // nothing is launched.
      if (GnCommonUtil.isNull(currentActivity)) {
        GnLogUtil.i(TAG, "currentActivity is null,return");
        payCallBack.payEnd("-10005");
        return;
      }

      Intent intent = new Intent(action);
      // A bundle passed in is used as is, so the keys written below are added to the caller's own
      // object.
      Bundle bundle = bundlePara;
      if (GnCommonUtil.isNull(bundle)) {
        bundle = new Bundle();
      }
      // If filling the bundle throws, for example because sGnEType is null, the error is only
      // printed and the intent still starts without these extras.
      try {
        // 客户调起pbp时将自己的eType和a传入
        bundle.putString("GnEType", GnCommonConfig.sGnEType.toString());
        bundle.putString("a", GnCommonConfig.sAppId);
        bundle.putInt("CallingPid", android.os.Process.myPid());
        intent.putExtras(bundle);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both
      // are set.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("order", orderInfo);
      intent.putExtra("cp_channel_id", tempChannel);// 渠道号
      intent.putExtra("use_cp_channel", "1");// 应该是默认传1
      intent.putExtra("packageName", currentActivity.getPackageName());
      GnLogUtil.i(TAG, "start activity with flag new task");
      mPayCallback = payCallBack;

      // Registering first means a result broadcast sent as soon as the payment page finishes
      // already has a receiver.
      registerReceiver(currentActivity);// 注册广播必须在startActivity之前
      currentActivity.startActivity(intent);
    } catch (Exception e) {
      // Failures here are only logged; the callback is not told.
      GnLogUtil.i(TAG, "Exception------" + e.getMessage());
      e.printStackTrace();
    }
  }

  private class PayResultBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // 得到支付结束的通知
      String stateCode = String.valueOf(intent.getStringExtra(PAY_RESULT_CODE));
      GnLogUtil.i(TAG, "stateCode:" + stateCode);
      mPayCallback.payEnd(stateCode);
    }
  }

  /**
   * @function 通过action来创建接收广播
   */
  private void registerReceiver(Context context) {
    // Double-checked registration: the outer check skips the lock once a receiver exists, and the
    // inner one stops two threads from both registering. The application context keeps the
    // registration alive after the activity ends, and it is never undone.
    if (sPayResultBroadcastReceiver != null) {
      return;
    }
    synchronized (GNPayByStartActivity.class) {
      if (sPayResultBroadcastReceiver != null) {
        return;
      }
      sPayResultBroadcastReceiver = new PayResultBroadcastReceiver();
      // For package com.example.game this yields "payment_result_receiver_com.example.game".
      String receiverAction = new StringBuilder().append(PAYMENT_RESULT_RECEIVER_PREFIX)
          .append(context.getPackageName()).toString();
      IntentFilter myIntentFilter = new IntentFilter(receiverAction);
      context.getApplicationContext().registerReceiver(sPayResultBroadcastReceiver, myIntentFilter);
    }
  }

}
