/*
 * Declares reads and writes over three kinds of rows: accounts (AccountInfoMainRowEntity), SNS
 * accounts bound to an account u, and the players of an account in an app. Account rows are found
 * by u, by u with a host value or by tn; player rows by app id, by u with app id, or as the last
 * one.
 */
package com.obtatec.account.sdk.core.db.accountinfo;

import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.SnsInfoRowEntity;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;

import java.util.List;

/**
 * Accounts, their bound SNS accounts and their players in games, as AccountInfoDaoMainImpl keeps
 * them.
 */
public interface AccountInfoMainDao {

    void persistAccountHostInfoToDB(AccountInfoMainRowEntity entity);

    void persistAccountSnsInfoRowEntityToDB(SnsInfoRowEntity entity);

    AccountInfoMainRowEntity getMainAccountHostInfo();

    List<SnsInfoRowEntity> getAccountSnsInfos(String u);

    AccountInfoMainRowEntity getAccountHostInfo(String u, int host);

    List<AccountInfoMainRowEntity> getAccountHostInfos();

    void clearAll();

    /**
     * Overloaded by whether a host value is given along with u.
     */
    void deleteAcocuntInfo(String u, int host);

    void deleteAcocuntInfo(String u);

    void deletePlayerInfo(String u, String appId);

    AccountInfoMainRowEntity getAccountHostInfo(String u);

    AccountInfoMainRowEntity getAccountHostInfoByTn(String tn);

    /**
     * Takes any number of player rows in one call.
     */
    void persistAccountPlayerInfoRowEntityToDB(PlayerInfoRowEntity... entitys);

    List<PlayerInfoRowEntity> getPlayerInfos(String appId);

    PlayerInfoRowEntity getPlayerInfo(String u, String appId);

    PlayerInfoRowEntity getLastPlayerInfo(String appId);

    void deletePlayerInfo(String appId);

    PlayerInfoRowEntity getLastPlayerInfo();

    boolean isPlayerInfoExist(String u);
}
