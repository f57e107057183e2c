/*
 * Drives the game SDK's public entry points under Robolectric (init, login, quit and pay) and
 * checks each through the callbacks, toasts, dialogs and intents it leaves behind. GameServerRule
 * runs before startGame, so the server and the SDK context exist before the reset and before any
 * init call. Order and quit callbacks append to the shared results list in the order they fire, so
 * several assertions compare its whole toString. Pay answers and the account fetch arrive later,
 * so those tests poll with waitFor or GameServerRule.await rather than asserting at once.
 */
package com.obtatec.gamesdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.GameServerRule;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.ui.QuitGameCallback;
import com.obtatec.gsp.GspTestBase;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.pay.third.GnCreateOrderUtils;
import com.obtatec.sdk.R;
import com.obtatec.stubs.PayAppService;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game SDK as a game starts it, over the game platform with its stand-ins (GspTestBase).
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest extends GspTestBase {
    /**
     * Runs before startGame: it starts the server, sets the gamesdk.server property and
     * initialises GameContext and the account manager on the test application.
     */
    @Rule
    public GameServerRule rule = new GameServerRule();
    private Activity game;
    /**
     * Collects each order or quit callback in arrival order, so one string such as "[created,
     * paid]" checks both content and order.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void startGame() throws Exception {
        // The flag is static (it is set with a null receiver), so without this reset an earlier
        // test's init would leave isInitialized true and later init calls would not run again.
        Field initialized = GamePlatform.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        // The platform ignores a login within two seconds of the last one.
        Field clickTime = AccountImpl.class.getDeclaredField("mClickTime");
        clickTime.setAccessible(true);
        // Zero puts the last login click far in the past, so the login test is never refused by
        // the two-second rule.
        clickTime.setLong(AccountImpl.getInstance(app), 0);
        // Clears the static login flag, so the login test's assertTrue on isGameLoginFlag shows
        // that this run set it.
        FloatingWindowService.setGameLoginFlag(false);
        // game is the Activity inherited from GspTestBase, used as the calling screen for every
        // SDK call.
        game = activity;
    }

    /**
     * Builds an order with the default outside order number O-1.
     */
    private GameOrder order(String userId) {
        return order(userId, "O-1");
    }

    /**
     * Fills each field these tests need; only the user and the outside order number vary. The
     * callbacks record a word or the failure's message in results, so a refused pay shows its
     * exact message text there.
     */
    private GameOrder order(String userId, String outOrderNo) {
        GameOrder order = new GameOrder();
        order.setUserId(userId);
        order.setPlayerId("P1");
        order.setOutOrderNo(outOrderNo);
        order.setSubject("100 gold");
        order.setTotalFee("1.00");
        order.setSubmitTime(GnCreateOrderUtils.getSubmitTime());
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
    public void nothingRunsBeforeInitAndAnEmptyKeyIsRefused() throws Exception {
        // Nulling the appContext that GameServerRule set makes pay treat the SDK as not
        // initialised, so it answers through onPayFail and shows the not-initialised toast.
        Field appContext = GameContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(GameContext.getInstance(), null);
        GamePayManager.getInstance().pay(game, order(""), "pk");
        assertEquals("[请先调用SDK初始化接口]", results.toString());
        assertEquals(game.getString(R.string.gamesdk_not_initialized), ShadowToast.getTextOfLatestToast());
        // init with an empty key throws a RuntimeException, and its message becomes the second
        // entry in results, after the pay failure.
        try {
            GamePlatform.init(game, "");
        } catch (RuntimeException e) {
            results.add(e.getMessage());
        }
        assertEquals("param apiKey illegal", results.get(1));
        // The refused init leaves the initialized flag false.
        assertFalse(GamePlatform.isInitialized());
    }

    @Test
    public void initAsksForTheOverlayPermissionAndQuitAsks() {
        GamePlatform.init(game, "key1");
        // The overlay-permission request only shows as started for result once the main looper has
        // run the work init posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GamePlatform.isInitialized());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        // Result code 0 is RESULT_CANCELED, which is what a refused permission returns; the SDK
        // answers with a toast once the looper idles.
        GamePlatform.onActivityResult(game, com.obtatec.gameservice.utils.FloatPermissionUtils.REQUEST_CODE, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Without the overlay permission the float window stays hidden", ShadowToast.getTextOfLatestToast());

        // quitGame shows a confirm dialog after the looper idles. Clicking its confirm button
        // calls onQuit and dismisses the dialog, so results holds only quit.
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
    public void loginGoesThroughThePlatformsAccountScreenAndStartsTheFloatWindow() throws Exception {
        // Login here runs with the platform app installed at 5.0.0.
        installPlatformApp("5.0.0");
        // The server's account under token U1 supplies the uname, uuid and VIP level checked at
        // the end of the test.
        rule.server.addAccount("U1", new JSONObject().put("uuid", "u-1").put("uname", "hero").put("lltime", "1")
                .put("nickname", "Hero").put("sex", "1").put("vipLevel", "4"));
        GamePlatform.init(game, API_KEY);
        // Removes the overlay-permission request that init started, so the next started activity
        // is the one login starts.
        shadowOf(game).getNextStartedActivity();
        final List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        GamePlatform.loginAccount(game, false, new GamePlatform.LoginListener() {
            @Override
            public void onSuccess(AccountInfo account) {
                accounts.add(account);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onError(Object error) {
                results.add(String.valueOf(error));
            }
        });
        // Login first starts AssistActivity. Building that activity from the same intent runs its
        // setup, which starts the account screen for result with the API key as app_id.
        Intent assist = shadowOf(game).getNextStartedActivity();
        Activity assistActivity = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        Intent login = shadowOf(assistActivity).getNextStartedActivityForResult().intent;
        assertEquals(API_KEY, login.getStringExtra("app_id"));
        // The account screen's answer, as its login ends (BaseActivity.getResultIntent).
        shadowOf(assistActivity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("accountStatus",
                "{\"status\":\"login\",\"user_id\":\"U1\",\"account_type\":\"gionee\",\"tel_no\":\"13800000001\","
                + "\"pid\":\"P1\",\"player_na\":\"Hero\",\"token\":\"T1\"}"));

        // The account screen's JSON maps onto AccountInfo: user_id, pid, player_na, tel_no and
        // token.
        AccountInfo account = accounts.get(0);
        assertEquals("U1 P1 Hero 13800000001 T1", account.mUserId + " " + account.mPlayerId + " "
                + account.mNickName + " " + account.mPhone + " " + account.mToken);
        // The account manager keeps the user id as its token and the player id as its uid, the
        // same order as saveAccount(name, token, uid) in the pay test.
        assertEquals("U1", GameAccountInfoManager.getInstance().getToken());
        assertEquals("P1", GameAccountInfoManager.getInstance().getUid());
        assertTrue(FloatingWindowService.isGameLoginFlag());
        assertTrue(FloatingWindowService.isLogonGameHall());
        // A successful login starts FloatingWindowService on the application and calls neither
        // onCancel nor onError.
        assertEquals(FloatingWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(results.isEmpty());
        // The game account is fetched: the user center's name and VIP, and the pages' parameters.
        GameServerRule.await(() -> "4".equals(AccountManager.getVipLevel()));
        assertEquals("hero", AccountManager.getAccountName());
        // The path has no query, so the user parameters start with "?"; GameAccountTest checks the
        // "&" case.
        assertEquals("/p?uname=hero&puuid=u-1", AccountManager.appendUserParams("/p"));
    }

    @Test
    public void payCreatesTheOrderOnTheServerAndEndsAsThePayAppAnswers() throws Exception {
        installPlatformApp("5.0.0");
        // A fresh RSA pair for each run: the server gets the public key for API_KEY, and pay gets
        // the private key as its PKCS#8 bytes in unwrapped Base64.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        server.registerApp(API_KEY, keys.getPublic());
        String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
        GamePlatform.init(game, API_KEY);
        // Saves the logged-in account (name Hero, token U1, uid P1), so that an order for user U1
        // matches it.
        GameAccountInfoManager.getInstance().saveAccount("Hero", "U1", "P1");

        // payApp has not been set to paid yet, so the first order gives created and then the pay
        // app's failure message; waitFor holds until both entries are there.
        GamePayManager.getInstance().pay(game, order("U1", "O-1"), privateKey);
        waitFor(() -> results.size() == 2);
        // setPaid(true) makes the pay app report success, so the second order, with its own
        // outside number O-2, ends in paid.
        payApp.setPaid(true);
        GamePayManager.getInstance().pay(game, order("U1", "O-2"), privateKey);
        waitFor(() -> results.size() == 4);
        assertEquals("[created, 支付没有完成，状态码:6001, created, paid]", results.toString());
        // Other activities can start before the cashier, so the loop skips ahead to the first
        // intent carrying the pay app's cashier action. That intent holds the user and player ids
        // taken from the order and account.
        Intent cashier = shadowOf(game).getNextStartedActivity();
        while (!PayAppService.CASHIER_ACTION.equals(cashier.getAction())) {
            cashier = shadowOf(game).getNextStartedActivity();
        }
        assertEquals("U1", cashier.getStringExtra("user_id"));
        assertEquals("P1", cashier.getStringExtra("player_id"));
    }

    @Test
    public void payStopsOnAForeignAccountOrAMissingPlugin() {
        // init gets the Application here and no platform app is installed. The three pays fail in
        // turn: first on the empty private key, then on order user user2 differing from the saved
        // user1, and, with key and user both right, on the missing pay plugin.
        GamePlatform.init(game.getApplication(), "key1");
        GameAccountInfoManager.getInstance().saveAccount("player", "user1", "P1");
        GamePayManager.getInstance().pay(game, order("user1"), "");
        GamePayManager.getInstance().pay(game, order("user2"), "pk");
        GamePayManager.getInstance().pay(game, order("user1"), "pk");
        assertEquals("[privateKey is null, 下单和登录的帐号不一致, 因安装支付插件失败导致不能支付]", results.toString());
    }
}
