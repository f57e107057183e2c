package com.obtatec.gamesdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameServerRule;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.ui.QuitGameCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {
    @Rule
    public GameServerRule rule = new GameServerRule();
    private Activity game;
    private final List<String> results = new ArrayList<String>();

    @Before
    public void startGame() throws Exception {
        Field initialized = GamePlatform.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GameOrder order(String userId) {
        GameOrder order = new GameOrder();
        order.setUserId(userId);
        order.setGamePayCallback(new GamePayCallBack() {
            @Override
            public void onCreateOrderSuccess(String resp) {
                results.add("created");
            }

            @Override
            public void onPaySuccess() {
                results.add("paid");
            }

            @Override
            public void onPayFail(Exception e) {
                results.add(e.getMessage());
            }
        });
        return order;
    }

    @Test
    public void nothingRunsBeforeInitAndAnEmptyKeyIsRefused() {
        GamePayManager.getInstance().pay(game, order(""), "pk");
        assertEquals("[请先调用SDK初始化接口]", results.toString());
        try {
            GamePlatform.init(game, "");
        } catch (RuntimeException e) {
            results.add(e.getMessage());
        }
        assertEquals("param apiKey illegal", results.get(1));
        assertFalse(GamePlatform.isInitialized());
    }

    @Test
    public void initAsksForTheOverlayPermissionAndQuitAsks() {
        GamePlatform.init(game, "key1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GamePlatform.isInitialized());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        GamePlatform.onActivityResult(game, com.obtatec.gameservice.utils.FloatPermissionUtils.REQUEST_CODE, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Without the overlay permission the float window stays hidden", ShadowToast.getTextOfLatestToast());

        GamePlatform.quitGame(game, new QuitGameCallback() {
            @Override
            public void onQuit() {
                results.add("quit");
            }

            @Override
            public void onCancel() {
                results.add("stay");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(FloatwindowResources.id.quit_game_confirm).performClick();
        assertEquals("[quit]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payStopsOnAForeignAccountOrAMissingPlugin() {
        GamePlatform.init(game.getApplication(), "key1");
        GameAccountInfoManager.getInstance().saveAccount("player", "user1", "pid");
        GamePayManager.getInstance().pay(game, order("user1"), "");
        GamePayManager.getInstance().pay(game, order("user2"), "pk");
        GamePayManager.getInstance().pay(game, order("user1"), "pk");
        assertEquals("[privateKey is null, 下单和登录的帐号不一致, 因安装支付插件失败导致不能支付]", results.toString());
    }
}
