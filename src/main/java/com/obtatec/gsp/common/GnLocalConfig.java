/*
 * Reads each config file whole as one UTF-8 string from assets and hands it to GnJsonUtil, which
 * turns it into a map keyed by integer id; when the file cannot be read the caller gets a new
 * empty map instead.
 */
package com.obtatec.gsp.common;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;
import com.obtatec.gsp.util.GnJsonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 读取assets下的组件配置gn_component_config.json和依赖配置gn_depend_config.json
 */
public class GnLocalConfig {

	public static final String COMPONENT_CONFIG = "gn_component_config.json";
	public static final String DEPEND_CONFIG = "gn_depend_config.json";

	public Map<Integer, GnComponentConfigData> getComponentConfig(Context context) {
		String json = readAssets(context, COMPONENT_CONFIG);
		if (json == null) {
			return new HashMap<Integer, GnComponentConfigData>();
		}
		// Unlike the depend config, the component parser is also given the context.
		return GnJsonUtil.parserComponentConfig(context, json);
	}

	public Map<Integer, GnDependConfigData> getDependConfig(Activity activity) {
		String json = readAssets(activity, DEPEND_CONFIG);
		if (json == null) {
			return new HashMap<Integer, GnDependConfigData>();
		}
		return GnJsonUtil.parserDependConfig(json);
	}

	/**
	 * Returns null, after logging, when the asset is missing.
	 */
	private static String readAssets(Context context, String name) {
		try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// file as one token; an empty file makes next() throw, which the catch turns into null
			// and the caller into an empty map.
			return scanner.useDelimiter("\\A").next();
		} catch (Exception e) {
			GnLogUtil.w("读取assets下的" + name + "失败:" + e);
			return null;
		}
	}
}
