/*
 * Tests the page activity when it is opened with either a single URL or a JSON list of tabs, using
 * Robolectric shadows of WebView, Looper and TabHost. The first test logs an account in through
 * prefs and AccountManager and opens one page. It checks the rewritten URL that the WebView
 * loaded, then drives the installed GameWebViewClient into an error and back to a reload through
 * the retry view. The second test builds the activity from a tab list, counts the tabs made and
 * checks the first page's URL, then builds it again from text that is not JSON. Every expected
 * page URL starts with the server URL of GameServerRule.
 */
package com.obtatec.gamesdk.business.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.obtatec.gamesdk.business.core.ui.WebViewController;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameServerRule;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.utils.PrefsUtils;
import com.obtatec.gameservice.ui.GameWebViewClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameWebPageTest.RealTabHost.class, GameWebPageTest.RealTabSpec.class})
public class GameWebPageTest {
    /** Robolectric's own TabHost shadows keep tabs out of the TabWidget; these let TabHost run as it is. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Its server's url() is the base each expected page URL starts with, in place of the host the
    // intent named.
    @Rule
    public GameServerRule rule = new GameServerRule();

    // Assumes the pull-to-refresh container holds the WebView as its first child; any other first
    // child makes the cast throw ClassCastException.
    private WebView webViewOf(GNCordovaActivity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(FloatwindowResources.id.pull_to_refresh_web_view)).getChildAt(0);
    }

    @Test
    public void pageUrlCarriesGameAndAccountParametersAndRetries() throws Exception {
        PrefsUtils.putString("account_name_key", "player");
        PrefsUtils.putString("account_uuid_key", "u-1");
        AccountManager.init();
        AccountManager.setLoginStatus(true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GNCordovaActivity.class)
                .putExtra(GNCordovaActivity.EXTRA_URL, "https://game-portal.example/sdk/forum?tab=/hot");
        GNCordovaActivity activity = Robolectric.buildActivity(GNCordovaActivity.class, intent).setup().get();
        WebView webView = webViewOf(activity);
        // Traced: the host becomes the test server's, "tab=/hot" loses its slash to give
        // "tab=hot", and the app, game, channel and account fields follow in a fixed order that
        // the exact string comparison checks.
        String expected = rule.server.url() + "/sdk/forum?tab=hot&appId=app1&gameId=&channel=test&uname=player&puuid=u-1";
        assertEquals(expected, shadowOf(webView).getLastLoadedUrl());

        // A failed load shows the retry view; a tap loads the page again.
        GameWebViewClient client = (GameWebViewClient) shadowOf(webView).getWebViewClient();
        // -2 is WebViewClient's host-lookup error code, so the client takes this as a failed load.
        client.onReceivedError(webView, -2, "host lookup", expected);
        View retry = activity.findViewById(FloatwindowResources.id.retry_view);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A blank page is loaded first so the last loaded URL changes; the check below passes only
        // if the retry tap really loads the page again.
        webView.loadUrl("about:blank");
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(expected, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tabsOfSupportedViewTypesBecomePages() throws Exception {
        String tabs = "{\"items\":[{\"title\":\"A\",\"viewType\":\"web\",\"url\":\"https://game-portal.example/a\"},"
                + "{\"title\":\"B\",\"viewType\":\"unknown\",\"url\":\"https://game-portal.example/b\"},"
                + "{\"title\":\"C\",\"viewType\":\"web\",\"url\":\"https://game-portal.example/c\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GNCordovaActivity.class)
                .putExtra(GNCordovaActivity.EXTRA_TABS, tabs);
        GNCordovaActivity activity = Robolectric.buildActivity(GNCordovaActivity.class, intent).setup().get();
        // Runs the work posted to the main looper during setup, so the tabs exist before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        TabWidget tabWidget = activity.findViewById(android.R.id.tabs);
        // Three items go in and the one with viewType "unknown" is dropped, leaving two tabs.
        assertEquals(2, tabWidget.getTabCount());
        assertEquals(View.VISIBLE, tabWidget.getVisibility());
        WebView first = (WebView) ((android.view.ViewGroup) activity.findViewById(FloatwindowResources.id.pull_to_refresh_web_view)).getChildAt(0);
        // The expected tab URL carries the app, game and channel fields but no uname or puuid.
        assertEquals(rule.server.url() + "/a?appId=app1&gameId=&channel=test", shadowOf(first).getLastLoadedUrl());

        // A tab config that is not JSON gives no tabs.
        intent.putExtra(GNCordovaActivity.EXTRA_TABS, "not json");
        // The same intent is reused with only its tab extra replaced, so the tab text is the only
        // difference from the first build.
        activity = Robolectric.buildActivity(GNCordovaActivity.class, intent).setup().get();
        assertEquals(0, ((TabWidget) activity.findViewById(android.R.id.tabs)).getTabCount());
    }
}
