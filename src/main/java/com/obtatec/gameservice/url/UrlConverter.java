package com.obtatec.gameservice.url;

import android.content.Context;

import com.obnerel.commonsurport.util.AssetsPropertiesLoader;
import com.obtatec.gameservice.GameContext;

/**
 * Points the placeholder hosts in the code ("https://NAME.example/...") at the configured game
 * server: the system property "gamesdk.server", else "server" in assets/gamesdk.properties, e.g.
 * "http://127.0.0.1:8765". Without a setting URLs stay as they are.
 */
public class UrlConverter {
    private static final String PLACEHOLDER_HOST = ".example";

    public static String convert(String url) {
        String server = getServer();
        int hostStart = url.indexOf("://") + 3;
        int hostEnd = url.indexOf('/', hostStart);
        if (server.isEmpty() || hostStart < 3) {
            return url;
        }
        String host = hostEnd < 0 ? url.substring(hostStart) : url.substring(hostStart, hostEnd);
        if (!host.endsWith(PLACEHOLDER_HOST)) {
            return url;
        }
        return server + (hostEnd < 0 ? "" : url.substring(hostEnd));
    }

    private static String getServer() {
        String server = System.getProperty("gamesdk.server", "");
        Context context = GameContext.getInstance().getAppContext();
        if (server.isEmpty() && null != context) {
            AssetsPropertiesLoader loader = new AssetsPropertiesLoader(context);
            loader.loadProperties("gamesdk.properties");
            server = loader.getProperty("server");
        }
        return server;
    }
}
