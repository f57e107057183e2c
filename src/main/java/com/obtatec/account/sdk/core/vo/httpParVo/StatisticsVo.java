package com.obtatec.account.sdk.core.vo.httpParVo;

import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.util.ArrayList;

/**
 * Statistics events for the server: who (u), which package (a), two extra values and the records
 * in v, each [event, 0, time, count].
 */
public class StatisticsVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String x1;
    private String x2;
    private ArrayList<ArrayList<Object>> v = new ArrayList<ArrayList<Object>>();

    @Override
    public String getUrl() {
        return AccountConstants.URL.STATISTICS;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }

    public ArrayList<ArrayList<Object>> getV() {
        return v;
    }
}
