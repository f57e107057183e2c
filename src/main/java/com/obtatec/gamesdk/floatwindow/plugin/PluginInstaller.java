package com.obtatec.gamesdk.floatwindow.plugin;

import android.app.Activity;
import android.content.Context;

import com.obnerel.commonsurport.util.InstallUtils;
import com.obtatec.gameservice.event.DataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The pay plugin: the platform app (com.obtatec.gsp) whose pay service game payments go through.
 * Installing hands its apk shipped in the assets (the path gn_component_config.json names) to the
 * system installer. The listener gets 29 when the plugin is
 * there already, 27 once the install started and 28 when there is nothing to install.
 */
public class PluginInstaller {
    public static final String PLUGIN_PACKAGE = "com.obtatec.gsp";
    private static final String PLUGIN_ASSET = "gsp/platform.apk";
    private static final PluginInstaller instance = new PluginInstaller();

    public static PluginInstaller getInstance() {
        return instance;
    }

    public boolean isInstalled(Context context) {
        return 1 == InstallUtils.isAppInstalled(PLUGIN_PACKAGE, context);
    }

    public void installPlugin(Activity activity) {
        installPlugin(activity, new DataListener() {
            @Override
            public void onEvent(int code, Object... params) {
            }
        });
    }

    public void installPlugin(Activity activity, DataListener listener) {
        if (isInstalled(activity)) {
            listener.onEvent(29);
            return;
        }
        File apk = new File(activity.getCacheDir(), new File(PLUGIN_ASSET).getName());
        try (InputStream in = activity.getAssets().open(PLUGIN_ASSET); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            listener.onEvent(28);
            return;
        }
        InstallUtils.install(activity, apk.getPath());
        listener.onEvent(27);
    }
}
