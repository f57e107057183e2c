/*
 * Logs the phone's account in for APP through the bound AccountService, opens
 * SDKAuthorizationActivity with that app id and clicks its login button. It then reads the
 * accountStatus JSON from the activity's result intent. serveUntil feeds the service commands the
 * screen starts to AccountService and idles the main looper until the activity is finishing.
 */
package com.obtatec.account.sdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The phone's account authorises the calling app: one click logs it in and hands its token.
 */
public class SDKAuthorizationActivityTest extends ScreenTest {

    @Test
    public void authorisingLogsThePhonesAccountInForTheApp() throws Exception {
        // The account must be logged in before setup, because the name on the screen is read right
        // after it, without pumping the service.
        assertTrue(account().callAccountLoginPt(APP, TN, PASSWORD));
        SDKAuthorizationActivity activity = Robolectric.buildActivity(SDKAuthorizationActivity.class,
                new Intent(app, SDKAuthorizationActivity.class).putExtra("app_id", APP)).setup().get();
        assertEquals(TN, ((TextView) activity.findViewById(R.id.username_tv)).getText().toString());
        activity.findViewById(R.id.login_button).performClick();
        // The click only queues work. serveUntil runs the queued service commands and the main
        // looper every 50 ms until isFinishing is true, and fails after 400 rounds.
        serveUntil(finished(activity));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject status = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("accountStatus"));
        assertEquals(TN, status.getString("tel_no"));
        assertEquals(account().getUserId(), status.getString("user_id"));
        // The token's "a" field must carry the app id that was passed in the intent's "app_id"
        // extra.
        assertEquals(APP, status.getJSONObject("token").getString("a"));
    }

    /**
     * With no player stored on the phone (a 1011 answer deletes the app's players), the phone's
     * current account is authorised.
     */
    @Test
    public void withNoStoredPlayerTheCurrentAccountIsAuthorised() throws Exception {
        assertTrue(account().callAccountLoginPt(APP, TN, PASSWORD));
        // With the stored players for APP deleted, no player record is left, so the screen has to
        // fall back to the current account. The result must still name TN.
        DaoFactory.getAccountInfoMainDao().deletePlayerInfo(APP);
        SDKAuthorizationActivity activity = Robolectric.buildActivity(SDKAuthorizationActivity.class,
                new Intent(app, SDKAuthorizationActivity.class).putExtra("app_id", APP)).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        serveUntil(finished(activity));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject status = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("accountStatus"));
        assertEquals(TN, status.getString("tel_no"));
    }
}
