package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

/**
 * Token of the account u for app a, signed with its pass key. hapk names the calling package and
 * its signature ("package:sign").
 */
public class GetTokenHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String hapk;
    private long startTime;
    private long minStayTime;

    /**
     * For the account logged in now; u, when given, replaces its user id.
     */
    public GetTokenHttpParVo(String a, String u) {
        this.a = a;
        setCurrentAccount();
        if (u != null) {
            this.u = u;
        }
    }

    public GetTokenHttpParVo(String a, String u, String pk) {
        super(a, u, pk);
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.GET_TOKEN;
    }

    public String getUserId() {
        return u;
    }

    public void setHapk(String hapk) {
        this.hapk = hapk;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMinStayTime(long minStayTime) {
        this.minStayTime = minStayTime;
    }
}
