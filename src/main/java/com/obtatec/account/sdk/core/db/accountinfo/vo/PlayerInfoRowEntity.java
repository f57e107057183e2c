package com.obtatec.account.sdk.core.db.accountinfo.vo;

import com.obtatec.account.sdk.itf.vo.PlayerInfo;

/**
 * A row of the player table: a player (app id a, pid, na) of the account u.
 */
public class PlayerInfoRowEntity extends PlayerInfo {
    private String u;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }
}
