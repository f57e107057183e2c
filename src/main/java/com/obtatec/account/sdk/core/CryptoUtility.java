/*
 * Derives an AES key and IV from strings by MD5 hashing and decrypts CBC/PKCS5 data into UTF-8
 * text. aesDecryptString hashes "iccid:pwd:timestamp" into the key and hashes the iv string into
 * the IV. It hands both to aesTransform through aesDecrypt, then turns the plaintext bytes back
 * into a string with getString. Failures come back as null bytes or an empty string rather than as
 * thrown exceptions.
 */
package com.obtatec.account.sdk.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtility {
    private static final String MD5_NAME = "MD5";
    private static final String SHA_NAME = "SHA1";
    private static final String AES_NAME = "AES";
    private static final String AES_MODE = "AES/CBC/PKCS5Padding";

    public static final String EMPTY = "";
    public static final String UTF8 = "UTF-8";

    /**
     * Shared zero-length result that getBytes returns for empty input or an unsupported encoding,
     * so its callers never receive null.
     */
    private static final byte[] BYTEARRAY = {};

    public static String nonce;
    public static String ts;
    public static String passKey;
    public static String iv;

    public static byte[] text;
    
    public static byte[] md5(final byte[] buff)
    {
        return digest(MD5_NAME, buff);
    }

    /**
     * Returns null when the algorithm is unavailable, and md5 passes that null straight on to its
     * caller.
     */
    private static byte[] digest(final String algorithm, final byte[] buff)
    {
        try
        {
            final MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(buff);
            return digester.digest();
        }
        catch (NoSuchAlgorithmException ex)
        {
            return null;
        }
    }
    
    public static String aesDecryptString(final String iccid, final String pwd, final String timestamp, final String iv, byte[] data)
    {
        // MD5 output is 16 bytes, which matches both the AES-128 key length and the CBC IV length.
        // A failed decryption yields null, which getString turns into EMPTY.
        return getString(aesDecrypt(aesKey(iccid, pwd, timestamp), md5(getBytes(iv)), data));
    }
    
    public static byte[] aesKey(final String iccid, final String pwd, final String timestamp)
    {
        // The parts are joined with ':', so "a", "b", "c" hash as "a:b:c". A null argument becomes
        // the text "null" through string concatenation.
        return md5(getBytes(iccid + ':' + pwd + ':' + timestamp));
    }
    
    public static byte[] aesDecrypt(final byte[] key, final byte[] iv, final byte[] data)
    {
        return aesTransform(Cipher.DECRYPT_MODE, key, iv, data);
    }
    
    /**
     * Any exception, such as a wrong key length or bad padding, is caught and reported as a null
     * result.
     */
    private static byte[] aesTransform(final int mode, final byte[] key, final byte[] iv, final byte[] data)
    {
        try
        {
            final Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(mode, new SecretKeySpec(key, AES_NAME), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    public static byte[] getBytes(final String str)
    {
        return getBytes(str, UTF8);
    }

    public static byte[] getBytes(final String str, final String encode)
    {
        // Both null and "" yield the shared empty array rather than null.
        if (TextUtils.isEmpty(str))
        {
            return BYTEARRAY;
        }

        try
        {
            return str.getBytes(encode);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return BYTEARRAY;
    }

    public static String getString(final byte[] bytes) {
        return getString(bytes, UTF8);
    }
    
    public static String getString(final byte[] bytes, final String encode)
    {
        // Null or zero-length input, as produced by a failed decryption, gives EMPTY.
        if (bytes == null || bytes.length < 1)
        {
            return EMPTY;
        }

        try
        {
            return new String(bytes, encode);
        }
        catch (UnsupportedEncodingException e)
        {
            return EMPTY;
        }
    }
}
