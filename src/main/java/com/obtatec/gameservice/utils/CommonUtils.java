/*
 * Static helpers, most of which fetch the application context from GameContext on every call, so
 * they need GameContext to hold one first; the class keeps no state beyond constants. Cached
 * responses pass through here twice: HttpUtils.request stores them with encodeContent, and readers
 * split them again with parseTimestamp and decodeContent. The rest covers resource and screen
 * values, Base64 images, network and permission checks, URL building, starting or installing other
 * packages, and two checks of the host's manifest, which use the Context passed in rather than
 * GameContext.
 */
package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obnerel.commonsurport.util.InstallUtils;
import com.obnerel.commonsurport.util.ToastUtil;
import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.gamesdk.floatwindow.plugin.PluginInstaller;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;
import com.obtatec.permission.PermissionManager;
import com.obtatec.webviewagent.core.GioneeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Helpers of the game service over the GameContext's application context: resources, device
 * state, packages and the small encodings the service stores.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final String JAR_VERSION = "1.0";
    /** Account values that AccountManager keeps in preferences. */
    private static final String[] ACCOUNT_KEYS = {"user_login_status_key", "account_name_key", "nick_name_key",
            "nick_sex_key", "nick_favor_key", "icon_url_key", "account_uuid_key", "last_check_time_key",
            "account_vip_level_key", "forum_token"};

    /**
     * Looked up anew on each call instead of cached, so a context set later in GameContext is
     * seen; while GameContext holds none, helpers that use this throw NullPointerException.
     */
    private static Context context() {
        return GameContext.getInstance().getAppContext();
    }

    public static Resources getResources() {
        return context().getResources();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    /**
     * The args fill the resource's format specifiers in order, e.g. "%1$s" takes args[0].
     */
    public static String formatString(int resId, Object[] args) {
        return context().getString(resId, args);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static int getDimension(int resId) {
        // Converted to whole pixels for the current screen density.
        return getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context());
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getJarVersion() {
        return JAR_VERSION;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Index 0 holds the width, index 1 the height.
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /** Black with the given opacity, 0 to 1. */
    public static int getTranslucentColor(float alpha) {
        // The fraction is scaled to 0..255 and truncated, e.g. 0.5 gives (int) 127.5 = 127 and 1
        // gives 255.
        return Color.argb((int) (alpha * 255), 0, 0, 0);
    }

    /** The pressed drawable shows while the view is pressed, the normal one otherwise. */
    public static void setStateDrawables(ImageView view, Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the pressed entry has to be added before it or it would never show.
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {}, normal);
        view.setImageDrawable(states);
    }

    /** A Base64 image, or null when the text is empty or no image. */
    public static Bitmap stringToBitmap(String base64) {
        // Covers null as well as "".
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, caught below; bytes that are no
            // image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void saveBitmap(Bitmap bitmap) {
        // A fixed name in the cache directory, so each save overwrites the previous avatar.
        File file = new File(context().getCacheDir(), "gamesdk_avatar.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.logError(TAG, LogUtils.getCallerInfo(), e);
        }
    }

    public static boolean isMainThread() {
        // A thread without a looper has a null myLooper, which never equals the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both end in false.
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    public static boolean hasPermission(String permission) {
        return PermissionManager.getInstance().hasPermission(context(), permission);
    }

    public static boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }

    /** The game account saved at login carries a token. */
    public static boolean isTokenValid() {
        return !TextUtils.isEmpty(GameAccountInfoManager.getInstance().getToken());
    }

    /** Recharge pays through the pay plugin, so it is offered only once the plugin is installed. */
    public static boolean isRechargeSupported(Activity activity) {
        return PluginInstaller.getInstance().isInstalled(activity);
    }

    /** The server writes its messages in Chinese: they are shown on a Chinese locale only. */
    public static boolean shouldShowServerMessage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Neither empty nor the text "null". */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value);
    }

    public static String sanitize(String value) {
        return null == value ? "" : value.trim();
    }

    public static void saveAppId(String appId) {
        GameInfoHolder.setAppId(appId);
    }

    public static void clearAccountCache() {
        // Removes only these keys; other preferences stay.
        for (String key : ACCOUNT_KEYS) {
            PrefsUtils.remove(key);
        }
    }

    /**
     * Cached responses are stored as "time:content" (see HttpUtils.request); these read the two
     * parts. A malformed entry has time 0, so it counts as expired.
     */
    public static String encodeContent(String content) {
        // A response "abc" cached at time 1000 becomes "1000:abc".
        return System.currentTimeMillis() + ":" + content;
    }

    public static long parseTimestamp(String content) {
        // Splits at the first colon: the time has none, so colons in the body are kept.
        int colon = content.indexOf(':');
        try {
            // "1000:abc" gives 1000; with no colon indexOf is -1, max makes it 0, the empty prefix
            // throws NumberFormatException and the time is 0.
            return Long.parseLong(content.substring(0, Math.max(colon, 0)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String decodeContent(String content) {
        // "1000:abc" gives "abc"; with no colon indexOf + 1 is 0 and the whole text comes back.
        return content.substring(content.indexOf(':') + 1);
    }

    /**
     * With passData the game's app id, game id and channel are added as query parameters.
     */
    public static String buildUrl(String url, boolean passData) {
        if (!passData) {
            return url;
        }
        // Continues an existing query with "&", else starts one with "?": "a?x=1" becomes
        // "a?x=1&appId=...", "a" becomes "a?appId=...".
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        sb.append("appId=").append(GameInfoHolder.getAppId());
        sb.append("&gameId=").append(GameInfoHolder.getGameId());
        sb.append("&channel=").append(ConfigManager.getInstance().getChannel());
        return sb.toString();
    }

    public static void loadHtml(GioneeWebView webView, String html) {
        // With a null base URL the HTML's relative links have nothing of the host's to resolve
        // against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public static void startActivity(GNCordovaActivity activity, Intent intent) {
        // A missing target activity is logged instead of thrown to the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, LogUtils.getCallerInfo(), e);
        }
    }

    public static boolean isGameInstalled(Context context, String packageName) {
        // Only a result of 1 counts as installed; any other code from InstallUtils reads as false.
        return 1 == InstallUtils.isAppInstalled(packageName, context);
    }

    public static void installApk(File apk, Context context) {
        InstallUtils.install(context, apk.getPath());
    }

    /** Starts the installed package's launcher activity; does nothing when it has none. */
    public static void launchGame(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == intent) {
            LogUtils.debug(TAG, "no launcher activity in " + packageName);
            return;
        }
        // Needed because the context may be the application context, as openPage passes, and
        // starting an activity from outside an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPage(String from, String packageName) {
        LogUtils.debug(TAG, from + " opens " + packageName);
        launchGame(context(), packageName);
    }

    public static void showNotInitializedHint(Activity activity) {
        // Uses the activity's own strings and not context(), so it works before GameContext holds
        // a context.
        ToastUtil.showToast(activity, activity.getString(com.obtatec.sdk.R.string.gamesdk_not_initialized));
    }

    /**
     * The running Application is the class that the manifest declares (android.app.Application
     * when it declares none).
     */
    public static boolean checkApplicationDeclared(Context context) {
        // The manifest's application class name is null or empty when it declares none.
        String declared = context.getApplicationInfo().className;
        if (TextUtils.isEmpty(declared)) {
            declared = Application.class.getName();
        }
        // Exact class names are compared, e.g. a manifest without one expects
        // "android.app.Application"; any other running Application class gives false.
        return declared.equals(context.getApplicationContext().getClass().getName());
    }

    /** The manifest declares a provider with the authority "PACKAGE.fileprovider". */
    public static boolean checkFileProviderAuthority(Context context) {
        // For package "a.b" the expected authority is "a.b.fileprovider".
        String expected = context.getPackageName() + ".fileprovider";
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (null != providers) {
                for (ProviderInfo provider : providers) {
                    if (expected.equals(provider.authority)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logged; the method then answers false.
            LogUtils.logError(TAG, LogUtils.getCallerInfo(), e);
        }
        return false;
    }
}
