package com.obtatec.gamesdk.business.usercenter.billboard;

import android.webkit.WebSettings;

import com.obtatec.webviewagent.core.IGioneeWebSettingsAgent;

/**
 * The billboard's event detail is plain HTML laid out to the view's width.
 */
public class BillboardWebSettings implements IGioneeWebSettingsAgent {

    @Override
    public void apply(WebSettings settings) {
        settings.setJavaScriptEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
