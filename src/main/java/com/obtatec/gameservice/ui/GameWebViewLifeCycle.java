package com.obtatec.gameservice.ui;

import android.view.ViewGroup;

import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.webviewagent.core.GioneeWebView;
import com.obtatec.webviewagent.core.IGioneeWebViewLifeCycle;

/**
 * Takes a page's web view out of its activity's layout and destroys it.
 */
public class GameWebViewLifeCycle implements IGioneeWebViewLifeCycle {
    private final GioneeWebView webView;

    /** The activity hosts the page; only its web view needs releasing. */
    public GameWebViewLifeCycle(GNCordovaActivity activity, GioneeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDestroy() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
