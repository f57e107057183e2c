/*
 * Posts the account token to the balance endpoint on a worker thread. It stores data.balance from
 * a successful answer in a shared static, then dispatches the event so listeners can read
 * getBalance.
 */
package com.obtatec.gamesdk.business.wallet;

import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.ThreadUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The player's A-coin balance: requestBalance asks the wallet server in the background and sends
 * event 4 when the answer came; getBalance is the last balance, "" before any.
 */
public class WalletManager {
    private static final String BALANCE_URL = "https://game-api.example/api/wallet/balance";
    /**
     * Volatile because the worker thread writes it and getBalance reads it from any thread.
     */
    private static volatile String balance = "";

    public static void requestBalance() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", GameAccountInfoManager.getInstance().getToken());
                String result = HttpUtils.post(BALANCE_URL, params);
                // A failed request, or an answer without a data object, keeps the previous balance
                // and sends no event.
                if (!HttpUtils.isSuccess(result)) {
                    return;
                }
                try {
                    // optString gives "" when data has no balance key, and the event is still
                    // sent.
                    balance = new JSONObject(result).getJSONObject("data").optString("balance");
                } catch (Exception e) {
                    return;
                }
                DataManager.dispatch(4);
            }
        });
    }

    public static String getBalance() {
        return balance;
    }
}
