package com.obtatec.account.sdk.itf.vo;

import java.util.ArrayList;

/**
 * The parts of a login response that are read into objects: the user id and the players.
 */
public class ResponseLoginVo {
    private String u;
    private ArrayList<PlayerInfo> ply;

    public String getU() {
        return u;
    }

    public ArrayList<PlayerInfo> getPly() {
        return ply;
    }
}
