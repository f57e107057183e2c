package com.obtatec.account.sdk.itf.vo;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What a caller learns about the logged-in account: name, user id, pass key, player id and name, token,
 * portrait, score, rank, growth value and the rank bands.
 */
public class LoginInfo {
    private String name;
    private String uid;
    private String pk;
    private String pid;
    private String playerNa;
    private String token;
    private Bitmap photo;
    private int score;
    private int ur;
    private int gv;
    private ArrayList<UrConfig> urConfigs = new ArrayList<UrConfig>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The account's pass key as it is stored (PassKeyUtil.decodePasskey gives it plain).
     */
    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPlayerNa() {
        return playerNa;
    }

    public void setPlayerNa(String playerNa) {
        this.playerNa = playerNa;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUr() {
        return ur;
    }

    public void setUr(int ur) {
        this.ur = ur;
    }

    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }

    public ArrayList<UrConfig> getUrConfigs() {
        return urConfigs;
    }
}
