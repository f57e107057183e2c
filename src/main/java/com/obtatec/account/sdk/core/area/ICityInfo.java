package com.obtatec.account.sdk.core.area;

/**
 * A city for the citys table: its name, pinyin, short pinyin and its province's id.
 */
public interface ICityInfo {
    String getName();

    String getPinYin();

    String getShortPinYin();

    String getPid();
}
