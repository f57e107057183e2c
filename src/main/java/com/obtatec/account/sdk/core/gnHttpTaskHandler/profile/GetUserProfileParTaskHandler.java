package com.obtatec.account.sdk.core.gnHttpTaskHandler.profile;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Fetches the profile; the result is the server's reply text ({"md":{...}}), null on failure.
 */
public class GetUserProfileParTaskHandler extends GnHttpTaskBaseHandler {

    public GetUserProfileParTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        setResult(mResponseContent);
    }

    @Override
    public int getSuccessCode() {
        return 169;
    }

    @Override
    public int getFailCode() {
        return 69;
    }
}
