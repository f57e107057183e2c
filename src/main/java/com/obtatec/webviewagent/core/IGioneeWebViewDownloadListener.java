package com.obtatec.webviewagent.core;

import android.webkit.DownloadListener;

/**
 * Told when a page starts a download.
 */
public interface IGioneeWebViewDownloadListener extends DownloadListener {
}
