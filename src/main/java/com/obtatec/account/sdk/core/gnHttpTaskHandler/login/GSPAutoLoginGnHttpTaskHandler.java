package com.obtatec.account.sdk.core.gnHttpTaskHandler.login;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.emun.CurrentLoginAccount;
import com.obtatec.account.sdk.core.manager.UserLevelManager;
import com.obtatec.account.sdk.core.utils.GnSDKCommonUtils;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.itf.vo.ResponseLoginVo;

/**
 * Login with the pass key. On success the account and its players in the app are saved; for the
 * host login the account also becomes the phone's logged-in account, and its user level is
 * refreshed. The result is 1 on success and null otherwise.
 */
public class GSPAutoLoginGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public GSPAutoLoginGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        super.handleResponseSuccess();
        BaseHttpParVo par = commondVo.getHttpParVo();
        ResponseLoginVo vo = JackonUtil.readValue(mResponseContent, ResponseLoginVo.class);
        if (par.isHost()) {
            GnSDKCommonUtils.initStatus();
            GnSDKCommonUtils.saveAccount(true, vo.getU(),
                    GnSDKCommonUtils.getTnFromResponseJSONObject(mResponseJSONObject), getPt());
            GNAccountSDKApplication.getSp().edit().putString("accountType", "gionee").commit();
            GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
        }
        ResponseUtil.saveResponseInfo(par.isHost(), vo.getU(), mResponseContent, ResponseSourceTpye.GIONEE);
        if (vo.getPly() != null) {
            ResponseUtil.savePlayerInfo(par.getA(), vo);
        }
        ResponseUtil.ajustTime(responseMap);
        ResponseUtil.contentResolverNotifyChange();
        if (par.isHost()) {
            UserLevelManager.onLoginSuccess();
        }
        setResult(1);
    }

    /**
     * The password of a password login, kept as the account's digest.
     */
    protected String getPt() {
        return null;
    }

    @Override
    public int getSuccessCode() {
        return 110;
    }

    @Override
    public int getFailCode() {
        return 10;
    }
}
