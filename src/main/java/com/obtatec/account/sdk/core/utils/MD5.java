/*
 * Computes MD5 digests with the JDK MessageDigest. getMessageDigest returns lowercase hex,
 * getRawDigest returns the raw digest bytes, and getMD5 hashes a string's bytes in the platform
 * default charset. A digest failure is logged and yields null.
 */
package com.obtatec.account.sdk.core.utils;

import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.security.MessageDigest;

public final class MD5 {
	
	private static final String TAG = "MD5";

	public static final String getMessageDigest(byte[] buffer) {
    	
    	char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    	
    	String s = null;
    	try {
    		MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(buffer);
			byte[] md = messagedigest.digest();
			int j = md.length;
			// Two hex characters per byte, so the 16-byte MD5 digest becomes 32 characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The high nibble comes first. For byte 0xA7 (-89), the sign-extended shift is
				// masked by & 0xf down to 0xa, and the low nibble gives 0x7, producing "a7".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);

		}catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		return s;
    }

    public static final byte[] getRawDigest(byte[] buffer) {
        byte[] digest = null;
        try {
            MessageDigest localMD5 = MessageDigest.getInstance("MD5");
            localMD5.update(buffer);
			digest= localMD5.digest();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return digest;
    }
    
    public static String getMD5(String pass) {
    	String result = "";
    	try {
    		// getBytes uses the default charset, so non-ASCII text can hash differently on devices
    		// with another default. A null pass throws inside the try and returns "".
    		result = getMessageDigest(pass.getBytes());
    	} catch (Exception e) {
    		LogUtil.e(TAG, e);
    	}
    	return result;
    }
}
