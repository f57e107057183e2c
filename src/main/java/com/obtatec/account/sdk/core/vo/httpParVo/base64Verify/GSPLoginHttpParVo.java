package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import android.util.Base64;

import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

/**
 * Password login of tn for app a, with the captcha (vid, vty, vtx) when the server asked for one.
 * The password pt stays out of the body: it goes as Authorization: Basic base64(tn:passkey), the
 * pass key being Utils.createPassKey(tn, pt).
 */
public class GSPLoginHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String vid;
    private String vty;
    private String vtx;
    private String tn;
    private String ch;
    private String pt;

    public GSPLoginHttpParVo(String a, String vid, String vty, String vtx, String pt, String tn) {
        this.a = a;
        this.vid = vid;
        this.vty = vty;
        this.vtx = vtx;
        this.pt = pt;
        this.tn = tn;
    }

    public GSPLoginHttpParVo(String a, String vid, String vty, String vtx, String pt, String tn, String ch) {
        this(a, vid, vty, vtx, pt, tn);
        this.ch = ch;
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.LOGIN;
    }

    @Override
    public void prepareHeaderPar() {
        super.prepareHeaderPar();
        String credential = tn + ":" + Utils.createPassKey(tn, pt);
        putHeader("Authorization", "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP));
    }

    public String getTn() {
        return tn;
    }

    public String getPt() {
        return pt;
    }
}
