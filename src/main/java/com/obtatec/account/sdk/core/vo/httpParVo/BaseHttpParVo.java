package com.obtatec.account.sdk.core.vo.httpParVo;

import android.net.Uri;
import android.util.Base64;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one account server request. RequestUtil sends the fields as the JSON body
 * (JackonUtil leaves out pk, host and headerParams) to getUrl(), with the headers that
 * prepareHeaderPar() sets: a request made with a pass key is signed as the account u.
 */
public abstract class BaseHttpParVo implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String a;
    protected String u;
    protected String pk;
    private boolean host;
    private HashMap<String, String> headerParams = new HashMap<String, String>();

    protected BaseHttpParVo() {
    }

    /**
     * A request of app a made as the account u, signed with its pass key pk.
     */
    protected BaseHttpParVo(String a, String u, String pk) {
        this.a = a;
        this.u = u;
        this.pk = pk;
    }

    public abstract String getUrl();

    /**
     * Hook run before the body is serialized.
     */
    public void prepareBodyPar() {
    }

    public void prepareHeaderPar() {
        headerParams.put("Content-Type", "application/json");
        if (u != null && pk != null) {
            putMacHeader();
        }
    }

    /**
     * Hook run after the headers are taken, before the request is sent.
     */
    public void prepareEnd() {
    }

    public Map<String, String> getHeadPar() {
        return headerParams;
    }

    /**
     * Bytes sent when the request has no body.
     */
    public byte[] getFileData() {
        return null;
    }

    /**
     * Authorization: MAC id="u",ts="..",nonce="..",mac="..", where mac is the Base64 HMAC-SHA1,
     * keyed with the pass key, of "ts\nnonce\nPOST\npath\n". ts is in seconds on the server's clock.
     */
    private void putMacHeader() {
        long now = System.currentTimeMillis() / 1000 + GNAccountSDKApplication.getInstance().getTimeDiff();
        String ts = String.valueOf(now);
        String nonce = Long.toHexString(new SecureRandom().nextLong());
        try {
            String text = ts + "\n" + nonce + "\nPOST\n" + Uri.parse(getUrl()).getPath() + "\n";
            byte[] mac = Utils.hmacSHA1Encrypt(pk, text);
            headerParams.put("Authorization", "MAC id=\"" + u + "\",ts=\"" + ts + "\",nonce=\"" + nonce + "\",mac=\""
                    + Base64.encodeToString(mac, Base64.NO_WRAP) + "\"");
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }

    protected void putHeader(String key, String value) {
        headerParams.put(key, value);
    }

    /**
     * The request is made as the account logged in now.
     */
    protected void setCurrentAccount() {
        u = GNAccountSDKApplication.getInstance().getUser_id();
        pk = GNAccountSDKApplication.getInstance().getPass_key();
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }
}
