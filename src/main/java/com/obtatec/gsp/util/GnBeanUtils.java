package com.obtatec.gsp.util;

import java.lang.reflect.Field;

/**
 * 通过反射设置对象的字段
 */
public class GnBeanUtils {

	/**
	 * Sets the field, private ones too, declared by the object's class or a superclass. A missing
	 * field is only logged.
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Field field = cls.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(object, value);
				return;
			} catch (NoSuchFieldException e) {
				// 在父类里继续找
			} catch (Exception e) {
				break;
			}
		}
		GnLogUtil.w("无法设置字段" + fieldName);
	}
}
