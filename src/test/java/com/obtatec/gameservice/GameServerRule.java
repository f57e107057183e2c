package com.obtatec.gameservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtatec.gameserver.GameServer;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game server stand-in, points the SDK at it and sets the SDK up on the test's
 * application, as the game's init does.
 */
public class GameServerRule extends ExternalResource {
    public GameServer server;

    @Override
    protected void before() throws Throwable {
        server = new GameServer();
        System.setProperty("gamesdk.server", server.url());
        GameInfoHolder.createInstance();
        GameContext.getInstance().init(RuntimeEnvironment.getApplication(), "app1", "test");
        GameAccountInfoManager.setContext(RuntimeEnvironment.getApplication());
        GameAccountInfoManager.instance = null;
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("gamesdk.server");
    }

    /** Runs the main looper until the condition holds (background work answers), for 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
