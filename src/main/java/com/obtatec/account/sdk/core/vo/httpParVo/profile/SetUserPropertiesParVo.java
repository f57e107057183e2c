package com.obtatec.account.sdk.core.vo.httpParVo.profile;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.itf.vo.Md;

/**
 * New values for the profile of the account u; fields left null stay as they are.
 */
public class SetUserPropertiesParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private Md md;

    public SetUserPropertiesParVo(String a, String u, String pk) {
        super(a, u, pk);
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.SET_PROFILE;
    }

    public void setMd(Md md) {
        this.md = md;
    }
}
