package com.obtatec.account.sdk.core.gnHttpTaskHandler.userLevel;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.ResponseUtil;

/**
 * Fetches rank, growth value and rank bands and keeps them for the logged-in account (ur, gv,
 * gur, gurver); the result is the reply text. Run by UserLevelManager, with no screen to tell.
 */
public class GetGrowthvalueGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public GetGrowthvalueGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        ResponseUtil.saveResponseInfo(true, GNAccountSDKApplication.getInstance().getUser_id(), mResponseContent,
                ResponseSourceTpye.GIONEE);
        setResult(mResponseContent);
    }
}
