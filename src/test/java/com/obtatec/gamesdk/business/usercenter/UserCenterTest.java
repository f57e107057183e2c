/*
 * Tests the user center pages against the fake game server of GameServerRule: the "mine" page
 * opened through GNCordovaActivity, and the spending billboard view built directly inside such an
 * activity. Setup registers app "app1" under the test package with game id "g7" and resolves it,
 * and every server fixture is keyed by "g7" or by the saved token "tok". Values fetched from the
 * server arrive asynchronously, so the tests wait on GameServerRule.await instead of asserting at
 * once. The billboard tests also advance the main looper clock, and one calls the view's parsing
 * directly.
 */
package com.obtatec.gamesdk.business.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.gamesdk.business.usercenter.billboard.CostBillboardView;
import com.obtatec.gamesdk.business.usercenter.billboard.UserRankingView;
import com.obtatec.gamesdk.floatwindow.plugin.PluginInstaller;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameServerRule;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;
import com.obtatec.gameservice.utils.PrefsUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public GameServerRule rule = new GameServerRule();

    /**
     * Order matters: the holder is created, given the app id, and only then asked to resolve the
     * game id from the server entry added just before.
     */
    @Before
    public void knowTheGame() {
        rule.server.addGame("app1", RuntimeEnvironment.getApplication().getPackageName(), "g7");
        GameInfoHolder.createInstance();
        GameInfoHolder.setAppId("app1");
        GameInfoHolder.resolveGameId();
    }

    @Test
    public void minePageShowsTheAccountBalanceAndRecharge() throws Exception {
        PrefsUtils.putString("nick_name_key", "Nick");
        PrefsUtils.putString("account_vip_level_key", "3");
        GameAccountInfoManager.getInstance().saveAccount("player", "tok", "pid");
        rule.server.setBalance("tok", "25");
        rule.server.showRecharge("g7");
        // A package with the plugin's name is put in the shadow package manager, so the page finds
        // the plugin installed.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PluginInstaller.PLUGIN_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GNCordovaActivity.class)
                .putExtra(GNCordovaActivity.EXTRA_PAGE, GNCordovaActivity.PAGE_MINE);
        GNCordovaActivity activity = Robolectric.buildActivity(GNCordovaActivity.class, intent).setup().get();
        assertEquals("Nick", ((TextView) activity.findViewById(FloatwindowResources.id.mine_name)).getText().toString());
        assertEquals("VIP 3", ((TextView) activity.findViewById(FloatwindowResources.id.mine_vip)).getText().toString());
        TextView balance = activity.findViewById(FloatwindowResources.id.mine_balance);
        // The balance comes from the server for token "tok", so the text is polled until it reads
        // 25.
        GameServerRule.await(() -> "Balance: 25 A-coins".equals(balance.getText().toString()));
        View recharge = activity.findViewById(FloatwindowResources.id.mine_recharge_button);
        GameServerRule.await(() -> recharge.getVisibility() == View.VISIBLE);

        activity.findViewById(FloatwindowResources.id.mine_coupon).performClick();
        // The coupon tap starts a new page activity; its URL extra keeps the public host instead
        // of the test server's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://game-portal.example/sdk/coupons", opened.getStringExtra(GNCordovaActivity.EXTRA_URL));
    }

    @Test
    public void billboardRanksTheSpendingAndShowsTheEnd() throws Exception {
        // Two players spend 30 and 50 in game g7, so bob should rank above ann.
        rule.server.addSpending("g7", "ann", 30);
        rule.server.addSpending("g7", "bob", 50);
        // The end is an hour ahead, so the billboard first loads as still running, with its
        // count-down shown.
        rule.server.setBillboardEnd("g7", System.currentTimeMillis() + 3600000);
        GNCordovaActivity activity = Robolectric.buildActivity(GNCordovaActivity.class,
                new Intent().putExtra(GNCordovaActivity.EXTRA_URL, "about:blank")).setup().get();
        CostBillboardView billboard = new CostBillboardView(activity, "https://game-portal.example/sdk/billboard", 0);
        View content = billboard.findViewById(FloatwindowResources.id.billboard_scroll_view);
        // Loading starts when the view is built; the scroll view only turns visible once the
        // server's data has been shown.
        GameServerRule.await(() -> content.getVisibility() == View.VISIBLE);
        UserRankingView ranking = billboard.findViewById(FloatwindowResources.id.billboard_user_ranking);
        // Three children for two players: the top-ranked row sits at index 1 and reads "1  bob
        // 50", since 50 beats ann's 30.
        assertEquals(3, ranking.getChildCount());
        assertEquals("1  bob  50", ((TextView) ranking.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, billboard.findViewById(FloatwindowResources.id.billboard_count_down).getVisibility());

        // The count-down's end reloads it: the count-down gives way to the winner's prize.
        rule.server.setBillboardEnd("g7", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        TextView title = billboard.findViewById(FloatwindowResources.id.billboard_count_down_title);
        GameServerRule.await(() -> "The billboard has ended".equals(title.getText().toString()));
        assertEquals(View.GONE, billboard.findViewById(FloatwindowResources.id.billboard_count_down).getVisibility());
        // After the reload a fourth child holds the prize row, which names bob as the winner.
        assertEquals("Prize 1 (bob)", ((TextView) ranking.getChildAt(3)).getText().toString());
        billboard.destroy();
    }

    @Test
    public void billboardWithoutAColorOrConfigurationFailsAndWithoutPrizesShows() throws Exception {
        GNCordovaActivity activity = Robolectric.buildActivity(GNCordovaActivity.class,
                new Intent().putExtra(GNCordovaActivity.EXTRA_URL, "about:blank")).setup().get();
        // An anonymous subclass exposes parseData, wrapping each data object in the
        // {"success":true,"data":...} envelope that the view reads.
        var billboard = new CostBillboardView(activity, "https://game-portal.example/sdk/billboard", 0) {
            boolean parse(JSONObject data) throws Exception {
                return parseData(new JSONObject().put("success", true).put("data", data).toString());
            }
        };
        // With no spending added on the server, the load started by construction ends in the retry
        // view.
        View failed = billboard.findViewById(FloatwindowResources.id.retry_view);
        GameServerRule.await(() -> failed.getVisibility() == View.VISIBLE);
        JSONObject configuration = new JSONObject().put("countDownTextColor", "#FF212121")
                .put("backgroundColor", "#FFFFF8E1").put("prizeHeadDescTextColor", "#FF212121")
                .put("prizeHeadDescTextBackColor", "#FFFFE082").put("rankingItemRoundBackgroundColor", "#FFFFECB3")
                .put("prizeItemBackColor", "#FFFFFFFF");
        // JSONObject.put returns the same object, so each parse below sees everything added so
        // far: first no configuration, then a configuration without belongTextColor, then one with
        // it.
        JSONObject data = new JSONObject().put("billboardEnd", true).put("hostRanking", 999);
        assertFalse(billboard.parse(data));
        assertFalse(billboard.parse(data.put("configuration", configuration)));
        // Only the full set of colors parses; data with billboardEnd true and hostRanking 999 but
        // no prize list still shows the scroll view.
        assertTrue(billboard.parse(data.put("configuration", configuration.put("belongTextColor", "#FF616161"))));
        assertEquals(View.VISIBLE, billboard.findViewById(FloatwindowResources.id.billboard_scroll_view).getVisibility());
        billboard.destroy();
    }
}
