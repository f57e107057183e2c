/*
 * Drives SDKLoginActivity through the dialog it shows on setup. open() builds the activity for APP
 * and keeps the latest dialog. login() types into that dialog's fields and clicks login.
 * assertLoggedIn pumps the service and main looper until the activity finishes, then checks the
 * accountStatus result. The tests cover field checks, a rejected password, the captcha that
 * follows repeated failures, automatic login of a saved account, and one-key register over SMS;
 * twoSims must set up the telephony shadows before open() and the register click.
 */
package com.obtatec.account.sdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The login screen, its dialog filled in and clicked as a user does.
 */
public class SDKLoginActivityTest extends ScreenTest {
    /**
     * Both fields are set by open(), so every test calls open() before using field(), login() or
     * assertLoggedIn().
     */
    private SDKLoginActivity activity;
    private Dialog dialog;

    private void open() {
        activity = Robolectric.buildActivity(SDKLoginActivity.class,
                new Intent(app, SDKLoginActivity.class).putExtra("app_id", APP)).setup().get();
        // The login form lives in a dialog rather than the activity's layout, so fields and
        // buttons are looked up on the dialog taken right after setup.
        dialog = ShadowDialog.getLatestDialog();
    }

    private EditText field(int id) {
        return dialog.findViewById(id);
    }

    private void login(String tn, String password) {
        field(R.id.username_edittext).setText(tn);
        field(R.id.password_edittext).setText(password);
        // Both texts are set before the click, so validation sees them together. Nothing reaches
        // AccountService until serveUntil drains the started services.
        dialog.findViewById(R.id.login_button).performClick();
    }

    private void assertLoggedIn(String tn) throws Exception {
        // Only returns once the screen is finishing, so it must follow an action that ends in a
        // successful login; otherwise serveUntil fails on its timeout.
        serveUntil(finished(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject status = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("accountStatus"));
        assertEquals(tn, status.getString("tel_no"));
        assertEquals(APP, status.getJSONObject("token").getString("a"));
        // The player name is built from the number, so for TN the result must hold "player of
        // 13800000002". This shows the status carries the app's player and not only the account.
        assertEquals("player of " + tn, status.getString("player_na"));
    }

    @Test
    public void passwordLoginReturnsTheAccountStatus() throws Exception {
        open();
        login(TN, PASSWORD);
        assertLoggedIn(TN);
    }

    @Test
    public void anEmptyNameOrPasswordShowsItsErrorAndSendsNothing() {
        open();
        login("", PASSWORD);
        assertEquals("账号不能为空", field(R.id.username_edittext).getError().toString());
        login(TN, "");
        assertEquals("密码不能为空", field(R.id.password_edittext).getError().toString());
        // Neither click may have started a service, so both empty-field errors are raised before
        // any request is sent.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aWrongPasswordIsClearedWithTheServersText() throws Exception {
        open();
        login(TN, "wrong");
        // A rejected login is detected by the password field being emptied; the latest toast then
        // carries the server's error text.
        serveUntil(() -> field(R.id.password_edittext).getText().length() == 0);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open for another try.
        assertFalse(activity.isFinishing());
    }

    /**
     * After three wrong passwords the server demands a captcha; its image is shown and can be
     * refreshed, and the login goes through with the text of the image shown.
     */
    @Test
    public void aDemandedCaptchaIsShownRefreshedAndLetsTheLoginThrough() throws Exception {
        open();
        // Three failed attempts, each awaited until the password is cleared, so each click sends
        // its own request before the next one.
        for (int i = 0; i < 3; i++) {
            login(TN, "wrong");
            serveUntil(() -> field(R.id.password_edittext).getText().length() == 0);
        }
        ImageView image = dialog.findViewById(R.id.auth_code_iv);
        // The captcha image loads asynchronously. Waiting for a drawable, not only visibility,
        // makes sure the fetch has completed.
        serveUntil(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.auth_code_layout).getVisibility());

        login(TN, PASSWORD);
        assertEquals("验证码不能为空", field(R.id.auth_code_input_et).getError().toString());
        // With the captcha row visible, an empty code is rejected on the screen and no service
        // command is started.
        assertNull(shadowOf(app).getNextStartedService());

        // mVid is read by reflection before and after the refresh click. The wait ends when it
        // changes, and the text typed is looked up by the new value, so it matches the image now
        // shown.
        String firstVid = ReflectionHelpers.getField(activity, "mVid");
        dialog.findViewById(R.id.auth_code_change_tv).performClick();
        serveUntil(() -> !firstVid.equals(ReflectionHelpers.getField(activity, "mVid")));
        field(R.id.auth_code_input_et).setText(server.getCaptchaText(ReflectionHelpers.getField(activity, "mVid")));
        login(TN, PASSWORD);
        assertLoggedIn(TN);
    }

