package com.obtatec.gameservice.account;

import com.obtatec.gameservice.utils.PrefsUtils;

/**
 * The signed-in account of this run: name and puuid as AccountManager stored them, and the ids
 * that the account SDK handed over.
 */
public class AccountSession {
    private String accountName = "";
    private String puuid = "";
    private String uid = "";
    private String token = "";
    private String pk = "";
    private String playerId = "";

    public void load() {
        accountName = PrefsUtils.getString("account_name_key");
        puuid = PrefsUtils.getString("account_uuid_key");
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPuuid() {
        return puuid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
