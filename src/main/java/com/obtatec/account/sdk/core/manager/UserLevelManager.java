/*
 * Handles account activation and growth-value refresh after a login. onLoginSuccess returns at
 * once and, on its own thread, asks the server for the device's active status, keyed by
 * Build.MODEL. When the reply's st is 0, or the test flag is set, it sends an activation request
 * and then calls freshUrInfo. freshUrInfo can also be called directly; it runs on the calling
 * thread and returns the handler's result as a string.
 */
package com.obtatec.account.sdk.core.manager;

import android.os.Build;

import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.userLevel.ActiveGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.userLevel.GetActiveStatusGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.userLevel.GetGrowthvalueGnHttpTaskHandler;
import com.obtatec.account.sdk.core.vo.httpParVo.userLevel.ActiveHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.userLevel.GetActiveStatusHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.userLevel.GetGrowthvalueHttpParVo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLevelManager {
    /**
     * Public and mutable; when true, every login runs activation and refresh, whatever the
     * reported status.
     */
    public static boolean TEST_ACCOUNT_ACTIVE_DISABLE = false;

    /**
     * Does not wait for the network work, so the caller gets no result or error from it.
     */
    public static void onLoginSuccess() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetActiveStatusHttpParVo getActiveStatusHttpParVo = new GetActiveStatusHttpParVo(Build.MODEL);
                GetActiveStatusGnHttpTaskHandler getActiveStatusGnHttpTaskHandler = new GetActiveStatusGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(), getActiveStatusHttpParVo));
                Object object = getActiveStatusGnHttpTaskHandler.excute();
                // Starting at 0 means a reply that is not a JSONObject, or has no integer "st",
                // takes the activation branch just as st == 0 does.
                int st = 0;
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    try {
                        st = json.getInt("st");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (TEST_ACCOUNT_ACTIVE_DISABLE || st == 0) {
                    ActiveHttpParVo activeHttpParVo = new ActiveHttpParVo(Build.MODEL);
                    ActiveGnHttpTaskHandler activeGnHttpTaskHandler = new ActiveGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(), activeHttpParVo));
                    // The activation result is ignored, so the refresh below runs even when
                    // activation fails.
                    activeGnHttpTaskHandler.excute();

                    freshUrInfo();
                }
            }
        }).start();

    }

    /**
     * Blocks the calling thread until excute returns, and sends the model together with the SDK's
     * stored gur version.
     */
    public static String freshUrInfo() {
        GetGrowthvalueHttpParVo getGrowthvalueHttpParVo = new GetGrowthvalueHttpParVo(Build.MODEL, GNAccountSDKApplication.getInstance().getGurVersion());
        GetGrowthvalueGnHttpTaskHandler getGrowthvalueGnHttpTaskHandler = new GetGrowthvalueGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(), getGrowthvalueHttpParVo));
        Object object = getGrowthvalueGnHttpTaskHandler.excute();
        // A String result comes back unchanged; anything else goes through string concatenation,
        // so null becomes "null" and a JSONObject becomes its JSON text.
        if (object instanceof String) {
            return (String) object;
        } else {
            return "" + object;
        }
    }
}
