package com.obtatec.webviewagent.core;

/**
 * Releases a web view when its WebViewAgent is destroyed.
 */
public interface IGioneeWebViewLifeCycle {
    void onDestroy();
}
