/*
 * Checks the account and game-info code against the server started by GameServerRule: auto-login
 * fetching the account, logout of an account the server lacks, game-id resolution with its
 * preference cache, and the fetched server config. The server knows accounts by the token saved
 * through saveAccount(name, token, uid). The background fetches are awaited through DataManager
 * events and GameServerRule.await.
 */
package com.obtatec.gameservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtatec.gameservice.GameServerRule;
import com.obtatec.gameservice.config.ServerConfig;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.gameinfo.GameInfo;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;
import com.obtatec.gameservice.utils.PrefsUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {
    @Rule
    public GameServerRule rule = new GameServerRule();

    @Test
    public void autoLoginFetchesTheAccountAndLogsIn() throws Exception {
        rule.server.addAccount("tok", new JSONObject().put("uuid", "u-1").put("uname", "player").put("lltime", "1")
                .put("nickname", "Nick").put("sex", "1").put("vipLevel", "3"));
        GameAccountInfoManager.getInstance().saveAccount("player", "tok", "pid");
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        // The listener is registered for event id 1. When the wait ends, events shows that event 1
        // fired once and the account fields are set.
        DataManager.register((id, params) -> events.add(id), 1);
        AccountManager.autoLogin();
        GameServerRule.await(() -> !events.isEmpty());
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("3", AccountManager.getVipLevel());
        assertEquals("Nick", AccountManager.getNickName());
        assertEquals("[1]", events.toString());
        // An existing query is kept, and uname and puuid are appended after "&".
        assertEquals("/p?x=1&uname=player&puuid=u-1", AccountManager.appendUserParams("/p?x=1"));
    }

    @Test
    public void anAccountWithoutSexKeepsItsVipLevel() throws Exception {
        // This account has no sex field, and VIP level 3 must still be read from it.
        rule.server.addAccount("tok", new JSONObject().put("uuid", "u-1").put("uname", "player").put("lltime", "1")
                .put("nickname", "Nick").put("vipLevel", "3"));
        GameAccountInfoManager.getInstance().saveAccount("player", "tok", "pid");
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        // This test listens for event 6 and waits for it before reading the level.
        DataManager.register((id, params) -> events.add(id), 6);
        AccountManager.autoLogin();
        GameServerRule.await(() -> !events.isEmpty());
        assertEquals("3", AccountManager.getVipLevel());
    }

    @Test
    public void anAccountTheServerDoesNotKnowIsLoggedOut() throws Exception {
        // The account is marked logged in first, so the assertion shows that verifyAccount logged
        // it out. Token "unknown" was never added to the server, and the call is not awaited, so
        // its check completes within the call.
        AccountManager.setLoginStatus(true, false);
        GameAccountInfoManager.getInstance().saveAccount("gone", "unknown", "pid");
        com.obtatec.gameservice.account.api.AccountApi.verifyAccount();
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void gameInfoComesFromTheServerAndReplacesItsCachedEntries() throws Exception {
        // The server maps app1 and this application's package to game id g7.
        rule.server.addGame("app1", RuntimeEnvironment.getApplication().getPackageName(), "g7");
        // Two stale entries of the same game: the refresh keeps one, with the server's game id.
        PrefsUtils.putString("game_info", "[{\"appId\":\"app1\",\"package\":\"a\",\"gameId\":\"old\"},"
                + "{\"appId\":\"app1\",\"package\":\"b\",\"gameId\":\"old\"}]");
        // Recreates the holder after the stale cache is written, so it starts from those entries.
        GameInfoHolder.createInstance();
        GameInfoHolder.setAppId("app1");
        // resolveGameId takes g7 from the server and rewrites the cache, turning the two old app1
        // entries into one.
        assertEquals("g7", GameInfoHolder.resolveGameId());
        JSONArray cached = new JSONArray(PrefsUtils.getString("game_info"));
        assertEquals(1, cached.length());
        assertEquals("g7", cached.getJSONObject(0).getString("gameId"));

        // A GameInfo with an empty package and game id picks up g7 from the rewritten cache by its
        // appId.
        GameInfo fromCache = new GameInfo("app1", "", "");
        fromCache.refreshFromCache();
        assertEquals("g7", fromCache.getGameId());
    }

    @Test
    public void serverConfigIsFetchedAndCached() throws Exception {
        // The config keys cuphone and strategySource come back as the customer phone and, for
        // value 1, strategy enabled; the fetch completes within the call.
        rule.server.setConfig("cuphone", "400-100");
        rule.server.setConfig("strategySource", "1");
        ServerConfig.fetchServerConfig();
        assertEquals("400-100", ServerConfig.getCustomerPhone());
        assertTrue(ServerConfig.isStrategyEnabled());
    }
}
