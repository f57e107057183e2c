/*
 * Builds one Gson lazily and shares it between serialize and readValue. Its exclusion strategy
 * drops fields marked @Expose(serialize = false), plus a fixed list of field names, so those
 * fields never reach the JSON output. The strategy is registered only for serialization, so
 * readValue still fills those fields from incoming JSON. Both wrappers log the failure and return
 * null instead of throwing.
 */
package com.obtatec.account.sdk.core.utils;

import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class JackonUtil {
	/**
	 * Built on first use; the synchronized getter keeps concurrent first callers from each
	 * building one.
	 */
	private static Gson objectMapper = null;

	public static synchronized Gson getObjectMapper() {
		if (objectMapper == null) {
			 objectMapper = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes field) {
					Expose expose = field.getAnnotation(Expose.class);
					if (null != expose && !expose.serialize()) {
						// 标记为不序列化的字段被过滤掉
						return true;
					}
					// Names are matched in every class being serialized, whatever the declaring
					// class, so any field with one of these names is left out of the JSON.
					if (field.getName().equals("pk")) {
						return true;
					}
					if (field.getName().equals("headerParams")) {
						return true;
					}
					if (field.getName().equals("isVerify")) {
						return true;
					}
					if (field.getName().equals("minStayTime")) {
						return true;
					}
					if (field.getName().equals("startTime")) {
						return true;
					}
					if (field.getName().equals("pt")) {
						return true;
					}
					if (field.getName().equals("host")) {
						return true;
					}
					if (field.getName().equals("callingPackageName")) {
						return true;
					}
					if (field.getName().equals("newPt")) {
						return true;
					}
					return false;
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			}).create();
		}
		return objectMapper;
	}

	public static String serialize(Object object) {
		try {
			return getObjectMapper().toJson(object);
		} catch (Exception e) {
			LogUtil.e("无法将" + object + "转化为Json字符串");
			LogUtil.e(e);
		}
		// Reached only after an exception, so callers must handle a null body.
		return null;
	}

	public static <T> T readValue(String json, Class<T> clazz) {
		try {
			return getObjectMapper().fromJson(json, clazz);
		} catch (Exception e) {
			LogUtil.e("将" + json + "转化为"+ clazz +"时出错");
			LogUtil.e(e);
		}
		// Null here means the JSON could not be parsed or bound to clazz; the failure is logged
		// together with the input text.
		return null;
	}

}
