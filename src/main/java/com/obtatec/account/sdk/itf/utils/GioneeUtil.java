/*
 * Static helpers that detect the device maker from a system property, turn login data given as a
 * LoginInfo or a JSON string into a LoginInfo, and read an installed app's version name. Failures
 * in the maker and version checks become false or an empty string, while JSON errors propagate to
 * the caller.
 */
package com.obtatec.account.sdk.itf.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obtatec.account.sdk.itf.vo.LoginInfo;

import java.util.Locale;

import org.json.JSONObject;

public class GioneeUtil {
    
    public static boolean isGionee() {
        Object manufacturer = null;
        try {
            // Reads the property reflectively with an empty default and compares it, lowercased,
            // with a fixed maker name; any reflection failure lands in the catch and yields false.
            manufacturer = ReflectionTools.getMethod("android.os.SystemProperties", "get",
                    new Class[] {String.class, String.class, }, new Object[] {"ro.product.manufacturer", ""});
            if(!"GIONEE".toLowerCase(Locale.getDefault()).equals(manufacturer.toString().toLowerCase(Locale.getDefault()))) {
                return false;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Each key is optional and stays null when absent, so {"user_id":"7","token":"t"} gives uid
     * "7", token "t" and a null name, pid and playerNa; tel_no becomes the name. Malformed JSON
     * throws from the JSONObject constructor.
     */
    private static LoginInfo getTnLoginInfo(String loginInfo) throws Exception {
        LoginInfo result = new LoginInfo();
        JSONObject jsonObject = new JSONObject(loginInfo);
        String userId = null;
        String telNo = null;
        String token = null;
        String pid = null;
        String playerNa = null;

        if (jsonObject.has("user_id")) {
            userId = jsonObject.getString("user_id");
        }
        if (jsonObject.has("tel_no")) {
            telNo = jsonObject.getString("tel_no");
        }
        if (jsonObject.has("token")) {
            token = jsonObject.getString("token");
        }
        if (jsonObject.has("pid")) {
            pid = jsonObject.getString("pid");
        }
        if (jsonObject.has("pid")) {
            pid = jsonObject.getString("pid");
        }
        
		if (jsonObject.has("player_na")) {
			playerNa = jsonObject.getString("player_na");
        }
		
        result.setName(telNo);
        result.setUid(userId);
        result.setToken(token);
        result.setPid(pid);
        result.setPlayerNa(playerNa);
        return result;
    }
   
    /**
     * A null or any other type returns null rather than throwing.
     */
    public static LoginInfo getTnLoginInfo(Object loginInfo) throws Exception {
        if(loginInfo instanceof LoginInfo) {
            return (LoginInfo)loginInfo;
        }
        else if(loginInfo instanceof String) {
            return getTnLoginInfo((String)loginInfo);
        }
        else {
            return null;
        }
    }
    
    /**
     * 获取app版本号
     * 
     * @param context 上下文对象
     * @param pkgName 包名
     * @return 版本号
     */
    public static String getAppVersionName(Context context, String pkgName) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            versionName = pi.versionName;
            // A missing package is caught and logged, which leaves the empty default; a null or
            // empty version name also returns empty.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return versionName;
    }
}
