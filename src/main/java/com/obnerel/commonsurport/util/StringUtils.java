package com.obnerel.commonsurport.util;

public class StringUtils {
	/**
	 * 
	 * @param str
	 *            待校验字符串
	 * @return true 为null、空或仅含空白 false 含有非空白字符
	 * 
	 */
	public static boolean isBlank(String str) {
		// trim() removes every character at or below a space, so tabs or newlines alone also count
		// as blank.
		if (null == str || 0 == str.length() || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

}
