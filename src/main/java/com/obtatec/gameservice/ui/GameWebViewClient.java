package com.obtatec.gameservice.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells its PageListener of load errors and of finished pages. A page counts as "in the white
 * list" when it is the URL that just failed, i.e. the web view's own error page.
 */
public class GameWebViewClient extends WebViewClient {

    public interface PageListener {
        void onReceivedError(int errCode, String desc, String failUrl);

        void onPageFinished(boolean urlInWhiteList);
    }

    private final PageListener listener;
    private String failedUrl;

    public GameWebViewClient(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failedUrl = failingUrl;
        listener.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        boolean failed = null != url && url.equals(failedUrl);
        failedUrl = null;
        listener.onPageFinished(failed);
    }
}
