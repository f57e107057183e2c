/*
 * A button that takes one game download through its states and shows a label for the current
 * state. The integer status of the attached DownloadTask picks both the label in refreshButtonText
 * and the click action: start (1), pause (2), resume (4), install (5) or open a page (6). Starting
 * checks storage permission and launches the game instead when it is already installed. Otherwise
 * it hands the job to DownloadService with a listener that moves the status to 5 on completion.
 * User actions and the completion are reported to EventReporter.
 */
package com.obtatec.gameservice.download;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.CommonResources;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.permission.PermissionCallback;
import com.obtatec.permission.PermissionGroups;
import com.obtatec.permission.PermissionManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadButton extends Button {
    private DownloadTask task;
    private Context context;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    /**
     * The game this button downloads; its status picks the button's text.
     */
    public void setTask(DownloadTask task) {
        // setTask must be called before the first click, since the click handler and
        // refreshButtonText read task.status without a null check.
        this.task = task;
        refreshButtonText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The listener is attached only here, so a button built in code rather than inflated from
        // layout XML gets no click handling.
        setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Status 3 and any value not listed get no action, although refreshButtonText gives
            // them the download label, as it does for 1.
            switch (task.status) {
                case 1:
                    PermissionManager permissionManager = PermissionManager.getInstance();
                    // Permission is checked against the application context. When it is missing,
                    // it is requested for the storage group with request code 255, and
                    // startDownload runs only from the granted callback.
                    boolean haveWritePermission = permissionManager.hasPermission(GameContext.getInstance().getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (haveWritePermission) {
                        startDownload();
                    } else {
                        permissionManager.requestPermissions(context, new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, List<String> perms) {
                                startDownload();
                            }

                            @Override
                            public void onDenied(int requestCode, List<String> perms) {
                                ToastUtils.showToast(CommonUtils.getString(CommonResources.AppKeys.MSG_PERMISSION_DENIED));
                                LogUtils.debug("SubmitFeedbackFragment", "not have WRITE_EXTERNAL_STORAGE, pick image failed");
                            }
                        }, 255, PermissionGroups.storage());
                    }
                    break;

                case 2:
                    long id = getDownloadId();
                    // Status and label change only when DownloadService reports that the pause
                    // succeeded; a missing download record yields id -1, which is passed on
                    // unchanged.
                    boolean done = DownloadService.getInstance().pauseTask(id);

                    if (done) {
                        task.status = 4;
                        reportEvent(task.gameId, task.packageName, "暂停下载游戏");
                        refreshButtonText();
                    }
                    break;

                case 4:
                    id = getDownloadId();
                    done = DownloadService.getInstance().resumeTask(id);

                    if (done) {
                        task.status = 2;
                        reportEvent(task.gameId, task.packageName, "继续下载游戏");
                        refreshButtonText();
                    }
                    break;

                case 5:
                    Uri uri = getDownloadFileUri();

                    if (null != uri) {
                        // The install event is reported before the file check, so it is sent even
                        // when the missing-file toast is shown instead of installing.
                        reportEvent(task.gameId, task.packageName, "安装游戏");

                        File file = new File(uri.getPath());
                        if (!file.exists()) {
                            ToastUtils.showToast(CommonResources.AppKeys.MSG_FILE_NOT_FOUND);
                        } else {
                            CommonUtils.installApk(file, context);
                        }
                    }
                    break;

                case 6:
                    CommonUtils.openPage("单机推荐游戏", task.packageName);
                    break;
            }
        }
    };

    private void startDownload() {
        // An already installed game is launched and reported with the same event as a download
        // click, and no download starts.
        if (CommonUtils.isGameInstalled(context, task.packageName)) {
            reportEvent(task.gameId, task.packageName, "点击下载游戏");
            CommonUtils.launchGame(context, task.packageName);
            return;
        }

        // A second storage-permission check, made through CommonUtils; when it fails, the download
        // is refused with a toast.
        boolean hasPermission = CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            ToastUtils.showToast(CommonResources.AppKeys.MSG_NO_STORAGE_PERMISSION);
            return;
        }

        // Status moves to 2 and the label to downloading before the service call, so the button
        // already offers pause while the request starts.
        task.status = 2;
        refreshButtonText();

        reportEvent(task.gameId, task.packageName, "点击下载游戏");

        DownloadService.getInstance().startDownload(
                task.appName, task.downloadUrl, task.packageName,
                downloadListener);
    }

    /**
     * Looks up the service's record for the task's package name and returns its download id, or -1
     * when there is no record or no parsable id.
     */
    private long getDownloadId() {
        JSONObject json = DownloadService.getInstance().findDownloadInfo(task.packageName);
        if (null == json) {
            return -1L;
        }
        long id = DownloadService.getInstance().parseDownloadId(json);
        if (-1L == id) {
            return -1L;
        }

        return id;
    }

    /**
     * Every event goes under one fixed category, with the game id and package name as its two
     * parameters.
     */
    private void reportEvent(String gameId, String packageName, String appEvent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("游戏id", gameId);
        params.put("游戏包名", packageName);
        EventReporter.getInstance().report("单机推荐游戏", appEvent, params);
    }

    private DownloadService.DownloadListener downloadListener = new DownloadService.DownloadListener() {
        @Override
        public void onComplete() {
            // The status changes at once, but the label update is posted through GameContext,
            // since the completion callback need not arrive on the thread that owns the view.
            task.status = 5;
            reportEvent(task.gameId, task.packageName, "下载完成");

            GameContext.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    refreshButtonText();
                }
            });
        }
    };

    /**
     * Builds the file URI from the public external directory "gameservice" plus the file name the
     * service stored for this package. Returns null when the service has no record, which makes
     * the install click do nothing.
     */
    private Uri getDownloadFileUri() {
        File dir = Environment.getExternalStoragePublicDirectory("gameservice");
        JSONObject json = DownloadService.getInstance().findDownloadInfo(task.packageName);
        if (null == json) {
            return null;
        }

        String name = DownloadService.getInstance().getFileName(json);

        Uri uri = Uri.fromFile(dir);
        return Uri.withAppendedPath(uri, name);
    }

    private void refreshButtonText() {
        switch (task.status) {
            case 5:
                setText(CommonResources.AppKeys.TEXT_INSTALL);
                break;

            case 4:
                setText(CommonResources.AppKeys.TEXT_CONTINUE);
                break;

            case 2:
                setText(CommonResources.AppKeys.TEXT_DOWNLOADING);
                break;

            case 3:
                setText(CommonResources.AppKeys.TEXT_DOWNLOAD);
                break;

            case 1:
                setText(CommonResources.AppKeys.TEXT_DOWNLOAD);
                break;

            case 6:
                setText(CommonResources.AppKeys.TEXT_OPEN);
                break;

            default:
                setText(CommonResources.AppKeys.TEXT_DOWNLOAD);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
