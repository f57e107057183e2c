/*
 * MD5 hex of the string's bytes in the platform default charset.
 */
package com.obnerel.commonsurport.util;

public class StringHasher {

	public static String hash(String s) {
		return Md5Helper.toMd5(s.getBytes());
	}
}
