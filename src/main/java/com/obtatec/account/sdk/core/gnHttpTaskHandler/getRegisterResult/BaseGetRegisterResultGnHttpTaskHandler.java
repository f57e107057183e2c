/*
 * Polls the server for a registration result and stores the account when registration succeeds.
 * excute marks registration as running via AccountService. It then either asks the subclass to
 * send an SMS, when the subclass reports no session and a need to register, or runs the request.
 * The HTTP step of that request repeats every seven seconds while the server answers "1103" or
 * gives no response, for up to about 70 seconds. On success the password pt and tn go into the
 * bundle and the result map; when the parameters are host, the account, response info and account
 * type are also persisted. end clears the registering flag and stops the foreground service. A
 * 1011 error can restart SMS registration if the subclass allows.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult;

import android.os.Bundle;

import com.obtatec.account.sdk.core.AccountService;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.emun.CurrentLoginAccount;
import com.obtatec.account.sdk.core.manager.SessonManager;
import com.obtatec.account.sdk.core.utils.GnSDKCommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGetRegisterResultGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    private static final String TAG = "BaseGetRegisterResultGnHttpTaskHandler";
    private static final int FIVE_SECOND = 1000 * 5;
    private static final int SEVEN_SECOND = 1000 * 7;
    /**
     * 60,000 + 10,000 ms, so a polling window of 70 seconds.
     */
    private static final int ROLL_POLING_TIME = 60 * 1000 + 10 * 1000;

    public BaseGetRegisterResultGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    // 准备工作，包括标记注册是否进行中
    // 来源为guide时设为前台
    private void prepare() {
        // Nothing happens if registration is already flagged, so only the first caller can set
        // foreground mode. The source must be non-null, since equals is called on it.
        if (AccountService.getsInstance() != null) {
            if (!AccountService.isRegistering()) {
                AccountService.setRegisteringTrue();
                if (commondVo.getHttpTaskCommondAssistInfo().getSource().equals("guide")) {
                    AccountService.getsInstance().setRegistingForeground();
                }
            }
        }
    }

    @Override
    protected void end() {
        super.end();
        // This undoes prepare whenever a service instance exists, whatever the request outcome.
        if (AccountService.getsInstance() != null) {
            AccountService.setRegisteringFalse();
            AccountService.getsInstance().stopForeground();
        }
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        BaseHttpParVo httpPar = commondVo.getHttpParVo();
        Map<String, String> result = new HashMap<String, String>();
        String pt = getPtWhenSuccess();
        // Only the host branch persists state; non-host requests only fill the bundle and the
        // result.
        if (httpPar.isHost()) {
            // 保存密码
            GnSDKCommonUtils.initStatus();
            GNAccountSDKApplication.getInstance().setPassword(pt);
            GnSDKCommonUtils.saveAccount(httpPar.isHost(), mResponseJSONObject.getString("u"),
                    GnSDKCommonUtils.getTnFromResponseJSONObject(mResponseJSONObject), pt);
            mBundle.putString("password", pt);
            mBundle.putString("tn", GnSDKCommonUtils.getTnFromResponseJSONObject(mResponseJSONObject));
            // 记录当前帐号类型
            GNAccountSDKApplication.getSp().edit().putString("accountType", "gionee").commit();
            ResponseUtil.saveResponseInfo(httpPar.isHost(), commondVo.getHttpParVo().getU(), mResponseContent,
                    ResponseSourceTpye.GIONEE);
            GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
            ResponseUtil.ajustTime(responseMap);
            ResponseUtil.contentResolverNotifyChange();
            mBundle.putInt("notificationMessage", 0);// 标记没有通知消息
            GnSDKCommonUtils.setUserLevel(30);
        }
        // These repeat the host-branch bundle entries, so non-host requests get the same password,
        // tn and notification flag.
        mBundle.putString("password", pt);
        mBundle.putString("tn", GnSDKCommonUtils.getTnFromResponseJSONObject(mResponseJSONObject));
        mBundle.putInt("notificationMessage", 0);// 标记没有通知消息
        // Callers read the result map by the keys "pt" and "tn".
        result.put("pt", pt);
        result.put("tn", GnSDKCommonUtils.getTnFromResponseJSONObject(mResponseJSONObject));
        setResult(result);
    }

    /**
     * This is package-private, so concrete subclasses must live in this package.
     */
    abstract boolean sessionIsNullAndNeedRegister();

    protected abstract String getPtWhenSuccess();

    protected abstract boolean isNeedAutoRegisterAgainIfFail();

    protected abstract void getSMSInfo(String carrierNameSpell, int registerSimId);

    // 需要重新自动注册且返回1011时，重新发起注册短信
    @Override
    protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
        if (isNeedAutoRegisterAgainIfFail() && r == 1011) {
            int registerSimId = commondVo.getHttpTaskCommondAssistInfo().getRegisterSimId();
            getSMSInfo(GnSDKCommonUtils.getCarrier(registerSimId), registerSimId);
            // The new SMS request replaces base error handling, and setOver marks this task
            // finished.
            setOver(true);
        } else {
            super.doSomeThingWhenHasR(r, bundle, responseContent);
        }
    }

    @Override
    public Object excute() {
        prepare();
        if (sessionIsNullAndNeedRegister()) { // 如果session是空，则，需要发下行短息
            // null is returned without any HTTP request; the outcome then depends on what
            // getSMSInfo starts.
            int registerSimId = commondVo.getHttpTaskCommondAssistInfo().getRegisterSimId();
            getSMSInfo(GnSDKCommonUtils.getCarrier(registerSimId), registerSimId);
            return null;
        } else {
            // 每7秒轮询一次，最长70秒
            return super.excute();
        }
    }

    @Override
    protected Map<String, String> excuteHttpRequest() throws Exception, Throwable {
        Map<String, String> response = null;
        try {
            Thread.sleep(1l);// 过1毫秒执行
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        long t0 = System.currentTimeMillis();// 注册开始时间
        long t1;// 本次请求开始时间
        long t2;// 本次请求结束时间
        do {
            t1 = System.currentTimeMillis();
            response = super.excuteHttpRequest();
            t2 = System.currentTimeMillis();
            LogUtil.i(TAG, "t0=" + t0 + ",t1=" + t1 + ",t2=" + t2);
            // The loop continues only while the result is not yet successful and no more than 70 s
            // have passed since t0. It then sleeps out the rest of seven seconds measured from
            // this request's start. For example, a 2 s request is followed by a 5 s sleep, and an
            // 8 s request by none. The check runs after each request, so the last request can
            // finish past 70 s.
            if (isSmsNoSuccessed(response) && ROLL_POLING_TIME >= t2 - t0) {
                if (SEVEN_SECOND > (t2 - t1)) {
                    try {
                        Thread.sleep(SEVEN_SECOND - (t2 - t1));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                break;
            }
        } while (true);
        // When the window runs out, this may still be null or a "1103" response.
        return response;
    }

    /**
     * true means keep polling. No response clears the session and keeps polling, and "1103" keeps
     * polling without clearing. Any other r, a missing r or unparsable content clears the session
     * and stops. A response without "content" stops without clearing.
     */
    private boolean isSmsNoSuccessed(Map<String, String> response) {
        if (null == response) {
            SessonManager.clearSesson();
            return true;// 继续轮询，直到时间为止
        }
        if (response.containsKey("content")) {
            String content = response.get("content");
            try {
                JSONObject jo = null;
                jo = new JSONObject(content);
                if (jo.has("r")) {
                    String r = jo.getString("r");
                    if (r.equals("1103")) {
                        return true;// 继续轮询，知道时间为止
                    } else {
                        // 清除sesson
                        SessonManager.clearSesson();
                        return false;// 返回，不在轮询
                    }
                } else {
                    SessonManager.clearSesson();
                    return false;// 返回，不在轮询
                }
            } catch (Exception e) {
                SessonManager.clearSesson();
                e.printStackTrace();
                return false;// 返回，不在轮询
            }
        } else {
            return false;// 返回，不在轮询
        }
    }

    @Override
    protected void handleERROR_1100() {
        super.handleERROR_1100();
        try {
            // Failure to save the old username is only logged, so the u/pk bundle entries below
            // are still written.
            GnSDKCommonUtils.saveOldUserName2SpFromServer(mResponseJSONObject);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        String u = null;
        String pk = null;
        try {
            if (mResponseJSONObject.has("u")) {
                u = mResponseJSONObject.getString("u");
            }
            if (mResponseJSONObject.has("pk")) {
                pk = mResponseJSONObject.getString("pk");
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        mBundle.putString("u", u);
        // A missing "u" is stored as null, while a missing "pk" becomes an empty string; a present
        // pk is stored encoded.
        mBundle.putString("pk", pk == null ? "" : PassKeyUtil.encodePasskey(pk));
    };

    @Override
    public int getSuccessCode() {
        return 100;
    }

    @Override
    public int getFailCode() {
        return 0;
    }
}
