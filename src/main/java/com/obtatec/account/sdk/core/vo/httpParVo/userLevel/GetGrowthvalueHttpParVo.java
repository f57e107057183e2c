package com.obtatec.account.sdk.core.vo.httpParVo.userLevel;

import com.obtatec.account.sdk.core.constants.AccountConstants;

/**
 * Rank ("ur") and growth value ("gv") of the logged-in account, with the rank bands ("gur") when
 * they are newer than the version gurver the phone has.
 */
public class GetGrowthvalueHttpParVo extends ActiveHttpParVo {
    private static final long serialVersionUID = 1L;

    private int gurver;

    public GetGrowthvalueHttpParVo(String model, int gurver) {
        super(model);
        this.gurver = gurver;
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.GET_GROWTH_VALUE;
    }
}
