/*
 * Chooses one of three payment paths. Orders whose JSON channel is CP_WECHAT go to GNPayByCPPayer.
 * Otherwise, if GNPayByStartActivity.getAction finds a handler for the type, that class launches
 * the payment page. Otherwise the code binds the IGnPay service in com.obtatec.gsp, and a worker
 * thread waits on lock until onServiceConnected sets gnPay. That thread then registers an
 * IGnPayCallback: its startActivity opens the action the service names, and its payEnd forwards
 * the state code. On the last two paths a receiver is also registered that hands "waiting for CP
 * payment" broadcasts to WechatPayerSDK.
 */
package com.obtatec.pay.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.cppayer.wechat.WechatPayerSDK;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.WriteApkcomment;
import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.IGnPayCallback;
import com.obtatec.pay.gsp.PayCallback;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * 支付接入管理类，支持金立收银台和第三方支付sdk（目前只支持微信）
 */
public class GNPayUtil {
  private static final String DEFAULT_CHANNEL = "W00000";// 渠道号
  private static final String TAG = "GNPayUtil";
  /**
   * Set by onServiceConnected on the main thread and read by the pay worker thread; cleared on
   * disconnect and by unBindPay.
   */
  private IGnPay gnPay;
  private WeakReference<Activity> wRActivity;
  private ServiceConnection mPayConnection;

  private static GNPayUtil sGNPayUtil = new GNPayUtil();

  public static GNPayUtil getInstance() {
    return sGNPayUtil;
  }

  private GNPayUtil() {
    // Built once so bindService and unbindService always get the same connection object.
    mPayConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName className, IBinder service) {
        // Measures the time since sGetOrderTime, which pay sets just before bindPay.
        GnLogUtil.d("GSPSDK", "支付sdk内部绑定钱包服务耗时---->" + (System.currentTimeMillis() - sGetOrderTime));
        gnPay = IGnPay.Stub.asInterface(service);
        GnLogUtil.i(TAG, "onServiceConnected");
        // notify must hold the monitor of the same lock object the worker thread waits on; it
        // wakes that thread to go on with the now non-null gnPay.
        synchronized (lock) {
          lock.notify();
        }
      }

