/*
 * Looks up the loading and retry views by id in the root view once, in the constructor, then
 * switches visibility among them and the content view the caller passed so only one shows at a
 * time.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.view.View;

import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;

/**
 * Switches a page between its loading view, its content (refreshView) and its retry view, all
 * found in the page's root view.
 */
public class PageStateController {
    protected View rootView;
    protected View refreshView;
    protected View loadingView;
    protected View retryView;

    public PageStateController(View rootView, View refreshView) {
        this.rootView = rootView;
        this.refreshView = refreshView;
        // Both ids must exist in rootView; findViewById returns null otherwise and the first show
        // call throws.
        loadingView = rootView.findViewById(FloatwindowResources.id.loading_view);
        retryView = rootView.findViewById(FloatwindowResources.id.retry_view);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(refreshView);
    }

    public void showError(int errorType) {
        show(retryView);
    }

    private void show(View shown) {
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        refreshView.setVisibility(shown == refreshView ? View.VISIBLE : View.GONE);
        retryView.setVisibility(shown == retryView ? View.VISIBLE : View.GONE);
    }
}
