/*
 * Abstract payment entry whose getInstance looks up a fixed implementation class by name and calls
 * its static getInstance(Context) through reflection, so callers depend only on this type; the
 * implementation supplies init, pay and the IPromotion methods.
 */
package com.obtatec.gsp.unified;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.promotion.IPromotion;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.util.GnReflectionTools;

/**
 * 统一收银台对外接口<br>
 */
public abstract class UnifiedPaymentPlatform implements IPromotion {

	
	/**
	 * 获取实例, 通过反射调用实现类的getInstance(Context)
	 */
	public static synchronized UnifiedPaymentPlatform getInstance(Context context){
		
		String className="com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl";
		String methodName="getInstance";
		Class[] paramsType=new Class[1];
		paramsType[0]=Context.class;
		Object[] paramsValue=new Object[1];
		paramsValue[0]=context;
		try {
			// Any exception from the lookup or call is printed and falls through to the
			// RuntimeException below, which names the class and method that failed.
			return (UnifiedPaymentPlatform)GnReflectionTools.getStaticMethod(className, methodName, paramsType, paramsValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new RuntimeException("找不到类或者方法"+className+"."+methodName+"(context)");
	}

	/**
	 * 初始化方法<br>
	 */
	public abstract void init(Context context, GnEType gnEType, String gspPublicKey);
	

	/**
	 * 统一支付科目选择
	 * @param activity 支付的Activity
	 * @param bundle 支付信息集合
	 * @param payCallback  支付监听器
	 */
	public abstract void pay(Activity activity, Bundle bundle, UnifiedPayCallback payCallback);
}
