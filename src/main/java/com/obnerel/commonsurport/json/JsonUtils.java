package com.obnerel.commonsurport.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnerel.commonsurport.MLog;

public class JsonUtils {
	/**
	 * 将json字符串转换为对象
	 * */
	public static <T> T fromJson(String json, Class<T> clazz, String dateFormat) {
		if (isBlank(json)) {
			return null;
		}
		Gson gson = null;
		if (isBlank(dateFormat)) {
			dateFormat = "yyyy-MM-dd HH:mm:ss SSS";
		}
		GsonBuilder builder = new GsonBuilder();
		gson = builder.setDateFormat(dateFormat).create();
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			MLog.e(json + " 无法转换为 " + clazz.getName() + " 对象!", e.getMessage());
		}
		return null;
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return fromJson(json, clazz, null);
	}

	
	private static boolean isBlank(String str) {
		return ((null == str) || ("".equals(str.trim())));
	}
}
