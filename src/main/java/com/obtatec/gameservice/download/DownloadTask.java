/*
 * A plain holder for one game that a DownloadButton downloads; the button reads and rewrites its
 * public status field to track the download state.
 */
package com.obtatec.gameservice.download;

public class DownloadTask {
    public String gameId;
    public String downloadUrl;
    public String iconUrl;
    public String packageName;
    public String appName;
    /**
     * Starts at 1, the state in which a click begins a download.
     */
    public int status = 1;
    public int errorCode = -1;
    public long downloadId = -1L;

    public DownloadTask() {
    }

    public DownloadTask(String gameId, String downloadUrl, String icon, String gamePkgName, String gameName) {
        this.gameId = gameId;
        this.downloadUrl = downloadUrl;
        this.iconUrl = icon;
        this.packageName = gamePkgName;
        this.appName = gameName;
    }

    public DownloadTask(String gameId, String downloadUrl, String icon, String gamePkgName, String gameName, int code) {
        this(gameId, downloadUrl, icon, gamePkgName, gameName);
        this.errorCode = code;
    }
}
