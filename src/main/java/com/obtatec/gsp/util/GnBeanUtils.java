package com.obtatec.gsp.util;

import java.lang.reflect.Field;

/**
 * 通过反射设置对象的字段
 */
public class GnBeanUtils {

	/**
	 * Sets the field, private ones too, declared by the object's class. A missing field is only
	 * logged.
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		try {
			Field field = object.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(object, value);
		} catch (Exception e) {
			GnLogUtil.w("无法设置字段" + fieldName + ":" + e);
		}
	}
}
