package com.obtatec.account.sdk.core.area;

/**
 * A service outlet for the networks table: name, province, city with its pinyin, address and
 * phone number.
 */
public class NetWork {
    private String name;
    private String provice;
    private String city;
    private String long_pin;
    private String short_pin;
    private String addr;
    private String num;

    public String getName() {
        return name;
    }

    public String getProvice() {
        return provice;
    }

    public String getCity() {
        return city;
    }

    public String getLong_pin() {
        return long_pin;
    }

    public String getShort_pin() {
        return short_pin;
    }

    public String getAddr() {
        return addr;
    }

    public String getNum() {
        return num;
    }
}
