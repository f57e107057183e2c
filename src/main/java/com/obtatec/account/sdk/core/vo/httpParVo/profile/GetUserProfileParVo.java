package com.obtatec.account.sdk.core.vo.httpParVo.profile;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

/**
 * The profile ("md") of the account u, signed with its pass key.
 */
public class GetUserProfileParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    public GetUserProfileParVo(String a, String u, String pk) {
        super(a, u, pk);
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.GET_PROFILE;
    }
}
