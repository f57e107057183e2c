package com.obtatec.account.sdk.core.vo.httpParVo.potrait;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

/**
 * The portrait of the logged-in account; the server answers with the image itself.
 */
public class GetPotraitHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    public GetPotraitHttpParVo(String a) {
        this.a = a;
        setCurrentAccount();
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.GET_PORTRAIT;
    }
}
