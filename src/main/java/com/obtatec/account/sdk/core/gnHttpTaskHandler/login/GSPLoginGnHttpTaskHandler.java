package com.obtatec.account.sdk.core.gnHttpTaskHandler.login;

import android.os.Bundle;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;

/**
 * Login with phone number and password; saved as GSPAutoLoginGnHttpTaskHandler saves it. The
 * result is 1 on success and the server's error code otherwise.
 */
public class GSPLoginGnHttpTaskHandler extends GSPAutoLoginGnHttpTaskHandler {

    public GSPLoginGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    protected String getPt() {
        return ((GSPLoginHttpParVo) commondVo.getHttpParVo()).getPt();
    }

    @Override
    protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
        super.doSomeThingWhenHasR(r, bundle, responseContent);
        setResult(r);
    }
}
