/*
 * Process-wide holder of the application context, a main-looper Handler and a list of activities.
 * init must run before anything reads appContext, such as getAppContext or initPayment. init also
 * sets up logging, the channel, the statistics agent and the app id, and warns by toast when
 * manifest checks fail. post, postDelayed and removeCallbacks forward to the main-thread handler,
 * so runnables from any thread run on the UI thread. Activities are kept in insertion order; the
 * last one added is treated as the top, and finishGameActivities removes entries from the top
 * while the top is an SDK activity.
 */
package com.obtatec.gameservice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.gameservice.config.ServerConfig;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.ConfigManager;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.StatisticsUtils;
import com.obtatec.gameservice.utils.ThreadUtils;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.youju.statistics.YouJuAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class GameContext {
    /**
     * The wrapper locks each single list call. Multi-step sequences such as contains-then-add lock
     * the GameContext instance instead.
     */
    protected List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());
    protected Handler mainHandler;
    protected Context appContext;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static GameContext instance = new GameContext();
    }

    private GameContext() {
        // The handler is bound to the main looper whichever thread builds the instance.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized GameContext getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, String appId, String channel) {
        // The application context is kept rather than the passed context, so no activity is held
        // on to.
        appContext = context.getApplicationContext();
        LogUtils.init();
        ConfigManager.getInstance().setChannel(channel);
        initYouJu(context, appId);
        CommonUtils.saveAppId(appId);
        boolean isApplicationDeclared = CommonUtils.checkApplicationDeclared(context);
        if (!isApplicationDeclared) {
            ToastUtils.showToast("params application, and application declare in manifest is not same, please recheck");
        }
        boolean isFileProviderAuthorityOk = CommonUtils.checkFileProviderAuthority(context);
        if (!isFileProviderAuthorityOk) {
            ToastUtils.showToast("fileprovider authority must like this: your_package_name.fileprovider, please recheck");
        }
    }

    private void initYouJu(Context context, String appId) {
        try {
            String gspPackageName = "com.obtatec.gsp";
            YouJuAgent.init(context, appId, gspPackageName);
            // Sessions continue across gaps of up to 5 * 60 * 1000 = 300000 ms.
            YouJuAgent.setContinueSessionMillis(5 * 60 * 1000);
        } catch (Exception e) {
            // A statistics init failure is logged and swallowed, so init still runs its remaining
            // steps.
            LogUtils.logError("CommonApplication", LogUtils.getCallerInfo(), e);
        }
    }

    public void initPayment(GnEType gnType, String appId) {
        // Uses appContext, so init must have run first.
        UnifiedPaymentPlatform.getInstance(appContext).init(appContext, gnType, appId);
    }

    public Context getAppContext() {
        return appContext;
    }

    public void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * Duplicates are ignored, so each activity appears in the list at most once.
     */
    public synchronized void addActivity(Activity activity) {
        if (activities.contains(activity)) {
            return;
        }
        activities.add(activity);
    }

    /**
     * Null or unlisted activities are ignored; a listed one is finished before it is removed.
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null && activities.contains(activity)) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * Returns the most recently added activity, or null when the list is empty.
     */
    public Activity getTopActivity(){
        int lastIndex = activities.size() - 1;
        if (!activities.isEmpty() && lastIndex <= activities.size() -1 && lastIndex >= 0) {
            return activities.get(lastIndex);
        } else {
            return null;
        }
    }

    /**
     * The loop stops when the list is empty (null top, which isGameActivity rejects) or when the
     * top activity is not an SDK activity.
     */
    public synchronized void finishGameActivities() {
        while (isGameActivity(getTopActivity())) {
            Activity activity = getTopActivity();
            removeActivity(activity);
            activity.finish();
        }
    }

    public boolean isGameActivity(Activity activity) {
        if (null == activity) {
            return false;
        }
        if (activity.getLocalClassName().contains("com.obtatec.gamesdk")
                || activity.getLocalClassName().contains("com.obtatec.game.offlinesdk")) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for every context.
     */
    public boolean isSupported(Context context) {
        return false;
    }

    /**
     * Statistics are set up on the calling thread; the server config fetch and the game-info
     * refresh then run in that order on a background thread.
     */
    public void initStatistics(String appid, String gameid, String clientId, String key) {
        StatisticsUtils.init(appid, gameid, clientId, key);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ServerConfig.fetchServerConfig();
                GameInfoHolder.refreshAsync();
            }
        });
    }

}
