/*
 * Runs download jobs on a fixed pool of five threads and keeps each job's state both in memory and
 * in a download database. Jobs are registered by id in a map, alongside the Future the pool
 * returns, while the database row lets resumeTask and findTask rebuild a job that is no longer in
 * memory. startTask registers and submits a new job and pause only changes its status. Resume
 * resubmits the job, and cancel stops it and erases its memory entries and its row.
 */
package com.obtatec.gameservice.download;

import android.content.Context;

import com.obtatec.gameservice.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {
    private Context context;
    private static DownloadManager instance;
    private static DownloadDatabase database;
    private int threadCount = 5;
    private ExecutorService executor;
    private Map<String, Future> futures;
    private Map<String, DownloadJob> tasks = new HashMap<String, DownloadJob>();

    private void initialize() {
        executor = Executors.newFixedThreadPool(threadCount);
        futures = new HashMap<String, Future>();
        database = new DownloadDatabase(context);
        database.init();
    }

    public DownloadManager(Context ctx) {
        context = ctx;
        initialize();
    }

    /**
     * Creates the single instance lazily; only the first caller's context is kept, and later
     * contexts are ignored.
     */
    public static DownloadManager getInstance(Context ctx) {
        if (null == instance) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(ctx);
                }
            }
        }

        return instance;
    }

    public DownloadJob startTask(DownloadJob task, DownloadJobListener listener) {

        // Starting an id that is already registered and not cancelled returns the existing job
        // untouched, so repeated starts do not submit a second copy.
        DownloadJob existTask = tasks.get(task.getId());

        if (null != existTask) {
            if (existTask.getStatus() != DownloadJob.STATUS_CANCELLED) {
                LogUtils.debug("DownloadManager", "task already exist");
                return existTask;
            }
        }

        tasks.put(task.getId(), task);
        task.setStatus(0);

        task.setDatabase(database);
        task.setListener(listener);

        // A row is inserted only when none exists for the id, so an earlier row and its stored
        // values are kept rather than overwritten.
        DownloadJob dbTask = loadTaskFromDb(task.getId());
        if (dbTask == null) {
            DownloadEntity dbEntity = new DownloadEntity(task.getId(), task.getToolSize(),
                    task.getCompletedSize(), task.getUrl(), task.getSaveDirPath(),
                    task.getFileName(), task.getStatus());
            database.insert(dbEntity);
        }

        Future future = executor.submit(task);
        futures.put(task.getId(), future);

        return task;
    }

    public DownloadJob resumeTask(String taskId) {
        DownloadJob task = getTask(taskId);

        if (task != null) {
            // A job whose target file is gone is forced to failed status, which the check below
            // then resubmits. For example, a paused job whose file was deleted is run again rather
            // than staying paused.
            if (isFileMissing(task)) {
                task.setStatus(DownloadJob.STATUS_FAILED);
            }

            if (task.getStatus() == DownloadJob.STATUS_PAUSED
                    || task.getStatus() == DownloadJob.STATUS_FAILED) {
                task.setStatus(-1);
                Future future = executor.submit(task);
                futures.put(task.getId(), future);
            }
        } else {
            task = loadTaskFromDb(taskId);

            // A job known only to the database is rebuilt, registered and submitted; this path
            // attaches neither the database nor a listener, and setTaskListener can add a
            // listener.
            if (task != null) {
                task.setStatus(-1);
                tasks.put(taskId, task);
                Future future = executor.submit(task);
                futures.put(task.getId(), future);
            }
        }

        return task;
    }

    private boolean isFileMissing(DownloadJob task) {
        String file = new File(task.getSaveDirPath(), task.getFileName()).getPath();
        return isPathMissing(file);
    }

    private boolean isPathMissing(String path) {
        File file = new File(path);
        return !file.exists();
    }

    public void setTaskListener(DownloadJob task, DownloadJobListener listener) {
        task.setListener(listener);
    }

    public void cancelTask(DownloadJob task) {
        // The job is stopped before its map entries and database row are removed.
        task.stop();
        tasks.remove(task.getId());
        futures.remove(task.getId());
        task.setStatus(DownloadJob.STATUS_CANCELLED);

        database.delete(task.getId());
    }

    public void cancelTaskById(String taskId) {
        DownloadJob task = findTask(taskId);
        if (task != null) {
            cancelTask(task);
        }
    }

    public void pauseTask(DownloadJob task) {
        // Pausing only sets the status; the Future is neither cancelled nor removed from the map.
        task.setStatus(DownloadJob.STATUS_PAUSED);
    }

    public void pauseTaskById(String taskId) {
        DownloadJob task = findTask(taskId);
        if (task != null) {
            pauseTask(task);
        }
    }

    public DownloadJob getTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * Falls back to rebuilding the job from its database row, so pausing or cancelling by id can
     * act on a job that is not in memory.
     */
    public DownloadJob findTask(String taskId) {
        DownloadJob task = getTask(taskId);
        if (task != null) {
            return task;
        }

        return loadTaskFromDb(taskId);
    }

    public DownloadJob loadTaskFromDb(String taskId) {
        DownloadEntity entity = database.queryById(taskId);

        if (entity != null) {
            return DownloadJob.fromEntity(entity);
        } else {
            return null;
        }
    }
}
