/*
 * Describes one component from a JSON configuration: the JSON_ constants name the keys, and each
 * key has a matching public field. Instances are ordered by id through compareTo, and toString
 * gives a one-line summary for logs.
 */
package com.obtatec.gsp.data;

public class GnComponentConfigData implements Comparable<GnComponentConfigData>{
	public static final String JSON_ID = "id";
	public static final String JSON_NAME = "name";
	public static final String JSON_PACKAGENAME = "packageName";
	public static final String JSON_PATH = "path";
	public static final String JSON_CURRENT_VERSION = "currentVersion";
	public static final String JSON_PRODUCT = "product";
	public static final String JSON_MIN_VERSION = "minVersion";
	public static final String JSON_ROM = "rom";
	public static final String JSON_MODEL = "model";
	public static final String JSON_PLATFORM = "platform";
	public static final String JSON_MD5 = "md5";
	public static final String JSON_TEST = "test";
	public static final String JSON_GAME_SDK_VERSION = "gameSDKVersion";

	/**
	 * Ordering uses only this value, so two entries with the same id compare as equal.
	 */
	public int id;
	
	public String name;
	
	public String packageName;
	
	public String path;
	
	public String currentVersion;

	public String minVersion;
	
	public String product;
	
	public String rom;
	
	public String model;
	
	public String platform;
	
	public String md5;
	
	public boolean test;
	
	public String gameSDKVersion;
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(id).append(",");
		sb.append("name=").append(name).append(",");
		sb.append("path=").append(path).append(",");
		sb.append("product=").append(product).append(",");
		sb.append("currentVersion=").append(currentVersion).append(",");
		sb.append("minVersion=").append(minVersion).append(",");
		sb.append("rom=").append(rom).append(",");
		sb.append("model=").append(model).append(",");
		sb.append("platform=").append(platform).append(",");
		sb.append("md5=").append(md5).append(",");
		sb.append("test=").append(test).append(",");
		sb.append("gameSDKVersion=").append(gameSDKVersion).append(",");
		sb.append("downloadUrl=").append("\r\n");
		return sb.toString();
	}

	/**
	 * Sorts by ascending id; the subtraction gives the right sign only while the difference of the
	 * two ids fits in an int.
	 */
	public int compareTo(GnComponentConfigData another) {
		return this.id - another.id ;
	}
}
