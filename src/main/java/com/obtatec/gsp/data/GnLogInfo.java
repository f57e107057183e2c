/*
 * Builds an operator log record stamped at construction with the current time from
 * GnOperatorLogInfoUtil and the app id in GnCommonConfig.sAppId. The two constructors differ only
 * in the imsi field: one reads the SIM serial number, and the other stores the passed sign.
 */
package com.obtatec.gsp.data;

import android.content.Context;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnOperatorLogInfoUtil;

public class GnLogInfo{
	
	/**
	 * 事件操作类型
	 */
	public int operatorType;
	
	/**
	 * 数据时间
	 */
	public String dataTime = "";
	
	/**
	 * 游戏id
	 */
	public String appId = "";
	
	/**
	 * SIM卡序列号，或传入的签名信息(最多900字符)
	 */
	public String imsi = "";
	
	public GnLogInfo(Context context, int operatorType, String des, String sign) {
		
		this.operatorType = operatorType;
		this.dataTime = GnOperatorLogInfoUtil.getDateTime();
		this.appId = GnCommonConfig.sAppId;
		this.imsi = GnCommonUtil.getSimSerialNumber(context);
	}
	
	public GnLogInfo(Context context, int operatorType, String des, String sign, boolean isTestDevice) {
		
		this.operatorType = operatorType;
		this.dataTime = GnOperatorLogInfoUtil.getDateTime();
		this.appId = GnCommonConfig.sAppId;
		
		// A sign longer than 900 characters keeps only its first 900, so a 1000-character sign
		// loses its last 100.
		if (!GnCommonUtil.isNull(sign) && sign.length() > 900) {
			
			sign = sign.substring(0, 900);
		}
		
		
		this.imsi = sign;
	}
	
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("appId").append("=").append(appId).append(",");
		sb.append("imsi").append("=").append(imsi).append(",");
		sb.append("operatorType").append("=").append(operatorType).append(",");
		sb.append("dataTime").append("=").append(dataTime).append(",");
		// Each field is followed by a comma, so the last comma is removed before closing, giving
		// {appId=a,imsi=b,operatorType=1,dataTime=t}.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("}");
		return sb.toString();
	}
}
