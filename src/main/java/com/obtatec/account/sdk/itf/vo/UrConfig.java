/*
 * Plain holder for one rank band, the element type of LoginInfo's list of bands. Nothing here says
 * whether endScore is inclusive.
 */
package com.obtatec.account.sdk.itf.vo;

/**
 * One user-rank band of the growth value: its score range, rank and name.
 */
public class UrConfig {
    /**
     * The bounds are plain ints, and no order between them is enforced.
     */
    private int beginScore;
    private int endScore;
    private int userrank;
    private String alis;

    public int getBeginScore() {
        return beginScore;
    }

    public void setBeginScore(int beginScore) {
        this.beginScore = beginScore;
    }

    public int getEndScore() {
        return endScore;
    }

    public void setEndScore(int endScore) {
        this.endScore = endScore;
    }

    public int getUserrank() {
        return userrank;
    }

    public void setUserrank(int userrank) {
        this.userrank = userrank;
    }

    public String getAlis() {
        return alis;
    }

    public void setAlis(String alis) {
        this.alis = alis;
    }
}
