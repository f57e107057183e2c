/*
 * Keeps customer-service contacts, a strategy switch and a feedback hint in static fields, all
 * filled from a server JSON response. loadCachedConfig parses the last response stored through
 * PrefsUtils. fetchServerConfig requests a new one, sending the stored data version, and stores it
 * only when it parses. Both routes go through parseConfig, which overwrites the fields, so the
 * getters return whatever the latest successful parse left. Calling loadCachedConfig first lets
 * the getters serve cached values until a network response arrives.
 */
package com.obtatec.gameservice.config;

import android.text.TextUtils;

import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerConfig {
    private static String customerPhone = "";
    private static String customerQq = "";
    private static String customerWorkTime = "";
    private static String customerWechat = "";
    /**
     * Defaults to "2", which isStrategyEnabled reads as off; only "1", in any letter case, turns
     * it on.
     */
    private static String strategySource = "2";
    private static String feedbackHint = "";
    private static boolean feedbackHasFaq = true;

    public static void loadCachedConfig() {
        String data = PrefsUtils.getString("server_config_data");

        parseConfig(data);
    }

    public static void fetchServerConfig() {
        new NetworkTask("server_config") {
            @Override
            protected String buildUrl() {
                String version = PrefsUtils.getString("server_config_version");
                Map<String, String> params = new HashMap<String, String>();
                params.put("dataVersion", version);
                return HttpUtils.request("http://api.example/Api/Local_Index/ServerConfig?", params);
            }

            @Override
            protected void onResponse(String response) {
                // The response text and its version are stored only when parsing returns something
                // other than "-1", so an empty or rejected response leaves both the stored copy
                // and the current field values as they were.
                String version = parseConfig(response);
                if (!version.equals("-1")) {
                    PrefsUtils.putString("server_config_data", response);
                    PrefsUtils.putString("server_config_version", version);
                    onConfigChanged();
                }
            }
        }.execute();
    }

    /**
     * Returns the response's dataVersion, or "-1" when the text is empty, is not JSON, or lacks
     * "data" or "dataVersion". The fields are assigned only after both keys are read, so a
     * rejected response changes none of them. Keys absent inside "data" become empty strings,
     * except the two with explicit defaults.
     */
    private static String parseConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            return "-1";
        }

        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            String version = json.getString("dataVersion");

            customerPhone = data.optString("cuphone");
            customerQq = data.optString("cuQQ");
            customerWorkTime = data.optString("cuWorkTime");
            strategySource = data.optString("strategySource", "2");
            feedbackHint = data.optString("feedbackContentHint");
            customerWechat = data.optString("cuWechat");
            feedbackHasFaq = HttpUtils.parseBoolean(data.optString("feedbackHasFAQ", "true"));
            return version;
        } catch (Exception e) {

        }

        return "-1";
    }

    private static void onConfigChanged() {
    }

    public static String getCustomerPhone() {
        if (CommonUtils.isValid(customerPhone)) {
            return customerPhone;
        } else {
            return "";
        }
    }

    public static String getCustomerQq() {
        if (CommonUtils.isValid(customerQq)) {
            return customerQq;
        } else {
            return "";
        }
    }

    public static String getCustomerWechat() {
        // A literal "null" text is treated like an empty value and hidden.
        if (TextUtils.isEmpty(customerWechat) || "null".equals(customerWechat)) {
            return "";
        } else {
            return customerWechat;
        }
    }

    public static String getCustomerWorkTime() {
        return customerWorkTime;
    }

    public static boolean isStrategyEnabled() {
        return strategySource.equalsIgnoreCase("1");
    }

    public static String getFeedbackHint() {
        return feedbackHint;
    }

}
