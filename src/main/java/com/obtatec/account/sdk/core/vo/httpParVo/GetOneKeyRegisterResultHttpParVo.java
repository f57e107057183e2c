package com.obtatec.account.sdk.core.vo.httpParVo;

import com.obtatec.account.sdk.core.constants.AccountConstants;

/**
 * Result of the one-key register whose SMS carried this session; an empty session means the SMS
 * is still to be sent. host: the new account becomes the phone's logged-in account.
 */
public class GetOneKeyRegisterResultHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String session;

    public GetOneKeyRegisterResultHttpParVo(String session, boolean host) {
        this.session = session;
        setHost(host);
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.GET_REGISTER_RESULT;
    }

    public String getSession() {
        return session;
    }
}
