package com.obtatec.account.sdk.core;

/**
 * Kind of login a server response belongs to; ResponseUtil stores the bound-account data by it.
 */
public enum ResponseSourceTpye {
    GIONEE, QQ, WEIBO, EMAIL
}
