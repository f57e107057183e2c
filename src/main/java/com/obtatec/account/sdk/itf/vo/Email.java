package com.obtatec.account.sdk.itf.vo;

/**
 * Login info of an account logged in with an e-mail address.
 */
public class Email extends LoginInfo {
}
