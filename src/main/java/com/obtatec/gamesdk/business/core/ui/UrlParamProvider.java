package com.obtatec.gamesdk.business.core.ui;

/**
 * Supplies extra query parameters for a page URL, possibly asynchronously.
 */
public interface UrlParamProvider {

    interface Callback {
        void onResult(String processed);
    }

    void request(Callback callback);
}
