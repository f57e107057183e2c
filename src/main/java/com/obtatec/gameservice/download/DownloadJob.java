/*
 * Streams one URL into saveDirPath/fileName on a pool thread, writing from completedSize, and
 * saves its sizes and status through the database given with setDatabase. The read loop checks the
 * volatile status before each block, so setStatus or stop from another thread end it after the
 * block in progress. When the loop ends while still downloading, the job counts as completed; the
 * listener hears of completion or of any exception.
 */
package com.obtatec.gameservice.download;

import com.obtatec.gameservice.url.UrlConverter;
import com.obtatec.gameservice.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file download, run by DownloadManager's pool. It continues from completedSize with a Range
 * request and keeps its progress in the database, so a paused or interrupted job resumes where it
 * stopped. Status: -1 or 0 queued, 1 downloading, 3 cancelled, 4 failed, 5 completed, 6 paused.
 */
public class DownloadJob implements Runnable {
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_CANCELLED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;

    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    private long toolSize;
    private long completedSize;
    private volatile int status;
    private DownloadDatabase database;
    private DownloadJobListener listener;

    public DownloadJob(String id, String url, String saveDirPath, String fileName) {
        this.id = id;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
    }

    public static DownloadJob fromEntity(DownloadEntity entity) {
        DownloadJob job = new DownloadJob(entity.getDownloadId(), entity.getUrl(), entity.getSaveDirPath(),
                entity.getFileName());
        job.toolSize = entity.getToolSize();
        job.completedSize = entity.getCompletedSize();
        job.status = entity.getDownloadStatus();
        return job;
    }

    @Override
    public void run() {
        // Set first so that a status set before the run, such as paused, does not end the loop at
        // once.
        status = STATUS_DOWNLOADING;
        HttpURLConnection connection = null;
        try {
            new File(saveDirPath).mkdirs();
            File file = new File(saveDirPath, fileName);
            // A missing file means earlier progress is lost, so the download restarts from byte 0.
            if (!file.exists()) {
                completedSize = 0;
            }
            connection = (HttpURLConnection) new URL(UrlConverter.convert(url)).openConnection();
            connection.setRequestProperty("Range", "bytes=" + completedSize + "-");
            // A server that ignores Range answers with the whole file rather than 206, so writing
            // restarts at offset 0 instead of appending a second copy.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                completedSize = 0;
            }
            // Example: 1000 bytes done plus a 4000-byte partial body gives a toolSize of 5000.
            toolSize = completedSize + connection.getContentLength();
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Seeking rather than appending lets a restart from 0 overwrite the old bytes in
                // place.
                out.seek(completedSize);
                byte[] buffer = new byte[8192];
                int count;
                while (status == STATUS_DOWNLOADING && (count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    completedSize += count;
                }
            }
            // A pause or stop changed the status during the loop; only an uninterrupted end counts
            // as completed.
            if (status == STATUS_DOWNLOADING) {
                status = STATUS_COMPLETED;
            }
            // Progress is saved for paused and completed jobs alike, which lets a paused job
            // resume from completedSize.
            save();
            if (status == STATUS_COMPLETED && null != listener) {
                listener.onCompleted(this);
            }
        } catch (Exception e) {
            LogUtils.logError("DownloadJob", LogUtils.getCallerInfo(), e);
            status = STATUS_FAILED;
            save();
            if (null != listener) {
                listener.onError(this);
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private void save() {
        // A cancelled job's row keeps its last saved values.
        if (null != database && status != STATUS_CANCELLED) {
            database.update(new DownloadEntity(id, toolSize, completedSize, url, saveDirPath, fileName, status));
        }
    }

    /** The running loop ends after its current block; nothing more is saved. */
    public void stop() {
        status = STATUS_CANCELLED;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getToolSize() {
        return toolSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDatabase(DownloadDatabase database) {
        this.database = database;
    }

    public void setListener(DownloadJobListener listener) {
        this.listener = listener;
    }
}
