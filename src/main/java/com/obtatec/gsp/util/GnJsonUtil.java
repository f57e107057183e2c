/*
 * Parses JSON arrays of configuration objects into maps keyed by each object's id.
 * parserComponentConfig fills GnComponentConfigData entries. It lets .version files in assets
 * override currentVersion and publishes the result to GnCommonConfig.sGSPVersion.
 * parserDependConfig reads each id's list of dependency ids. Text that is not a JSON array yields
 * an empty map, and an element with a missing or mistyped field is skipped while the rest are
 * kept.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>类描述:json解析工具类
 */
public class GnJsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * *
     * 简要描述：解析组件配置json，返回解析的结果
     * @param json
     * @return
     */
    public static Map<Integer, GnComponentConfigData> parserComponentConfig(Context context, String json){
        Map<Integer, GnComponentConfigData> map = new HashMap<Integer, GnComponentConfigData>();
        JSONArray ja = null;
        try {
            // Text that is not a JSON array returns an empty map instead of throwing.
            ja = new JSONArray(json);
        } catch (Exception e1) {
            e1.printStackTrace();
            return map;
        }
        int len = 0;
        if(!GnCommonUtil.isNull(ja)){
            len = ja.length();
        }

        GnLogUtil.i("读取本地assets下的config文件，解析得到的长度是："+len);
        for(int i=0;i<len;i++){
        	GnComponentConfigData data = new GnComponentConfigData();
            try {
                // Each element has its own try, so a missing or mistyped field drops only that
                // element; a repeated id replaces the earlier entry.
                JSONObject jo =ja.getJSONObject(i);
                data.id = jo.getInt("id");
                data.name = jo.getString("name");
                data.packageName = jo.getString("packageName");
                data.path = jo.getString("path");
                data.currentVersion = jo.getString("currentVersion");
                GnLogUtil.i("默认配置版本："+data.currentVersion);
                // [start]assets下的版本文件可以改变默认的版本号
                String gsp_version=getSdkVersionName(context,"com.obtatec.gsp");
                if (GnCommonUtil.isNotNull(gsp_version)) {
                    data.currentVersion = gsp_version;
                    GnLogUtil.i("com.obtatec.gsp配置版本："+data.currentVersion);
                }
                String sdk_version=getSdkVersionName(context,"GioneeGameSdk");
                if (GnCommonUtil.isNotNull(sdk_version)) {
                    data.currentVersion = sdk_version;
                    GnLogUtil.i("GioneeGameSdk配置版本："+data.currentVersion);
                }
                //读取支付的sdk版本号
                try {
                    // The reflected value is only logged; a missing class or field is logged and
                    // parsing continues.
                    String version = (String) GnReflectionTools.getStaticField("com.obtatec.sdk.Build","RELEASE_VERSION_NAME");
                    GnLogUtil.i("com.obtatec.sdk.Build支付sdk版本号："+version);
                }catch (Exception e){
                    GnLogUtil.i("com.obtatec.sdk.Build没有读取到支付sdk版本号：com.obtatec.sdk.Build");
                }

                // Set before the remaining fields are read, so an element later dropped for a
                // missing field still updates sGSPVersion; with several elements the last one to
                // reach here decides it.
                GnCommonConfig.sGSPVersion = data.currentVersion;
                // [end]
                GnLogUtil.i("最后加载配置版本："+data.currentVersion);
                data.product = jo.getString("product");
                data.minVersion = jo.getString("minVersion");
                data.rom = jo.getString("rom");
                data.model = jo.getString("model");
                data.platform = jo.getString("platform");
                data.md5 = jo.getString("md5");
                data.test = jo.getBoolean("test");
                data.gameSDKVersion = jo.getString("gameSDKVersion");

                // Test mode forces test to true, but only after getBoolean has succeeded, so the
                // field is still required.
                if(GnCheckWorkMode.getInstance().mIsTestMode){
                    data.test = true;
                }
                  map.put(data.id, data);
             } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
    /**
     * 解析json，返回依赖关系
     * @param json
     * @return
     */
    public static Map<Integer,GnDependConfigData> parserDependConfig(String json){
        Map<Integer,GnDependConfigData> dependMap = new HashMap<Integer,GnDependConfigData>();
        JSONArray ja = null;
        try {
            ja = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
            return dependMap;
        }
        int len = 0;
        if(!GnCommonUtil.isNull(ja)){
            len = ja.length();
        }
        GnLogUtil.i("读取本地assets下的config文件，解析得到的长度是："+len);
        for(int i=0;i<len;i++){
        	GnDependConfigData data = new GnDependConfigData();
            try {
                JSONObject jo =ja.getJSONObject(i);
                data.id = jo.getInt("id");
                // getJSONArray throws when "depend" is absent, dropping the element; an empty
                // array leaves data.depend unassigned.
                JSONArray dependArray = jo.getJSONArray("depend");
                if(dependArray != null && dependArray.length()>0){
                    data.depend = new int[dependArray.length()];
                    for(int j=0;j<dependArray.length();j++){
                        data.depend[j] = dependArray.getInt(j);
                    }
                }
                dependMap.put(data.id, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return dependMap;
    }

    /**
     * Returns the first line of the asset "<pkgName>.version"; a missing asset or read error gives
     * an empty string, and an empty file gives null from readLine. The line is read before the
     * finally block closes both streams.
     */
    public final static String getSdkVersionName(Context context,String pkgName) {
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getResources().getAssets().open(pkgName +".version");
            reader = new BufferedReader(new InputStreamReader(is));
            return reader.readLine();
        } catch (Exception e) {
        } finally {
            GnUtils.closeIOStream(is);
            GnUtils.closeIOStream(reader);
        }
        return "";
    }
}
