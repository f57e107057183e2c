package com.obtatec.account.sdk.core.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.AccountService;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.accountserver.AccountServer;

/**
 * The account screens against the account server stand-in. What the screens send AccountService
 * with startService is run by the service, created on the first one as the system would; it is
 * bound for GioneeAccount's tasks too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    static final String APP = "game-1";
    static final String TN = "13800000002";
    static final String PASSWORD = "secret";

    Application app;
    AccountServer server;
    private ServiceController<AccountService> service;
    private int startId;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AccountServer.start();
        server.addApp(APP);
        server.addAccount(TN, PASSWORD);
        GNAccountSDKApplication.getInstance().setUser_id(null);
    }

    /**
     * The SDK's state outlives a test: each one starts, and leaves the phone, with no account, and
     * GioneeAccount's tasks that a screen started end (they unbind) before the next test.
     */
    @After
    public void endTasks() throws Exception {
        serveUntil(() -> shadowOf(app).getBoundServiceConnections().isEmpty());
        GNAccountSDKApplication.getInstance().setUser_id(null);
    }

    /**
     * The account service as an app that binds it sees it.
     */
    GNAccountInterface account() {
        if (service == null) {
            Intent bind = new Intent("com.obtatec.account.aidl.GNAccountInterface").setPackage(app.getPackageName());
            service = Robolectric.buildService(AccountService.class, bind).create();
            server.addApp(GNAccountSDKApplication.getInstance().getAppid());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, AccountService.class), service.get().onBind(bind));
        }
        return GNAccountInterface.Stub.asInterface(service.get().onBind(null));
    }

    /**
     * Runs the started service commands and the main looper until done holds (20 s at most).
     */
    void serveUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
                account();
                service.withIntent(intent).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    static Callable<Boolean> finished(Activity activity) {
        return () -> activity.isFinishing();
    }
}
