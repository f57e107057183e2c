package example;

import android.content.Intent;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.accountserver.AccountServer;

/**
 * The host app's part, under Robolectric: starts the account server stand-in (which holds the app
 * example-app and the account 13800000001 / secret), starts AccountService as Android does, binds
 * GNAccountInterface, logs in with the input -Dapp, -Dtn and -Dpassword and prints what the
 * service answers. Run by `mvn -q test -Pexample` (see README).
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

        Intent intent = new Intent("com.obtatec.account.aidl.GNAccountInterface");
        GNAccountInterface account = GNAccountInterface.Stub.asInterface(
                Robolectric.buildService(AccountService.class, intent).create().get().onBind(intent));
        System.out.println("loginAccountPt: " + account.loginAccountPt(app, tn, password, null, null, null));
        System.out.println("getAccountStatus: " + account.getAccountStatus());
        System.out.println("getInfo: " + account.getInfo(app));
        System.out.println("getBIInfo: " + account.getBIInfo(app));
        System.out.println("getLoginedPhoneNumbers: " + account.getLoginedPhoneNumbers());
    }
}
