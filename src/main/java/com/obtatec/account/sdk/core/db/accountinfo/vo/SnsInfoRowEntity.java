package com.obtatec.account.sdk.core.db.accountinfo.vo;

/**
 * A row of the SNS table: an account bound to u (type 1 Weibo, 4 QQ) with its id, nickname,
 * gender, location and portrait.
 */
public class SnsInfoRowEntity {
    private String u;
    private int type;
    private int gd;
    private String na;
    private String ptr;
    private String sid;
    private String lt;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGd() {
        return gd;
    }

    public void setGd(int gd) {
        this.gd = gd;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getPtr() {
        return ptr;
    }

    public void setPtr(String ptr) {
        this.ptr = ptr;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }
}
