package com.obtatec.account.sdk.core.gnHttpTaskHandler.potrait;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Uploads the portrait the command's parameters carry; the result is true when the server took it.
 */
public class UploadPotraitGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public UploadPotraitGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        setResult(Boolean.TRUE);
    }

    @Override
    public int getSuccessCode() {
        return 167;
    }

    @Override
    public int getFailCode() {
        return 67;
    }
}
