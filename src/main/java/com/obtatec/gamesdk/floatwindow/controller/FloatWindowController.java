package com.obtatec.gamesdk.floatwindow.controller;

import android.app.Activity;
import android.app.Application;

import com.obtatec.gamesdk.floatwindow.AccountInfo;
import com.obtatec.gamesdk.floatwindow.GamePlatform;
import com.obtatec.gamesdk.floatwindow.event.EventHandler;
import com.obtatec.gamesdk.floatwindow.floatingwindow.FloatingWindowInfo;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;

import org.json.JSONObject;

/**
 * Joins the game SDK to the game: init sets up the SDK's context, the game platform (login and
 * pay), the foreground count, the event handler and the server data; login signs in through the
 * game platform and turns the float window on.
 */
public class FloatWindowController {
    /** setWindowState's state while a payment covers the game. */
    public static final int STATE_PAYING = 3;
    private static final FloatWindowController instance = new FloatWindowController();
    public String apiKey;

    public static FloatWindowController getInstance() {
        return instance;
    }

    /** LEFT_TOP, the one position there is: the icon starts at the top of the left side. */
    public static void setFloatingBoxPosition(GnEFloatingBoxPositionModel position) {
        FloatingWindowInfo.getInstance().setStartPosition();
    }

    public void init(Application application, String apiKey) {
        this.apiKey = apiKey;
        GameContext.getInstance().init(application, apiKey, "");
        GameContext.getInstance().initPayment(GnEType.GAME, apiKey);
        application.registerActivityLifecycleCallbacks(AppForegroundManager.getInstance());
        AccountManager.init();
        DataManager.register(new EventHandler(), new int[] {1, 38, 39, 40, 41, 42, 43});
        GameContext.getInstance().initStatistics(apiKey, GameInfoHolder.getGameId(), application.getPackageName(), apiKey);
    }

    /**
     * On success the account screen's accountStatus (user_id, tel_no, pid, player_na, token) is
     * kept as the game account (user id as its token, player id as its uid, as pay checks them),
     * whose info is then fetched, the login recorded and the float window allowed.
     */
    public void login(Activity activity, int requestCode, final boolean isAutoLogin,
            final GamePlatform.LoginListener listener) {
        GnCommplatformImplForBase.getInstance(activity).loginAccount(activity, requestCode, isAutoLogin, new IGnUiListener() {
            @Override
            public void onComplete(JSONObject obj) {
                AccountInfo account = new AccountInfo();
                account.mToken = obj.optString("token");
                account.mNickName = obj.optString("player_na");
                account.mPlayerId = obj.optString("pid");
                account.mUserId = obj.optString("user_id");
                account.mPhone = obj.optString("tel_no");
                GameAccountInfoManager.getInstance().saveAccount(account.mNickName, account.mUserId, account.mPlayerId);
                AccountManager.autoLogin();
                FloatingWindowService.setGameLoginFlag(true);
                AccountManager.setLoginStatus(true, isAutoLogin);
                listener.onSuccess(account);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /** While paying the float window stays away from the game. */
    public void setWindowState(int state, boolean on) {
        if (STATE_PAYING == state) {
            FloatingWindowService.setFloatViewStatusBackground(on);
        }
    }
}
