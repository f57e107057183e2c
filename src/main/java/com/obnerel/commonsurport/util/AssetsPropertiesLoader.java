package com.obnerel.commonsurport.util;

import android.content.Context;

import com.obnerel.commonsurport.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsPropertiesLoader {
	private Context context;
	private Properties properties = new Properties();

	public AssetsPropertiesLoader(Context context) {
		this.context = context;
	}

	public void loadProperties(String assetsPath) {

		try {
			if (StringUtils.isBlank(assetsPath)) {
				return;
			}

			// Loads only while the set is empty, so after one successful load, later paths are
			// ignored. Blank paths and read errors leave the set unchanged.
			if (properties.isEmpty()) {
				try (InputStream is = context.getAssets().open(assetsPath)) {
					properties.load(is);
				}
			}
		} catch (IOException e) {
			MLog.e("AssetsPropertiesLoader", "loadProperties() e= " + e.toString());
		}

	}

	/**
	 * A missing key yields "" rather than null.
	 */
	public String getProperty(String key) {
		if (null != properties && properties.containsKey(key)) {
			return properties.getProperty(key);
		} else {
			return "";
		}
	}

}
