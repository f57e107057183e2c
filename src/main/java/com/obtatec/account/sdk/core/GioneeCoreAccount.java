package com.obtatec.account.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetTokenGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.RefreshGVCGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.profile.SetUserPropertiesTaskHandler;
import com.obtatec.account.sdk.core.utils.CommonUtil;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.profile.SetUserPropertiesParVo;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.itf.vo.Md;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The account SDK in the caller's own process, for the Local tasks: what AccountService answers
 * over GNAccountInterface, read here directly.
 */
public class GioneeCoreAccount {
    private static final GioneeCoreAccount sInstance = new GioneeCoreAccount();

    private GioneeCoreAccount() {
    }

    public static GioneeCoreAccount getInstance() {
        return sInstance;
    }

    public String getAccountStatus() {
        return CommonUtil.getAccountStatus();
    }

    public Bitmap getCurrentPortrait() {
        return CommonUtil.getCurrentPortrait();
    }

    public boolean isAccountLoginByAppid(String appId) {
        Context context = GNAccountSDKApplication.getInstance().getContext();
        return CommonUtil.isAccountLoginByAppid(context.getPackageName(), appId);
    }

    public String decodePasskey(String passKey) {
        return PassKeyUtil.decodePasskey(passKey);
    }

    /**
     * A new captcha ("vid", "vda"), or null.
     */
    public Bundle RefreshGvc() {
        return (Bundle) new RefreshGVCGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(),
                new RefreshGVCHttpParVo("vtext"))).excute();
    }

    /**
     * Sends the profile md of the account uid, signed with its pass key.
     */
    public boolean SetUserProperties(String uid, String passKey, Md md) {
        SetUserPropertiesParVo par = new SetUserPropertiesParVo(GNAccountSDKApplication.getInstance().getAppid(), uid,
                passKey);
        par.setMd(md);
        return Boolean.TRUE.equals(new SetUserPropertiesTaskHandler(new HttpTaskCommand(
                new HttpTaskCommandAssistInfo(), par)).excute());
    }

    /**
     * The last player of the app appId and its account: u, player_nickname, pid and tn; empty
     * when there is none.
     */
    public HashMap<String, String> getBiInfoMap(Context context, String appId) {
        HashMap<String, String> info = new HashMap<String, String>();
        PlayerInfoRowEntity player = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(appId);
        if (player != null) {
            AccountInfoMainRowEntity account = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(player.getU());
            info.put("u", player.getU());
            info.put("player_nickname", player.getNa());
            info.put("pid", player.getPid());
            info.put("tn", account.getTn());
        }
        return info;
    }

    /**
     * Login info with a token for tokenAppId (or appId when empty): user_id, tel_no, pid, player_na
     * and token. The player is the last one of playerAppId or, when playerAppId is empty, the last
     * logged-in account's player of appId; the unlogin or error status otherwise.
     */
    public String getPlayerTokenInfo(String playerAppId, String appId, String tokenAppId) {
        String tokenApp = TextUtils.isEmpty(tokenAppId) ? appId : tokenAppId;
        PlayerInfoRowEntity player = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo();
        if (!TextUtils.isEmpty(playerAppId)) {
            player = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(playerAppId);
        } else if (player != null) {
            player = DaoFactory.getAccountInfoMainDao().getPlayerInfo(player.getU(), appId);
        }
        if (player == null) {
            return "{\"status\":\"unlogin\",\"reason\":\"unlogin\"}";
        }
        AccountInfoMainRowEntity account = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(player.getU());
        String token = (String) new GetTokenGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(),
                new GetTokenHttpParVo(tokenApp, player.getU(), PassKeyUtil.decodePasskey(account.getPk())))).excute();
        try {
            JSONObject json = new JSONObject(token);
            if (json.has("status")) {
                return token;
            }
            JSONObject info = new JSONObject();
            info.put("user_id", player.getU());
            info.put("tel_no", account.getTn());
            info.put("pid", player.getPid());
            info.put("player_na", player.getNa());
            info.put("token", json.get("as"));
            return info.toString();
        } catch (Exception e) {
            LogUtil.e(e);
            return "{\"status\":\"login\",\"reason\":\"get token error\"}";
        }
    }
}
