/*
 * Hashes bytes with MD5 and formats the 16-byte digest as 32 lower-case hex characters, two per
 * byte.
 */
package com.obnerel.commonsurport.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper {

	/**
	 * Lower-case hex MD5 of the bytes.
	 */
	public static String toMd5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				// The mask keeps negative bytes to two digits; for example, byte -1 prints "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
