/*
 * Drives SDKAccountChangeActivity with the fixtures ScreenTest provides: the account server, the
 * bound account interface and the APP, TN and PASSWORD values. Each switch is checked through the
 * activity's result, whose accountStatus JSON must name the new number and carry a token for APP.
 */
package com.obtatec.account.sdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obtatec.account.sdk.core.widght.MyAutoCompleteTextView;
import com.obtatec.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Switching to another account, typed in or picked from the numbers saved on the phone.
 */
public class SDKAccountChangeActivityTest extends ScreenTest {
    private static final String OTHER_TN = "13800000004";

    /**
     * setup() takes the activity through create, start and resume, with app_id as an extra.
     */
    private SDKAccountChangeActivity open() {
        return Robolectric.buildActivity(SDKAccountChangeActivity.class,
                new Intent(app, SDKAccountChangeActivity.class).putExtra("app_id", APP)).setup().get();
    }

    private void assertSwitchedTo(Activity activity, String tn) throws Exception {
        // Serves requests until finished(activity) holds, and only then reads the result.
        serveUntil(finished(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject status = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("accountStatus"));
        assertEquals(tn, status.getString("tel_no"));
        assertEquals(APP, status.getJSONObject("token").getString("a"));
    }

    /**
     * The other account, typed in, is then offered after the phone's own among the saved numbers,
     * and picking it logs that account in with its saved pass key.
     */
    @Test
    public void typedThenPickedAccountIsSwitchedTo() throws Exception {
        // The phone's own number is logged in first, so it is among the saved numbers.
        assertTrue(account().callAccountLoginPt(APP, TN, PASSWORD));
        server.addAccount(OTHER_TN, "other");
        SDKAccountChangeActivity activity = open();
        ((EditText) activity.findViewById(R.id.tn_edittext_actv)).setText(OTHER_TN);
        ((EditText) activity.findViewById(R.id.password_edittext)).setText("other");
        activity.findViewById(R.id.fill_width_login_button).performClick();
        assertSwitchedTo(activity, OTHER_TN);

        activity = open();
        MyAutoCompleteTextView numbers = activity.findViewById(R.id.tn_edittext_actv);
        // Two saved numbers: the phone's own and the one just switched to.
        assertEquals(2, numbers.getAdapter().getCount());
        activity.findViewById(R.id.change_account_bt).performClick();
        // Idling the main looper runs the work the click posted, so the dropdown is showing before
        // a row is picked.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the second saved number; performCompletion copies it into the field as a tap
        // would.
        numbers.setListSelection(1);
        numbers.performCompletion();
        assertEquals(OTHER_TN, numbers.getText().toString());
        // No password is typed this time, so the switch has to work with the saved key.
        assertSwitchedTo(activity, OTHER_TN);
    }
}
