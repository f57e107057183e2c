package com.obtatec.account.sdk.itf.vo;

/**
 * Login info of an account logged in with Sina Weibo.
 */
public class SinaWeibo extends LoginInfo {
}
