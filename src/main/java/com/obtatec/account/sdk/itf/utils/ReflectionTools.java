package com.obtatec.account.sdk.itf.utils;

import java.lang.reflect.Method;

/**
 * @Description: 反射工具类
 * 
 */
public class ReflectionTools {
    
    /**
     * 通过反射调用目标方法
     * 
     * @param className 类名
     * @param methodName 方法名
     * @param paramTypes 方法参数类型
     * @param arglist 方法参数实例
     * @return 执行结果
     * @throws Exception
     */
    public static Object getMethod(String className, String methodName, Class<?>[] paramTypes, Object[] arglist) throws Exception {
        Class cls = Class.forName(className);
        Object o = cls.newInstance();
        Method method = cls.getMethod(methodName, paramTypes);
        return method.invoke(o, arglist);
    }

    /**
     * 通过反射调用目标方法
     * 
     * @param className 类名
     * @param o 类实例
     * @param methodName 方法名
     * @param paramTypes 方法参数类型
     * @param arglist 方法参数实例
     * @return 执行结果
     * @throws Exception
     */
    public static Object getMethod(String className, Object o, String methodName, Class<?>[] paramTypes, Object[] arglist) throws Exception {
        Class cls = Class.forName(className);
        if(null == o) {
            throw new Exception("-----------反射获取类实例:" + className + "失败，返回"); 
        }
        Method method = cls.getMethod(methodName, paramTypes);
        return method.invoke(o, arglist);
    }
}
