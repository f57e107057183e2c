package com.obnerel.commonsurport.util;

import java.io.File;

public class RootChecker {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	/**
	 * A device counts as rooted when an su binary stands in one of the usual places.
	 */
	public static boolean isRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
