/*
 * onCreate chooses one of three layouts from the launching intent, testing the extras in order: a
 * page of mine wins over tabs, and tabs win over url. Only the field of the chosen mode is set,
 * and webPage and tabPager stay null otherwise, which the later null checks rely on. The activity
 * registers with GameContext when created and leaves it when destroyed, and it hands permission
 * results to PermissionManager.
 */
package com.obtatec.gamesdk.business.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.obtatec.gamesdk.business.core.ui.GameWebPage;
import com.obtatec.gamesdk.business.core.ui.TabPagerController;
import com.obtatec.gamesdk.business.usercenter.MineFragment;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.permission.PermissionManager;

/**
 * The SDK's screen, opened by UserCenterActions: the user center's "mine" page (extra "page" =
 * "mine"), tabs (extra "tabs", TabPagerController's JSON) or one web page (extra "url").
 */
public class GNCordovaActivity extends Activity {
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_TABS = "tabs";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String PAGE_MINE = "mine";

    private GameWebPage webPage;
    private TabPagerController tabPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContext.getInstance().addActivity(this);
        // A string resource id; 0, the default, means none was given and the web page's own title
        // is used once loading finishes.
        int titleRes = getIntent().getIntExtra(EXTRA_TITLE, 0);
        if (0 != titleRes) {
            setTitle(titleRes);
        }
        // Calling equals on the constant lets a missing extra, which is null, fall through instead
        // of throwing.
        if (PAGE_MINE.equals(getIntent().getStringExtra(EXTRA_PAGE))) {
            FrameLayout container = new FrameLayout(this);
            // The container needs an id because the transaction adds MineFragment by view id.
            container.setId(FloatwindowResources.id.gn_cordova_container);
            setContentView(container);
            getFragmentManager().beginTransaction().add(container.getId(), new MineFragment()).commit();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TABS))) {
            // With a null parent, the layout params of tab_pager's root are not applied.
            View rootView = CommonUtils.getLayoutInflater().inflate(FloatwindowResources.layout.tab_pager, null);
            setContentView(rootView);
            tabPager = new TabPagerController(this, rootView, getIntent().getStringExtra(EXTRA_TABS));
        } else {
            // Last resort: a missing url extra passes null to GameWebPage.
            webPage = new GameWebPage(this, getIntent().getStringExtra(EXTRA_URL));
            setContentView(webPage.getRootView());
            webPage.load();
        }
    }

    /** The page's own title shows when the intent named none. */
    public void onWebViewPageFinished() {
        // webPage is null in the mine and tab modes, so this only renames the screen in web mode
        // and only when no title resource was given.
        if (0 == getIntent().getIntExtra(EXTRA_TITLE, 0) && null != webPage) {
            setTitle(webPage.getWebController().getWebViewAgent().getWebView().getTitle());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes to the shared PermissionManager; super is not called.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != tabPager) {
            // Runs on every resume, including the first one right after onCreate.
            tabPager.resumeFragments();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != webPage) {
            // The web agent and the tab fragments are torn down before super.onDestroy runs.
            webPage.getWebController().destroyAgent();
        }
        if (null != tabPager) {
            tabPager.destroyFragments();
        }
        // Pairs with addActivity in onCreate.
        GameContext.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
