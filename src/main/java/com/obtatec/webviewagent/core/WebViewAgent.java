/*
 * Each set call only stores its value in a field, and builder later copies the stored values onto
 * the wrapped view, so set calls made after builder take effect only if builder runs again.
 * onDestroy either hands teardown to the lifecycle object or destroys the view itself.
 */
package com.obtatec.webviewagent.core;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets up a GioneeWebView in one chain: initWith, the set... calls, builder() applies them, ready()
 * hands the agent back.
 */
public class WebViewAgent {
    private final GioneeWebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private IGioneeWebSettingsAgent settingsAgent;
    private IGioneeWebViewDownloadListener downloadListener;
    private IGioneeWebViewLifeCycle lifeCycle;
    /**
     * LinkedHashMap registers the interfaces in the order they were added; adding the same name
     * twice keeps the last object.
     */
    private final Map<String, Object> javascriptInterfaces = new LinkedHashMap<String, Object>();

    private WebViewAgent(GioneeWebView webView) {
        this.webView = webView;
    }

    public static WebViewAgent initWith(Context context, GioneeWebView webView) {
        return new WebViewAgent(webView);
    }

    public WebViewAgent setWebViewClient(WebViewClient client) {
        webViewClient = client;
        return this;
    }

    public WebViewAgent setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        return this;
    }

    public WebViewAgent setWebSettingsAgent(IGioneeWebSettingsAgent agent) {
        settingsAgent = agent;
        return this;
    }

    public WebViewAgent addJavascriptInterface(String name, Object object) {
        javascriptInterfaces.put(name, object);
        return this;
    }

    public WebViewAgent setDownloadListener(IGioneeWebViewDownloadListener listener) {
        downloadListener = listener;
        return this;
    }

    public WebViewAgent setWebViewLifeCycle(IGioneeWebViewLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
        return this;
    }

    public WebViewAgent builder() {
        if (null != webViewClient) {
            webView.setWebViewClient(webViewClient);
        }
        if (null != webChromeClient) {
            webView.setWebChromeClient(webChromeClient);
        }
        if (null != settingsAgent) {
            // The settings agent receives the view's live WebSettings and changes them directly.
            settingsAgent.apply(webView.getSettings());
        }
        for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
            // Map keys are the JavaScript names; WebView takes the object first and the name
            // second.
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        // Set without a null check, so a null listener replaces any download listener already on
        // the view.
        webView.setDownloadListener(downloadListener);
        return this;
    }

    /**
     * Only returns the agent; builder has to be called before it for the stored values to reach
     * the view.
     */
    public WebViewAgent ready() {
        return this;
    }

    public GioneeWebView getWebView() {
        return webView;
    }

    /**
     * When a lifecycle object is set it replaces the default teardown entirely, and the view is
     * not destroyed here.
     */
    public void onDestroy() {
        if (null != lifeCycle) {
            lifeCycle.onDestroy();
        } else {
            webView.destroy();
        }
    }
}
