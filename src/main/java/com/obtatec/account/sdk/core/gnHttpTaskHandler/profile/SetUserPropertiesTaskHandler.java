/*
 * Sends the profile request through GnHttpTaskBaseHandler and sets the result in its success and
 * error-reply hooks; the codes 170 and 70 come from getSuccessCode and getFailCode.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.profile;

import android.os.Bundle;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Sends new profile values; the result is true when the server took them, false when it refused.
 */
public class SetUserPropertiesTaskHandler extends GnHttpTaskBaseHandler {

    public SetUserPropertiesTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        // The base success handling runs first; only then is the result set.
        super.handleResponseSuccess();
        setResult(Boolean.TRUE);
    }

    @Override
    protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
        // The base handles the reply's error r first; the result is then false whatever r is.
        super.doSomeThingWhenHasR(r, bundle, responseContent);
        setResult(Boolean.FALSE);
    }

    @Override
    public int getSuccessCode() {
        return 170;
    }

    @Override
    public int getFailCode() {
        return 70;
    }
}
