package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Fetches a new captcha: its id "vid" and its image "vda" in Base64, handed to the screen and
 * returned in a Bundle.
 */
public class RefreshGVCGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public RefreshGVCGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        mBundle.putString("vid", mResponseJSONObject.getString("vid"));
        mBundle.putString("vda", mResponseJSONObject.getString("vda"));
        setResult(mBundle);
    }

    @Override
    public int getSuccessCode() {
        return 180;
    }

    @Override
    public int getFailCode() {
        return 80;
    }
}
