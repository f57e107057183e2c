package com.obtatec.gameservice.account.api;

import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.state.TimedFlag;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.PrefsUtils;
import com.obtatec.gameservice.utils.ThreadUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The account server's requests for the signed-in game account (its token and uid).
 */
public class AccountApi {
    private static final String ACCOUNT_API = "https://game-api.example/api/account/";

    private static HashMap<String, String> accountParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", GameAccountInfoManager.getInstance().getToken());
        params.put("uid", GameAccountInfoManager.getInstance().getUid());
        return params;
    }

    /** An account that the server no longer knows (code "0") is cleared, i.e. logged out. */
    public static void verifyAccount() {
        String response = HttpUtils.post(ACCOUNT_API + "verify", accountParams());
        if (!AccountManager.isResponseOk(response)) {
            AccountManager.isDataExpired(response);
        }
    }

    /**
     * Fetches the account in the background and logs it in from the answer; the listener, when
     * given, gets the answer or the failing code (-1 without an answer).
     */
    public static void fetchAccountInfo(final GetInfoListener listener) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtils.post(ACCOUNT_API + "info", accountParams());
                if (AccountManager.isResponseOk(response)) {
                    AccountManager.loginFromJson(response, true);
                    if (null != listener) {
                        listener.onSucess(response);
                    }
                } else if (null != listener) {
                    listener.onError(codeOf(response));
                }
            }
        });
    }

    private static int codeOf(String response) {
        try {
            return new JSONObject(response).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Fetches a fresh forum token in the background; it stays usable for five minutes. */
    public static void queryAccount() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtils.post(ACCOUNT_API + "query", accountParams());
                if (!AccountManager.isResponseOk(response)) {
                    return;
                }
                try {
                    PrefsUtils.putString("forum_token", new JSONObject(response).getString("token"));
                    TimedFlag.setTimestamp(System.currentTimeMillis());
                    TimedFlag.setFlag(true);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    /** Tells the bus's event 6 listeners that the account's values changed. */
    public static void onAccountUpdated() {
        DataManager.dispatch(6);
    }
}
