/*
 * Wraps one private preferences file, "commonsurport", with typed reads and writes. Each write
 * commits synchronously, so it is stored before returning but blocks the calling thread. Reads
 * fall back to the given default when the key is absent. Ints can be written and keys removed
 * here.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's shared preferences.
 */
public class PrefsStore {
	private static final String PREFS = "commonsurport";
	private final SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
