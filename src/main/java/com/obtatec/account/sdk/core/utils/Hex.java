package com.obtatec.account.sdk.core.utils;

import com.obtatec.account.sdk.core.Utils;

import java.nio.charset.Charset;

/**
 * Hex form of a string's UTF-8 bytes, the stored form of the pass key.
 */
public class Hex {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return text == null ? null : Utils.hexToString(text.getBytes(UTF8));
    }

    /**
     * Null for null or for text that is not hex.
     */
    public static String decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new String(bytes, UTF8);
    }
}
