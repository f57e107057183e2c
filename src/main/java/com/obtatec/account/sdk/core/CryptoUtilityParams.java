/*
 * Holds four strings, nonce, ts, passKey and iv, set once in the constructor and only read back
 * through getters.
 */
package com.obtatec.account.sdk.core;

/**
 * The values an encrypted (application/octet-stream) response is decrypted with, through
 * CryptoUtility.aesDecryptString.
 */
public class CryptoUtilityParams {
    private String nonce;
    private String ts;
    private String passKey;
    private String iv;

    /**
     * Values are stored as given, nulls included.
     */
    public CryptoUtilityParams(String nonce, String ts, String passKey, String iv) {
        this.nonce = nonce;
        this.ts = ts;
        this.passKey = passKey;
        this.iv = iv;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTs() {
        return ts;
    }

    public String getPassKey() {
        return passKey;
    }

    public String getIv() {
        return iv;
    }
}
