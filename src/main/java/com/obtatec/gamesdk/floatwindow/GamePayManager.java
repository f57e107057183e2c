/*
 * Drives a payment in two stages: create an order from a GameOrder, then pay it through
 * UnifiedPaymentPlatform. pay(GameOrder) checks the callback, SDK initialization, private key and
 * that the order's ids match the logged-in account, ensures the payment plugin is installed, then
 * posts the order; a success status feeds the order response into pay(String), which repeats its
 * checks and hands the response to the platform. pay(String) can also be called directly with a
 * response obtained elsewhere. Outcomes reach the caller through GamePayCallBack, and the
 * singleton keeps no state between payments.
 */
package com.obtatec.gamesdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.floatwindow.controller.FloatWindowController;
import com.obtatec.gamesdk.floatwindow.plugin.PluginInstaller;
import com.obtatec.gamesdk.floatwindow.stats.EventTracker;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.error.ErrorCodeMapper;
import com.obtatec.gameservice.event.DataListener;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.obtatec.gsp.unified.listener.UnifiedOrderCallback;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.pay.third.GnCreateOrderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GamePayManager {

    /**
     * Creation is deferred until getInstance first touches this holder, and class initialization
     * runs it only once.
     */
    private static class InstanceHolder {
        public static GamePayManager INSTANCE = new GamePayManager();
    }

    private GamePayManager() {

    }

    public synchronized static GamePayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Checks run in this order and each failure reports onPayFail and stops: callback present and
     * SDK initialized, non-empty private key, order user id equal to the account token, order
     * player id equal to the account uid. An empty user or player id skips its comparison.
     * Example: order user id "u1" with account token "t9" fails with the account-mismatch message
     * before any plugin or order work.
     */
    public void pay(final Activity activity, final GameOrder order, final String privateKey) {
        final GamePayCallBack callback = order.getGamePayCallback();
        if (checkCanPay(activity, callback)) {
            return;
        }
        if (TextUtils.isEmpty(privateKey)) {
            callback.onPayFail(new Exception("privateKey is null"));
            return;
        }
        if (!TextUtils.isEmpty(order.getUserId()) && !TextUtils.equals(order.getUserId(),
                GameAccountInfoManager.getInstance().getToken())) {
            callback.onPayFail(new Exception("下单和登录的帐号不一致"));
            return;
        }
        if (!TextUtils.isEmpty(order.getPlayerId()) && !TextUtils.equals(order.getPlayerId(),
                GameAccountInfoManager.getInstance().getUid())) {
            callback.onPayFail(new Exception("下单和登录的帐号不一致"));
            return;
        }
        // Order creation starts only once the plugin is present; otherwise installation runs first
        // and the listener continues from there.
        if (PluginInstaller.getInstance().isInstalled(activity)) {
            payWithNewOrder(activity, order, privateKey);
            return;
        }
        PluginInstaller.getInstance().installPlugin(activity, new DataListener() {
            @Override
            public void onEvent(final int callbackCode, final Object ... args) {
                // Codes 27 and 29 both continue to order creation, 28 reports install failure, and
                // any other code is ignored, so the caller gets no callback for it.
                switch (callbackCode) {
                    case 27:
                    case 29:
                        payWithNewOrder(activity, order, privateKey);
                        break;
                    case 28:
                        if (null != callback) {
                            callback.onPayFail(new Exception("因安装支付插件失败导致不能支付"));
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Returns true when payment must stop. A null callback is only logged because there is no one
     * to report to; an uninitialized SDK shows a hint and reports onPayFail.
     */
    private boolean checkCanPay(Activity activity, GamePayCallBack callback) {
        if (null == callback) {
            LogUtils.debug("GamePayManager", "mGamePayCallback can not be null");
            return true;
        }
        if (!GamePlatform.isInitialized()) {
            CommonUtils.showNotInitializedHint(activity);
            callback.onPayFail(new Exception("请先调用SDK初始化接口"));
            return true;
        }
        return false;
    }

    /**
     * Posts the order fields, private key and controller apiKey to GnCreateOrderUtils; the
     * callback built here reports order creation first and then decides whether to pay.
     */
    private void payWithNewOrder(final Activity activity, final GameOrder order, String privateKey) {
        UnifiedOrderCallback unifiedOrderCallback = new UnifiedOrderCallback() {
            @Override
            public void onSuccess(final String result) {
                final GamePayCallBack gamePayCallback = order.getGamePayCallback();
                if (null != gamePayCallback) {
                    gamePayCallback.onCreateOrderSuccess(result);
                }
                try {
                    // A response without a status key throws JSONException, caught below and
                    // reported through onPayFail; only status "200010000" proceeds, and any other
                    // is turned into text by getErrorMessage.
                    final String status = new JSONObject(result).getString("status");
                    if ("200010000".equals(status)) {
                        // The raw response string becomes orderInfo for the second stage; if the
                        // callback is null here, checkCanPay in that stage logs and stops.
                        pay(activity, result, gamePayCallback);
                    } else {
                        if (null != gamePayCallback) {
                            gamePayCallback.onPayFail(new Exception("ErrorInfo:" + getErrorMessage(status)
                                    + ", result:" + result));
                        }
                    }
                } catch (Exception e) {
                    if (null != gamePayCallback) {
                        gamePayCallback.onPayFail(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (null != order.getGamePayCallback()) {
                    order.getGamePayCallback().onPayFail(e);
                }
            }
        };
        // Read at call time from the FloatWindowController singleton, which GamePlatform.initSdk
        // initializes with the apiKey.
        String apiKey = FloatWindowController.getInstance().apiKey;
        GnCreateOrderUtils.getAmigoUnifiedOrder(
                activity, privateKey, apiKey, order.getOutOrderNo(), order.getUserId(), order.getSubject(),
                order.getTotalFee(), order.getTotalFee(), order.getSubmitTime(), order.getExpireTime(),
                order.getNotifyURL(), order.getPlayerId(), "", "", unifiedOrderCallback
        );
    }

    /**
     * orderInfo must parse as JSON; its user_id, which optString turns into "" when absent, must
     * match the account token when present. A parse failure is logged and reported through
     * onPayFail with an example of the expected response shape.
     */
    public void pay(final Activity activity, final String orderInfo, final GamePayCallBack callback) {
        try {
            if (checkCanPay(activity, callback)) {
                return;
            }
            String userId = new JSONObject(orderInfo).optString("user_id");
            if (!TextUtils.isEmpty(userId)
                    && !TextUtils.equals(userId, GameAccountInfoManager.getInstance().getToken())) {
                    callback.onPayFail(new Exception("下单和登录的帐号不一致"));
                    return;
            }
        } catch (final JSONException e) {
            LogUtils.logError("GamePayManager", LogUtils.getCallerInfo(), e);
            callback.onPayFail(new Exception("orderInfo example:"
                    + "{\"status\":\"200010000\",\"description\":\"成功创建订单\","
                    + "\"out_order_no\":\"201311290000005\",\"api_key\":\"YOUR_API_KEY\","
                    + "\"submit_time\":\"20131210154013\",\"order_no\":\"52a690d10cf223aa543968e0\"} "
                    + "Exception:" + e.getMessage()));
            return;
        }
        if (PluginInstaller.getInstance().isInstalled(activity)) {
            startUnifiedPay(activity, orderInfo, callback);
            return;
        }
        PluginInstaller.getInstance().installPlugin(activity, new DataListener() {
            @Override
            public void onEvent(int callbackCode, Object ... args) {
                switch (callbackCode) {
                    case 27:
                    case 29:
                        startUnifiedPay(activity, orderInfo, callback);
                        break;
                    case 28:
                        callback.onPayFail(new Exception("因安装支付插件失败导致不能支付"));
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Puts the float window into STATE_PAYING before handing off, then passes the account token,
     * account uid and the unchanged order response in a Bundle to UnifiedPaymentPlatform, obtained
     * with the application context. On success the caller is notified first, then a "consume"
     * event is tracked.
     */
    private void startUnifiedPay(final Activity activity, final String orderInfo, final GamePayCallBack callback) {
        UnifiedPayCallback unifiedPayCallback = new UnifiedPayCallback() {
            @Override
            public void onSuccess() {
                callback.onPaySuccess();
                EventTracker.track("consume");
            }

            @Override
            public void onError(final Exception e) {
                callback.onPayFail(e);
            }
        };
        FloatWindowController.getInstance().setWindowState(FloatWindowController.STATE_PAYING, true);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", GameAccountInfoManager.getInstance().getToken());
        bundle.putString("player_id", GameAccountInfoManager.getInstance().getUid());
        bundle.putString("order_response_info", orderInfo);
        Context context = GameContext.getInstance().getAppContext();
        UnifiedPaymentPlatform.getInstance(context).pay(activity, bundle, unifiedPayCallback);
    }

    /**
     * Looks up the text for an order-creation status code in ErrorCodeMapper, for the failure
     * message.
     */
    private String getErrorMessage(String errorCode) {
        return ErrorCodeMapper.getMessage(errorCode);
    }
}
