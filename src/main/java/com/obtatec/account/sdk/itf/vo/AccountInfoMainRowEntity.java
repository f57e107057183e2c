/*
 * Plain holder for one stored account row, with one getter and setter per field and no logic, so
 * values are neither checked nor converted. Until set, the int fields host, sty, ul and fl read 0
 * and the strings read null, so a row that was never filled in cannot be told apart from one that
 * holds those values.
 */
package com.obtatec.account.sdk.itf.vo;

/**
 * A row of the account table: user id u, phone tn, e-mail e, host flag, nickname, SNS type,
 * portrait, user level ul, stored pass key pk, flags fl and password digest p.
 */
public class AccountInfoMainRowEntity {
    private String u;
    private String tn;
    private String e;
    /**
     * Kept as an int, not a boolean; nothing here limits it to 0 or 1.
     */
    private int host;
    private String na;
    private int sty;
    private String ptr;
    private int ul;
    private String pk;
    /**
     * A plain int; this class gives its bits no meaning.
     */
    private int fl;
    /**
     * Stored exactly as given; nothing here computes or checks a digest.
     */
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public int getSty() {
        return sty;
    }

    public void setSty(int sty) {
        this.sty = sty;
    }

    public String getPtr() {
        return ptr;
    }

    public void setPtr(String ptr) {
        this.ptr = ptr;
    }

    public int getUl() {
        return ul;
    }

    public void setUl(int ul) {
        this.ul = ul;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public int getFl() {
        return fl;
    }

    public void setFl(int fl) {
        this.fl = fl;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
