package com.obtatec.account.sdk.core.gnHttpTaskHandler.userLevel;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Asks whether the account is activated; the result is the reply's JSONObject ("st").
 * Run by UserLevelManager, with no screen to tell.
 */
public class GetActiveStatusGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public GetActiveStatusGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        setResult(mResponseJSONObject);
    }
}
