/*
 * Resolves and caches a game's identity as three strings: app id, package name and game id. Each
 * resolve method returns its field, first calling fetchInfo when that field is empty. fetchInfo
 * asks a server endpoint keyed by the package name when it is known, or else by the app id, and
 * reuses a response stored under the endpoint URL for up to an hour. Once all three values are
 * known, the object is merged into a JSON list stored under "game_info", and refreshFromCache
 * copies the matching entry back from that list.
 */
package com.obtatec.gameservice.gameinfo;

import android.text.TextUtils;

import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo implements Cloneable {
    private String appId = "";
    private String packageName = "";
    private String gameId = "";

    public GameInfo() {
        appId = "";
        packageName = "";
        gameId = "";
    }

    /**
     * Unlike the setters, this constructor stores values without CommonUtils.sanitize;
     * readCachedList uses it to rebuild stored entries.
     */
    public GameInfo(String appId, String packageName, String gameId) {
        this.appId = appId;
        this.packageName = packageName;
        this.gameId = gameId;
    }

    public void clear() {
        appId = "";
        packageName = "";
        gameId = "";
    }

    /**
     * All three values must be non-empty; only then does fetchInfo write this game to the cached
     * list.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(gameId);
    }

    public String getAppId() {
        return appId;
    }

    public String resolveAppId() {
        if (TextUtils.isEmpty(appId)) {
            fetchInfo();
        }

        return appId;
    }

    public void setAppId(String value) {
        appId = CommonUtils.sanitize(value);
    }

    public String getPackageName() {
        return packageName;
    }

    public String resolvePackageName() {
        if (TextUtils.isEmpty(packageName)) {
            fetchInfo();
        }

        return packageName;
    }

    public void setPackageName(String value) {
        packageName = CommonUtils.sanitize(value);
    }

    public String getGameId() {
        return gameId;
    }

    public String resolveGameId() {
        if (TextUtils.isEmpty(gameId)) {
            fetchInfo();
        }
        return gameId;
    }

    public void refreshFromCache() {
        List<GameInfo> list = readCachedList();

        syncFromList(list);
    }

    public void fetchInfo() {
        // Also fills the shared GameInfoHolder package name from the running app when that is
        // empty.
        if (TextUtils.isEmpty(GameInfoHolder.getPackageName())) {
            GameInfoHolder.setPackageName(CommonUtils.getPackageName());
        }

        // With neither value set, no request is made, and saveToCache then skips because the
        // object is incomplete.
        if (!TextUtils.isEmpty(packageName)) {
            fetchInfoByPackage();
        } else if (!TextUtils.isEmpty(appId)) {
            fetchInfoByAppId();
        }

        saveToCache();
    }

    private void fetchInfoByPackage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", packageName);

        requestInfo("http://api.example/api/Sdk_Gift/getGameInfoByPackage", params);
    }

    private void fetchInfoByAppId() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);

        requestInfo("http://api.example/api/Sdk_Gift/getGameInfoByAppId", params);
    }

    private void requestInfo(String url, Map<String, String> params) {
        boolean isHit = tryLoadCache(url);
        if (isHit) {
            return;
        }

        String response = HttpUtils.request(url, params);
        parseGameInfo(response);
    }

    // A cached response for the url is reused for one hour.
    private boolean tryLoadCache(String url) {
        String content = PrefsUtils.getString(url, "");
        if ("".equals(content)) {
            return false;
        }

        // Both the timestamp and the response are taken from the stored text. For example, a value
        // stamped 1,000,000 ms and read at 4,500,000 ms is 3,500,000 ms old, which is under the
        // 3,600,000 ms limit, so it is parsed and the network call is skipped.
        long timestamp = CommonUtils.parseTimestamp(content);
        long now = System.currentTimeMillis();
        long expire = 1 * 60 * 60 * 1000;
        if (now - timestamp < expire) {
            String response = CommonUtils.decodeContent(content);
            parseGameInfo(response);
            return true;
        }

        return false;
    }

    private void parseGameInfo(String response) {
        if (!HttpUtils.isSuccess(response)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(response);

            JSONObject jsonData = new JSONObject(json.getString("data"));

            // Keys absent from "data" keep the current field values, since each lookup falls back
            // to them; "data" itself is read as a string and parsed again as an object.
            appId = jsonData.optString("appId", appId);
            gameId = jsonData.optString("gameId", gameId);
            packageName = jsonData.optString("package", packageName);
        } catch (Exception e) {
            LogUtils.logError("GameInfo", LogUtils.getCallerInfo(), e);
        }
    }

    private void saveToCache() {
        if (!isComplete()) {
            return;
        }

        List<GameInfo> list = readCachedList();
        upsertGameInfo(list);
        writeCachedList(list);
    }

    /**
     * Returns an empty list when the stored text does not parse as a JSON array; the parse error
     * is logged.
     */
    private List<GameInfo> readCachedList() {
        List<GameInfo> list = new ArrayList<GameInfo>();
        String content = PrefsUtils.getString("game_info");

        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject js = array.getJSONObject(i);

                String id = js.optString("appId");
                String pkg = js.optString("package");
                String gid = js.optString("gameId");

                GameInfo info = new GameInfo(id, pkg, gid);
                list.add(info);
            }
        } catch (Exception e) {
            LogUtils.logError("GameInfo", LogUtils.getCallerInfo(), e);
        }

        return list;
    }

    private void upsertGameInfo(List<GameInfo> list) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        // Every entry matching by app id or package name is dropped before this object is
        // appended, which leaves one entry for the game.
        for (int i = list.size() - 1; i >= 0; i--) {
            GameInfo info = list.get(i);
            if (isSameGame(info)) {
                list.remove(i);
            }
        }

        // A copy is stored, so later changes to this object do not alter the list entry.
        GameInfo info = (GameInfo) clone();
        list.add(info);
    }

    private void syncFromList(List<GameInfo> list) {
        // Each matching entry is copied in turn, so if several match, the last one in the list
        // wins.
        for (GameInfo info : list) {
            if (isSameGame(info)) {
                copyFrom(info);
            }
        }
    }

    private void copyFrom(GameInfo from) {
        appId = from.appId;
        gameId = from.gameId;
        packageName = from.packageName;
    }

    private boolean isSameGame(GameInfo from) {
        // Either value matching is enough, so an entry with the same package name but another app
        // id still counts as this game. An empty field here also matches any entry with that same
        // field empty.
        return appId.equals(from.appId) || packageName.equals(from.packageName);
    }

    private void writeCachedList(List<GameInfo> list) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                GameInfo info = list.get(i);
                JSONObject json = toJson(info);
                array.put(json);
            }

            String content = array.toString();
            PrefsUtils.putString("game_info", content);
        } catch (Exception e) {

        }
    }

    private JSONObject toJson(GameInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", info.appId);
        json.put("package", info.packageName);
        json.put("gameId", info.gameId);

        return json;
    }

    @Override
    protected Object clone() {
        GameInfo info = new GameInfo();
        info.appId = appId;
        info.gameId = gameId;
        info.packageName = packageName;

        return info;
    }
}
