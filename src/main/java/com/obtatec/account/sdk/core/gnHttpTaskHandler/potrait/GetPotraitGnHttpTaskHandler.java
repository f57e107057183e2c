package com.obtatec.account.sdk.core.gnHttpTaskHandler.potrait;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Fetches the portrait, which HttpRequest saves as an image file; the screen gets its "path" and
 * the result is that path.
 */
public class GetPotraitGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public GetPotraitGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        String path = mResponseJSONObject.getString("path");
        mBundle.putString("path", path);
        setResult(path);
    }

    @Override
    public int getSuccessCode() {
        return 168;
    }

    @Override
    public int getFailCode() {
        return 68;
    }
}