    /**
     * The phone's logged-in account logs in as soon as the screen opens.
     */
    @Test
    public void theSavedAccountLogsInWithoutTyping() throws Exception {
        assertTrue(account().callAccountLoginPt(APP, TN, PASSWORD));
        open();
        assertEquals(TN, field(R.id.username_edittext).getText().toString());
        assertLoggedIn(TN);
    }

    /**
     * With two SIMs ready the user picks one; the register SMS it sends makes the account, whose
     * number and password the result dialog shows, and confirming logs it in.
     */
    @Test
    public void oneKeyRegisterOnThePickedSimShowsTheNewAccountAndLogsItIn() throws Exception {
        // Both slots are ready, so the register click has to ask which SIM to use.
        twoSims(TelephonyManager.SIM_STATE_READY);
        open();
        dialog.findViewById(R.id.register_button).performClick();
        // Idling the main looper lets the work queued by the click run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView sims = ShadowDialog.getLatestDialog().findViewById(R.id.select_sim_dilog_lv);
        assertEquals(2, sims.getCount());
        // Position 1 is the second entry, SIM B with subscription id 2.
        sims.performItemClick(null, 1, 1);

        SmsManager secondSim = SmsManager.getSmsManagerForSubscriptionId(2);
        serveUntil(() -> shadowOf(secondSim).getLastSentTextMessageParams() != null);
        // Nothing was sent through the default SmsManager, so the message went out on the picked
        // subscription only.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        String newTn = "13900000003";
        // The server receives the register text as if from a new number, which creates that
        // account.
        server.deliverSms(newTn, shadowOf(secondSim).getLastSentTextMessageParams().getText());
        // The result dialog is the first dialog other than the login dialog that is showing.
        serveUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message starts with the new number, then a password line.
        assertTrue(shadowOf(result).getMessage().toString().startsWith("账号：" + newTn + "\n密码："));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedIn(newTn);
    }

    /**
     * The second SIM's state is its own: with the first one absent, the ready one registers at
     * once, without a picker.
     */
    @Test
    public void oneKeyRegisterWithOneOfTwoSimsReadyNeedsNoPicker() {
        // Slot 0 is absent and slot 1 is ready, so only one SIM is usable; no picker appears and
        // the latest dialog stays the login dialog.
        twoSims(TelephonyManager.SIM_STATE_ABSENT);
        open();
        dialog.findViewById(R.id.register_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        HttpTaskCommand register = (HttpTaskCommand) shadowOf(app).getNextStartedService().getSerializableExtra("commondVo");
        // The command carries 1, the slot index of the ready second SIM (its subscription id is
        // 2). This shows each slot's state is read on its own.
        assertEquals(1, register.getHttpTaskCommondAssistInfo().getRegisterSimId());
    }

    /**
     * Sets up a two-slot phone with the telephony feature on. Slot 0 is in the given state and
     * slot 1 is ready; subscriptions 1 and 2 sit in slots 0 and 1.
     */
    private void twoSims(int firstSimState) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setSimState(0, firstSimState);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("SIM A").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("SIM B").buildSubscriptionInfo());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    @Test
    public void oneKeyRegisterWithoutSimOpensTheManualRegisterPage() {
        // The SIM is absent while the telephony feature is present, so there is no SIM to send
        // from and the register click opens the web register page.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        open();
        dialog.findViewById(R.id.register_button).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AccountConstants.URL.DOWN_SMS_REGISTER_URL, page.getDataString());
        // No register command is started in this case.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
