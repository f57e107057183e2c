/*
 * Stores SDK flags in the private preferences file named by SHARED_PREFERENCES, through a lazily
 * created singleton that keeps only the application context. setPresentEevent writes each
 * present-event flag as a boolean keyed by a timestamp string. hasPresentEevent reads the flag
 * under the greatest key, which getPresentEeventTimestamp finds by sorting every key in the file.
 */
package com.obtatec.gsp.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * pay sdk本地存储类
 * 
 */
public class GnSDKSharedPreferences {

    /**
     * TAG
     */
    public final static String TAG = "GnSDKSharedPreferences";

    /**
     * 本地存储实例（单例模式）
     */
    private static GnSDKSharedPreferences sPaySharedPreferences = null;

    /**
     * 本地存储preferences文件名
     */
    public final static String SHARED_PREFERENCES = "gsp";

    /**
     * 是否有推送的计费活动信息，单位是boolean类型
     */
    private static String PRESENT_EVENT = "present_event";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 
     * @param context
     */
    private GnSDKSharedPreferences(Context context) {

        // Keeping the application context lets the singleton outlive the Activity that first
        // requested it.
        mContext = context.getApplicationContext();
    }

    /**
     * 获取本地存储实例
     * 
     * @param context 上下文
     */
    public synchronized static GnSDKSharedPreferences getInstance(Context context) {

        // Synchronized so only one instance is created; the context of the first call is kept and
        // later contexts are ignored.
        if (sPaySharedPreferences == null) {

            sPaySharedPreferences = new GnSDKSharedPreferences(context);
        }

        return sPaySharedPreferences;
    }

    /**
     * 获取上下文
     */
    private Context getApplicationContext() {

        return mContext;
    }

    /**
     * 获取存储实例
     */
    private SharedPreferences getSharedPreferences() {

        return getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 获取string类型存储项
     * 
     * @param key 字段名称
     * @return value 字段值
     */
    private String getSharedPreferencesString(String key, String defValue) {

        return getSharedPreferences().getString(key, defValue);

    }

    /**
     * 设置string类型存储项
     * 
     * @param key 字段名称
     * @param value 字段值
     */
    private void setSharedPreferencesString(String key, String value) {

        // commit writes synchronously; its boolean result is dropped.
        getSharedPreferences().edit().putString(key, value).commit();

    }

    /**
     * 获取boolean类型存储项
     * 
     * @param key 字段名称
     * @param defValue boolean
     * @return 字段值
     */
    private boolean getSharedPreferencesBoolean(String key, boolean defValue) {

        return getSharedPreferences().getBoolean(key, defValue);

    }

    /**
     * 设置boolean类型存储项
     * 
     * @param key 字段名称
     * @param value 字段值
     */
    private void setSharedPreferencesBoolean(String key, boolean value) {

        getSharedPreferences().edit().putBoolean(key, value).commit();

    }

    /**
     * 是否有推送计费活动信息
     */
    public boolean hasPresentEevent() {

        // With no keys stored, the lookup uses an empty key and falls back to false.
        return getSharedPreferencesBoolean(getPresentEeventTimestamp(), false);
    }

    /**
     * 获取有推送计费活动信息
     */
    public String getPresentEeventTimestamp() {

        String id = "";
        // Every key in the file is a candidate, including any written through
        // setSharedPreferencesString, not only timestamps.
        Map<String, ?> data = getSharedPreferences().getAll();
        Set<? extends Entry<String, ?>> values = data.entrySet();
        Iterator<? extends Entry<String, ?>> iterator = values.iterator();
        List<String> timestampList = new ArrayList<String>();
        while (iterator.hasNext()) {
            Entry<String, ?> entry = iterator.next();
            timestampList.add(entry.getKey());
        }
        if (timestampList.size() > 0) {
            // This is descending string order, not numeric: of keys 1700 and 900, 900 sorts first
            // because the character 9 is greater than 1. Timestamps of equal length compare the
            // same way numbers would.
            Collections.sort(timestampList, Collections.reverseOrder());
            id = timestampList.get(0);
        }

        return id;
    }

    /**
     * 设置是否有推送计费活动信息
     */
    public void setPresentEevent(String timestamp, boolean isPresentEevent) {

        setSharedPreferencesBoolean(timestamp, isPresentEevent);
    }
}
