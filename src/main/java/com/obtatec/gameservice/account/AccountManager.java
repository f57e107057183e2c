/*
 * Static account state, split between an in-memory AccountSession (uid, token, pk, player id,
 * name, puuid) and preference keys (login flag, nickname, sex, favor, vip level, icon URL, uuid,
 * last check time). autoLogin checks the network, reports an event, starts a background
 * server-time check that leads to AccountApi.verifyAccount, and requests account info.
 * loginFromJson writes account fields to preferences, reloads the session, caches the avatar and
 * sets the login flag. Status changes go out through DataManager.dispatch with numeric codes. Most
 * accessors create an empty session when none exists.
 */
package com.obtatec.gameservice.account;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.account.sdk.itf.vo.BiInfo;
import com.obtatec.gameservice.account.api.AccountApi;
import com.obtatec.gameservice.config.BitmapHelper;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.CommonResources;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obnerel.commonsurport.util.FileUtil;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.PrefsUtils;
import com.obtatec.gameservice.utils.ThreadUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager {
    /**
     * Shared by all the static methods; it is null until createInstance or init runs.
     */
    private static AccountSession accountInfo;

    public static void createInstance() {
        accountInfo = new AccountSession();
    }

    public static void init() {
        if (null == accountInfo) {
            createInstance();
        }
        accountInfo.load();
    }

    public static boolean isLoggedIn() {
        return PrefsUtils.getBoolean("user_login_status_key", false);
    }

    /**
     * Persists the flag, then reports it: true sends an event and dispatches 1, false dispatches
     * 2.
     */
    public static void setLoginStatus(boolean isLoggedIn, boolean autoLogin) {
        PrefsUtils.putBoolean("user_login_status_key", isLoggedIn);
        reportLoginStatus(isLoggedIn, autoLogin);
    }

    private static void reportLoginStatus(boolean isLoggedIn, boolean autoLogin) {
        if (isLoggedIn) {
            EventReporter.getInstance().report("\u767b\u5f55", "\u767b\u5f55\u6e38\u620f\u5927\u5385\u6210\u529f");
            DataManager.dispatch(1);
        } else {
            DataManager.dispatch(2);
        }
    }

    /**
     * Without a network, code 11 is dispatched and nothing else runs. The failed time check uses
     * the same code.
     */
    public static void autoLogin() {
        if (!CommonUtils.isNetworkAvailable()) {
            DataManager.dispatch(11);
            return;
        }
        EventReporter.getInstance().report("\u8d26\u6237", "\u81ea\u52a8\u767b\u5f55");
        // The time check runs on a background thread alongside requestAccountInfo, with no
        // ordering between the two.
        scheduleServiceTimeCheck();
        requestAccountInfo(null);
    }

    public static void requestAccountInfo(GetInfoListener listener) {
        AccountApi.fetchAccountInfo(listener);
    }

    /**
     * Writes only to the in-memory session, so the session must already exist; unlike the setters
     * below, this method does not create it.
     */
    public static void saveBiInfo(BiInfo info) {
        String pk = info.getPk();
        String uid = info.getUid();
        String tn = info.getTn();
        String playerId = info.getPlayerId();
        accountInfo.setUid(uid);
        accountInfo.setToken(tn);
        accountInfo.setPk(pk);
        accountInfo.setPlayerId(playerId);
    }

    private static void scheduleServiceTimeCheck() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                checkServiceTime();
            }
        });
    }

    private static void checkServiceTime() {
        String serviceTime = fetchServerTime();
        // An empty string means the request or its parsing failed.
        if (serviceTime.isEmpty()) {
            DataManager.dispatch(11);
            return;
        }
        AccountApi.verifyAccount();
    }

    /**
     * Expects JSON whose "api" field holds a JSON string with an HTTP-style "Date". The date is
     * parsed and returned as epoch seconds (milliseconds divided by 1000, truncated). Invalid
     * responses, JSON errors and parse errors all give an empty string.
     */
    private static String fetchServerTime() {
        String response = HttpUtils.httpGet("https://game-api.example/api/account/gettime");
        if (!HttpUtils.isValidResponse(response)) {
            LogUtils.debug("AccountManager", "getServiceTime" + response);
            return "";
        }
        try {
            JSONObject ret = new JSONObject(response);
            JSONObject api = new JSONObject(ret.getString("api"));
            String serviceDate = api.getString("Date");
            // Locale.US lets English day and month names parse whatever the device locale is.
            return String.valueOf(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(serviceDate).getTime() / 1000);
        } catch (JSONException e) {
            LogUtils.logError("AccountManager", LogUtils.getCallerInfo(), e);
        } catch (ParseException e) {
            LogUtils.logError("AccountManager", LogUtils.getCallerInfo(), e);
        }
        return "";
    }

    /**
     * Login status is set to true only when the "account" object was read.
     */
    public static void loginFromJson(String json, boolean autoLogin) {
        if (parseAccountJson(json)) {
            setLoginStatus(true, autoLogin);
        }
    }

    /**
     * Values are written as they are read. A missing required field (getString) aborts the rest,
     * but earlier writes stay. optString yields "" and optInt 0 for absent fields. Returns whether
     * the account was read.
     */
    private static boolean parseAccountJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has("account")) {
                return false;
            }
            JSONObject account = jsonObject.getJSONObject("account");
            String uuid = account.getString("uuid");
            saveUuid(uuid);
            String name = account.getString("uname");
            saveAccountName(name);
            // init runs after uuid and name are stored and before the remaining fields are read.
            init();
            String lastTime = account.getString("lltime");
            saveLastCheckTime(lastTime);

            String nickName = account.getString("nickname");
            saveNickName(nickName);
            int sex = account.optInt("sex");
            saveNickSex(sex);
            String favor = account.optString("favorType");
            saveFavor(favor);

            String vipLevel = account.optString("vipLevel");
            saveVipLevel(vipLevel);

            String iconUrl = account.optString("avatar");
            saveIconUrl(iconUrl);
            // The avatar download runs in the background; the method returns true without waiting
            // for it.
            cacheAvatar(iconUrl);

            notifyAccountUpdated();
            return true;
        } catch (Exception e) {
            LogUtils.logError("AccountManager", LogUtils.getCallerInfo(), e);
        }
        return false;
    }

    private static void notifyAccountUpdated() {
        AccountApi.onAccountUpdated();
    }

    /**
     * With no session, an empty one is created and the name is reported as changed, whatever it
     * is.
     */
    public static boolean isAccountChanged(String currentName) {
        if (null == accountInfo) {
            createInstance();
            return true;
        }
        return !TextUtils.equals(currentName, accountInfo.getAccountName());
    }

    /**
     * The token is compared against the session's puuid.
     */
    public static boolean isTokenChanged(String currentToken) {
        if (null == accountInfo) {
            createInstance();
            return true;
        }
        return !TextUtils.equals(currentToken, accountInfo.getPuuid());
    }

    public static void setPk(String pk) {
        if (null == accountInfo) {
            createInstance();
        }
        accountInfo.setPk(pk);
    }

    public static void setPlayerId(String playerId) {
        if (null == accountInfo) {
            createInstance();
        }
        accountInfo.setPlayerId(playerId);
    }

    private static void saveAccountName(String name) {
        PrefsUtils.putString("account_name_key", name);
    }

    public static String getAccountName() {
        if (null == accountInfo) {
            createInstance();
        }
        return accountInfo.getAccountName();
    }

    public static String getNickName() {
        String nowNickName = PrefsUtils.getString("nick_name_key");
        if (TextUtils.isEmpty(nowNickName)) {
            // Falls back to the account name when no nickname is stored or it is empty.
            nowNickName = getAccountName();
        }
        return nowNickName;
    }

    public static void saveNickName(String nickName) {
        PrefsUtils.putString("nick_name_key", nickName);
    }

    public static void saveNickSex(int sex) {
        PrefsUtils.putInt("nick_sex_key", sex);
    }

    /**
     * A bitmap found by account name is returned rounded. Otherwise a background download of the
     * stored icon URL starts, and the default avatar resource is returned for this call.
     */
    public static Bitmap getAvatar() {
        Bitmap bitmap = BitmapHelper.loadBitmap(getAccountName());
        Resources resources = CommonUtils.getResources();
        if (bitmap == null) {
            cacheAvatar(getIconUrl());
            return BitmapFactory.decodeResource(resources, CommonResources.ImageIds.defaultAvatar);
        }
        return BitmapHelper.toRoundBitmap(bitmap);
    }

    private static String getIconUrl() {
        return PrefsUtils.getString("icon_url_key");
    }

    public static void saveFavor(String favor) {
        // A null or empty favor removes the key instead of storing an empty value.
        if (TextUtils.isEmpty(favor)) {
            PrefsUtils.remove("nick_favor_key");
        } else {
            PrefsUtils.putString("nick_favor_key", favor);
        }
    }

    public static void saveIconUrl(String url) {
        PrefsUtils.putString("icon_url_key", url);
    }

    /**
     * On a background thread, loads the bitmap for the URL, saves it through CommonUtils, then
     * copies the cached file to the account-name avatar file. Code 7 is dispatched only when that
     * copy succeeds; with no bitmap, nothing happens.
     */
    private static void cacheAvatar(final String avatarUrl) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                File cacheFile = BitmapHelper.getCachedFile(avatarUrl);
                Bitmap avatar = BitmapHelper.loadBitmap(avatarUrl);
                if(avatar == null){
                    return ;
                }
                CommonUtils.saveBitmap(avatar);
                File saveFile = BitmapHelper.getAvatarFile(getAccountName());
                if (cacheFile != null && null != saveFile && FileUtil.copyFile(cacheFile, saveFile)) {
                    DataManager.dispatch(7);
                }
            }
        });
    }

    public static String getPuuid() {
        if (null == accountInfo) {
            createInstance();
        }
        return accountInfo.getPuuid();
    }

    public static void saveUuid(String uuid) {
        PrefsUtils.putString("account_uuid_key", uuid);
    }

    public static void saveLastCheckTime(String lastTime) {
        PrefsUtils.putString("last_check_time_key", lastTime);
    }

    public static void saveVipLevel(String vipLevel) {
        PrefsUtils.putString("account_vip_level_key", vipLevel);
    }

    public static String getVipLevel() {
        String vipLevel = PrefsUtils.getString("account_vip_level_key");
        if (!TextUtils.isEmpty(vipLevel)) {
            return vipLevel;
        }
        // "1" is the default when no level is stored or the stored one is empty.
        return "1";
    }

    /**
     * Chooses "&" or "?" by whether the URL already has a query, so "a?x=1" becomes
     * "a?x=1&uname=N&puuid=P". The values are appended unencoded.
     */
    public static String appendUserParams(String url) {
        StringBuffer sb = new StringBuffer(url);
        if (url.contains("?")) {
            sb.append("&uname=");
        } else {
            sb.append("?uname=");
        }
        sb.append(getAccountName()).append("&puuid=").append(getPuuid());
        return sb.toString();
    }

    public static boolean isResponseOk(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // True only when "code" reads as "1"; a missing code or non-JSON text gives false.
            if (result.has("code") && "1".equals(result.getString("code"))) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            LogUtils.logError("AccountManager", LogUtils.getCallerInfo(), e);
        }
        return false;
    }

    /**
     * An empty response is not expired. Any response whose text contains the app key counts as
     * expired without clearing anything. A code of "0" clears the account cache and returns true.
     * JSON errors give false.
     */
    public static boolean isDataExpired(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return false;
            }
            JSONObject json = new JSONObject(response);
            String appKey = CommonUtils.getString(CommonResources.AppKeys.appKey);
            if (json.toString().contains(appKey)) {
                return true;
            }
            // a code of "0" means the cached account data is no longer valid
            if (!json.has("code") || !"0".equals(json.getString("code"))) {
                return false;
            }
            LogUtils.debug("AccountManager", "Data expired" + response);
            CommonUtils.clearAccountCache();
            return true;
        } catch (JSONException ex) {
        }
        return false;
    }

    public static String appendTokenParam(String url) {
        StringBuffer sb = new StringBuffer(url);
        // Uses the same "?" or "&" rule as appendUserParams and appends the stored forum token.
        return (url.contains("?") ? sb.append("&token=") : sb.append("?token=")).append(getForumToken()).toString();
    }

    public static String getForumToken() {
        return PrefsUtils.getString("forum_token");
    }

}
