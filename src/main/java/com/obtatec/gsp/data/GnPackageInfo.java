/*
 * Plain holder pairing two public, mutable strings; the constructor sets both fields at once.
 */
package com.obtatec.gsp.data;

/**
 * 已安装应用的包名和版本名
 */
public class GnPackageInfo {

	public String packageName;

	public String versionName;

	public GnPackageInfo(String packageName, String versionName) {
		this.packageName = packageName;
		this.versionName = versionName;
	}
}
