package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

/**
 * Login of the account u for app a with its pass key, signed (see BaseHttpParVo).
 */
public class GSPAutoLoginHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String ch;

    public GSPAutoLoginHttpParVo(String a, String u, String pk) {
        super(a, u, pk);
    }

    public GSPAutoLoginHttpParVo(String a, String u, String pk, String ch) {
        this(a, u, pk);
        this.ch = ch;
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.AUTO_LOGIN;
    }
}
