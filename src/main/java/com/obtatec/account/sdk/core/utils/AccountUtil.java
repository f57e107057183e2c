package com.obtatec.account.sdk.core.utils;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;

/**
 * Ends the login of the phone's account.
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
}
