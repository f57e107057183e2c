package com.obtatec.gameservice.ui;

import android.webkit.WebSettings;

import com.obtatec.webviewagent.core.IGioneeWebSettingsAgent;

/**
 * Game pages run scripts and keep DOM storage.
 */
public class GameWebSettingsAgent implements IGioneeWebSettingsAgent {

    @Override
    public void apply(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
