/*
 * Reads static fields and calls static methods by class name, opening private members with
 * setAccessible; any lookup or call failure is thrown to the caller.
 */
package com.obtatec.gsp.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按类名读取静态字段、调用静态方法
 */
public class GnReflectionTools {

	public static Object getStaticField(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(null);
	}

	public static Object getStaticMethod(String className, String methodName, Class[] paramsType,
			Object[] paramsValue) throws Exception {
		Method method = Class.forName(className).getDeclaredMethod(methodName, paramsType);
		method.setAccessible(true);
		// The null receiver only works for static methods.
		return method.invoke(null, paramsValue);
	}
}
