package com.obtatec.account.sdk.itf.vo;

/**
 * A player of the account in one app (a), as the login response lists it under "ply".
 */
public class PlayerInfo {
    private String a;
    private String pid;
    private String na;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }
}
