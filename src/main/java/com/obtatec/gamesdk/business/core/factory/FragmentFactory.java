package com.obtatec.gamesdk.business.core.factory;

import android.os.Bundle;

import com.obtatec.gamesdk.business.core.common.TabItem;
import com.obtatec.gamesdk.business.core.ui.BaseFragment;
import com.obtatec.gamesdk.business.core.ui.GameViewFragment;
import com.obtatec.gamesdk.business.core.ui.WebViewFragment;

/**
 * Makes a tab's fragment from its view type: "web" pages show their URL in a web view, "billboard"
 * pages the spending billboard posted to their URL, "tickets" pages the vouchers of their URL.
 */
public class FragmentFactory {
    public static final String VIEW_TYPE_WEB = "web";
    public static final String VIEW_TYPE_BILLBOARD = "billboard";
    public static final String VIEW_TYPE_TICKETS = "tickets";

    public static boolean isSupportedViewType(String viewType) {
        return VIEW_TYPE_WEB.equals(viewType) || VIEW_TYPE_BILLBOARD.equals(viewType)
                || VIEW_TYPE_TICKETS.equals(viewType);
    }

    public static BaseFragment create(TabItem item, int position) {
        BaseFragment fragment = VIEW_TYPE_WEB.equals(item.viewType) ? new WebViewFragment() : new GameViewFragment();
        Bundle args = new Bundle();
        args.putString("url", item.url);
        args.putString("viewType", item.viewType);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
