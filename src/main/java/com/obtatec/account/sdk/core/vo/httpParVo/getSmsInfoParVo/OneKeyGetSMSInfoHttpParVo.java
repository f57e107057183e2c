package com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

/**
 * Asks where the one-key register SMS goes and what it says, for the SIM's carrier.
 */
public class OneKeyGetSMSInfoHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String carrier;

    public OneKeyGetSMSInfoHttpParVo(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.GET_SMS_INFO;
    }
}
