package com.obtatec.gsp.cppayer.wechat;

/**
 * 微信支付订单信息(json格式)中各字段的键名
 */
public class WechatPayerConfig {
    
    /**
     * AppID
     */
    public final static String APP_ID = "app_id";

    /**
     * 时间戳
     */
    public final static String TIMESTAMP = "timestamp";

    /**
     * 商家号
     */
    public final static String PARTNER_ID = "partner_id";

    /**
     * package
     */
    public final static String PACKAGE_VALUE = "package_value";

    /**
     * 预付订单号
     */
    public final static String PREPAY_ID = "prepay_id";

    /**
     * 随机字符串
     */
    public final static String NONCE_STR = "nonce_str";

    /**
     * 签名
     */
    public final static String SIGN = "sign";
    
    
    
}
