package com.obtatec.account.sdk.core.vo.httpParVo.userLevel;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

/**
 * Activates the logged-in account on this phone model, which adds to its growth value.
 */
public class ActiveHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String model;

    public ActiveHttpParVo(String model) {
        this.model = model;
        setCurrentAccount();
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.ACTIVE;
    }
}
