package com.obtatec.account.sdk.core.commond;

import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.io.Serializable;

/**
 * One request for a GnHttpTaskBaseHandler: its parameters and its assist info. Serializable, so
 * it travels to AccountService as the intent extra "commondVo".
 */
public class HttpTaskCommand implements Serializable {
    private static final long serialVersionUID = 1L;

    private HttpTaskCommandAssistInfo httpTaskCommondAssistInfo;
    private BaseHttpParVo httpParVo;

    public HttpTaskCommand(HttpTaskCommandAssistInfo assistInfo, BaseHttpParVo httpParVo) {
        this.httpTaskCommondAssistInfo = assistInfo;
        this.httpParVo = httpParVo;
    }

    public HttpTaskCommandAssistInfo getHttpTaskCommondAssistInfo() {
        return httpTaskCommondAssistInfo;
    }

    public BaseHttpParVo getHttpParVo() {
        return httpParVo;
    }
}
