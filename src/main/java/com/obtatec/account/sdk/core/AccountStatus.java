package com.obtatec.account.sdk.core;

/**
 * Login state of the account held by GNAccountSDKApplication.
 */
public enum AccountStatus {
    LOGIN, LOGINING, UNLOGIN
}
