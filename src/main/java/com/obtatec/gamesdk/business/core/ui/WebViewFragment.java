package com.obtatec.gamesdk.business.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab showing a web page; the page loads when its tab is first selected.
 */
public class WebViewFragment extends BaseFragment {
    private GameWebPage page;
    private Md5Helper listener;

    public void setListener(Md5Helper listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = new GameWebPage(getActivity(), getArguments().getString("url"));
        return page.getRootView();
    }

    @Override
    public void onSelected() {
        if (null != page) {
            page.load();
        }
    }

    @Override
    public void destroy() {
        if (null != page) {
            page.getWebController().destroyAgent();
        }
    }
}
