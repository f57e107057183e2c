package com.obtatec.account.sdk.core.emun;

/**
 * Kind of the account that is logged in now, kept in GNAccountSDKApplication.
 */
public enum CurrentLoginAccount {
    GIONEE, QQ, WEIBO, EMAIL
}
