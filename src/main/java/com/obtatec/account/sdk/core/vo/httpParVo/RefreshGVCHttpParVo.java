package com.obtatec.account.sdk.core.vo.httpParVo;

import com.obtatec.account.sdk.core.constants.AccountConstants;

/**
 * A new captcha of type vty ("vtext" for a text image).
 */
public class RefreshGVCHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String vty;

    public RefreshGVCHttpParVo(String vty) {
        this.vty = vty;
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.REFRESH_GVC;
    }
}