      public void onServiceDisconnected(ComponentName className) {
        gnPay = null;
      }
    };
  }

  /**
   * Serves only as the monitor shared by onServiceConnected and the pay worker thread.
   */
  private Integer lock = 0;

  /**
   * bitmap 转换成 PNG 格式的 byte array
   * 
   * @param bm
   * @return bitmap 为空或转换失败时返回null
   */
  public byte[] bitmap2Bytes(Bitmap bm) {
    try {
      if (bm == null) {
        return null;
      }
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument 100 has no effect on the output.
      bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
      return baos.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * icon 太大
   */
  public static class GNIconTooLargeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public GNIconTooLargeException(String message) {
      super(message);
    }
  }

  private static long sGetOrderTime;

  /**
   * @param activity
   * @param orderInfo 支付用的订单信息
   * @param payCallBack
   * @param type 第三方调用的支付协议类型
   * @param paymentPageIcon 支付收银台的icon
   * @param bundlePara 附加给支付页面的参数
   */
  public void pay(Activity activity, String orderInfo, final PayCallback payCallBack, int type,
      Bitmap paymentPageIcon, final Bundle bundlePara) {

    // CP-channel orders return here, before any receiver registration or service binding.
    if (GNPayByCPPayer.isCPPayer(activity, orderInfo)) {
      GNPayByCPPayer.getInstance().pay(activity, orderInfo, payCallBack);
      return;
    }

    // Set up only for orders that reach the activity or service path.
    registerReceiver(activity);// 注册广播,该接口不会阻塞

    String action = GNPayByStartActivity.getAction(activity, type);
    if (!"".equals(action)) {
      GNPayByStartActivity.getInstance().pay(activity, orderInfo, payCallBack, action, paymentPageIcon, bundlePara);
      return;
    }

    // Read later by the worker thread and by the service callback, which may run after the
    // activity is gone.
    wRActivity = new WeakReference<Activity>(activity);
    GnLogUtil.i(TAG, "---pay---orderInfo=" + orderInfo);
    sGetOrderTime = 0;
    sGetOrderTime = System.currentTimeMillis();
    try {
      // Binding is asynchronous and its result comes through mPayConnection; a thrown error is
      // only printed, and the worker thread below still waits for a connection.
      bindPay(activity);
    } catch (Exception e) {
      e.printStackTrace();
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          synchronized (lock) {
            // When an earlier pay left gnPay connected, the wait is skipped and the callback is
            // registered at once.
            if (gnPay == null) {
              lock.wait();
            }
          }

          Activity currentActivity = wRActivity.get();
          final String tempChannel;// 渠道号
          // Declared final and set on every branch so the anonymous callback below can capture it.
          if (GnCommonUtil.isNull(currentActivity)) {
            tempChannel = DEFAULT_CHANNEL;
            GnLogUtil.i(TAG, "currentActivity is null,渠道号设置为默认值:" + tempChannel);
          } else {
            String channel = WriteApkcomment.readApkComentInfo(currentActivity);
            GnLogUtil.d("读取apk的渠道号是:" + channel);
            if (GnCommonUtil.isNotNull(channel)) {
              tempChannel = channel;
            } else {
              tempChannel = DEFAULT_CHANNEL;
            }
          }
          GnLogUtil.d("渠道号tempChannel是:" + tempChannel);

          // The type is passed to the service, which decides when to call startActivity and
          // payEnd; both run on a binder thread, not the main thread.
          gnPay.registerCallback(new IGnPayCallback.Stub() {
            public void startActivity(int iCallingPid, String action) throws RemoteException {
              GnLogUtil.i(TAG, "startActivity ----iCallingPid=" + iCallingPid + ",action=" + action + ",orderInfo="
                  + orderInfo);
              Activity currentActivity = wRActivity.get();
              // A collected activity is reported as "-10005" through this callback's own payEnd,
              // which forwards it to payCallBack.
              if (GnCommonUtil.isNull(currentActivity)) {
                GnLogUtil.i(TAG, "currentActivity is null,return");
                payEnd("-10005");
                return;
              }

              Intent intent = new Intent(action);
              Bundle bundle = bundlePara;
              if (GnCommonUtil.isNull(bundle)) {
                bundle = new Bundle();
              }
              try {
                // 客户调起pbp时将自己的eType和a传入
                bundle.putString("GnEType", GnCommonConfig.sGnEType.toString());
                bundle.putString("a", GnCommonConfig.sAppId);
                // Here the pid comes from the service, whereas GNPayByStartActivity passes its own
                // process id.
                bundle.putInt("CallingPid", iCallingPid);
                intent.putExtras(bundle);
              } catch (Exception e) {
                e.printStackTrace();
              }
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
              intent.putExtra("order", orderInfo);
              intent.putExtra("cp_channel_id", tempChannel);// 渠道号
              intent.putExtra("use_cp_channel", "1");// 应该是默认传1
              intent.putExtra("packageName", currentActivity.getPackageName());
              GnLogUtil.i(TAG, "intent.getExtras()=" + intent.getExtras());
              currentActivity.startActivity(intent);
              GnLogUtil.i(TAG, "orderInfo---" + orderInfo);
              GnLogUtil.i(TAG, "start activity with flag new task");
            }

            // The caller is told first; the activity check after it only logs.
            public void payEnd(String stateCode) throws RemoteException {
              GnLogUtil.i(TAG, "payEnd ----stateCode----" + stateCode);
              payCallBack.payEnd(stateCode);
              if (GnCommonUtil.isNull(wRActivity.get())) {
                GnLogUtil.i(TAG, "currentActivity is null,payEnd");
                return;
              }
            }
          }, type);
        } catch (Exception e) {
          // Any failure in the worker, such as an interrupted wait or a remote error, is only
          // logged and payCallBack is not told.
          GnLogUtil.w("支付sdk异常：" + e);
        }

      }
    }).start();

  }

  public void pay(Activity activity, String orderInfo, final PayCallback payCallBack, int type,
      Bitmap paymentPageIcon) {
    // With a null bundle, each launch builds a fresh Bundle.
    pay(activity, orderInfo, payCallBack, type, paymentPageIcon, null);
  }

  private void bindPay(Context context) throws Exception {
    GnLogUtil.i("---开始绑定支付");
    // setPackage makes the service intent explicit; newer Android releases reject implicit intents
    // in bindService.
    Intent serviceIntent = new Intent(IGnPay.class.getName());
    serviceIntent.setPackage("com.obtatec.gsp");
    // The application context ties the binding to the process, not the activity, and
    // BIND_AUTO_CREATE starts the service if it is not running.
    context.getApplicationContext().bindService(serviceIntent, mPayConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * 解绑支付，需要与pay成对出现
   */
  public void unBindPay(Context context) {
    try {
      GnLogUtil.i("---解绑支付");
      // Clearing gnPay first makes the next pay wait for a fresh connection; unbindService throws
      // IllegalArgumentException when nothing is bound, which is caught and logged.
      gnPay = null;
      context.getApplicationContext().unbindService(mPayConnection);
    } catch (Exception e) {
      GnLogUtil.i("---解除支付异常：" + e);
    }

  }

  /**
   * Returns at once when GnCommonUtil's device check is true; otherwise starts TempActivity by
   * implicit action, and if that throws, falls back to an explicit component in com.obtatec.gsp
   * under the older class path.
   */
  private void compatible() {
    if (GnCommonUtil.isGionee()) {
      return;
    }
    Activity activity = wRActivity.get();
    try {
      final Intent intent = new Intent(
          "com.obtatec.gsp.pay.components.activities.TempActivity");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    } catch (Exception e) {
      // 如果使用新版的方式报错了，说明手机上的是老版本的gsp
      GnLogUtil.e("GNPayUtil", "---pay---=" + e);
      try {
        GnLogUtil.e("GNPayUtil", "当前gsp版本:" + GnCommonUtil.getVersionName(activity, "com.obtatec.gsp")
            + ",切换为旧版本的启动方式");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.obtatec.gsp", "com.obtatec.pay.components.activities.TempActivity"));
        activity.startActivity(intent);
      } catch (Exception e2) {
        e2.printStackTrace();
        GnLogUtil.e("GNPayUtil", "---pay---=" + e2);
      }
    }
  }

  /** 等待CP支付的广播action前缀 */
  public static final String WAITING_FOR_CP_PAYMENT_PREFIX = "waiting_for_cp_payment_";
  /** CP登记的支付广播接收器 */
  private CPWatingPayBroadcastReceiver mCPPayBroadcastReceiver = new CPWatingPayBroadcastReceiver();

  /**
   * Registered on the activity for the action from getCPWaitingPayAction; each broadcast carries a
   * channel and trade_data pair for a third-party payer.
   */
  private class CPWatingPayBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // 收到等待CP支付的通知，交给对应的第三方支付sdk
      String channel = intent.getStringExtra(GNPayByCPPayer.CHANNEL);
      String tradeData = intent.getStringExtra(GNPayByCPPayer.TRADE_DATA);
      GnLogUtil.i(TAG, "channel:" + channel);
      GnLogUtil.i(TAG, "tradeData:" + tradeData);
      // Only CP_WECHAT is handed on, with tradeData passed as received; every other channel is
      // logged and dropped.
      if (GNPayByCPPayer.CP_WECHAT.equals(channel)) {
        WechatPayerSDK wechatPayerSDK = new WechatPayerSDK(context);
        wechatPayerSDK.pay(tradeData);
      } else {
        GnLogUtil.w(TAG, "忽略不支持的支付渠道:" + channel);
      }
    }
  }

  /**
   * @function CP登记支付广播接收器
   */
  private void registerReceiver(Activity activity) {
    try {
      // Same unregister-then-register pattern as GNPayByCPPayer, so repeated pay calls leave one
      // registration; the first unregister throws and is only logged.
      activity.unregisterReceiver(mCPPayBroadcastReceiver);
    } catch (Exception e) {
      GnLogUtil.w(e.getMessage());
    }
    try {
      // For package com.example.game the action is "waiting_for_cp_payment_com.example.game".
      IntentFilter myIntentFilter = new IntentFilter(getCPWaitingPayAction(activity));
      activity.registerReceiver(mCPPayBroadcastReceiver, myIntentFilter);
      GnLogUtil.i(TAG, "CPWatingPayBroadcastReceiver注册成功:" + activity.hashCode());
    } catch (Exception e) {
      GnLogUtil.w(e.getMessage());
    }
  }

  /**
   * @function 返回等待CP支付的action
   */
  public static String getCPWaitingPayAction(Activity activity) {
    return new StringBuilder().append(WAITING_FOR_CP_PAYMENT_PREFIX).append(activity.getPackageName()).toString();
  }
}
