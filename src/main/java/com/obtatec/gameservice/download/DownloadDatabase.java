/*
 * Stores each download's sizes, URL, target path and status in one SQLite table keyed by download
 * id, so a job can be rebuilt with DownloadJob.fromEntity. init must run before any insert,
 * update, delete or query, because those use the database it opens. All of them are synchronized
 * on this helper, so download threads and callers share one connection one call at a time.
 */
package com.obtatec.gameservice.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloads' progress in SQLite, one row per download id.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "download";
    private SQLiteDatabase db;

    public DownloadDatabase(Context context) {
        super(context, "gamesdk_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: queryById reads the cursor by index 0 to 6 in this order.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, tool_size INTEGER, completed_size INTEGER,"
                + " url TEXT, save_dir TEXT, file_name TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void init() {
        db = getWritableDatabase();
    }

    public synchronized void insert(DownloadEntity entity) {
        // CONFLICT_REPLACE makes a second insert with the same id overwrite the row instead of
        // failing.
        db.insertWithOnConflict(TABLE, null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void update(DownloadEntity entity) {
        // Updating an id that has no row changes nothing, so a job's saves only take effect after
        // it was inserted.
        db.update(TABLE, toValues(entity), "id = ?", new String[] {entity.getDownloadId()});
    }

    public synchronized void delete(String id) {
        db.delete(TABLE, "id = ?", new String[] {id});
    }

    public synchronized DownloadEntity queryById(String id) {
        try (Cursor c = db.query(TABLE, null, "id = ?", new String[] {id}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new DownloadEntity(c.getString(0), c.getLong(1), c.getLong(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getInt(6));
        }
    }

    private ContentValues toValues(DownloadEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getDownloadId());
        values.put("tool_size", entity.getToolSize());
        values.put("completed_size", entity.getCompletedSize());
        values.put("url", entity.getUrl());
        values.put("save_dir", entity.getSaveDirPath());
        values.put("file_name", entity.getFileName());
        values.put("status", entity.getDownloadStatus());
        return values;
    }
}
