/*
 * Fetches a token and reports login statistics around the request. excute looks up the last player
 * info for the request's "a" value and reports a login start before the base request runs. On
 * success, the "as" value is wrapped in a small JSON token string after the returned "u" is
 * checked. Error codes routed through doSomeThingWhenHasR instead produce a JSON error object with
 * status "login". Both paths write the shared token field and pass it to setResult.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.os.Bundle;

import com.obtatec.account.sdk.core.CryptoUtility;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.statics.SdkStaticsAssistant;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenGnHttpTaskHandler extends GnHttpTaskBaseHandler {
    private static final String TAG = "GetAccessTokenGnHttpTaskHandler";
    /**
     * Holds whichever success token or error JSON was last handed to setResult.
     */
    String token;
    
    public GetTokenGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Throwable {
        super.handleResponseSuccess();
        try {
            // The cast assumes the command carries a GetTokenHttpParVo. Any exception in this
            // block, including a missing "as" key, is only logged, and no result is set.
            GetTokenHttpParVo tokenPar = (GetTokenHttpParVo) commondVo.getHttpParVo();
            String as = mResponseJSONObject.getString("as");          
            // 返回的u与请求用户名的md5不一致时按9994处理
            if(mResponseJSONObject.has("u") && !mResponseJSONObject.getString("u").equals(Utils.hexToString(CryptoUtility.md5(tokenPar.getU().getBytes("utf-8"))))){
                // This diverts to the error path, so the result becomes
                // {"status":"login","reason":"error_9994",...} and none of the success steps below
                // run. A response without "u" skips the check.
                doSomeThingWhenHasR(9994, mBundle, mResponseContent);
                return;
            }
            if (mResponseJSONObject.has("ul")) {
                String ul = mResponseJSONObject.getString("ul");
                // "as" is inserted unquoted as a raw JSON value, while "ul" is quoted. For
                // example, as 123 and ul x give {"as":123,"ul":"x"}.
                token = "{\"as\":" + as + ",\"ul\":" + "\"" + ul + "\"}";
            } else {
                token = "{\"as\":" + as + "}";
            }
            
            // The bundle gets the bare "as" value, while the result gets the JSON wrapper.
            mBundle.putString("token", as);
            setResult(token);
            
            String a = tokenPar.getA();
            // This repeats the lookup done in excute, now reporting login completion for the same
            // player.
            PlayerInfoRowEntity playerInfo = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(a);
            StatisticsManager.getInstance().loginPlayerInfo(playerInfo);
        }catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
        // Only 1011 logs the user out and uses the numeric code as reason. 1012 and every other
        // code use the string "error_" plus the code; for example, r 20 gives "error_20".
        switch (r) {
            case 1011:
                // Only this branch writes r into mBundle. It uses the field mBundle, not the
                // bundle argument.
                mBundle.putInt("r", 1011);
                GetTokenHttpParVo par = (GetTokenHttpParVo) commondVo.getHttpParVo();
                String u = par.getUserId();
                // Logout is keyed by getUserId, not by the username hashed in
                // handleResponseSuccess.
                AccountUtil.Logout(u);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("status", "login");
                    jo.put("reason", r);
                    jo.put(SdkStaticsAssistant.getErrorKey(), SdkStaticsAssistant.getLoginErrorCode(r));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                token = jo.toString();
                break;
            case 1012:
                LogUtil.i(TAG, "应用不存在（app-id不正确）");
                JSONObject jo1 = new JSONObject();
                try {
                    jo1.put("status", "login");
                    jo1.put("reason", "error_1012");
                    jo1.put(SdkStaticsAssistant.getErrorKey(), SdkStaticsAssistant.getLoginErrorCode(r));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                token = jo1.toString();
                break;
            default:
                JSONObject jo3 = new JSONObject();
                try {
                    jo3.put("status", "login");
                    jo3.put("reason", "error_" + r);
                    jo3.put(SdkStaticsAssistant.getErrorKey(), SdkStaticsAssistant.getLoginErrorCode(r));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                token = jo3.toString();               
        }
        // Every branch ends here. If a put failed, the partly filled object is still set as the
        // result.
        setResult(token);
    }

    @Override
    public int getSuccessCode() {
        return 120;
    }

    @Override
    public int getFailCode() {
        return  20;
    }
    
    
    @Override
    public Object excute() {
        GetTokenHttpParVo tokenPar = (GetTokenHttpParVo) commondVo.getHttpParVo();
        String a = tokenPar.getA();
        PlayerInfoRowEntity playerInfo = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(a);
        // Statistics are reported before super.excute sends the request.
        StatisticsManager.getInstance().loginPlayerBegin(playerInfo);
        return super.excute();
    }
}
