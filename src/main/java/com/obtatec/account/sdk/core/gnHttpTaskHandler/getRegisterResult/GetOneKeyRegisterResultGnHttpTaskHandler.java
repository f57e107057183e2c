package com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo.OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo.OneKeyGetSMSInfoHttpParVo;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import org.json.JSONObject;

/**
 * One-key register by SMS: without a session it sends the register SMS first, then polls the
 * server for the account the SMS made; the password of the new account is the reply's "pt".
 */
public class GetOneKeyRegisterResultGnHttpTaskHandler extends BaseGetRegisterResultGnHttpTaskHandler {

    public GetOneKeyRegisterResultGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }

    @Override
    boolean sessionIsNullAndNeedRegister() {
        return TextUtils.isEmpty(((GetOneKeyRegisterResultHttpParVo) commondVo.getHttpParVo()).getSession());
    }

    @Override
    protected String getPtWhenSuccess() {
        return mResponseJSONObject.optString("pt");
    }

    @Override
    protected boolean isNeedAutoRegisterAgainIfFail() {
        return true;
    }

    /**
     * Sends the register SMS for the SIM's carrier, then polls the result of its session.
     */
    @Override
    protected void getSMSInfo(String carrierNameSpell, int registerSimId) {
        String reply = (String) new OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler(new HttpTaskCommand(
                commondVo.getHttpTaskCommondAssistInfo(), new OneKeyGetSMSInfoHttpParVo(carrierNameSpell))).excute();
        String session = null;
        try {
            session = new JSONObject(reply).optString("session", null);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        if (!TextUtils.isEmpty(session)) {
            new GetOneKeyRegisterResultGnHttpTaskHandler(new HttpTaskCommand(commondVo.getHttpTaskCommondAssistInfo(),
                    new GetOneKeyRegisterResultHttpParVo(session, commondVo.getHttpParVo().isHost()))).excute();
        }
    }
}
