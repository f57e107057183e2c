package com.obtatec.account.sdk.core.vo.httpParVo.userLevel;

import com.obtatec.account.sdk.core.constants.AccountConstants;

/**
 * Whether the logged-in account is activated on this phone model ("st" 1) or not (0).
 */
public class GetActiveStatusHttpParVo extends ActiveHttpParVo {
    private static final long serialVersionUID = 1L;

    public GetActiveStatusHttpParVo(String model) {
        super(model);
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.GET_ACTIVE_STATUS;
    }
}
