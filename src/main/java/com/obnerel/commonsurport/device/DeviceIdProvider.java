package com.obnerel.commonsurport.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One random id a device, made on first use and kept in the app's preferences.
 */
public class DeviceIdProvider {
	private static final String PREFS = "device_id";
	private static final String KEY = "uuid";
	private final Context context;

	public DeviceIdProvider(Context context) {
		this.context = context;
	}

	public UUID getId() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return UUID.fromString(id);
	}
}
