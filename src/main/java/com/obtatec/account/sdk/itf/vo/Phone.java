package com.obtatec.account.sdk.itf.vo;

/**
 * Login info of an account logged in with a phone number.
 */
public class Phone extends LoginInfo {
}
