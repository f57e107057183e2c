package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account state in the SDK's shared preferences and GNAccountSDKApplication, and the phone's SIM.
 */
public class GnSDKCommonUtils {

    private static SharedPreferences getSp() {
        return GNAccountSDKApplication.getInstance().getContext()
                .getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) GNAccountSDKApplication.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * No account is logged in until saveAccount names one.
     */
    public static void initStatus() {
        getSp().edit().putInt("status", 0).commit();
        GNAccountSDKApplication.getInstance().setStatus(AccountStatus.UNLOGIN);
    }

    /**
     * Makes the host account u (phone tn, password pt or null) the logged-in account, on this
     * phone (phone_info).
     */
    public static void saveAccount(boolean isHost, String u, String tn, String pt) {
        if (!isHost) {
            return;
        }
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        SharedPreferences.Editor editor = getSp().edit().putInt("status", 1).putString("user_id", u)
                .putString("username", tn).putString("phone_info", app.getPhoneInfo());
        if (pt != null) {
            editor.putString("p", Utils.createPassPlain(pt));
            app.setPass_plain(Utils.createPassPlain(pt));
        }
        editor.commit();
        app.setUser_id(u);
        app.setUsername(tn);
        app.setStatus(AccountStatus.LOGIN);
    }

    public static boolean isAccountLogin() {
        return GNAccountSDKApplication.getInstance().isLogined();
    }

    public static void setUserLevel(int userLevel) {
        getSp().edit().putInt("userLevel", userLevel).commit();
    }

    public static String getTnFromResponseJSONObject(JSONObject json) throws JSONException {
        return json.has("tn") ? json.getString("tn") : null;
    }

    /**
     * Keeps the phone number the server says is registered already, for the login screen.
     */
    public static void saveOldUserName2SpFromServer(JSONObject json) throws JSONException {
        String tn = getTnFromResponseJSONObject(json);
        if (tn != null) {
            getSp().edit().putString("oldUsername", tn).commit();
            GNAccountSDKApplication.getInstance().setOldUsername(tn);
        }
    }

    /**
     * The test environment (see GNAccountSDKApplication.initEnv) is test mode.
     */
    public static boolean isTestMode() {
        return !GNAccountSDKApplication.isPRO_ENV();
    }

    public static boolean isSimReady(int simId) {
        return getTelephonyManager().getSimState(simId) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The name of the carrier whose SIM is in slot simId.
     */
    public static String getCarrier(int simId) {
        return getTelephonyManager().getSimOperatorName();
    }

    public static Bitmap bytes2Bimap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void savePortraitBitmap(String path, Bitmap bitmap) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
