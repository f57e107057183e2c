package com.obtatec.account.sdk.core;

import com.obtatec.account.sdk.core.utils.MD5;

/**
 * Turns the IMEI into the form the SDK sends and records: its MD5 in hex, so the number itself
 * never leaves the phone.
 */
public class GNDecodeUtils {

    public static String get(String imei) {
        return MD5.getMD5(imei);
    }
}
