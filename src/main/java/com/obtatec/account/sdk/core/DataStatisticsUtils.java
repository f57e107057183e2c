/*
 * Counts named usage events in SharedPreferences and uploads them as one JSON document over HTTP.
 * record stamps a start time on its first use through checkTime and recordTime, then increments a
 * per-key long counter. uploadData builds the payload with getData from every "stat_" key plus
 * that start time, posts it, and judges success by status code and content type. The "time"
 * preference is shared state: while it is unset, getData returns null and nothing is sent.
 * uploadData leaves the stored counters and time unchanged.
 */
package com.obtatec.account.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataStatisticsUtils {
    public static final String TAG = "DataStatisticsUtils";
    public static final String APP_PACKAGE_NAME = "com.obtatec.account";
    /**
     * Produces 14 characters: a four-digit year, then month, day, 24-hour hour, minute and second,
     * in the default time zone.
     */
    public static final String DATE_FORMAT_YMDH = "yyyyMMddHHmmss";

    /**
     * Every event key starts with "stat_", and getData relies on that prefix to pick the counters
     * out of all the preferences.
     */
    public static final String STAT_MANUAL_LOGOUT = "stat_manual_logout";
    public static final String STAT_FEINT_LOGOUT = "stat_feint_logout";
    public static final String STAT_ENTER_REGISTER = "stat_enter_register";
    public static final String STAT_ENTER_GIONEE_SERVICE = "stat_enter_gionee_service";
    public static final String STAT_CLICK_REGISTER = "stat_click_register";
    public static final String STAT_CLICK_ACCOUNT_MANAGER = "stat_click_account_manager";
    public static final String STAT_CLICK_CLOUD_SYNCHRONIZER = "stat_click_cloud_synchronizer";
    public static final String STAT_CLICK_CUSTOMER_SERVICE = "stat_click_customer_service";

    public static final String STAT_REGISTER_FAIL_NO_NETWORK = "stat_register_fail_no_network";
    public static final String STAT_REGISTER_FAIL_NO_SIMCARD = "stat_register_fail_no_simcard";
    public static final String STAT_REGISTER_FAIL_SIMCARD_UNKNOW = "stat_register_fail_simcard_unknow";

    public static final String STAT_REGISTER_FAIL_NETWORK_ERROR = "stat_register_fail_network_error";
    public static final String STAT_REGISTER_FAIL_NO_RECEIVE_SMS = "stat_register_fail_no_receive_sms";
    public static final String STAT_REGISTER_FAIL_SIMCARD_CLOSED = "stat_register_fail_simcard_closed";
    public static final String STAT_REGISTER_FAIL_SIMCARD_AIRPLANE_MODE = "stat_register_fail_simcard_airplane_mode";

    /**
     * An absent key reads as 0, so the first call stores 1. Each commit writes synchronously, and
     * the first call ever also commits the start time before the counter.
     */
    public static void record(SharedPreferences preferences, String key) {
        checkTime(preferences);
        long value = preferences.getLong(key, 0);
        value++;
        preferences.edit().putLong(key, value).commit();
        LogUtil.i(TAG, key + "=" + value);
    }

    /**
     * Sets the time only when none is stored, so later calls keep the first value and it marks
     * when counting began.
     */
    private static void checkTime(SharedPreferences preferences) {
        String time = preferences.getString("time", "");
        if (TextUtils.isEmpty(time)) {
            LogUtil.i(TAG, "checkTime, time is empty, recordTime now");
            recordTime(preferences);
        }
    }

    private static void recordTime(SharedPreferences preferences) {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat simpleFmtDate = new SimpleDateFormat(DATE_FORMAT_YMDH);
        String time = simpleFmtDate.format(date);
        preferences.edit().putString("time", time).commit();
        LogUtil.i(TAG, "recordTime, time=" + time);
    }

    /**
     * 上传数据统计信息。
     * 兼容CMWAP联网上传：如果contentType为null且当前APN为CMWAP，则认为上传成功。
     * 
     * @throws Exception
     */
    public static boolean uploadData(SharedPreferences preferences, String encryptedImei, String ver,
            Context context)
            throws Exception {

        String contentType;
        OutputStreamWriter out = null;
        HttpURLConnection conn = null;
        try {
            // A null or empty payload (no start time or no counters) cancels the upload before any
            // connection is opened.
            String dataContent = getData(preferences, encryptedImei, ver);
            if (TextUtils.isEmpty(dataContent)) {
                LogUtil.i(TAG, "uploadDataStat cancel, requestContent is empty");
                return false;
            }

            URL url = new URL(AccountConstants.URL.UPLOAD_STATISTICS_DATA);
            LogUtil.i(TAG, "uploadData url=" + AccountConstants.URL.UPLOAD_STATISTICS_DATA);

            conn = (HttpURLConnection) url.openConnection();
            // Enabling output makes HttpURLConnection send a request body, which it does as a POST
            // by default.
            conn.setDoOutput(true);
            conn.setRequestProperty("content-type", "application/json");

            out = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
            out.write(dataContent);
            out.flush();

            // Sends the request if it has not gone out yet and blocks until the status line is
            // read.
            int responseCode = conn.getResponseCode();
            contentType = conn.getContentType();
            LogUtil.i(TAG, "ResponseCode:" + responseCode);

            // Success needs both a 2xx status and an accepted content type. For example, a 204
            // with a null content type counts only when the mobile APN is "cmwap".
            if (200 <= responseCode && responseCode < 300) {
                if (checkContentType(contentType, context)) {
                    LogUtil.i(TAG, "uploadDataStat success");
                    return true;
                } else {
                    LogUtil.i(TAG, "uploadDataStat fail, contentType not right");
                }
            } else {
                LogUtil.i(TAG, "uploadDataStat fail, responseCode not right");
            }
            return false;
        } finally {
            // Runs on every path, including exceptions, which still propagate to the caller after
            // the writer is closed and the connection dropped.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String getData(SharedPreferences preferences, String encryptedImei, String ver)
            throws Exception {
        JSONArray dataArray = null;
        String time = preferences.getString("time", "");
        if (TextUtils.isEmpty(time)) {
            LogUtil.i(TAG, "uploadDataStat cancel, time is empty");
            return null;
        }

        dataArray = new JSONArray();
        Map<String, ?> map = preferences.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey().startsWith("stat_")) {
                String key = entry.getKey();
                // Every "stat_" value must be a long as written by record. Any other type makes
                // this cast throw and aborts the upload.
                long value = (Long) entry.getValue();
                JSONArray data = new JSONArray();
                // Each row is [key, 0, startTime, count], for example ["stat_click_register", 0,
                // time, 3].
                data.put(key).put(0).put(time).put(value);
                dataArray.put(data);
            }
        }
        LogUtil.i(TAG, "dataArray.length = " + dataArray.length());

        if (dataArray.length() == 0) {
            LogUtil.i(TAG, "uploadDataStat cancel, dataArray.lenth()=0");
            return null;
        }

        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat simpleFmtDate = new SimpleDateFormat(DATE_FORMAT_YMDH);
        // "t" holds the upload moment, separate from the start time repeated in each row.
        String date2 = simpleFmtDate.format(date);

        String userId = preferences.getString("user_id", "");

        JSONObject rootObject = new JSONObject();
        rootObject.put("v", dataArray);
        rootObject.put("u", userId);
        rootObject.put("e", encryptedImei);
        rootObject.put("s", ver);
        rootObject.put("a", APP_PACKAGE_NAME);
        rootObject.put("t", date2);

        // org.json escapes '/' as '\/'. Stripping every backslash undoes that, and also removes
        // the backslash from any other escape sequence in the text.
        String dataContent = rootObject.toString().replace("\\", "");
        LogUtil.i(TAG, "dataContent = " + dataContent);
        return dataContent;
    }

    private static boolean checkContentType(String contentType, Context context) {
        if (null == contentType) {
            // 经CMWAP联网时contentType可能为null，需要额外判断当前APN
            if (isCMWAP(context)) {
                return true;
            }
        } else if (contentType.startsWith("application/octet-stream")
                || contentType.startsWith("application/json")
                || contentType.startsWith("text/xml")) {
            return true;
        }
        return false;
    }

    private static boolean isCMWAP(Context context) {
        String strNetworkType = "";

        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network's info is inspected. When the device reports none, the result is
        // false.
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null) {
            return false;
        }
        String extraInfo = networkInfo.getExtraInfo();
        if (null != extraInfo && !"".equals(extraInfo)) {
            // getExtraInfo carries the APN name here, and the match is exact and case-sensitive.
            if ("cmwap".equals(extraInfo)) {
                LogUtil.e("Current APN is CMWAP");
                return true;
            }
        }
        return false;
    }
}
