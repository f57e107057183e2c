package com.obtatec.account.sdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * What the account service tells about the phone's accounts.
 */
public class CommonUtil {

    /**
     * {"status":"unlogin"}, or for the logged-in account its status, user_id, tel_no,
     * account_type, nick_name and ul_pri_displayname.
     */
    public static String getAccountStatus() {
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        JSONObject json = new JSONObject();
        try {
            if (!app.isLogined()) {
                return json.put("status", "unlogin").toString();
            }
            json.put("status", "login");
            json.put("user_id", app.getUser_id());
            json.put("tel_no", app.getUsername());
            json.put("account_type", GNAccountSDKApplication.getSp().getString("accountType", "gionee"));
            json.put("nick_name", app.getmCurrentNickName());
            json.put("ul_pri_displayname", app.getUrPriDisplayName());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return json.toString();
    }

    /**
     * The portrait saved for the logged-in account, or null.
     */
    public static Bitmap getCurrentPortrait() {
        return BitmapFactory.decodeFile(PortraitUtil.PHONE_POTRAIT_PATH);
    }

    /**
     * Phone numbers of the accounts that have logged in on this phone.
     */
    public static List<String> getLoginedTns() {
        List<String> tns = new ArrayList<String>();
        for (AccountInfoMainRowEntity entity : DaoFactory.getAccountInfoMainDao().getAccountHostInfos()) {
            if (entity.getTn() != null && !tns.contains(entity.getTn())) {
                tns.add(entity.getTn());
            }
        }
        return tns;
    }

    /**
     * Whether the logged-in account has played the app appId here.
     */
    public static boolean isAccountLoginByAppid(String packageName, String appId) {
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        LogUtil.i("isAccountLoginByAppid " + packageName + " " + appId);
        return app.isLogined() && DaoFactory.getAccountInfoMainDao().getPlayerInfo(app.getUser_id(), appId) != null;
    }

    public static void putString2Sp(String key, String value) {
        GNAccountSDKApplication.getSp().edit().putString(key, value).commit();
    }

    /**
     * The name as others may see it: of 7 characters or more, all but the first 3 and the last 4 are
     * '*' (13800000001 shows as 138****0001); a shorter name shows whole, none as "".
     */
    public static String getMaskedName(String name) {
        if (name == null || name.length() < 7) {
            return name == null ? "" : name;
        }
        StringBuilder masked = new StringBuilder(name);
        for (int i = 3; i < name.length() - 4; i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }
}
