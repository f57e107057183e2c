/*
 * Wraps one GioneeWebView that fills the frame; it is made in the constructor, so getWebView
 * returns the same non-null instance for the view's whole life.
 */
package com.obtatec.gamesdk.business.core.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obtatec.webviewagent.core.GioneeWebView;

/**
 * Holds a page's web view.
 */
public class PullToRefreshWebView extends FrameLayout {
    private final GioneeWebView webView;

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new GioneeWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GioneeWebView getWebView() {
        return webView;
    }
}
