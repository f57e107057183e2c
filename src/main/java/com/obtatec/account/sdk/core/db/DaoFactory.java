package com.obtatec.account.sdk.core.db;

import com.obtatec.account.sdk.core.db.accountinfo.AccountInfoDaoMainImpl;
import com.obtatec.account.sdk.core.db.accountinfo.AccountInfoMainDao;

/**
 * Hands out the account data access object, on the database of the SDK's current context.
 */
public class DaoFactory {

    public static AccountInfoMainDao getAccountInfoMainDao() {
        return new AccountInfoDaoMainImpl();
    }
}
