package com.obtatec.account.sdk.core.utils;

import android.content.Context;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.itf.vo.LoginInfo;

/**
 * The login of the phone's account: what is saved of it, and its end.
 */
public class AccountUtil {

    /**
     * The phone's account is logged out; what the phone knows of it stays.
     */
    public static void logout() {
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        GNAccountSDKApplication.getSp().edit().putInt("status", 0).remove("user_id").remove("pass_key")
                .remove("username").remove("e").remove("p").remove("accountType").commit();
        app.setStatus(AccountStatus.UNLOGIN);
        app.setUser_id(null);
        app.setPass_key(null);
        app.setUsername(null);
        app.setEmail(null);
        app.setPass_plain(null);
        ResponseUtil.contentResolverNotifyChange();
    }

    /**
     * The account u is no longer valid: its data is deleted, and it is logged out if it is the
     * phone's account.
     */
    public static void Logout(String u) {
        DaoFactory.getAccountInfoMainDao().deleteAcocuntInfo(u);
        if (u != null && u.equals(GNAccountSDKApplication.getInstance().getUser_id())) {
            logout();
        }
    }

    /**
     * The phone's logged-in account as saved here (name, user id and its stored pass key), or null
     * when none is.
     */
    public static LoginInfo getLoginInfo(Context context) {
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        AccountInfoMainRowEntity account = app.isLogined()
                ? DaoFactory.getAccountInfoMainDao().getAccountHostInfo(app.getUser_id()) : null;
        if (account == null) {
            return null;
        }
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setName(account.getTn());
        loginInfo.setUid(account.getU());
        loginInfo.setPk(account.getPk());
        return loginInfo;
    }
}
