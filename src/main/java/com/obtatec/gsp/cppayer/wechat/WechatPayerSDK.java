/*
 * Starts a WeChat payment from a JSON order string. pay parses the order into a reused PayReq and
 * stores its app id in a static field that all instances share. It then replaces and registers the
 * IWXAPI. If the installed client reports too low an API level, it opens the download page and
 * returns false; otherwise it sends the request. sendPayReq uses the api that pay creates, so pay
 * must run first.
 */
package com.obtatec.gsp.cppayer.wechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obtatec.gsp.util.GnLogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:微信支付接口，根据订单信息调起微信客户端进行支付
 * 
 * @ClassName:WechatPayerSDK
 */
public class WechatPayerSDK {

    /**
     * log
     */
    private static final String TAG = "WechatPayerSDK";

    /**
     * 支持支付功能的最低微信SDK版本
     */
    private static final int PAY_SUPPORTED_VERSION = 0x22000001;

    /**
     * 用于保存支付时所需要的参数
     */
    private PayReq mPayReq = new PayReq();

    /**
     * 微信开放平台接口
     */
    private IWXAPI api;

    /**
     * context
     */
    private Context mContext;

    /***
     * 下载微信客户端链接
     */
    public static final String WECHAT_DOWNLOAD_URL = "http://weixin.qq.com";

    /**
     * AppId,该字段需要在支付的时候同步过来
     */
    public static String getAppId() {
        
        // Returns the app id last stored by setAppId, which pay calls with each parsed order; it
        // is empty before that.
        return sAppId;
    }

    /**
     * @param appId the appId to set
     */
    public static void setAppId(String appId) {
        sAppId = appId;
    }

    /**
     * Static, so one value is shared by every instance, and a later pay from any instance
     * overwrites it.
     */
    private static String sAppId = "";

    /**
     * Description:构造函数
     * 
     * @param context
     */
    public WechatPayerSDK(Context context) {

        this.mContext = context;
    }

    /**
     * Description:微信支付
     * 
     * @param orderInfo 订单详情信息
     * @return true 调用支付接口成功,false 调用微信支付失败
     */
    public boolean pay(String orderInfo) {

        GnLogUtil.d(TAG, "-------调起微信支付0");

        JSONObject orderInfoJSONObject = null;

        try {
            
            // All seven keys are required. Bad JSON or a missing key sends nothing and returns false.
            orderInfoJSONObject = new JSONObject(orderInfo);
            
            // Each call overwrites the seven fields of the same mPayReq. If parsing fails partway,
            // the fields already read hold the new order and the rest keep the previous one, but
            // nothing is sent.
            mPayReq.appId = orderInfoJSONObject.getString(WechatPayerConfig.APP_ID);
            
            mPayReq.partnerId = orderInfoJSONObject.getString(WechatPayerConfig.PARTNER_ID);
            
            mPayReq.prepayId = orderInfoJSONObject.getString(WechatPayerConfig.PREPAY_ID);
            
            mPayReq.nonceStr = orderInfoJSONObject.getString(WechatPayerConfig.NONCE_STR);
            
            mPayReq.timeStamp = orderInfoJSONObject.getString(WechatPayerConfig.TIMESTAMP);
            
            mPayReq.packageValue = orderInfoJSONObject.getString(WechatPayerConfig.PACKAGE_VALUE);
            
            mPayReq.sign = orderInfoJSONObject.getString(WechatPayerConfig.SIGN);

        } catch (JSONException e) {
            
            e.printStackTrace();
            
            GnLogUtil.w(TAG, "--调起微信支付异常" + e);
            return false;
        }

        GnLogUtil.d(TAG, "--调起微信支付1");

        GnLogUtil.d(TAG, "--调起微信支付2,orderInfoJSONObject=" + orderInfoJSONObject);
        setAppId(mPayReq.appId);

        // Any IWXAPI from an earlier pay is unregistered before a new one is created and
        // registered with the app id just parsed.
        if(api != null){
        	
        	api.unregisterApp();
        }
        api = WXAPIFactory.createWXAPI(mContext, null);

        api.registerApp(sAppId);

        if (!checkInstalled(mContext)) {
            installTenPayService(mContext);
            return false;
        } else {

            GnLogUtil.d(TAG, "--调起微信支付1");
            sendPayReq();
        }

        // True only means the request was handed to sendReq; the payment outcome is not known
        // here.
        return true;
    }

    /**
     * Description:验证微信是否安装
     * 
     * @param context
     * @return 安装情况
     */
    public boolean checkInstalled(Context context) {

        // A client whose supported API level is below PAY_SUPPORTED_VERSION counts as missing, so
        // an outdated install also leads to the download page.
        int wxSdkVersion = WXAPIFactory.createWXAPI(context, null).getWXAppSupportAPI();

        if (wxSdkVersion >= PAY_SUPPORTED_VERSION) {
            return true;
        }
        return false;
    }

    /**
     * Description:安装微信
     * 
     * @param context
     */
    private void installTenPayService(Context context) {

        // 未安装，跳转至微信下载页面
        try {
            // If the browser cannot be started, the error is only printed, and the toast below is
            // shown either way.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(WECHAT_DOWNLOAD_URL));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
    }

    /**
     * Description:微信支付
     */
    public void sendPayReq() {

        GnLogUtil.d(TAG, "调起支付的package串：" + mPayReq.packageValue);
        // Throws NullPointerException if called before pay has created api.
        api.sendReq(mPayReq);
    }

}
