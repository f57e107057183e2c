/*
 * Runs each itf task the way a game calls it and checks which listener callback answers, and with
 * what. bindAccountService builds AccountService and registers its binder for the AIDL action, so
 * the tasks' bindService reaches it; it then logs out. listener() makes a proxy that records the
 * callback's name in answer and its first argument in value. await() idles the main looper until
 * answer is set. Each task needs a fresh listener() made just before it runs, because that clears
 * both fields. Most tests log in through the same binder first, then check tokens, profile,
 * portrait, rank, score and failure answers against the AccountServer.
 */
package com.obtatec.account.sdk.itf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.AccountService;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.itf.listener.AmiAccResultListener;
import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.account.sdk.itf.listener.GetLoginInfoListener;
import com.obtatec.account.sdk.itf.listener.GetUserProfileListener;
import com.obtatec.account.sdk.itf.listener.GioneeTokenListener;
import com.obtatec.account.sdk.itf.listener.GnAccountListener;
import com.obtatec.account.sdk.itf.listener.IsLoginedListener;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.listener.LoginStatusListener;
import com.obtatec.account.sdk.itf.listener.RefreshGvcListener;
import com.obtatec.account.sdk.itf.listener.ResultListener;
import com.obtatec.account.sdk.itf.listener.SetUserProfileListener;
import com.obtatec.account.sdk.itf.task.getinfo.GetBiInfoLocalTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetBiInfoTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetLastLoginedInfoTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetLoginInfoTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetLoginedPhonesTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetMainLoginInfoTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetScoreTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetUrTask;
import com.obtatec.account.sdk.itf.task.getinfo.GetUserIdTask;
import com.obtatec.account.sdk.itf.task.gvc.RefreshGvcTask;
import com.obtatec.account.sdk.itf.task.islogin.IsAccountLoginByAppidLocalTask;
import com.obtatec.account.sdk.itf.task.islogin.IsAccountLoginByAppidTask;
import com.obtatec.account.sdk.itf.task.loginaccount.CallLoginPtTask;
import com.obtatec.account.sdk.itf.task.loginaccount.SyncMainAccountTask;
import com.obtatec.account.sdk.itf.task.potrait.BaseGetCurrentPortraitTask;
import com.obtatec.account.sdk.itf.task.potrait.UploadPotraitTask;
import com.obtatec.account.sdk.itf.task.profile.GetUserProfileTask;
import com.obtatec.account.sdk.itf.task.profile.LocalSetUserProfileTask;
import com.obtatec.account.sdk.itf.task.profile.SetUserProfileTask;
import com.obtatec.account.sdk.itf.task.token.GetGioneeTokenByUidTask;
import com.obtatec.account.sdk.itf.task.token.GetGioneeTokenLimitSucessTask;
import com.obtatec.account.sdk.itf.task.token.GetGioneeTokenTask;
import com.obtatec.account.sdk.itf.task.token.GetGioneeTokenTaskV2;
import com.obtatec.account.sdk.itf.task.token.GetLastLoginedAppIdTokenForStandaloneTask;
import com.obtatec.account.sdk.itf.task.token.GetLastLoginedAppIdTokenTask;
import com.obtatec.account.sdk.itf.task.token.LocalGetAppIdTokenByLastLoginedAccountTask;
import com.obtatec.account.sdk.itf.task.token.LocalGetLastLoginedAppIdTokenTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.utils.LoginAccountFromAPkInstalledAccountSDKUtil;
import com.obtatec.account.sdk.itf.vo.LoginInfo;
import com.obtatec.account.sdk.itf.vo.Md;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;

import stub.accountserver.AccountServer;

