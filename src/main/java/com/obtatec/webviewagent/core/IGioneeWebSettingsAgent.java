package com.obtatec.webviewagent.core;

import android.webkit.WebSettings;

/**
 * Sets up a web view's settings when WebViewAgent builds it.
 */
public interface IGioneeWebSettingsAgent {
    void apply(WebSettings settings);
}
