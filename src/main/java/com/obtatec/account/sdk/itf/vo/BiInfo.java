/*
 * Holds five strings with no logic. getBiInfo maps the key u to uid, pid to playerId and
 * player_nickname to playerNickName, and since HashMap.get returns null for a missing key, any
 * absent entry leaves its field null.
 */
package com.obtatec.account.sdk.itf.vo;

/**
 * The last logged-in account and player for an app, as GioneeAccountBaseTask.getBiInfo reads it
 * from the service's map.
 */
public class BiInfo {
    private String uid;
    private String tn;
    /**
     * The pass key exactly as the service's map held it; nothing here decodes it.
     */
    private String pk;
    private String playerId;
    private String playerNickName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerNickName() {
        return playerNickName;
    }

    public void setPlayerNickName(String playerNickName) {
        this.playerNickName = playerNickName;
    }
}
