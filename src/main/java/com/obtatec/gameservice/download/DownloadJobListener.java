package com.obtatec.gameservice.download;

/**
 * Told on the download thread when a job has its whole file or stopped on an error.
 */
public interface DownloadJobListener {
    void onCompleted(DownloadJob job);

    void onError(DownloadJob job);
}
