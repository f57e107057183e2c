/*
 * Each test starts an AccountServer with one app and one account, creates AccountService with
 * Robolectric and talks to it through the binder returned by onBind. Commands that the SDK sends
 * as started services are replayed by taking the next started-service intent and calling
 * startCommand. Results posted to screens are read back by screen name through
 * HandlerManager.getLastMessage, asynchronous effects are polled with waitFor, and activation and
 * uploaded statistics are checked on the server object.
 */
package com.obtatec.account.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.HttpUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.accountserver.AccountServer;

/**
 * AccountService taking commands and answering GNAccountInterface, against the account server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    /**
     * App id and phone number registered on the server in bindService; the account's password is
     * "secret".
     */
    private static final String APP = "app-1";
    private static final String TN = "13800000001";

    private AccountServer server;
    private ServiceController<AccountService> service;
    private GNAccountInterface account;

    @Before
    public void bindService() throws Exception {
        server = AccountServer.start();
        server.addApp(APP);
        server.addAccount(TN, "secret");
        Intent intent = new Intent("com.obtatec.account.aidl.GNAccountInterface");
        // create() runs only onCreate; onBind is then called by hand with the same action intent.
        service = Robolectric.buildService(AccountService.class, intent).create();
        // asInterface on a binder from the same process returns the local object, so calls run
        // directly without IPC.
        account = GNAccountInterface.Stub.asInterface(service.get().onBind(intent));
    }

    @Test
    public void loginCommandThenAccountInfoTokenAndProfile() throws Exception {
        GSPLoginHttpParVo login = new GSPLoginHttpParVo(APP, null, null, null, "secret", TN);
        login.setHost(true);
        // Queues the login under the screen name LoginScreen; it reaches the service as a
        // started-service intent.
        CommandManager.gspLogin("LoginScreen", login);
        // Robolectric does not run started services by itself, so the intent is taken from the
        // shadow and run with start id 1.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        Message[] result = new Message[1];
        // The array lets the lambda keep the message it found; polling stops once LoginScreen has
        // a message.
        waitFor(() -> (result[0] = HandlerManager.getLastMessage("LoginScreen")) != null);
        assertEquals(110, result[0].what);

        JSONObject status = new JSONObject(account.getAccountStatus());
        assertEquals("login", status.getString("status"));
        assertEquals(TN, status.getString("tel_no"));
        String uid = account.getUserId();
        JSONObject info = new JSONObject(account.getInfo(APP));
        // getInfo and getUserId agree on the user id, and the token's "a" field equals the app id.
        assertEquals(uid, info.getString("user_id"));
        assertEquals(APP, info.getJSONObject("token").getString("a"));
        Map<?, ?> biInfo = account.getBIInfo(APP);
        // The BI info reuses the pid from getInfo and carries the phone number as tn.
        assertEquals(info.getString("pid"), biInfo.get("pid"));
        assertEquals(TN, biInfo.get("tn"));
        assertTrue(account.isAccountLoginByAppid(APP));
        assertEquals(Arrays.asList(TN), account.getLoginedPhoneNumbers());
        assertEquals(10, account.getUserLevel());

        // Arguments seven and eight come back in the profile's md object as gnd and bid; the call
        // succeeds with the nulls between them.
        assertTrue(account.setProfileInfo(APP, uid, "Li", null, null, null, 1, "2000-01-01", null, null, null, null,
                "Beijing", "pilot", null));
        JSONObject md = new JSONObject(account.getProfileInfo(APP, uid)).getJSONObject("md");
        assertEquals("2000-01-01", md.getString("bid"));
        assertEquals(1, md.getInt("gnd"));
    }

    /**
     * No phone, or one with no stored account, has no profile to get or set.
     */
    @Test
    public void profileOfNoPhoneOrOneWithNoAccount() throws Exception {
        // A null phone and an unknown one behave the same: getProfileInfo gives null and
        // setProfileInfo gives false.
        for (String phone : new String[] {null, "no-such-user"}) {
            assertNull(account.getProfileInfo(APP, phone));
            assertFalse(account.setProfileInfo(APP, phone, "Li", null, null, null, 1, null, null, null, null, null,
                    null, null, null));
        }
    }

    /**
     * A 401 with no body still hands on its authenticate header; a reply with no Content-Type on a
     * device with no mobile network has no wrong content type.
     */
    @Test
    public void replyWithoutBodyOrContentType() throws Exception {
        HttpServer unauthorized = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unauthorized.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"account\"");
            // A length of -1 sends the status and header with no body.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        unauthorized.start();
        try {
            // The reply map holds the status as a string under responseCode and copies the
            // WWW-Authenticate header.
            Map<String, String> reply = new HttpRequest().sendPostRequeset(
                    "http://127.0.0.1:" + unauthorized.getAddress().getPort() + "/", "utf-8", "{}", null, null);
            assertEquals("401", reply.get("responseCode"));
            assertEquals("Digest realm=\"account\"", reply.get("WWW-Authenticate"));
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the server running.
            unauthorized.stop(0);
        }

        // Clearing the mobile network info sets up the no-mobile-network case before the
        // Content-Type check.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(HttpUtil.ContentTypeIsWrong(null));
    }

    @Test
    public void wrongPasswordLeavesThePhoneLoggedOut() throws Exception {
        // A wrong password returns 1004 rather than 1, the code that successful loginAccountPt
        // calls give in the other tests.
        assertEquals(1004, account.loginAccountPt(APP, TN, "wrong", null, null, null));
        assertEquals("unlogin", new JSONObject(account.getAccountStatus()).getString("status"));
        assertEquals("unlogin", new JSONObject(account.getInfo(APP)).getString("status"));
    }

    @Test
    public void unknownAppIdGetsNoToken() throws Exception {
        // callAccountLoginPt reports a boolean, unlike the int code of loginAccountPt.
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        JSONObject info = new JSONObject(account.getInfo("no-such-app"));
        // The number 1012 appears three ways: inside reason, as sdk_error_code 91012, and as
        // loginAccountPt's return for the unknown app.
        assertEquals("error_1012", info.getString("reason"));
        assertEquals(91012, info.getInt("sdk_error_code"));
        assertEquals(1012, account.loginAccountPt("no-such-app", TN, "secret", null, null, null));
    }

    @Test
    public void logoutEndsTheLoginButKeepsThePhoneNumber() throws Exception {
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        account.logoutGioneeAccount();
        assertEquals("unlogin", new JSONObject(account.getAccountStatus()).getString("status"));
        assertEquals("unlogin", new JSONObject(account.getInfo(APP)).getString("status"));
        assertFalse(account.isAccountLoginByAppid(APP));
        // hasAccountInfo turns false, while the saved number list still holds the phone.
        assertFalse(account.hasAccountInfo());
        assertEquals(Arrays.asList(TN), account.getLoginedPhoneNumbers());
    }

    @Test
    public void oneKeyRegisterMakesAnAccountOfThePhoneThatSentTheSms() throws Exception {
        // The reply's session value links the later getOneKeyRegisterResult call to this
        // registration.
        String session = new JSONObject(account.preOneKeyRegister(0)).getString("session");
        // The text of the last SMS sent through SmsManager is delivered to the server as if it
        // came from the new number.
        server.deliverSms("13900000009", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        account.getOneKeyRegisterResult(session, "RegisterScreen");
        // Read without waitFor, so the result must already be there when getOneKeyRegisterResult
        // returns.
        Message result = HandlerManager.getLastMessage("RegisterScreen");
        assertEquals(100, result.what);
        assertEquals("13900000009", result.getData().getString("tn"));
        // Logging in with the password from the message gives 1, the same code as the other
        // successful logins.
        assertEquals(1, account.loginAccountPt(APP, "13900000009", result.getData().getString("password"), null, null,
                null));
    }

    /**
     * A login activates the account and fetches its growth value; the token is counted.
     */
    @Test
    public void loginActivatesTheAccountAndTheTokenIsCounted() throws Exception {
        SharedPreferences sp = GNAccountSDKApplication.getSp();
        assertEquals(1, account.loginAccountPt(APP, TN, "secret", null, null, null));
        // Polled because gv changes only after loginAccountPt has returned.
        waitFor(() -> sp.getInt("gv", 0) == 100);
        assertTrue(server.isActive(TN));
        assertEquals(20, sp.getInt("ur", 0));
        assertTrue(sp.getString("gur", "").contains("silver"));

        // The statistics event is matched to this player through the pid from getInfo.
        String pid = new JSONObject(account.getInfo(APP)).getString("pid");
        waitFor(() -> hasStatistic("player_login", pid));
    }

    /**
     * The counters DataStatisticsUtils records are uploaded by the service's task 20, which a
     * token of the last player starts, and then cleared.
     */
    @Test
    public void recordedCountersAreUploadedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        SharedPreferences sp = GNAccountSDKApplication.getSp();
        // One click-register counter is recorded before any login.
        DataStatisticsUtils.record(sp, DataStatisticsUtils.STAT_CLICK_REGISTER);
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        // After a login and logout there is still a last player, whose token getLastAppidToken
        // returns.
        account.logoutGioneeAccount();

        assertTrue(new JSONObject(account.getLastAppidToken(APP, APP)).has("token"));
        // The token call started a service; its intent is run here with start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // Waits first for the server to receive the counter, then for the key to disappear from
        // the preferences.
        waitFor(() -> hasStatistic(DataStatisticsUtils.STAT_CLICK_REGISTER, null));
        waitFor(() -> !sp.contains(DataStatisticsUtils.STAT_CLICK_REGISTER));
    }

    /**
     * Whether the stand-in got the event, for the player pid when given.
     */
    private boolean hasStatistic(String event, String pid) {
        // Searches the JSON text of v for the event in quotes, so player_login does not match
        // player_login_x; with a null pid any "u" matches.
        for (JSONObject statistic : server.getStatistics()) {
            if (statistic.optJSONArray("v").toString().contains("\"" + event + "\"")
                    && (pid == null || pid.equals(statistic.optString("u")))) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 checks 100 ms apart, roughly ten seconds, before failing.
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }
}
