package com.obtatec.account.sdk.itf.vo;

/**
 * Login info of an account logged in with QQ.
 */
public class QQ extends LoginInfo {
}
