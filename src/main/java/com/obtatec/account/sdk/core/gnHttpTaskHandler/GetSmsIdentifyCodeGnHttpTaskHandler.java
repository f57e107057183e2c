package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Asks the server to send an SMS identify code; the screen learns whether it went out.
 */
public class GetSmsIdentifyCodeGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public GetSmsIdentifyCodeGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public int getSuccessCode() {
        return 123;
    }

    @Override
    public int getFailCode() {
        return 23;
    }
}
