/*
 * Runs the whole account and game flow in one Robolectric test. It starts an in-process account
 * server with one app and one account, creates AccountService, and calls its binder directly. It
 * then routes a token task through a faked bindService and pumps the main looper. Next it fakes an
 * installed platform package, that package's pay service and its servers, and runs the platform's
 * and the game SDK's init, login and pay. Each login screen is answered with the status string the
 * service returned. Every callback adds one entry to a shared list, which waitFor polls by size
 * and which is printed at the end.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.AccountService;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.token.GetLastLoginedAppIdTokenTask;
import com.obtatec.gamesdk.floatwindow.AccountInfo;
import com.obtatec.gamesdk.floatwindow.GameOrder;
import com.obtatec.gamesdk.floatwindow.GamePayCallBack;
import com.obtatec.gamesdk.floatwindow.GamePayManager;
import com.obtatec.gamesdk.floatwindow.GamePlatform;
import com.obtatec.gameserver.GameServer;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.stubs.PayAppService;
import com.obtatec.stubs.PlatformServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stub.accountserver.AccountServer;

/**
 * The host app's part, under Robolectric: starts the account server stand-in (which holds the app
 * example-app and the account 13800000001 / secret), starts AccountService as Android does, binds
 * GNAccountInterface, logs in with the input -Dapp, -Dtn and -Dpassword and prints what the
 * service answers, then runs a game's task through it. Then a game's part: the game platform (init, login, pay) and the game SDK over
 * it (GamePlatform init and login, GamePayManager pay), with the platform app, its pay app and its
 * servers as stand-ins; the platform's login screen answers with the account the service gave.
 * Run by `mvn -q test -Pexample` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

    /**
     * Callback results in arrival order. waitFor counts these entries to decide when enough
     * asynchronous answers have come, so each callback here adds exactly one entry.
     */
    private final List<String> answers = new ArrayList<String>();
    /**
     * Base64 (no wrap) of the RSA private key whose public half platformInstalled registers with
     * the platform server. It is set there, so platformInstalled must run before
     * GamePayManager.pay gets it.
     */
    private String privateKey;
    /**
     * Filled by onCreateOrderSuccess and read after waitFor(4). It stays null if order creation
     * has not answered by then.
     */
    private String createdOrder;

    @Test
    public void run() throws Exception {
        // The app and account are registered before the service logs in, so the default inputs
        // below match them.
        AccountServer server = AccountServer.start();
        server.addApp("example-app");
        server.addAccount("13800000001", "secret");
        // The defaults equal the registered app and account, so a run with no -D flags logs in.
        // Any other values reach the service unchanged.
        String app = System.getProperty("app", "example-app");
        String tn = System.getProperty("tn", "13800000001");
        String password = System.getProperty("password", "secret");

        Application context = RuntimeEnvironment.getApplication();
        // This one intent is used both to create the service and to fake the binding later, so the
        // two lookups match.
        Intent intent = new Intent("com.obtatec.account.aidl.GNAccountInterface").setPackage(context.getPackageName());
        // onBind is called directly instead of binding. The returned binder is local, so
        // asInterface gives calls that run in this thread.
        IBinder binder = Robolectric.buildService(AccountService.class, intent).create().get().onBind(intent);
        GNAccountInterface account = GNAccountInterface.Stub.asInterface(binder);
        // Login comes first so the four getters after it report the logged-in state.
        System.out.println("loginAccountPt: " + account.loginAccountPt(app, tn, password, null, null, null));
        System.out.println("getAccountStatus: " + account.getAccountStatus());
        System.out.println("getInfo: " + account.getInfo(app));
        System.out.println("getBIInfo: " + account.getBIInfo(app));
        System.out.println("getLoginedPhoneNumbers: " + account.getLoginedPhoneNumbers());

        // A game's task, bound to the service as Android binds it and answered on its listener.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context, AccountService.class), binder);
        new GetLastLoginedAppIdTokenTask(new LoginResultListener() {
            @Override
            public void onSucess(Object info) {
                System.out.println("GetLastLoginedAppIdTokenTask: " + info);
            }

            @Override
            public void onError(Object error) {
                System.out.println("GetLastLoginedAppIdTokenTask error: " + error);
            }
        }, context).execute(app);
        // The task's answer is delivered through the main looper, which runs here only when idled.
        // Thirty rounds of idle plus 100 ms give it about 3 s. There is no end check, so a later
        // answer is simply not printed.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The status is read again after the task, so both login screens answer with the service's
        // current state.
        game(app, account.getInfo(app));
    }

    private void game(String app, String accountStatus) throws Exception {
        // Must run before the platform calls: it sets the request URLs, the pay binding and
        // privateKey.
        Activity game = platformInstalled(app);
        GnCommplatform platform = GnCommplatformImplForBase.getInstance(game);
        platform.init(game, GnEType.GAME, app);
        platform.loginAccount(game, 9499, false, new IGnUiListener() {
            public void onComplete(JSONObject status) { answers.add("platform loginAccount: " + status); }
            public void onCancel() { answers.add("platform loginAccount: cancelled"); }
            public void onError(Exception e) { answers.add("platform loginAccount: " + e); }
        });
        // The platform's login started AssistActivity. It must be played now, before the next call
        // starts another activity.
        loginScreenAnswers(game, accountStatus);

        // Overlay drawing is reported as allowed before GamePlatform.init runs.
        ShadowSettings.setCanDrawOverlays(true);
        GamePlatform.init(game, app);
        Thread.sleep(2000); // the platform takes one login in two seconds
        GamePlatform.loginAccount(game, false, new GamePlatform.LoginListener() {
            public void onSuccess(AccountInfo info) { answers.add("GamePlatform loginAccount: user " + info.mUserId
                    + ", player " + info.mPlayerId + " " + info.mNickName + ", phone " + info.mPhone); }
            public void onCancel() { answers.add("GamePlatform loginAccount: cancelled"); }
            public void onError(Object error) { answers.add("GamePlatform loginAccount: " + error); }
        });
        loginScreenAnswers(game, accountStatus);

        GameOrder order = new GameOrder();
        // A time-based outer order number gives each run a new one.
        order.setOutOrderNo("O-" + System.currentTimeMillis());
        order.setSubject("100 gold");
        order.setTotalFee("1.00");
        order.setSubmitTime(GameOrder.getSubmitTimeExample());
        order.setGamePayCallback(new GamePayCallBack() {
            public void onCreateOrderSuccess(String created) {
                createdOrder = created;
                answers.add("GamePayManager order: " + created);
            }
            public void onPaySuccess() { answers.add("GamePayManager pay: paid"); }
            public void onPayFail(Exception e) { answers.add("GamePayManager pay: " + e.getMessage()); }
        });
        // Signed with the key whose public half platformInstalled registered for app.
        GamePayManager.getInstance().pay(game, order, privateKey);
        // Waits for four entries: both logins, the created order and the pay result. If one is
        // missing, it gives up after about 10 s.
        waitFor(4);
        // The platform pays the order the server created; the pay app stand-in answers unpaid.
        ((GnCommplatformImplForBase) platform).pay(game, createdOrder, new PayCallback() {
            public void payEnd(String code) { answers.add("platform pay: " + code); }
            public void onError(Exception e) { answers.add("platform pay: " + e); }
        }, 1);
        // A fifth entry is the platform pay answer. Whatever arrived is printed either way.
        waitFor(5);
        for (String answer : answers) {
            System.out.println(answer);
        }
    }

    /** The game's activity on a device with the platform app and its pay app installed. */
    private Activity platformInstalled(String app) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo platformApp = new PackageInfo();
        // The package name and version are what the platform checks to see its app installed.
        platformApp.packageName = "com.obtatec.gsp";
        platformApp.versionName = "5.0.0";
        platformApp.applicationInfo = new ApplicationInfo();
        platformApp.applicationInfo.packageName = platformApp.packageName;
        shadowOf(application.getPackageManager()).installPackage(platformApp);
        // A bind of the IGnPay action to that package now returns PayAppService.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IGnPay.class.getName()).setPackage("com.obtatec.gsp"),
                new ComponentName("com.obtatec.gsp", "PayService"), new PayAppService());
        PlatformServer platformServer = new PlatformServer();
        // Platform requests go to this local server's URL.
        GnCommonConfig.sRequestUrl = platformServer.getUrl();
        // A fresh key pair each run. Only the public key is registered, and the private one is
        // kept Base64-encoded for pay.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        platformServer.registerApp(app, keys.getPublic());
        privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
        // The game SDK reads its server URL from this property.
        System.setProperty("gamesdk.server", new GameServer().url());
        // setup() takes a plain Activity through create, start and resume, so it can start other
        // activities.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The platform app's login screen, where the player logs in, answering the game. */
    private static void loginScreenAnswers(Activity game, String accountStatus) {
        // Builds the activity from the intent the game started last. This consumes that intent, so
        // it must follow the login call it answers.
        Activity assist = Robolectric.buildActivity(AssistActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Hands the activity that AssistActivity started for result a RESULT_OK reply carrying the
        // status as extra accountStatus.
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("accountStatus", accountStatus));
    }

    private void waitFor(int count) throws InterruptedException {
        // Stops once count entries exist or after 1000 rounds of 10 ms plus idle. A timeout
        // returns silently.
        for (int i = 0; i < 1000 && answers.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
