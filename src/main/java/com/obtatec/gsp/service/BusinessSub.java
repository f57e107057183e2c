/*
 * Loads the component and dependency config maps from the local config of the
 * GnCommplatformImplForBase instance held here. Empty data, or a dependency id with no matching
 * component, stops setup with a RuntimeException. readGnComponentConfig(Context) must run first,
 * because the Activity overload checks its ids against that result. checkReference then grows the
 * static sNeedCheckComponentMap in place until every dependency of every entry is present.
 * checkAccountReference may add one more entry, chosen by the installed version of the account
 * package.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.GnEDependComponent;
import com.obtatec.gsp.GnELocalDependComponent;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.GnUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BusinessSub {
	
	/**
	 * Every method that reads config goes through this object's mGnLocalConfig, so it must be
	 * non-null before any call.
	 */
	GnCommplatformImplForBase mGnCommplatformImpl = null;

	public BusinessSub(GnCommplatformImplForBase gnCommplatformImpl) {
		mGnCommplatformImpl = gnCommplatformImpl;
	}

	/**
	 * Throws instead of returning, so callers never get back an empty component map.
	 */
	public Map<Integer, GnComponentConfigData> readGnComponentConfig(
			Context context) {
		Map<Integer, GnComponentConfigData> componentConfigMap = null;
		//读取gn_component_config.json文件
		componentConfigMap = mGnCommplatformImpl.mGnLocalConfig
				.getComponentConfig(context);
		//如果解析出来的数据为空，则返回
		if (componentConfigMap.size() == 0) {
			String errorMsg = "解析gn_component_config.json数据为空，返回，不做处理。";
			GnLogUtil.w(errorMsg);
			throw new RuntimeException(errorMsg);
		}
		return componentConfigMap;
	}

	/**
	 * A returned map has been fully checked: each key and each listed dependency id exists in
	 * componentConfigMap.
	 */
	public Map<Integer, GnDependConfigData> readGnComponentConfig(
			Activity activity,
			Map<Integer, GnComponentConfigData> componentConfigMap) {
		Map<Integer, GnDependConfigData> dependConfigMap = null;
		//读取依赖文件
		dependConfigMap = mGnCommplatformImpl.mGnLocalConfig
				.getDependConfig(activity);
		//如果解析出来的数据为空，则返回
		if (dependConfigMap.size() == 0) {
			String errorMsg = "解析gn_depend_config.json数据为空，返回，不做处理。";
			GnLogUtil.w(errorMsg);
			throw new RuntimeException(errorMsg);
		}
		//检查gn_depend_config.json里面的id是否存在gn_component_config.json文件里面
		checkDependIdIsRight(dependConfigMap, componentConfigMap);
		return dependConfigMap;
	}

	// 处理组件之间相互引用
	public void checkReference(
			Map<Integer, GnDependConfigData> dependConfigMap,
			Map<Integer, GnComponentConfigData> componentConfigMap) {
		//临时变量，如果相互依赖的组件已存在sNeedCheckComponentMap中，则不添加到sNeedCheckComponentMap中
		Map<Integer, GnComponentConfigData> tmpComponentMap = null;
		
		// Grows the map until nothing changes. Example: the map holds {1}, with 1 depending on [2]
		// and 2 on [3]. Pass one adds 2, pass two adds 3, and pass three adds nothing, which ends
		// the loop. The loop stops because each pass adds only keys not yet present, and those
		// keys come from the finite depend arrays.
		do {
			tmpComponentMap = new HashMap<Integer, GnComponentConfigData>();
			tmpComponentMap.clear();
			//循环sNeedCheckComponentMap中的元素
			for ( Entry<Integer, GnComponentConfigData> cEntrys : GnCommplatformImplForBase.sNeedCheckComponentMap
					.entrySet()) {
				
				int id = cEntrys.getKey();
				if (dependConfigMap.containsKey(id)) {
						int[] dependIds = dependConfigMap.get(id).depend;
						// Ids with a null or empty depend array add nothing.
						if (!GnCommonUtil.isNull(dependIds) && dependIds.length > 0){
							//循环依赖数组中id
							for (int dependId : dependIds) {
								//判断依赖组件是否已存在需要检查map中
								if(!GnCommplatformImplForBase.sNeedCheckComponentMap.containsKey(dependId)){
									// New ids go into a separate buffer rather than into the map
									// being iterated, so the iteration does not see its own
									// changes. An id reached from two parents lands on the same
									// key once.
									tmpComponentMap.put(dependId, componentConfigMap.get(dependId));
								}
							}
						}
					}
				}
			// Merges only after the iteration is over.
			if(tmpComponentMap.size() > 0){
				GnCommplatformImplForBase.sNeedCheckComponentMap.putAll(tmpComponentMap);
			}
		} while (tmpComponentMap.size() > 0);
	}
	
	/**
	 * 检查账号组件的引用是否正确
	 * @param context
	 * @param componentConfigMap
	 */
    public void checkAccountReference(final Context context,final Map<Integer, GnComponentConfigData> componentConfigMap) {
        // Acts only on the entry whose id is the account component. If no version name can be read
        // for its package, nothing is added. Below 1.6.0 the local service config is required and
        // added, so "1.5.3" adds it and "1.8.0" does not. From 2.0.0 up, or between the two,
        // nothing is added.
        for (Entry<Integer, GnComponentConfigData> cEntrys : GnCommplatformImplForBase.sNeedCheckComponentMap.entrySet()) {
            GnComponentConfigData componentData = cEntrys.getValue();
            //如果检查到账号的配置信息
            if (componentData.id == GnEDependComponent.ACCOUNT.getValue()) {
                String accountName = componentData.packageName;
                String version16 = "1.6.0";
                String version20 = "2.0.0";
                if (GnUtils.isNull(GnCommonUtil.getVersionName(context, accountName))) {
                    return;
                }
                String version = GnCommonUtil.getVersionName(context, accountName);
                // Versions compare number by number, so "1.10.0" counts as higher than "1.6.0".
                if (GnCommonUtil.compareVersion(version, version16) < 0) {//如果小于1.6即使用1.6以下的话
                    GnComponentConfigData mData = componentConfigMap.get(GnELocalDependComponent.GNSERVICE.getValue());
                    if (GnUtils.isNull(mData)) {
                        throw new RuntimeException("没有检查到会员中心的配置信息，请检查gn_component_config.json文件");
                    }
                    // The map is changed while its entry set is being iterated, so the return
                    // right after this put is needed to stop that iteration.
                    GnCommplatformImplForBase.sNeedCheckComponentMap.put(mData.id, mData);
                    return;
                } else if (GnCommonUtil.compareVersion(version, version20) >= 0) {
                    return;
                }
            }

        }
    }

	// 检查gn_depend_config.json里面的id是否存在gn_component_config.json文件里面
	private void checkDependIdIsRight(
			Map<Integer, GnDependConfigData> dependConfigMap,
			Map<Integer, GnComponentConfigData> componentConfigMap) {

		// Checks each key, then each element of its depend array, against componentConfigMap. The
		// first unknown id throws, and its value appears in the message; a null depend array is
		// skipped.
		for (Entry<Integer, GnDependConfigData> entry : dependConfigMap
				.entrySet()) {
			int id = entry.getKey();
			GnDependConfigData dependConfigData = entry.getValue();
			if (!componentConfigMap.containsKey(id)) {
				String errorMsg = "gn_depend_config.json里面的id" + id
						+ "在gn_component_config.json文件没有找到，请确认gn_depend_config.json里面的id是否正确？";
				throw new RuntimeException(errorMsg);
			}
			if (GnCommonUtil.isNull(dependConfigData.depend)) {
				continue;
			}
			int[] depend = dependConfigData.depend;
			for (int value : depend) {
				if (!componentConfigMap.containsKey(value)) {
					String errorMsg = "gn_depend_config.json里面的id" + value
							+ "在gn_component_config.json文件没有找到，请确认gn_depend_config.json里面的id是否正确？";
					throw new RuntimeException(errorMsg);
				}
			}
		}
	}
}
