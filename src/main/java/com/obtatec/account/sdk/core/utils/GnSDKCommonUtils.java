package com.obtatec.account.sdk.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.manager.NotificationMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account state in the SDK's shared preferences and GNAccountSDKApplication, and the phone's SIM.
 */
public class GnSDKCommonUtils {

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) GNAccountSDKApplication.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * No account is logged in until saveAccount names one.
     */
    public static void initStatus() {
        GNAccountSDKApplication.getSp().edit().putInt("status", 0).commit();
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
        SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit().putInt("status", 1)
                .putString("user_id", u).putString("username", tn).putString("phone_info", app.getPhoneInfo());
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
        GNAccountSDKApplication.getSp().edit().putInt("userLevel", userLevel).commit();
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
            GNAccountSDKApplication.getSp().edit().putString("oldUsername", tn).commit();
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

    private static SubscriptionInfo getSim(int simId) {
        return GNAccountSDKApplication.getInstance().getContext().getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoForSimSlotIndex(simId);
    }

    /**
     * The name of the carrier whose SIM is in slot simId.
     */
    public static String getCarrier(int simId) {
        SubscriptionInfo sim = getSim(simId);
        return sim == null ? getTelephonyManager().getSimOperatorName() : String.valueOf(sim.getCarrierName());
    }

    /**
     * Sends SMS on the SIM in slot simId.
     */
    public static SmsManager getSmsManager(int simId) {
        SubscriptionInfo sim = getSim(simId);
        return sim == null ? SmsManager.getDefault()
                : SmsManager.getSmsManagerForSubscriptionId(sim.getSubscriptionId());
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

    /**
     * Slots the phone has room for SIMs in.
     */
    public static int getSimCount(TelephonyManager tm) {
        return tm.getPhoneCount();
    }

    public static int getSimState(TelephonyManager tm, int slotId) {
        return tm.getSimState(slotId);
    }

    /**
     * The SIMs in use, each a SubscriptionInfo; empty when there is none.
     */
    public static List<Object> getSimList() {
        List<SubscriptionInfo> infos = GNAccountSDKApplication.getInstance().getContext()
                .getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
        return infos == null ? new ArrayList<Object>() : new ArrayList<Object>(infos);
    }

    public static int getSlotId(Object sim) {
        return ((SubscriptionInfo) sim).getSimSlotIndex();
    }

    public static int getSubId(Object sim) {
        return ((SubscriptionInfo) sim).getSubscriptionId();
    }

    public static String getDisplayName(Object sim) {
        return String.valueOf(((SubscriptionInfo) sim).getDisplayName());
    }

    /**
     * The SIM's icon: a square in the SIM's own colour.
     */
    public static Bitmap getIconRes(Object sim, Context context) {
        int size = sp2px(context, 24);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.eraseColor(((SubscriptionInfo) sim).getIconTint());
        return icon;
    }

    /**
     * The phone's radio is off in airplane mode only.
     */
    public static boolean isRadioOn() {
        return !Utils.isAirplaneMode(GNAccountSDKApplication.getInstance().getContext());
    }

    public static boolean isRadioOnForSubscriber(long subId) {
        return isRadioOn();
    }

    /**
     * A phone without telephony sends no register SMS.
     */
    public static boolean canNotSendSms(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static void cancelAllNotification() {
        NotificationMgr.cancelAll();
    }

    /**
     * The login screen is only its dialog, so closing the dialog closes the screen.
     */
    public static void dismissActivityDialog(Activity activity) {
        activity.finish();
    }

    /**
     * The account server's page for registering by sending an SMS by hand.
     */
    public static void openSmsDownRegisterView(Context context) {
        openWeb(context, AccountConstants.URL.DOWN_SMS_REGISTER_URL);
    }

    public static void openForgetPasswordWeb(Activity activity) {
        openWeb(activity, AccountConstants.URL.FORGET_PASSWORD_URL);
    }

    private static void openWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * An alert with the icon iconId (none when not above 0) and the buttons whose texts are given.
     */
    public static void showAlertDlg(Activity activity, int iconId, String title, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.show();
    }

    public static int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
