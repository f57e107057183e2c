package com.obtatec.gameservice.ui;

import android.webkit.WebChromeClient;

/**
 * The game pages' chrome client: the web view's default dialogs and progress.
 */
public class GameWebChromeClient extends WebChromeClient {
}
