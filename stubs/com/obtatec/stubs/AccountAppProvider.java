/*
 * Stand-in for the account app's provider, authority com.obtatec.account (sign-in service):
 * accountStatus answers one row {status, username, userid}, "login" after a test's login(..)
 * and "unlogin" before; while logged in, sinaWeiboAccessToken and baiduPCSAccessToken answer an
 * access_token made from the user id and the selection args (a refresh gives a new one). No
 * real sign-in happens.
 */
package com.obtatec.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class AccountAppProvider extends ContentProvider {

	public static final String AUTHORITY = "com.obtatec.account";

	private String mUsername;
	private String mUserId;

	public void login(String username, String userId) {
		mUsername = username;
		mUserId = userId;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getLastPathSegment();
		if ("accountStatus".equals(path)) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "status", "username", "userid" });
			cursor.addRow(new Object[] { mUserId == null ? "unlogin" : "login", mUsername, mUserId });
			return cursor;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { "access_token" });
		if (mUserId != null && ("sinaWeiboAccessToken".equals(path) || "baiduPCSAccessToken".equals(path))) {
			cursor.addRow(new Object[] { path + ":" + mUserId + ":" + String.join(":", selectionArgs) });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
