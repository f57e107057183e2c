/*
 * Plain profile holder with one getter and setter per field; every field has an object type, so
 * null means a value that was not given rather than a default. SetUserPropertiesParVo carries one
 * in its md field, and onGetUserProfilePostExecute builds one from the reply's md object through
 * JackonUtil.readValue, so the JSON keys need to match these property names.
 */
package com.obtatec.account.sdk.itf.vo;

/**
 * The user profile the account server keeps ("md"): names, nickname, gender, birthday, phones, QQ,
 * address, location, job and education.
 */
public class Md {
    private String fim;
    private String fam;
    private String rem;
    private String nim;
    /**
     * Integer rather than int, so an absent gender stays null instead of reading as 0.
     */
    private Integer gnd;
    /**
     * A plain string; no date format is checked here.
     */
    private String bid;
    private String csl;
    private String phm;
    private String qq;
    private String adr;
    private String loc;
    private String job;
    private String edu;

    public String getFim() {
        return fim;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public String getFam() {
        return fam;
    }

    public void setFam(String fam) {
        this.fam = fam;
    }

    public String getRem() {
        return rem;
    }

    public void setRem(String rem) {
        this.rem = rem;
    }

    public String getNim() {
        return nim;
    }

    public void setNim(String nim) {
        this.nim = nim;
    }

    public Integer getGnd() {
        return gnd;
    }

    /**
     * Accepts null, which puts the field back to not given.
     */
    public void setGnd(Integer gnd) {
        this.gnd = gnd;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCsl() {
        return csl;
    }

    public void setCsl(String csl) {
        this.csl = csl;
    }

    public String getPhm() {
        return phm;
    }

    public void setPhm(String phm) {
        this.phm = phm;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }
}
