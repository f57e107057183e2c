package com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo;

import android.os.Bundle;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.GnSDKCommonUtils;

/**
 * First half of the one-key register: gets the register SMS from the server ("number" and
 * "content", which carries the "session") and sends it on the command's SIM, without waiting for
 * the register result. The result is the server's reply text, so the caller can ask for the
 * result of its session.
 */
public class OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        int simId = commondVo.getHttpTaskCommondAssistInfo().getRegisterSimId();
        GnSDKCommonUtils.getSmsManager(simId).sendTextMessage(mResponseJSONObject.getString("number"), null,
                mResponseJSONObject.getString("content"), null, null);
        setResult(mResponseContent);
    }

    @Override
    protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
        super.doSomeThingWhenHasR(r, bundle, responseContent);
        setResult(responseContent);
    }

    @Override
    public int getSuccessCode() {
        return 101;
    }

    @Override
    public int getFailCode() {
        return 0;
    }
}
