package com.obtatec.account.sdk.core;

import android.os.Bundle;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.statics.SdkStaticsAssistant;
import com.obtatec.account.sdk.core.utils.HttpUtil;
import com.obtatec.account.sdk.core.utils.RequestUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs one account server request of a command. A JSON reply with "r" is an error (r is its code)
 * and goes to doSomeThingWhenHasR; any other JSON reply is a success and goes to
 * handleResponseSuccess. The screen named in the command then gets getSuccessCode() or
 * getFailCode() with mBundle through HandlerManager, unless the handler is over; the caller gets
 * what was set with setResult, from excute().
 */
public abstract class GnHttpTaskBaseHandler {
    private static final String TAG = "GnHttpTaskBaseHandler";

    protected HttpTaskCommand commondVo;
    protected Bundle mBundle = new Bundle();
    protected Map<String, String> responseMap;
    protected String mResponseContent;
    protected JSONObject mResponseJSONObject;
    private Object mResult;
    private boolean mOver;

    public GnHttpTaskBaseHandler(HttpTaskCommand commond) {
        this.commondVo = commond;
    }

    public Object excute() {
        int what = getFailCode();
        try {
            responseMap = excuteHttpRequest();
            mResponseContent = responseMap == null ? null : responseMap.get("content");
            if (mResponseContent != null) {
                mResponseJSONObject = new JSONObject(mResponseContent);
                if (mResponseJSONObject.has("r")) {
                    doSomeThingWhenHasR(HttpUtil.getErrorCode(mResponseJSONObject), mBundle, mResponseContent);
                } else {
                    handleResponseSuccess();
                    what = getSuccessCode();
                }
            } else {
                LogUtil.e(TAG, "no response from " + commondVo.getHttpParVo().getUrl());
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, e);
        } finally {
            end();
        }
        if (!mOver) {
            HandlerManager.sendMessage(commondVo.getHttpTaskCommondAssistInfo().getActivityName(), what, mBundle);
        }
        return mResult;
    }

    protected Map<String, String> excuteHttpRequest() throws Exception, Throwable {
        return RequestUtil.postRequest(commondVo.getHttpParVo());
    }

    public void handleResponseSuccess() throws Exception, Throwable {
        LogUtil.i(TAG, "success " + getClass().getSimpleName());
    }

    /**
     * Hands the server's error fields (such as its "info" text) to the screen, with r and the SDK
     * error code for it.
     */
    protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
        Iterator<String> keys = mResponseJSONObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, mResponseJSONObject.optString(key));
        }
        bundle.putInt("r", r);
        bundle.putInt(SdkStaticsAssistant.getErrorKey(), SdkStaticsAssistant.getLoginErrorCode(r));
        if (r == 1100) {
            handleERROR_1100();
        }
    }

    /**
     * r 1100: the account exists already.
     */
    protected void handleERROR_1100() {
        LogUtil.i(TAG, "account exists");
    }

    /**
     * Runs after the request, whatever its outcome.
     */
    protected void end() {
    }

    protected void setResult(Object result) {
        mResult = result;
    }

    /**
     * An over handler sends no result to the screen.
     */
    protected void setOver(boolean over) {
        mOver = over;
    }

    /**
     * The result a screen gets on success; 0 for a handler with no screen to tell.
     */
    public int getSuccessCode() {
        return 0;
    }

    public int getFailCode() {
        return 0;
    }
}
