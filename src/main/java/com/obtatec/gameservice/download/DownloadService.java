/*
 * Turns a game's package name into a download id, a target file named after the package in the
 * public "gameservice" folder, and calls on the shared DownloadManager. Jobs are looked up by that
 * same id string, so startDownload, findDownloadInfo, pauseTask and resumeTask all address one
 * game's job. Only completion reaches the caller's listener; errors are not passed on.
 */
package com.obtatec.gameservice.download;

import android.os.Environment;

import com.obtatec.gameservice.GameContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads recommended games for DownloadButton through DownloadManager, into the public
 * "gameservice" folder. A game's download id is derived from its package name, so its download is
 * found again after a restart.
 */
public class DownloadService {
    private static final DownloadService instance = new DownloadService();

    public interface DownloadListener {
        void onComplete();
    }

    public static DownloadService getInstance() {
        return instance;
    }

    private DownloadManager manager() {
        return DownloadManager.getInstance(GameContext.getInstance().getAppContext());
    }

    private static long idOf(String packageName) {
        // Masking with 0xffffffffL turns the signed hash into a non-negative long; for example a
        // hash of -1 becomes 4294967295.
        return packageName.hashCode() & 0xffffffffL;
    }

    public void startDownload(String appName, String url, String packageName, final DownloadListener listener) {
        String dir = Environment.getExternalStoragePublicDirectory("gameservice").getPath();
        // The file name depends only on the package, so a second download of the same game targets
        // the same file.
        DownloadJob job = new DownloadJob(String.valueOf(idOf(packageName)), url, dir, packageName + ".apk");
        manager().startTask(job, new DownloadJobListener() {
            @Override
            public void onCompleted(DownloadJob job) {
                listener.onComplete();
            }

            @Override
            public void onError(DownloadJob job) {
            }
        });
    }

    /** The game's download as {"id", "fileName", "status"}, or null when it has none. */
    public JSONObject findDownloadInfo(String packageName) {
        DownloadJob job = manager().findTask(String.valueOf(idOf(packageName)));
        if (null == job) {
            return null;
        }
        try {
            // The id is put as a long so parseDownloadId can read it back with optLong.
            return new JSONObject().put("id", idOf(packageName)).put("fileName", job.getFileName())
                    .put("status", job.getStatus());
        } catch (JSONException e) {
            return null;
        }
    }

    public long parseDownloadId(JSONObject info) {
        // -1 marks info without an id.
        return info.optLong("id", -1L);
    }

    public String getFileName(JSONObject info) {
        return info.optString("fileName");
    }

    public boolean pauseTask(long id) {
        DownloadJob job = manager().getTask(String.valueOf(id));
        if (null == job) {
            return false;
        }
        manager().pauseTask(job);
        return true;
    }

    public boolean resumeTask(long id) {
        return null != manager().resumeTask(String.valueOf(id));
    }
}
