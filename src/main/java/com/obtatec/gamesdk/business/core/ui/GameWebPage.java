/*
 * Shows one URL in a tab page backed by a WebViewController built over the inflated layout. The
 * constructor sets the layout before creating the controller, because the controller looks up its
 * views in getRootView(). load() passes the URL on, and release() frees the web view's memory.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.content.Context;

import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.gamesdk.business.core.common.TabPage;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.webviewagent.core.GioneeWebView;

public class GameWebPage extends BasePage implements TabPage {
    private String url;
    private WebViewController webController;
    protected GNCordovaActivity activity;

    public GameWebPage(Context context, String url) {
        this.url = url;
        activity = (GNCordovaActivity)context;
        setContentLayout(getLayoutId());
        webController = new WebViewController(activity, getRootView());
    }

    protected int getLayoutId() {
        return FloatwindowResources.layout.web_page;
    }

    @Override
    public void load() {
        // Only the first call loads anything; once the controller has stored a URL it ignores
        // later calls.
        webController.loadUrl(url, true);
    }
    
    public WebViewController getWebController() {
        return webController;
    }

    @Override
    public void release() {
        freeMemory();
    }

    @Override
    public void freeMemory() {
        GioneeWebView webView = webController.getWebViewAgent().getWebView();
        webView.freeMemory();
    }
}
