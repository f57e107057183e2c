/*
 * Keeps one SQLiteOpenHelper for the application context and, on the first open of a new database
 * file, creates three tables: account host info, SNS info and player info, each carrying the
 * account text column u. getInstance replaces the cached helper when it sees a different
 * application context, closing the old one first, so callers should fetch the helper through
 * getInstance each time rather than keep it.
 */
package com.obtatec.account.sdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The account database: the tables and columns AccountInfoDaoMainImpl reads and writes. One
 * helper per application context.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gn_account_sdk.db";
    /**
     * Raising this version makes an existing database call onUpgrade, which does nothing as shown;
     * onCreate runs only for a new file.
     */
    private static final int DB_VERSION = 1;

    private static DatabaseHelper sInstance;
    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Contexts are compared by identity, so only a different application context object
        // replaces the helper.
        if (sInstance == null || sInstance.mContext != appContext) {
            if (sInstance != null) {
                // Closing releases the old helper's open database before a new helper takes its
                // place.
                sInstance.close();
            }
            sInstance = new DatabaseHelper(appContext);
        }
        return sInstance;
    }

    public static String getAccountHostInfoTableName() {
        return "account_host_info";
    }

    public static String getSnsInfoTableName() {
        return "sns_info";
    }

    public static String getPlayerInfoTableName() {
        return "player_info";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables declare no key or unique constraint, so the schema itself allows several rows
        // with the same u and host; any uniqueness rests with the code that writes them.
        db.execSQL("create table " + getAccountHostInfoTableName() + " (u text, host integer, tn text, na text,"
                + " sty integer, ptr text, ul integer, pk text, fl integer, e text, p text)");
        db.execSQL("create table " + getSnsInfoTableName()
                + " (u text, type integer, gd integer, na text, ptr text, sid text, lt text)");
        db.execSQL("create table " + getPlayerInfoTableName()
                + " (u text, app_id text, pid text, na text, version integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
