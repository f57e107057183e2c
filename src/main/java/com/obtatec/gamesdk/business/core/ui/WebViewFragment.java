package com.obtatec.gamesdk.business.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab showing a web page: it loads when the pager makes the tab, and loads again when the tab
 * is selected.
 */
public class WebViewFragment extends BaseFragment {
    private GameWebPage page;
    private TabPageListener listener;

    public void setListener(TabPageListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = new GameWebPage(getActivity(), getArguments().getString("url"));
        page.load();
        return page.getRootView();
    }

    @Override
    public void onSelected() {
        if (null != page) {
            page.getWebController().reloadIfLoaded();
        }
    }

    @Override
    public void destroy() {
        if (null != page) {
            page.getWebController().destroyAgent();
        }
    }
}
