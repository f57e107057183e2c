/*
 * Persists account, token and uid as one Gson JSON string under a single preference key.
 * setContext must be called before the first getInstance, because the constructor builds the
 * PrefsStore from that static context. Each getter reloads the JSON from storage, so every read
 * reflects the latest write to that key. When the load yields null, an object with empty strings
 * is used instead.
 */
package com.obtatec.gameservice.account;

import android.content.Context;

import com.google.gson.Gson;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.json.JsonUtils;
import com.obnerel.commonsurport.util.PrefsStore;

public class GameAccountInfoManager {
    private static final String TAG = GameAccountInfoManager.class.getSimpleName();
    private PrefsStore storage = null;
    private static Context appContext = null;
    /**
     * Public and lazily created without synchronization.
     */
    public static GameAccountInfoManager instance = null;
    private AccountInfo accountInfo;

    public static void setContext(Context context) {
        appContext = context;
    }

    private GameAccountInfoManager() {
        this.storage = new PrefsStore(appContext);
        this.accountInfo = loadAccountInfo();
        MLog.i(TAG, "GameAccountInfoManager mGameAccountInfo=" + accountInfo);
        if (null == accountInfo) {
            accountInfo = new AccountInfo();
        }
    }

    private AccountInfo loadAccountInfo() {
        return JsonUtils.fromJson(storage.getString("aaacount_key", null), AccountInfo.class);
    }

    private static class AccountInfo {
        public String account = "";
        public String token = "";
        public String uid = "";
    }

    public static GameAccountInfoManager getInstance() {
        if (instance == null) {
            instance = new GameAccountInfoManager();
        }
        return instance;
    }

    /**
     * Overwrites all three fields together, then rewrites the whole JSON under the key.
     */
    public void saveAccount(String account, String token, String uid) {
        accountInfo.account = account;
        accountInfo.token = token;
        accountInfo.uid = uid;
        MLog.i(TAG, "saveObjectValue=" + accountInfo);
        String json = new Gson().toJson(accountInfo);
        storage.putString("aaacount_key", json);
    }

    public String getAccount() {
        // Each getter replaces the cached object with what storage holds now.
        accountInfo = loadAccountInfo();
        MLog.i(TAG, "getAccount mGameAccountInfo=" + accountInfo);
        if (null == accountInfo) {
            accountInfo = new AccountInfo();
        }
        return accountInfo.account;
    }

    public String getToken() {
        accountInfo = loadAccountInfo();
        if (null == accountInfo) {
            accountInfo = new AccountInfo();
        }
        return accountInfo.token;
    }

    public String getUid() {
        accountInfo = loadAccountInfo();
        if (null == accountInfo) {
            accountInfo = new AccountInfo();
        }
        return accountInfo.uid;
    }
}
