/*
 * Holds the package name, version name and file path of a package to install.
 */
package com.obtatec.gsp.data;

public class GnInstanllPackageInfo {
	
	public String packageName ;
	
	public String versionName ;
	
	public String filePath ;
	
	/**
	 * Private, so code outside the class must supply all three values through the public
	 * constructor.
	 */
	private GnInstanllPackageInfo() {
	}
	public GnInstanllPackageInfo(String packageName , String versionName, String filePath) {
		this.packageName = packageName ;
		this.versionName = versionName ;
		this.filePath = filePath ;
	}
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("packageName=").append(packageName).append(",");
		sb.append("versionName=").append(versionName).append(",");
		sb.append("filePath=").append(filePath);
		return sb.toString();
	}
}