/**
 * The itf tasks executed the way a game does, bound to AccountService as the host's
 * Android binds it, against the account server stand-in; the answer is read on the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
    /**
     * The action the tasks bind with; registering an intent with it for this package routes their
     * binds to the service built here.
     */
    private static final String ACTION = "com.obtatec.account.aidl.GNAccountInterface";
    private static final String APP = "game-1";
    /**
     * A second app id on the server, used for tokens and logins into another app.
     */
    private static final String PAY_APP = "game-1-pay";
    private static final String TN = "13800000002";

    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;
    private IBinder binder;
    private GNAccountInterface account;
    /**
     * Written by the proxy from listener(): the callback's method name and its first argument.
     * Both are reset on each listener() call.
     */
    private String answer;
    private Object value;

    @Before
    public void bindAccountService() throws Exception {
        server = AccountServer.start();
        server.addApp(APP);
        server.addApp(PAY_APP);
        server.addAccount(TN, "secret");
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        // The service is created once. Its binder is given both to bindService for the tasks and
        // to account for the direct AIDL calls.
        binder = Robolectric.buildService(AccountService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AccountService.class), binder);
        account = GNAccountInterface.Stub.asInterface(binder);
        // The SDK's state can outlast a test, so each test starts logged out.
        logout();
    }

    /**
     * The SDK's state outlives the test's app: no one stays logged in.
     */
    @After
    public void logout() throws Exception {
        account.logoutGioneeAccount();
    }

    /**
     * Login state, account, player and phones of the logged-in account.
     */
    @Test
    public void loginStateAndInfo() throws Exception {
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        // The remote and the local variant must agree: both answer onLogin for APP.
        new IsAccountLoginByAppidTask(listener(IsLoginedListener.class), app).execute(APP);
        assertEquals("onLogin", await());
        new IsAccountLoginByAppidLocalTask(listener(IsLoginedListener.class), app).execute(APP);
        assertEquals("onLogin", await());
        new GetLoginInfoTask(listener(GetLoginInfoListener.class), app).execute();
        assertEquals("onPhoneLogin", await());
        // value holds the callback's first argument, here the LoginInfo.
        assertEquals(TN, ((LoginInfo) value).getName());
        new GetMainLoginInfoTask(listener(GetLoginInfoListener.class), app).execute();
        assertEquals("onPhoneLogin", await());
        assertEquals(account.getUserId(), ((LoginInfo) value).getUid());

        new GetBiInfoTask(listener(GetInfoListener.class), app).execute(APP);
        assertEquals("onSucess", await());
        JSONObject biInfo = new JSONObject((String) value);
        assertEquals("player of " + TN, biInfo.getString("player_nickname"));
        // An ordinary caller gets no "pk" field; only the platform package gets it, as the next
        // test shows.
        assertFalse(biInfo.has("pk"));
        new GetBiInfoLocalTask(listener(GetInfoListener.class), app).execute(APP);
        assertEquals("onSucess", await());
        // The local task reads the stored player, and its pid must equal the one just fetched.
        assertEquals(biInfo.getString("pid"), new JSONObject((String) value).getString("pid"));
        new GetUserIdTask(listener(GetInfoListener.class), app).execute(APP);
        assertEquals("onSucess", await());
        assertEquals(account.getUserId(), value);
        new GetLoginedPhonesTask(listener(GnAccountListener.class), app).execute();
        assertEquals("onComplete", await());
        // TN is the only phone logged in.
        assertEquals(Arrays.asList(TN), value);
    }

    /**
     * Only the platform app gets the pass key, and only a caller signed as the platform gets
     * the last logged-in account (so nothing is imported from it here).
     */
    @Test
    public void passKeyAndLastAccountOnlyForThePlatform() throws Exception {
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        // The binder's calling uid 10123 is mapped to the platform package, so the service sees
        // the call as coming from that package.
        ShadowBinder.setCallingUid(10123);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.obtatec.gsp");
        new GetBiInfoTask(listener(GetInfoListener.class), app).execute(APP);
        assertEquals("onSucess", await());
        assertTrue(new JSONObject((String) value).has("pk"));

        // The package name alone is not enough here: this call still fails.
        new GetLastLoginedInfoTask(listener(ResultListener.class), app).execute();
        assertEquals("onFail", await());
        ComponentName platform = new ComponentName("com.obtatec.gsp", AccountService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(platform);
        shadowOf(app.getPackageManager()).addIntentFilterForService(platform, new IntentFilter(ACTION));
        // A platform service is declared and bound to the same binder, so the import has a service
        // to reach; it still fails for this caller.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.obtatec.gsp"), platform, binder);
        new LoginAccountFromAPkInstalledAccountSDKUtil(app, PAY_APP, listener(ResultListener.class)).excute();
        assertEquals("onFail", await());
    }

    /**
     * Tokens of the logged-in account and of an app's last player.
     */
    @Test
    public void tokens() throws Exception {
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        String uid = account.getUserId();
        // The token's "a" field names the app it was issued for.
        new GetGioneeTokenTask(listener(GioneeTokenListener.class), app).execute(APP);
        assertEquals("onComplete", await());
        assertEquals(APP, new JSONObject((String) value).getString("a"));
        new GetGioneeTokenTaskV2(listener(LoginResultListener.class), app).execute(APP);
        assertEquals("onSucess", await());
        assertEquals(uid, ((LoginInfo) value).getUid());
        new GetGioneeTokenLimitSucessTask(listener(LoginStatusListener.class), app).execute(APP);
        assertEquals("onLogin", await());
        assertEquals(APP, tokenApp(value));
        // A token for PAY_APP is requested by uid, and the answer must carry that same uid.
        new GetGioneeTokenByUidTask(listener(LoginResultListener.class), app).execute(PAY_APP, uid);
        assertEquals("onSucess", await());
        assertEquals(uid, ((LoginInfo) value).getUid());
        // Given APP and PAY_APP, both last-logged-in token tasks return PAY_APP's token.
        new GetLastLoginedAppIdTokenTask(listener(LoginResultListener.class), app).execute(APP, PAY_APP);
        assertEquals(PAY_APP, tokenApp(awaitValue("onSucess")));
        new GetLastLoginedAppIdTokenForStandaloneTask(listener(LoginResultListener.class), app).execute(APP, PAY_APP);
        assertEquals(PAY_APP, tokenApp(awaitValue("onSucess")));

        // After logout, these tasks still answer onSucess from stored data. With only APP given,
        // the token is APP's; with both ids, it is PAY_APP's.
        account.logoutGioneeAccount();
        new GetLastLoginedAppIdTokenTask(listener(LoginResultListener.class), app).execute(APP);
        assertEquals(APP, tokenApp(awaitValue("onSucess")));
        new LocalGetLastLoginedAppIdTokenTask(listener(LoginResultListener.class), app).execute(APP, PAY_APP);
        assertEquals(PAY_APP, tokenApp(awaitValue("onSucess")));
        new LocalGetAppIdTokenByLastLoginedAccountTask(listener(LoginResultListener.class), app).execute(APP);
        assertEquals(APP, tokenApp(awaitValue("onSucess")));
        // The local answer also keeps the uid of the last logged-in account.
        assertEquals(uid, new JSONObject((String) value).getString("user_id"));
    }

    /**
     * A game logs the account in silently, then into another app.
     */
    @Test
    public void silentLoginAndSync() throws Exception {
        // Logs in through a task instead of the binder; the answer is the account status JSON,
        // including the player name.
        new CallLoginPtTask(listener(ResultListener.class), app).execute(APP, TN, "secret");
        assertEquals("onSuccess", await());
        assertEquals("player of " + TN, new JSONObject((String) value).getString("player_na"));
        new SyncMainAccountTask(listener(ResultListener.class), app).execute(PAY_APP);
        assertEquals("onSuccess", await());
        // The sync must leave the account logged into PAY_APP, as the service itself reports.
        assertTrue(account.isAccountLoginByAppid(PAY_APP));

        GNAccountSDKApplication sdk = GNAccountSDKApplication.getInstance();
        // Auto login reuses the user id and pass key that the SDK application holds after the
        // silent login.
        GioneeAccount.getInstance(app).callPhoneAutoLoginTask(app, APP, sdk.getUser_id(), sdk.getPass_key(),
                listener(ResultListener.class));
        assertEquals("onSuccess", await());
    }

    /**
     * Profile, portrait, rank, score and captcha of the logged-in account.
     */
    @Test
    public void profilePortraitRankScoreAndCaptcha() throws Exception {
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        String uid = account.getUserId();
        Md md = new Md();
        md.setRem("likes chess");
        md.setNim("Li");
        // The remote set writes two fields and the local set writes a third; the profile read back
        // must hold all three.
        new SetUserProfileTask(listener(SetUserProfileListener.class), app, md).execute(APP, uid);
        assertEquals("onComplete", await());
        md = new Md();
        md.setLoc("Beijing");
        new LocalSetUserProfileTask(listener(SetUserProfileListener.class), app, md).execute(uid,
                GNAccountSDKApplication.getInstance().getPass_key());
        assertEquals("onComplete", await());
        new GetUserProfileTask(listener(GetUserProfileListener.class), app).execute(APP, uid);
        assertEquals("onComplete", await());
        assertEquals("likes chess", ((Md) value).getRem());
        assertEquals("Li", ((Md) value).getNim());
        assertEquals("Beijing", ((Md) value).getLoc());

        Bitmap portrait = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        new UploadPotraitTask(app, listener(AmiAccResultListener.class), portrait).execute();
        assertEquals("onComplete", await());
        new BaseGetCurrentPortraitTask(listener(AmiAccResultListener.class), app).execute();
        assertEquals("onComplete", await());

        // Polls every 100 ms, up to 100 times, until gv reads 100, before asking for rank and
        // score.
        for (int i = 0; i < 100 && GNAccountSDKApplication.getInstance().getGv() != 100; i++) {
            Thread.sleep(100);
        }
        new GetUrTask(listener(AmiAccResultListener.class), app).execute();
        assertEquals("onComplete", await());
        // The expected answers are rank 20 with three rank configs, and score 100.
        assertEquals(20, ((LoginInfo) value).getUr());
        assertEquals(3, ((LoginInfo) value).getUrConfigs().size());
        new GetScoreTask(listener(AmiAccResultListener.class), app).execute();
        assertEquals("onComplete", await());
        assertEquals(100, ((LoginInfo) value).getScore());

        new RefreshGvcTask(listener(RefreshGvcListener.class), app).execute();
        assertEquals("onSucess", await());
        // The captcha refresh answers with a Bundle whose "vid" must be one the server has a
        // captcha text for.
        assertNotNull(server.getCaptchaText(((Bundle) value).getString("vid")));
    }

    /**
     * No one logged in: no login, token, rank, score or portrait upload.
     */
    @Test
    public void serviceNotLoggedIn() throws Exception {
        // Logged out since setup: the queries answer onUnLogin, and token, rank and portrait
        // upload answer onError.
        new IsAccountLoginByAppidTask(listener(IsLoginedListener.class), app).execute(APP);
        assertEquals("onUnLogin", await());
        new GetLoginInfoTask(listener(GetLoginInfoListener.class), app).execute();
        assertEquals("onUnLogin", await());
        new GetGioneeTokenTask(listener(GioneeTokenListener.class), app).execute(APP);
        assertEquals("onError", await());
        new GetLastLoginedAppIdTokenTask(listener(LoginResultListener.class), app).execute(APP);
        assertEquals("onError", await());
        new GetUrTask(listener(AmiAccResultListener.class), app).execute();
        assertEquals("onError", await());
        new UploadPotraitTask(app, listener(AmiAccResultListener.class), Bitmap.createBitmap(8, 8,
                Bitmap.Config.ARGB_8888)).execute();
        assertEquals("onError", await());
    }

    /**
     * An app id the server doesn't know gets no token and no login.
     */
    @Test
    public void unknownAppId() throws Exception {
        assertTrue(account.callAccountLoginPt(APP, TN, "secret"));
        new GetGioneeTokenTaskV2(listener(LoginResultListener.class), app).execute("no-such-app");
        assertEquals("onError", await());
        // An unknown app id comes back as reason error_1012 for the token task, and as the code
        // 1012 for CallLoginPtTask's onFail.
        assertEquals("error_1012", new JSONObject((String) value).getString("reason"));
        new CallLoginPtTask(listener(ResultListener.class), app).execute("no-such-app", TN, "secret", null, null,
                null);
        assertEquals("onFail", await());
        assertEquals(1012, value);
    }

    /**
     * The account service can't be bound.
     */
    @Test
    public void bindFailure() throws Exception {
        // Binding the action is refused, so each task fails without reaching the service;
        // GetBiInfoTask reports -1.
        shadowOf(app).declareActionUnbindable(ACTION);
        new GetBiInfoTask(listener(GetInfoListener.class), app).execute(APP);
        assertEquals("onError", await());
        assertEquals(-1, value);
        new GetLastLoginedInfoTask(listener(ResultListener.class), app).execute();
        assertEquals("onFail", await());
        new BaseGetCurrentPortraitTask(listener(AmiAccResultListener.class), app).execute();
        assertEquals("onError", await());
    }

    /**
     * A flag file on shared storage, where any app can put one, neither turns the SDK's log on nor
     * leaves the production environment.
     */
    @Test
    public void logFlagOnSharedStorageLeavesTheLogOff() throws Exception {
        // The flag file is created on shared storage before init; the test checks that neither the
        // environment nor the log changes.
        File flag = new File(Environment.getExternalStorageDirectory(), "account1234567890test");
        flag.getParentFile().mkdirs();
        assertTrue(flag.createNewFile());
        try {
            GNAccountSDKApplication.getInstance().inite(app);
            // The SDK must still be in the production environment with the flag present.
            assertTrue(GNAccountSDKApplication.isPRO_ENV());
            LogUtil.initServerEnviroment(app);
            ShadowLog.clear();
            LogUtil.i("account SDK log");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // No log entry may carry the SDK's tag prefix.
                assertFalse(item.tag.startsWith("Amigo_AccountSDK"));
            }
        } finally {
            // Deleted in finally so the flag cannot affect later tests, even when an assertion
            // fails.
            flag.delete();
        }
    }

    /**
     * A listener that keeps the name and first argument of the callback it gets.
     */
    private <T> T listener(Class<T> type) {
        // Clearing both fields before the proxy exists lets await tell this callback apart from an
        // earlier one.
        answer = null;
        value = null;
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // A callback with no arguments stores null as its value.
            value = args == null ? null : args[0];
            answer = method.getName();
            return null;
        }));
    }

    /**
     * The callback's name, once the main looper ran it.
     */
    private String await() throws InterruptedException {
        // Up to 300 rounds of 20 ms, about 6 s. It returns null if no callback came, so the
        // caller's assertEquals fails.
        for (int i = 0; i < 300 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer;
    }

    /**
     * Asserts the callback's name, then returns its first argument.
     */
    private Object awaitValue(String expectedAnswer) throws InterruptedException {
        assertEquals(expectedAnswer, await());
        return value;
    }

    private static String tokenApp(Object loginInfo) throws Exception {
        // Reads the "a" field of the "token" object inside a login JSON string.
        return new JSONObject((String) loginInfo).getJSONObject("token").getString("a");
    }
}
