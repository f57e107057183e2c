package com.obtatec.gameservice.utils;

import android.text.TextUtils;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.url.UrlConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The game servers' requests. Each URL first goes through UrlConverter, so the placeholder hosts
 * reach the configured server. GETs hand on to the support library's signed GET.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /** The body, or null when the request fails. */
    public static String httpGet(String url) {
        try {
            return com.obnerel.commonsurport.util.HttpUtils.httpGet(GameContext.getInstance().getAppContext(),
                    UrlConverter.convert(url), null);
        } catch (Exception e) {
            LogUtils.logError(TAG, LogUtils.getCallerInfo(), e);
            return null;
        }
    }

    /**
     * GETs url with the params as its query and keeps a non-empty answer in preferences under
     * url, stamped with the time (see CommonUtils.parseTimestamp).
     */
    public static String request(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char last = url.charAt(url.length() - 1);
        String separator = url.contains("?") ? (last == '?' || last == '&' ? "" : "&") : "?";
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = "&";
        }
        String response = httpGet(sb.toString());
        if (!TextUtils.isEmpty(response)) {
            PrefsUtils.putString(url, CommonUtils.encodeContent(response));
        }
        return response;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(null == value ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** POSTs the params form-encoded; the body, or null when the request fails. */
    public static String post(String url, Map<String, String> params) {
        HttpPost request = new HttpPost(UrlConverter.convert(url));
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> param : params.entrySet()) {
                pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
            }
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(request);
            return null == response.getEntity() ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            LogUtils.logError(TAG, LogUtils.getCallerInfo(), e);
            return null;
        } finally {
            request.abort();
        }
    }

    /** A JSON object. */
    public static boolean isValidResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            new JSONObject(response);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A JSON object whose "success" is true. */
    public static boolean isSuccess(String response) {
        try {
            return isValidResponse(response) && new JSONObject(response).optBoolean("success");
        } catch (Exception e) {
            return false;
        }
    }

    /** "true" in any case, or "1". */
    public static boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
