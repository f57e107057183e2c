/*
 * A plain WebView subclass whose two constructors only pass through to WebView, the second one
 * allowing inflation from layout XML.
 */
package com.obtatec.webviewagent.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that WebViewAgent sets up.
 */
public class GioneeWebView extends WebView {

    public GioneeWebView(Context context) {
        super(context);
    }

    public GioneeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
