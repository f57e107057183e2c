/*
 * Static SDK entry point covering initialization, float-window permission, activity results, login
 * and the quit dialog. A static initialized flag, set only by initSdk on the main thread, gates
 * the permission, activity-result, login and quit calls; each of them otherwise shows a
 * not-initialized hint and returns. The Activity init overload posts initSdk and the permission
 * request to the UI thread, while the Application overload calls initSdk directly and must itself
 * run on the main thread.
 */
package com.obtatec.gamesdk.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.obtatec.gamesdk.floatwindow.controller.FloatWindowController;
import com.obtatec.gamesdk.floatwindow.floatingwindow.FloatingWindowInfo;
import com.obtatec.gamesdk.floatwindow.plugin.PluginInstaller;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.ui.QuitGameCallback;
import com.obtatec.gameservice.ui.QuitGameDialog;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.FloatPermissionUtils;
import com.obtatec.gameservice.utils.ThreadUtils;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;

public class GamePlatform {

    public interface LoginListener {
        void onSuccess(AccountInfo account);
        void onCancel();
        void onError(Object error);
    }

    /**
     * Written only inside synchronized initSdk and read without locking by isInitialized; nothing
     * here resets it, so repeated init calls do nothing.
     */
    private static boolean initialized = false;

    private GamePlatform() {
    }

    /**
     * Has no init check; initSdk calls it again with its own position, so a call made before init
     * is overwritten, while a call made after init stays.
     */
    public static void setFloatingBoxOriginPosition(final GnEFloatingBoxPositionModel positionModel) {
        FloatWindowController.setFloatingBoxPosition(positionModel);
    }


    public synchronized static void init(final Activity activity, final String apiKey) {
        init(activity, apiKey, GnEFloatingBoxPositionModel.LEFT_TOP);
    }

    /**
     * Throws at once for a null or destroyed activity or an empty apiKey; the rest is posted, so
     * when called off the UI thread isInitialized can still be false on return.
     */
    public synchronized static void init(final Activity activity, final String apiKey, final GnEFloatingBoxPositionModel positionModel) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }
        if (null == apiKey || TextUtils.isEmpty(apiKey)) {
            throw new RuntimeException("param apiKey illegal");
        }
    	GameAccountInfoManager.setContext(activity.getApplicationContext());
        AppForegroundManager.getInstance().resumeActivityIncrease();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initSdk runs before the permission request in the same Runnable, so the
                // request's init check finds the flag already set.
                initSdk(activity.getApplication(), apiKey, positionModel);
                requestFloatWindowsPermission(activity);
            }
        });
    }

    /**
     * Unlike the Activity overload, it requests no permission and runs initSdk on the calling
     * thread, which must be the main thread.
     */
    public synchronized static void init(final Application application, final String apiKey) {
        if (null == application) {
            throw new RuntimeException("param application illegal");
        }
        if (null == apiKey || TextUtils.isEmpty(apiKey)) {
            throw new RuntimeException("param apiKey illegal");
        }
        initSdk(application, apiKey, GnEFloatingBoxPositionModel.LEFT_TOP);
    }


    private synchronized static void initSdk(final Application application, final String apiKey,
                                             final GnEFloatingBoxPositionModel positionModel) {
        // Thrown before the initialized check, so even a repeated call from another thread fails.
        if (!CommonUtils.isMainThread()) {
            throw new RuntimeException("Call init need in main thread");
        }
        if(initialized) {
            return;
        }
    	GameAccountInfoManager.setContext(application.getApplicationContext());
        FloatWindowController.getInstance().init(application, apiKey);
        setFloatingBoxOriginPosition(positionModel);
        initialized = true;
    }


    /**
     * Plugin installation is handed to ThreadUtils.execute and skipped when the plugin is already
     * installed; the permission request is posted separately to the UI thread.
     */
    public static void requestFloatWindowsPermission(final Activity activity) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }
        if (rejectIfUninitialized(activity)) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if(PluginInstaller.getInstance().isInstalled(activity)) {
                    return;
                }
                PluginInstaller.getInstance().installPlugin(activity);
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatPermissionUtils.requestPermission(activity);
            }
        });
    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }
        if (rejectIfUninitialized(activity)) {
            return;
        }
        // Passes each activity result on to FloatPermissionUtils after the same activity and init
        // checks.
        FloatPermissionUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void loginAccount(final Activity activity, final boolean isAutoLogin, final LoginListener loginListener) {
        if (null == activity || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }
        if (rejectIfUninitialized(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the constant 111 and the auto-login flag to the controller, which reports
                // to loginListener.
                FloatWindowController.getInstance().login(activity, 111, isAutoLogin, loginListener);
            }
        });
    }

    public static void quitGame(final Activity activity, final QuitGameCallback callback) {
        // Checks isFinishing rather than isDestroyed, so an activity that is finishing but not yet
        // destroyed is also rejected.
        if (null == activity || activity.isFinishing()) {
            throw new RuntimeException("param activity illegal");
        }
        if (rejectIfUninitialized(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showQuitDialog(activity, callback);
            }
        });

    }

    /**
     * Hides the floating window first; the dialog closes with Back but not with an outside touch,
     * and each showing is reported to EventReporter.
     */
    private static void showQuitDialog(Activity activity, QuitGameCallback callback) {
        FloatingWindowInfo.getInstance().hide();
        final QuitGameDialog dialog = new QuitGameDialog(activity, callback);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        EventReporter.getInstance().report("退出", "显示退出游戏对话框");
        dialog.show();
    }


    public static boolean isInitialized() {
        return initialized;
    }
    /**
     * Returns true, after showing the not-initialized hint, when the caller must stop.
     */
    private static boolean rejectIfUninitialized(final Activity activity) {
        if (!isInitialized()) {
            CommonUtils.showNotInitializedHint(activity);
            return true;
        }
        return false;
    }
}
