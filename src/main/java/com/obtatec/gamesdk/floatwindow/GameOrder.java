/*
 * Mutable order description that GamePayManager.pay reads to create an order and route its
 * results. Each string field starts as "" and its setter ignores null or empty input and trims the
 * rest, so getters never return null and a field once set cannot be cleared back to empty. The
 * callback field, unlike the strings, accepts null, and GamePayManager then stops the payment with
 * only a log entry.
 */
package com.obtatec.gamesdk.floatwindow;

import android.text.TextUtils;

import com.obtatec.pay.third.GnCreateOrderUtils;

public class GameOrder {
    private String mOutOrderNo = "";
    private String mSubmitTime = "";
    private String mUserId = "";
    private String mSubject = "";
    private String mTotalFee = "";
    private String mExpireTime = "";
    private String mNotifyURL = "";
    private String mPlayerId = "";
    /**
     * Read again inside the order-creation callback, so replacing it while an order is being
     * created changes which callback hears the result.
     */
    private GamePayCallBack mGamePayCallback;

    public String getOutOrderNo() {
        return mOutOrderNo;
    }

    public void setOutOrderNo(String value) {
        // TextUtils.isEmpty is true for null and for length zero; a whitespace-only value such as
        // "  " passes and is stored as "" after trim.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.mOutOrderNo = value.trim();
    }

    public void setSubmitTime(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.mSubmitTime = value.trim();
    }

    public String getSubmitTime() {
        return mSubmitTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.mUserId = value.trim();
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String value) {
        if(TextUtils.isEmpty(value)){
            return;
        }
        this.mSubject = value.trim();
    }

    public String getTotalFee() {
        return mTotalFee;
    }

    public void setTotalFee(String value) {
        if(TextUtils.isEmpty(value)){
            return;

        }
        this.mTotalFee = value.trim();
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(String value) {
        if(TextUtils.isEmpty(value)){
            return;
        }
        this.mExpireTime = value.trim();
    }

    public String getNotifyURL() {
        return mNotifyURL;
    }

    public void setNotifyURL(String value) {
        if(TextUtils.isEmpty(value)){
            return;
        }
        this.mNotifyURL = value.trim();
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(String value) {
        if(TextUtils.isEmpty(value)){
            return;
        }
        this.mPlayerId = value.trim();
    }

    public GamePayCallBack getGamePayCallback() {
        return mGamePayCallback;
    }

    public void setGamePayCallback(GamePayCallBack mGamePayCallback) {
        this.mGamePayCallback = mGamePayCallback;
    }

    /**
     * Returns whatever GnCreateOrderUtils.getSubmitTime produces, usable as a sample value for
     * setSubmitTime.
     */
    public static String getSubmitTimeExample() {
        return GnCreateOrderUtils.getSubmitTime();
    }

}
