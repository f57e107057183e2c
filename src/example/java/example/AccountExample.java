package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.AccountService;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.task.token.GetLastLoginedAppIdTokenTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.accountserver.AccountServer;

/**
 * The host app's part, under Robolectric: starts the account server stand-in (which holds the app
 * example-app and the account 13800000001 / secret), starts AccountService as Android does, binds
 * GNAccountInterface, logs in with the input -Dapp, -Dtn and -Dpassword and prints what the
 * service answers, then runs a game's task through it. Run by `mvn -q test -Pexample` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

    @Test
    public void run() throws Exception {
        AccountServer server = AccountServer.start();
        server.addApp("example-app");
        server.addAccount("13800000001", "secret");
        String app = System.getProperty("app", "example-app");
        String tn = System.getProperty("tn", "13800000001");
        String password = System.getProperty("password", "secret");

        Application context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.obtatec.account.aidl.GNAccountInterface").setPackage(context.getPackageName());
        IBinder binder = Robolectric.buildService(AccountService.class, intent).create().get().onBind(intent);
        GNAccountInterface account = GNAccountInterface.Stub.asInterface(binder);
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
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
