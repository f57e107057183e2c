/*
 * Stores and reads account data in three SQLite tables reached through DatabaseHelper: account
 * rows keyed by u and host, SNS rows keyed by u and type, and player rows keyed by u and pid. Each
 * persist method first runs a select and then updates the matching row or inserts a new one, so
 * callers need not know whether a record exists. Read methods copy cursor columns into value
 * objects, and all account rows go through one shared private mapper. Query and persist methods
 * close their cursor in finally and log exceptions instead of throwing them, so a failure shows up
 * as an empty list, a blank object or null; the delete and clear calls do not catch. Player rows
 * carry a version counter built from the table maximum, and the last-player queries use it to find
 * the most recently written player.
 */
package com.obtatec.account.sdk.core.db.accountinfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DatabaseHelper;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.SnsInfoRowEntity;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods share the one database handle held in db and do no locking of their own.
 */
public class AccountInfoDaoMainImpl implements AccountInfoMainDao {
    /**
     * Resolved when the object is constructed, so the application context must already be
     * available when this class is instantiated.
     */
    private SQLiteDatabase db = DatabaseHelper
            .getInstance(GNAccountSDKApplication.getInstance().getContext()).getWritableDatabase();

    @Override
    public void persistAccountHostInfoToDB(AccountInfoMainRowEntity entity) {
        // Rows without u are skipped entirely, because u is half of the key used to decide between
        // update and insert.
        if (entity.getU() == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // Looks for an existing row with the same u and host; u is bound as a parameter and
            // host is appended to the SQL text as a literal.
            cursor = db.rawQuery("select * from " + DatabaseHelper.getAccountHostInfoTableName()
                    + " where " + "u"
                    + " = ? " + "and " + "host"
                    + " = "
                    + entity.getHost(), new String[] {entity.getU() == null ? "1" : entity.getU()});

            // The cursor is only used to test whether a row exists: a match leads to an update,
            // otherwise a new row is inserted.
            if (cursor != null && cursor.moveToNext()) {
                String sql = "update " + DatabaseHelper.getAccountHostInfoTableName() + " set "
                        + "tn"
                        + " = ? "
                        + ","
                        + "host"
                        + " = ? "
                        + ","
                        + "na"
                        + " = ? "
                        + ","
                        + "sty"
                        + " = ? "
                        + ","
                        + "ptr"
                        + " = ? "
                        + ","
                        + "ul"
                        + " = ? "
                        + ","
                        + "pk"
                        + " = ? "
                        + ","
                        + "fl"
                        + " = ? "
                        + ","
                        + "e"
                        + " = ? "
                        + ","
                        + "p"
                        + " = ? "
                        + "where "
                        + "u"
                        + " = ? and "
                        + "host"
                        + " = "
                        + entity.getHost();
                // Argument order must follow the placeholders: the ten set columns in their listed
                // order, then u last for the where clause.
                Object[] args = new Object[] {entity.getTn(), entity.getHost(), entity.getNa(),
                        entity.getSty(), entity.getPtr(), entity.getUl(), entity.getPk(),
                        entity.getFl(), entity.getE(), entity.getP(), entity.getU()};
                db.execSQL(sql, args);
            } else {
                String sql = "insert into "
                        + DatabaseHelper.getAccountHostInfoTableName()
                        + " (" + "tn"
                        + ","
                        + "host"
                        + ","
                        + "na"
                        + ","
                        + "sty"
                        + ","
                        + "ptr"
                        + ","
                        + "ul"
                        + ","
                        + "pk"
                        + ","
                        + "fl"
                        + ","
                        + "u"
                        + ","
                        + "e"
                        + ","
                        + "p"
                        + ") values (?,?,?,?,?,?,?,?,?,?,?)";
                // Here u sits ninth, between fl and e, matching the insert column list above; a
                // change to the order in one place must be made in the other as well.
                Object[] args = new Object[] {entity.getTn(), entity.getHost(), entity.getNa(),
                        entity.getSty(), entity.getPtr(), entity.getUl(), entity.getPk(),
                        entity.getFl(), entity.getU(), entity.getE(), entity.getP()};
                db.execSQL(sql, args);
            }
        } catch (Exception e) {
            // Database errors are logged and swallowed, so the caller gets no signal that the
            // write did not happen.
            LogUtil.e(e);
        } finally {
            // The close is wrapped separately so that a failure while closing is only logged and
            // does not escape the method.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Same select, then update or insert, pattern, keyed by u and type; type is appended as a
     * literal and u is bound.
     */
    @Override
    public void persistAccountSnsInfoRowEntityToDB(SnsInfoRowEntity entity) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + DatabaseHelper.getSnsInfoTableName()
                    + " where " + "u"
                    + " = ? and " + "type" + " = " + entity.getType(),
                    new String[] {entity.getU()});

            if (cursor != null && cursor.moveToNext()) {
                String sql = "update " + DatabaseHelper.getSnsInfoTableName() + " set "
                        + "type"
                        + " = ? "
                        + ","
                        + "gd"
                        + " = ? "
                        + ","
                        + "na"
                        + " = ? "
                        + ","
                        + "ptr"
                        + " = ? "
                        + ","
                        + "sid"
                        + " = ? "
                        + ","
                        + "lt"
                        + " = ? "
                        + "where "
                        + "u"
                        + " = ? "
                        + "and "
                        + "type"
                        + " = "
                        + entity.getType();

                // type is written back in the set clause with the value it was matched on, so it
                // stays the same, and u comes last for the where placeholder.
                Object[] args = new Object[] {entity.getType(), entity.getGd(), entity.getNa(),
                        entity.getPtr(), entity.getSid(), entity.getLt(), entity.getU()};
                db.execSQL(sql, args);
            } else {
                String sql = "insert into "
                        + DatabaseHelper.getSnsInfoTableName()
                        + " (" + "type"
                        + ","
                        + "gd"
                        + ","
                        + "na"
                        + ","
                        + "ptr"
                        + ","
                        + "sid"
                        + ","
                        + "lt"
                        + ","
                        + "u"
                        + ") values (?,?,?,?,?,?,?)";
                // The insert can reuse the update's argument order because u is also the last
                // column in the insert list.
                Object[] args = new Object[] {entity.getType(), entity.getGd(), entity.getNa(),
                        entity.getPtr(), entity.getSid(), entity.getLt(), entity.getU()};
                db.execSQL(sql, args);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Returns the row whose host equals 1, or null when there is none. If several rows have host
     * 1, each one gets a fresh object and the last row read is returned.
     */
    @Override
    public AccountInfoMainRowEntity getMainAccountHostInfo() {
        AccountInfoMainRowEntity entity = null;
        Cursor cursor = null;
        try {

            cursor = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "host = 1",
                    null, null,
                    null, null);
            while (cursor != null && cursor.moveToNext()) {
                entity = new AccountInfoMainRowEntity();
                entity = getAccountMainRowEntity(entity, cursor);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

        return entity;
    }

    /**
     * Returns every SNS row for u in the order the query yields, or an empty list when none match
     * or the query fails.
     */
    @Override
    public List<SnsInfoRowEntity> getAccountSnsInfos(String u) {
        List<SnsInfoRowEntity> list = new ArrayList<SnsInfoRowEntity>();
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getSnsInfoTableName(), null, "u"
                    + " = ? ", new String[] {u}, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                SnsInfoRowEntity entity = new SnsInfoRowEntity();
                // Column indexes are looked up again for every row; u is not read from the cursor
                // but set from the argument.
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int gd = cursor.getInt(cursor.getColumnIndex("gd"));
                String na = cursor.getString(cursor.getColumnIndex("na"));
                String sid = cursor.getString(cursor.getColumnIndex("sid"));
                String lt = cursor.getString(cursor.getColumnIndex("lt"));
                String ptr = cursor.getString(cursor
                        .getColumnIndex("ptr"));
                entity.setType(type);
                entity.setNa(na);
                entity.setGd(gd);
                entity.setPtr(ptr);
                entity.setU(u);
                entity.setSid(sid);
                entity.setLt(lt);
                list.add(entity);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return list;
    }

    /**
     * Unlike getMainAccountHostInfo, this starts from a new entity, so a missing row returns an
     * object on which no setter was called rather than null. If several rows match, the same
     * object is overwritten and ends up holding the last row's values.
     */
    @Override
    public AccountInfoMainRowEntity getAccountHostInfo(String u, int host) {
        AccountInfoMainRowEntity entity = new AccountInfoMainRowEntity();
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "u"
                    + " = ? and " + "host" + " =" + host, new String[] {u}, null,
                    null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                entity = getAccountMainRowEntity(entity, cursor);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return entity;
    }

    /**
     * Fills the given entity in place from the cursor's current row and returns that same object,
     * so callers decide whether to reuse one instance or pass a fresh one per row. All eleven
     * account columns are copied, including host.
     */
    private AccountInfoMainRowEntity getAccountMainRowEntity(
            AccountInfoMainRowEntity entity, Cursor cursor) {
        int flags = cursor.getInt(cursor.getColumnIndex("fl"));
        int host = cursor.getInt(cursor.getColumnIndex("host"));
        String na = cursor.getString(cursor.getColumnIndex("na"));
        String pk = cursor.getString(cursor.getColumnIndex("pk"));
        String p = cursor.getString(cursor.getColumnIndex("p"));
        String ptr = cursor.getString(cursor
                .getColumnIndex("ptr"));
        int sty = cursor.getInt(cursor
                .getColumnIndex("sty"));
        String tn = cursor.getString(cursor.getColumnIndex("tn"));
        String u = cursor.getString(cursor.getColumnIndex("u"));
        String e = cursor.getString(cursor.getColumnIndex("e"));
        int ul = cursor.getInt(cursor
                .getColumnIndex("ul"));
        entity.setFl(flags);
        entity.setHost(host);
        entity.setNa(na);
        entity.setPk(pk);
        entity.setP(p);
        entity.setPtr(ptr);
        entity.setTn(tn);
        entity.setU(u);
        entity.setE(e);
        entity.setUl(ul);
        entity.setSty(sty);
        return entity;
    }

    /**
     * Returns every account row across all host values, or an empty list when the table is empty
     * or the query fails.
     */
    @Override
    public List<AccountInfoMainRowEntity> getAccountHostInfos() {
        List<AccountInfoMainRowEntity> list = new ArrayList<AccountInfoMainRowEntity>();
        AccountInfoMainRowEntity entity;
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, null, null, null,
                    null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                // A new entity is needed for each row because the mapper mutates and returns the
                // object it is given; reusing one would fill the list with the same reference.
                entity = new AccountInfoMainRowEntity();
                list.add(getAccountMainRowEntity(entity, cursor));
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return list;
    }

    /**
     * Empties the account and SNS tables but leaves player rows in place; exceptions are not
     * caught here.
     */
    @Override
    public void clearAll() {
        db.delete(DatabaseHelper.getAccountHostInfoTableName(), null, null);
        db.delete(DatabaseHelper.getSnsInfoTableName(), null, null);
    }

    /**
     * Removes the account row for this u and host, then every SNS row for u whatever its type;
     * player rows are kept.
     */
    @Override
    public void deleteAcocuntInfo(final String u, final int host) {
        db.delete(DatabaseHelper.getAccountHostInfoTableName(), "u" + " =? and "
                + "host" + " = " + host,
                new String[] {u});
        db.delete(DatabaseHelper.getSnsInfoTableName(), "u" + " =?",
                new String[] {u});
    }

    /**
     * Removes everything tied to u from all three tables, account rows for every host included.
     */
    @Override
    public void deleteAcocuntInfo(final String u) {

        db.delete(DatabaseHelper.getAccountHostInfoTableName(), "u" + " =? ",
                new String[] {u});
        db.delete(DatabaseHelper.getSnsInfoTableName(), "u" + " =?",
                new String[] {u});
        db.delete(DatabaseHelper.getPlayerInfoTableName(), "u" + " =?",
                new String[] {u});
    }

    /**
     * Deletes only the player row that pairs u with appId; other apps' rows for the same u remain.
     */
    @Override
    public void deletePlayerInfo(String u, String appId) {
        db.delete(DatabaseHelper.getPlayerInfoTableName(), "u" + " =? and "
                + "app_id" + " =? ", new String[] {u, appId});
    }

    /**
     * A null u returns null, but a u with no rows returns an object on which no setter was called.
     * When u has rows for several host values, the row read last supplies the values.
     */
    @Override
    public AccountInfoMainRowEntity getAccountHostInfo(String u) {
        if (u == null) {
            return null;
        }
        AccountInfoMainRowEntity entity = new AccountInfoMainRowEntity();
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "u"
                    + " = ?", new String[] {u}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                entity = getAccountMainRowEntity(entity, cursor);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return entity;
    }

    /**
     * Same lookup by the tn column instead of u, with the same contract: null for a null tn, a
     * blank object when nothing matches.
     */
    @Override
    public AccountInfoMainRowEntity getAccountHostInfoByTn(final String tn) {
        if (tn == null) {
            return null;
        }
        AccountInfoMainRowEntity entity = new AccountInfoMainRowEntity();
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "tn"
                    + " = ?", new String[] {tn}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                entity = getAccountMainRowEntity(entity, cursor);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return entity;
    }

    /**
     * Updates or inserts each player keyed by u and pid, giving each one a version one above the
     * previous. Example: with a table maximum of 7 and three entities, they receive 8, 9 and 10 in
     * argument order, so the last argument becomes the newest row for getLastPlayerInfo.
     */
    @Override
    public void persistAccountPlayerInfoRowEntityToDB(PlayerInfoRowEntity... entitys) {
        Cursor cursor = null;
        int maxVersion = 0;
        try {
            // Read once before the loop; after that the counter grows only locally, so versions
            // stay unique within this call.
            maxVersion = getMaxPlayerVersion();
            for (PlayerInfoRowEntity playerInfoRowEntity : entitys) {
                // Closes the previous iteration's cursor before replacing it; the cursor from the
                // last iteration is closed in finally.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.query(DatabaseHelper.getPlayerInfoTableName(), null, "u"
                        + " = ? and " + "pid" + " = ?", new String[] {
                            playerInfoRowEntity.getU(),
                            playerInfoRowEntity.getPid()
                        }, null,
                        null, null);

                // Incremented on both the update and the insert path, so updating an existing
                // player also makes it the newest row.
                maxVersion++;
                if (cursor != null && cursor.moveToNext()) {
                    // The update rewrites app_id and na as well, so a u and pid pair moves to
                    // whichever app id was passed most recently.
                    String sql = "update " + DatabaseHelper.getPlayerInfoTableName() + " set "
                            + "app_id"
                            + " = ? "
                            + ","
                            + "na"
                            + " = ? "
                            + ","
                            + "version"
                            + " = ? "
                            + "where "
                            + "u"
                            + " = ? and "
                            + "pid"
                            + " = ?";
                    Object[] args = new Object[] {playerInfoRowEntity.getA(),
                            playerInfoRowEntity.getNa(), maxVersion, playerInfoRowEntity.getU(),
                            playerInfoRowEntity.getPid()};
                    db.execSQL(sql, args);
                } else {
                    String sql = "insert into "
                            + DatabaseHelper.getPlayerInfoTableName()
                            + " (" + "u"
                            + ","
                            + "app_id"
                            + ","
                            + "pid"
                            + ","
                            + "na"
                            + ","
                            + "version"
                            + ") values (?,?,?,?,?)";
                    Object[] args = new Object[] {playerInfoRowEntity.getU(),
                            playerInfoRowEntity.getA(), playerInfoRowEntity.getPid(),
                            playerInfoRowEntity.getNa(), maxVersion};
                    db.execSQL(sql, args);
                }
            }
        } catch (Exception e) {
            // An exception ends the whole loop: entities written before it stay in the table and
            // the rest are skipped, since no transaction wraps the loop.
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Returns the largest version in the player table; the starting 0 stays the result if the
     * query throws or yields no row.
     */
    private int getMaxPlayerVersion() {
        Cursor cursor = null;
        int maxVersion = 0;
        try {
            String sql = "select max(version) from " + DatabaseHelper.getPlayerInfoTableName();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                maxVersion = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return maxVersion;
    }

    /**
     * Returns every player row for appId, with the app id on each entity taken from the argument;
     * an empty list means none matched or the query failed.
     */
    @Override
    public List<PlayerInfoRowEntity> getPlayerInfos(String appId) {
        PlayerInfoRowEntity playerInfoRowEntity;
        List<PlayerInfoRowEntity> list = new ArrayList<PlayerInfoRowEntity>();
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getPlayerInfoTableName(), null, "app_id"
                    + " = ? ", new String[] {appId}, null,
                    null,
                    null);

            while (cursor != null && cursor.moveToNext()) {
                playerInfoRowEntity = new PlayerInfoRowEntity();
                String u = cursor.getString(cursor.getColumnIndex("u"));
                String na = cursor.getString(cursor.getColumnIndex("na"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));

                playerInfoRowEntity.setU(u);
                playerInfoRowEntity.setNa(na);
                playerInfoRowEntity.setPid(pid);
                playerInfoRowEntity.setA(appId);
                list.add(playerInfoRowEntity);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        // The list is written to the error log on every call, whatever the outcome.
        LogUtil.e(list);
        return list;
    }

    /**
     * Returns null when no row pairs u with appId. If several rows match, for example with
     * different pid values, a new entity is built for each and the last one read is returned.
     */
    @Override
    public PlayerInfoRowEntity getPlayerInfo(String u, String appId) {
        PlayerInfoRowEntity playerInfoRowEntity = null;
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getPlayerInfoTableName(), null, "u"
                    + " = ? and " + "app_id" + " = ?", new String[] {u, appId}, null,
                    null, null);
            while (cursor != null && cursor.moveToNext()) {
                playerInfoRowEntity = new PlayerInfoRowEntity();

                String na = cursor.getString(cursor.getColumnIndex("na"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));

                playerInfoRowEntity.setU(u);
                playerInfoRowEntity.setNa(na);
                playerInfoRowEntity.setPid(pid);
                playerInfoRowEntity.setA(appId);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return playerInfoRowEntity;
    }

    /**
     * Picks the row with the highest version among rows for appId, or null when appId has no rows.
     * If a tie ever gave several rows, the last one read would be returned.
     */
    @Override
    public PlayerInfoRowEntity getLastPlayerInfo(String appId) {
        Cursor cursor = null;
        PlayerInfoRowEntity playerInfoRowEntity = null;
        try {
            String sql = "select * from " + DatabaseHelper.getPlayerInfoTableName() + " where "
                    + "app_id"
                    + " = ?"
                    + " and "
                    + "version"
                    + "=(select max("
                    + "version"
                    + ") from "
                    + DatabaseHelper.getPlayerInfoTableName()
                    + " where "
                    + "app_id"
                    + " = ?"
                    + ")";
            // The same appId is bound twice, once for the outer filter and once for the subquery
            // that computes the maximum.
            cursor = db.rawQuery(sql, new String[] {appId, appId});
            while (cursor != null && cursor.moveToNext()) {
                playerInfoRowEntity = new PlayerInfoRowEntity();
                String u = cursor.getString(cursor.getColumnIndex("u"));
                String na = cursor.getString(cursor.getColumnIndex("na"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));

                playerInfoRowEntity.setU(u);
                playerInfoRowEntity.setNa(na);
                playerInfoRowEntity.setPid(pid);
                playerInfoRowEntity.setA(appId);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return playerInfoRowEntity;
    }

    /**
     * Removes every player row for appId, for all u values.
     */
    @Override
    public void deletePlayerInfo(String appId) {
        db.delete(DatabaseHelper.getPlayerInfoTableName(), "app_id" + " = ? ",
                new String[] {appId});
    }

    /**
     * Same as the appId variant but across all apps, so app_id is read from the row rather than
     * taken from an argument.
     */
    @Override
    public PlayerInfoRowEntity getLastPlayerInfo() {
        Cursor cursor = null;
        PlayerInfoRowEntity playerInfoRowEntity = null;
        try {
            String sql = "select * from " + DatabaseHelper.getPlayerInfoTableName() + " where "
                    + "version"
                    + "=(select max("
                    + "version"
                    + ") from "
                    + DatabaseHelper.getPlayerInfoTableName() + ")";
            cursor = db.rawQuery(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                playerInfoRowEntity = new PlayerInfoRowEntity();
                String u = cursor.getString(cursor.getColumnIndex("u"));
                String na = cursor.getString(cursor.getColumnIndex("na"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String appId = cursor.getString(cursor.getColumnIndex("app_id"));
                playerInfoRowEntity.setU(u);
                playerInfoRowEntity.setNa(na);
                playerInfoRowEntity.setPid(pid);
                playerInfoRowEntity.setA(appId);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return playerInfoRowEntity;
    }

    /**
     * True when at least one player row has this u. False when there is none and also when the
     * query throws.
     */
    @Override
    public boolean isPlayerInfoExist(final String u) {
        Cursor cursor = null;
        try {
            cursor = db.query(DatabaseHelper.getPlayerInfoTableName(), null, "u"
                    + " = ? ", new String[] {u}, null,
                    null, null);
            if (cursor != null && cursor.moveToNext()) {
                // Returning from inside try still runs the finally block, so the cursor is closed
                // on this path too.
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return false;
    }
}
