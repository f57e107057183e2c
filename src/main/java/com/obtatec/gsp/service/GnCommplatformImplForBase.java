/*
 * Acts as the process-wide platform facade that checks required companion packages are present
 * before running payment, login, wallet and update features. initCommon loads the component
 * configuration into sNeedCheckComponentMap and sets GnCommonConfig.sIsInitSuccess, and every
 * later install check needs that flag. Most feature entry points wrap their work in a
 * GnBaseInstallListener and pass it to check, which calls the listener's onReCheck when nothing
 * needs installing or updating. Otherwise showDialog, on the single-thread service, tries an APK
 * copied from assets and falls back to a download dialog whose buttons queue downloadApp before
 * installing. Network and file work runs as GnCommand tasks queued under string tags, and results
 * come back through listener callbacks, some of them posted to the UI thread.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEDependComponent;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnException;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.common.GnCommonConfig.GnECheckServerNewVersion;
import com.obtatec.gsp.common.GnLocalConfig;
import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.data.GnCallbackResult;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.data.GnPackageInfo;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.account.IAccount;
import com.obtatec.gsp.service.account.sdk.RequestTpye;
import com.obtatec.gsp.service.account.sdk.listener.IGnCheckUpdateListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderByTradeDataListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.pay.PayImpl;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.unified.listener.CheckServerNewVersionCallback;
import com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl;
import com.obtatec.gsp.util.GnCheckWorkMode;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnHttpRequester;
import com.obtatec.gsp.util.GnHttpRespons;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.GnUtils;
import com.obtatec.gsp.util.WriteLogUtil;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.third.GnCreateOrderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton implementation of GnCommplatform; obtain it through getInstance, because the
 * constructor is private.
 */
public class GnCommplatformImplForBase extends GnCommplatform {

	/**
	 * Holds the one instance created by getInstance; it is never reset, so the first Context
	 * passed wins.
	 */
	private static GnCommplatform sGnCommplatform;

	/**
	 * Account backend that loginAccountNotCheck delegates to once the install gate has passed.
	 */
	IAccount mAccount;
	/**
	 * Static request code that onActivityResult matches for login results; loginAccountNotCheck
	 * overwrites it with the caller's code, so after a login started with 100 only results
	 * carrying 100 reach the login branch.
	 */
	private static int LOGIN_REQUEST_CODE = 9499;
	/**
	 * Request code whose results onActivityResult dispatches to the listener stored under
	 * RequestTpye.upgrade.
	 */
	private static int UPGRA_REQUEST_CODE = 1314;

	/**
	 * Listeners waiting for activity results, keyed by request type; a new login replaces the
	 * Login entry, so only the most recent login listener receives the result.
	 */
	public HashMap<RequestTpye, IGnUiListener> mIGnUiListenerMap = new HashMap<RequestTpye, IGnUiListener>();

	/**
	 * Reference to this instance for anonymous inner classes, where plain this would mean the
	 * inner object; it is passed to GnCommonUtil install helpers and listeners.
	 */
	private GnCommplatformImplForBase mGnCommplatformImpl;
	/**
	 * Helper built around this instance; initCommon reads the component configuration through it.
	 */
	BusinessSub mBusinessSub;
	
	/**
	 * Field initialisers such as mGnHttpRequester run before this body even though they are
	 * declared below it, so every field is ready once construction ends.
	 */
	private GnCommplatformImplForBase(Context context) {
		mGnGetMessageService = GnGetMessageService.getInStance();
		mGnSingleThreadService = GnSingleThreadService.getInStance();
		mGnSendMessageService = GnSendMessageService.getInStance();
		mGnSendLogService = GnSendLogService.getInStance();
		mAccount = AccountImpl.getInstance(context);
		mGnCommplatformImpl = this;
		mBusinessSub = new BusinessSub(mGnCommplatformImpl);
	}

	/**
	 * Shared task queues; downloads, update checks, orders and installs are queued on the
	 * send-message service, and the install dialog flow runs on the single-thread service.
	 */
	GnGetMessageService mGnGetMessageService;
	GnSingleThreadService mGnSingleThreadService;
	GnSendMessageService mGnSendMessageService;
	GnSendLogService mGnSendLogService;

	/**
	 * Instance requester used for sendGet queries; file downloads go through static
	 * GnHttpRequester methods instead.
	 */
	GnHttpRequester mGnHttpRequester = new GnHttpRequester();
	GnLocalConfig mGnLocalConfig = new GnLocalConfig();

	/**
	 * Synchronized so that two threads making the first call cannot build two instances; the
	 * context argument matters only on that first call.
	 */
	public synchronized static GnCommplatform getInstance(Context context) {
		if (sGnCommplatform == null) {
			sGnCommplatform = new GnCommplatformImplForBase(context);
		}
		return sGnCommplatform;
	}

	/**
	 * Returns true only when the listener exists, has not been destroyed and the task tag is still
	 * registered with the service, so a callback is skipped for a closed caller or a removed task.
	 */
	private static boolean isNeedCallback(GnCallbackListener<?> listener,
			String taskName, GnBaseService gnBaseService) {
		if (listener == null) {
			return false;
		}
		if (listener.isDestroy()) {
			return false;
		}
		if (!gnBaseService.isExist(taskName)) {
			return false;
		}
		return true;
	}

	/**
	 * Success codes are not logged. A positive code has its description replaced by
	 * GnResultCode.getResult, while a zero or negative code keeps whatever resultDesc it already
	 * had.
	 */
	private void printLog(GnBaseAd ad) {
		if (ad.resultCode == (GnResultCode.COM_PLATFORM_SUCCESS)) {
			return;
		}
		if (ad.resultCode > 0) {
			ad.resultDesc = GnResultCode.getResult(ad.resultCode);
		}
		if (GnCommonUtil.isNull(ad.resultDesc)) {
			GnLogUtil.d("请求错误码 :" + ad.resultCode);
		} else {
			GnLogUtil.d("请求错误码 :" + ad.resultCode + "," + "错误描述 :"
					+ ad.resultDesc);
		}
	}

	/**
	 * Applies the same description lookup as printLog but only logs when
	 * GnCommonConfig.sPrintExceptionMessage is set, so the description is filled in even when
	 * nothing is printed.
	 */
	private void printLocalServiceLog(GnBaseAd ad) {
		if (ad.resultCode == (GnResultCode.COM_PLATFORM_SUCCESS)) {
			return;
		}
		if (ad.resultCode > 0) {
			ad.resultDesc = GnResultCode.getResult(ad.resultCode);
		}
		if (GnCommonConfig.sPrintExceptionMessage) {
			printLog(ad);
		}
	}

	/**
	 * Builds the base query map that every upgrade request extends with taskTag and product
	 * fields; the emulator flag is encoded as "1" or "0", and width and height are read from
	 * indices 0 and 1 of the display array.
	 */
	private Map<String, String> getCommonParameters(Context context) {
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("app_id", GnCommonConfig.sAppId);
		entity.put("packageName", context.getPackageName());
		entity.put("imsi", GnCommonUtil.getSimSerialNumber(context));
		entity.put("isEmulator",
				GnCommonUtil.isEmulator(context) ? "1" : "0");
		Integer[] defaultDisplayWidthAndHeight = GnCommonUtil.getDefaultDisplayWidthAndHeight(context);
		entity.put("defaultDisplayWidth", String.valueOf(defaultDisplayWidthAndHeight[0]));
		entity.put("defaultDisplayHeight", String.valueOf(defaultDisplayWidthAndHeight[1]));
		return entity;
	}

	/**
	 * Queues a task on the send-message service under the tag "sendOperatorLog". Any exception is
	 * recorded as UNKNOWN_ERROR, and the finally block logs the result and calls back only when
	 * isNeedCallback agrees.
	 */
	protected void sendOperatorLog(final Context context,
			final List<GnLogInfo> logInfoList,
			final GnCallbackListener<String> callback) {
		final String tag = "sendOperatorLog";
		final GnBaseService gnBaseService = GnSendMessageService.getInStance();
		gnBaseService.add(new GnCommand() {
			@Override
			public void run() {
				GnBaseAd ad = new GnBaseAd();
				try {
					Map<String, String> entity = getCommonParameters(context);
					entity.put("taskTag", tag);
					Map<String, String> parameter = new HashMap<String, String>();
					parameter.put("logValue", logInfoList.toString());
				} catch (Exception e) {
					GnResultCode.addResult(context, ad,
							GnResultCode.UNKNOWN_ERROR, e);
				} finally {
					printLocalServiceLog(ad);
					if (isNeedCallback(callback,tag, gnBaseService)) {
						callback.callback(ad.resultCode, ad.resultDesc);
					}
				}
			}
		}, tag);
	}

	/**
	 * Runs on the send-message service. It downloads each pending component in turn, moves each
	 * finished one from needToDownload into needToInstallList, and always reports exactly one
	 * result to downloadResultCb from the finally block, including after an early return.
	 */
	private void downloadApp(final Activity activity,
			final List<GnComponentConfigData> needToDownload,
			final List<GnInstanllPackageInfo> needToInstallList,
			final GnDownloadDialog gnDownloadDialog,
			final GnCallbackListener<String> downloadResultCb,
			final List<Integer> listenCancelList) {
		final String tag="downloadApp";
		GnSendMessageService.getInStance().add(new GnCommand() {
			@Override
			public void run() {
				GnCallbackResult<String> mGnCallbackResult = new GnCallbackResult<String>();
				try {
					// Iterates over a copy, because finished items are removed from needToDownload
					// inside the loop; a retry from the dialog then fetches only the items still
					// left.
					List<GnComponentConfigData> list = new ArrayList<GnComponentConfigData>();
					list.addAll(needToDownload);
					// The index is 1-based because i is also passed to GnHttpRequester.downloadApp
					// as the item number; the element itself is read at i - 1.
					for (int i = 1; i <= list.size(); i++) {
						final GnComponentConfigData data = list.get(i - 1);
						GnDownloadDialog.updateDialog(activity, gnDownloadDialog,
								data.name, 0, 0, "正在获取下载地址...", false);

						// The cancel button adds an entry to listenCancelList. The list is checked
						// before each item, and the thrown exception reaches the catch block,
						// which marks the dialog failed and reports UNKNOWN_ERROR.
						if (listenCancelList.size() > 0) {
							throw new Exception("用户点击了取消操作");
						}
						String downLoadUrl = getdownloadUrl(activity, data);

						final String product = data.product;
						final String version = data.minVersion;
						File file = GnCommonUtil.getDownloadAppPath(activity,
								GnCommonUtil.getSaveLocalApkName(product, version));
						
						// A path under external storage is opened directly. Any other path is
						// opened by file name only in the app's private files area, so the
						// directory part of the path is not used for it.
						FileOutputStream fos = null;
						try {
							if (file.getAbsolutePath().startsWith(
									Environment.getExternalStorageDirectory()
											.getAbsolutePath())) {
								fos = new FileOutputStream(file);
							} else {
								fos = activity.openFileOutput(file.getName(),
										Context.MODE_PRIVATE);
							}
						} catch (FileNotFoundException e) {
							GnCommonUtil.printStackTrace(e);
						}
						// Without an output stream the task records SAVE_FILE_FAILED and returns;
						// the finally block still delivers that code to the callback.
						if (GnCommonUtil.isNull(fos)) {
							String msg = "应用下载异常:获取本地保存地址失败";
							GnLogUtil.w(msg);
							mGnCallbackResult.addCallbackResult(
									GnResultCode.SAVE_FILE_FAILED, data.product
											+ msg);
							return;
						}
						final boolean isSucc = GnHttpRequester.downloadApp(
								activity, downLoadUrl, fos, file, data.name,
								gnDownloadDialog, listenCancelList, i);
						// A failed transfer stops the whole batch, and the items not yet fetched
						// stay in needToDownload for a later retry.
						if (!isSucc) {
							mGnCallbackResult.addCallbackResult(
									GnResultCode.DOWNLOAD_APP_FAILED, "下载失败");
							return;
						}
						
						// The install entry takes currentVersion, while the saved file name was
						// built from minVersion.
						needToInstallList.add(new GnInstanllPackageInfo(
								data.product, data.currentVersion, file
										.getAbsolutePath()));

						// 添加下载版本后清除下载缓存
						needToDownload.remove(data);
					}
					// Reached only after every item succeeds; an empty needToDownload reports
					// success at once.
					mGnCallbackResult.addCallbackResult(
							GnResultCode.COM_PLATFORM_SUCCESS, "下载成功");
				} catch (Exception e) {
					// Marks the dialog as failed with the final flag set to true and reports
					// UNKNOWN_ERROR with the exception message.
					GnCommonUtil.printStackTrace(e);
					GnDownloadDialog.updateDialog(
							activity,
							gnDownloadDialog,
							"",
							0,
							0,
							GnResultCode.getResult(GnResultCode.DOWNLOAD_APP_FAILED) + "网络异常，无法连接下载服务器", true);
					mGnCallbackResult.addCallbackResult(
							GnResultCode.UNKNOWN_ERROR, e.getMessage());
				} finally {
					// Runs on every path, so the dialog callback always learns the outcome on this
					// worker thread.
					downloadResultCb.callback(mGnCallbackResult.resultCode,
							mGnCallbackResult.resultValue);
				}
			}
		}, tag);
	}
	
	/**
	 * Uses the cached state in GnCommonConfig.sCheckServerNewVersion. NO_NEW_VERSION answers at
	 * once, and HAS_NEW_VERSION compares the cached server version name with
	 * supportMiniVersionName. INIT queues a network check that stores both the state and the name,
	 * so later calls answer without a request until initCommon resets the state.
	 */
	public void checkServerNewVersion(final Activity activity, final String supportMiniVersionName, final CheckServerNewVersionCallback checkServerNewVersionCallback) {
		if(GnCommonConfig.sCheckServerNewVersion == GnECheckServerNewVersion.NO_NEW_VERSION) {
			checkServerNewVersionCallback.onNoNewVersion();
			return;
		}
		
		if(GnCommonConfig.sCheckServerNewVersion == GnECheckServerNewVersion.HAS_NEW_VERSION) {
			if(GnCommonUtil.compareVersion(GnCommonConfig.sServerNewVersionName, supportMiniVersionName) >= 0) {
				checkServerNewVersionCallback.onHasNewVersion();
			} else {
				checkServerNewVersionCallback.onNoNewVersion();
			}
			return;
		}
		
		if(GnCommonConfig.sCheckServerNewVersion == GnECheckServerNewVersion.INIT) {
			final String tag="checkServerNewVersion";
			GnSendMessageService.getInStance().add(new GnCommand() {
				@Override
				public void run() {
					try {
						List<GnComponentConfigData>[] result = getGnComponentConfigDataList(activity);
						// The state and sServerNewVersionName are overwritten for each component
						// queried, so the last component in the lists decides the cached result.
						for (List<GnComponentConfigData> list : result) {
							if(list.size() == 0) {
								continue;
							}
							for (GnComponentConfigData data : list) {
								String serverNewVersionName = getNewVersionName(activity, data);
								if(GnCommonUtil.isNull(serverNewVersionName)) {
									GnCommonConfig.sCheckServerNewVersion = GnECheckServerNewVersion.NO_NEW_VERSION;
								}else {
									GnCommonConfig.sCheckServerNewVersion = GnECheckServerNewVersion.HAS_NEW_VERSION;
								}
							}
						}
					} catch (Exception e) {
						// A failure partway through leaves the state as last set; if it is still
						// INIT, the finally block reports onNoNewVersion. Callbacks run on the
						// worker thread.
						e.printStackTrace();
					}finally {
						if(GnCommonConfig.sCheckServerNewVersion == GnECheckServerNewVersion.HAS_NEW_VERSION) {
							if(GnCommonUtil.compareVersion(GnCommonConfig.sServerNewVersionName, supportMiniVersionName) >= 0) {
								checkServerNewVersionCallback.onHasNewVersion();
							} else {
								checkServerNewVersionCallback.onNoNewVersion();
							}
						}else {
							checkServerNewVersionCallback.onNoNewVersion();
						}
					}
				}
			}, tag);
		}	
	}

	/**
	 * Asks the server for upgrade information about the component and returns the download path
	 * taken from the response.
	 */
	private String getdownloadUrl(Activity activity, GnComponentConfigData data) throws Exception{
		GnHttpRespons result = getServerUpgradeInfo(activity, data);
		return getDownloadURL(result.content);
	}
	
	/**
	 * Stores the server's version name in GnCommonConfig.sServerNewVersionName as a side effect,
	 * which checkServerNewVersion later compares against.
	 */
	private String getNewVersionName(Activity activity, GnComponentConfigData data) throws Exception{
		GnHttpRespons result = getServerUpgradeInfo(activity, data);
		GnCommonConfig.sServerNewVersionName = getNewVersionName(result.content);
		return GnCommonConfig.sServerNewVersionName;
	}
	
	
	/**
	 * Builds the upgrade query. The rom, model and platform fields are sent only when the
	 * component configuration names them, and their values then come from the device rather than
	 * from the configuration; test is sent only when true.
	 */
	private GnHttpRespons getServerUpgradeInfo(Activity activity, GnComponentConfigData data) throws IOException {
		final String product = data.product;
		final String version = data.minVersion;
		Map<String, String> entity = getCommonParameters(activity);
		entity.put("taskTag", "checkUpgrade.do");
		entity.put("product", product);
		entity.put("version", version);
		if(!GnCommonUtil.isNull(data.rom)){
			entity.put("rom", GnCommonUtil.getRomVersion());
		}
		if(!GnCommonUtil.isNull(data.model)){
			entity.put("model", GnCommonUtil.getModel());
		}
		if(!GnCommonUtil.isNull(data.platform)){
			entity.put("platform", GnCommonUtil.getPlatform());
		}
		if(!GnCommonUtil.isNull(data.md5)){
			entity.put("md5", String.valueOf(data.md5));
		}
		if(data.test){
			entity.put("test", String.valueOf(data.test));
		}
		return mGnHttpRequester.sendGet(activity, entity);
	}
	/**
	 * Reads the download path from the upgrade response. With several entries in "models" the last
	 * path wins. Bad JSON or a missing releaseNote, displayVersion or models key returns "", while
	 * an entry lacking "size" returns the path assigned just before the failure.
	 */
	private String getDownloadURL(String result) {
		String downURL = "";
		try {
			GnLogUtil.i("info", result + "");
			String releaseNote = "";
			String size = "";
			JSONObject jsonObject = new JSONObject(result);
			releaseNote = jsonObject.getString("releaseNote");
			String displayVersion = jsonObject.getString("displayVersion");
			JSONArray jsonArray = jsonObject.getJSONArray("models");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				downURL = json.getString("path");
				size = json.getString("size");
			}
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return downURL;
	}

	/**
	 * Returns the response's "version" value, or "" when the JSON cannot be parsed or the key is
	 * missing.
	 */
	private String getNewVersionName(String result) {
		String newVersionName = "";
		try {
			GnLogUtil.i("info", result + "");
			JSONObject jsonObject = new JSONObject(result);
			newVersionName = jsonObject.getString("version");
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return newVersionName;
	}
	

	/**
	 * Builds the local APK name from the response. For productName "Foo" and version "2.1" it
	 * gives "Foo_2.1_ForStandalone.apk", and when the JSON cannot be parsed it gives
	 * "_ForStandalone.apk".
	 */
	private String getDownloadFileNameForStandalone(String result) {
		String name = "";
		try {
			GnLogUtil.i("info", result + "");
			JSONObject jsonObject = new JSONObject(result);
			String productName = jsonObject.optString("productName");
			String version = jsonObject.optString("version");
			if(GnCommonUtil.isNotNull(productName)) {
				name += productName;
			}
			if(GnCommonUtil.isNotNull(version)) {
				name += "_" + version;
			}
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		name += "_ForStandalone.apk";
		return name;
	}
	

	/**
	 * optString yields "" for a missing key, and a parse failure also returns "".
	 */
	private String getProductNameForStandalone(String result) {
		String productName = "";
		try {
			GnLogUtil.i("info", result + "");
			JSONObject jsonObject = new JSONObject(result);
			productName = jsonObject.optString("productName");
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return productName;
	}
	
	/**
	 * Same pattern for the version field: "" on a missing key or unparsable JSON.
	 */
	private String getVersionNameForStandalone(String result) {
		String version = "";
		try {
			GnLogUtil.i("info", result + "");
			JSONObject jsonObject = new JSONObject(result);
			version = jsonObject.optString("version");
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return version;
	}
	
	/**
	 * Logs the configured key and type when initialisation has not succeeded, then returns the
	 * flag; isInstall stops on false.
	 */
	private boolean checkIsInit() {
		if (!GnCommonConfig.sIsInitSuccess) {
			GnLogUtil.e("GSPSDK", "apiKey:" + GnCommonConfig.sAppId
					+ ",sGnEType:" + GnCommonConfig.sGnEType);
			GnLogUtil.e("GSPSDK",
					"调用具体业务接口之前，请先调用init方法。如果已经调用了init，请观察控制台是否有输出警告消息。");
		}
		
		return GnCommonConfig.sIsInitSuccess;
	}
	
	/**
	 * Standard initialisation, without checking the version of a bundled APK.
	 */
	@Override
	public void init(Context context, GnEType type, String apiKey) {
		initCommon(context, type, apiKey, false);
	}
	
	/**
	 * Initialisation that also compares the SDK version with the APK bundled in assets on a
	 * background thread.
	 */
	public void initUnifiedPaymentPlatform(Context context, GnEType type, String apiKey) {
		initCommon(context, type, apiKey, true);
	}

	/**
	 * Double-checked initialisation. It validates the arguments, stores the configuration, loads
	 * the components and checks each one's rom, model and platform requirements. sIsInitSuccess is
	 * set only at the very end, so any early return leaves the SDK uninitialised, and later
	 * isInstall calls then fail and log.
	 */
	private void initCommon(Context context, GnEType type, String apiKey, boolean isUnified) {
		// 首先判断是否初始化过
		if (GnCommonConfig.sIsInitSuccess) {
			return;
		}
		
		synchronized (GnCommonConfig.sIsInitSuccess) {
			if (GnCommonConfig.sIsInitSuccess) {
				return;
			}				
			try {
				// The application context is kept statically so that it outlives the caller's
				// activity.
				sApplicationContext = context.getApplicationContext();
				
				WriteLogUtil.init(sApplicationContext);
				GnLogUtil.w("GSPSDK", "请求GSP版本是:" + GnCommonConfig.sGSPVersion);

				// A null key or type throws to the caller; the empty finally block does not catch
				// anything.
				if (GnCommonUtil.isNull(apiKey)) {
					throw new RuntimeException("apiKey为空");
				}
				
				if (GnCommonUtil.isNull(type)) {
					throw new RuntimeException("GnEType为空");
				}

				// The key and type are stored before checks that may return, so they stay set even
				// when initialisation goes no further.
				GnCommonConfig.sAppId = apiKey;
				GnCommonConfig.sGnEType = type;

				// 重置数据
				GnCommonConfig.sCheckServerNewVersion = GnECheckServerNewVersion.INIT;

				if(GnCheckWorkMode.getInstance().mIsTestMode){
					GnCheckWorkMode.getInstance().initTestMode();
				}

				// Replaces the shared component map wholesale, so components from an earlier
				// configuration do not linger.
				Map<Integer, GnComponentConfigData> gnComponentConfigMap = mBusinessSub.readGnComponentConfig(context);
				sNeedCheckComponentMap.clear();
				sNeedCheckComponentMap.putAll(gnComponentConfigMap);

				// On a platform that is too old, init stops without success; isInstall's
				// platformLimitCheck later shows the tip dialog.
				if (platformVersionIsTooLow()) {
					return;
				}

				// sGameSDKVersion is overwritten on each pass, so it ends up with the value of the
				// last component in the HashMap's iteration order.
				for (Entry<Integer, GnComponentConfigData> entry : sNeedCheckComponentMap.entrySet()) {
					final GnComponentConfigData gnComponentConfigData = entry.getValue();
					final String rom = gnComponentConfigData.rom;
					String model = gnComponentConfigData.model;
					String platform = gnComponentConfigData.platform;
					final String currentVersion = gnComponentConfigData.currentVersion;
					GnCommonConfig.sGameSDKVersion = gnComponentConfigData.gameSDKVersion;

					// An unmet rom requirement returns from the whole of init rather than skipping
					// just this component.
					if (!GnCommonUtil.isNull(rom) && GnCommonUtil.compareVersion(GnCommonUtil.getRomVersion(), rom) < 0) {
						GnLogUtil.w("GSPSDK", gnComponentConfigData.name
										+ " 请求rom版本号是" + rom + ",当前rom："
										+ GnCommonUtil.getRomVersion() + ",达不到最低的要求,忽略请求。");
						return;
					}

					// The model list is comma-separated and matched exactly with no trimming:
					// "A,B" accepts device model "B", but "A, B" does not, because the second
					// entry is " B".
					if (!GnCommonUtil.isNull(model)) {
						String[] models = model.split(",");
						boolean isCheck = false;
						for (String clientModel : models) {
							if (clientModel.equals(GnCommonUtil.getModel())) {
								isCheck = true;
								break;
							}
						}
						if (!isCheck) {
							GnLogUtil.w("GSPSDK",
											gnComponentConfigData.name
													+ " 请求手机机型是"
													+ model
													+ ",当前的手机机型是："
													+ GnCommonUtil.getModel()
													+ ",达不到最低的要求,忽略请求。");
							return;
						}
					}

					// The platform must equal the device platform exactly when one is configured.
					if (!GnCommonUtil.isNull(platform)
							&& !platform.equals(GnCommonUtil.getPlatform())) {
						GnLogUtil.w("GSPSDK",
								gnComponentConfigData.name + " 请求平台是"
								+ platform + ",当前的平台是："
								+ GnCommonUtil.getPlatform()
								+ ",达不到最低的要求,忽略请求。");
								return;
					}
					// The assets APK is copied and inspected on a new thread. When compareVersion
					// of the SDK version against the APK version is positive, the RuntimeException
					// is thrown on that thread, not to the caller of init.
					if (isUnified) {
						new Thread(){
							@Override
							public void run() {
								final File file = GnCommonUtil.copyApk(context, gnComponentConfigData);
								if (GnCommonUtil.isNull(file)) {
									GnLogUtil.w("GSPSDK", "没有获取到assets下的apk文件");
								} else {
									String versionName = GnCommonUtil.getApkVersionByFilePath(context, file.getAbsolutePath());
									if (GnCommonUtil.isNull(versionName)) {
										GnLogUtil.w("GSPSDK", "assets下的apk文件versionName为空");
									} else {
										if(GnCommonUtil.compareVersion(currentVersion, versionName) > 0) {
											throw new RuntimeException("libs下sdk的版本是:" + currentVersion
													+ ",assets/gionee/Amigo_Play.apk版本是:" + versionName
													+ ",sdk的版本比apk版本高，请同时替换jar包和apk");
										}
										UnifiedPaymentPlatformImpl.setAssetsApkVersionName(versionName);
									}
								}
							};
						}.start();
					}
				}
				
				// The floating window starts only for the GAME type.
				if(isGameType() == true){
					showSuspendedWindow(context);
				}
				
				// Components with the ACCOUNT id go through checkAccount, which returns true in
				// the code shown, so this loop does not stop init.
				for (Entry<Integer, GnComponentConfigData> entry : sNeedCheckComponentMap.entrySet()) {
					final GnComponentConfigData gnComponentConfigData = entry.getValue();
					System.out.println("----gnComponentConfigData.id="+gnComponentConfigData.id);
					if(gnComponentConfigData.id == GnEDependComponent.ACCOUNT.getValue()){
						if(!checkAccount(null)){
							return;
						}
					}
				}
				// Reached only when every component passed its requirements.
				GnCommonConfig.sIsInitSuccess = true;
			} finally {
			}
		}
	}

	public static boolean isGameType() {
		return GnCommonConfig.sGnEType == GnEType.GAME;
	}
	
	public static boolean isCommonType() {
		return GnCommonConfig.sGnEType == GnEType.COMMON;
	}
	
	/**
	 * Both class lookups use reflection, so when either floating-window class is absent from the
	 * build the method returns quietly and no service starts.
	 */
	private void showSuspendedWindow(Context context){
		try {
			Class.forName("com.obtatec.gsp.floatingwindow.GSPFlag");
			Intent intent = new Intent(context, Class.forName("com.obtatec.gsp.floatingwindow.FloatingWindowService"));
			context.startService(intent);
		} catch (ClassNotFoundException e) {
			return;
		}
	}
	
	private boolean checkAccount(final Activity activity) {
		boolean isCheck = true;
		return isCheck;
	}

	/**
	 * Always logs the message, but shows the dialog only for a non-null activity, posting it to
	 * the UI thread because callers may run on worker threads.
	 */
	private void showTipDialog(Activity activity) {
		final String msg = "当前rom:" + GnCommonUtil.getRomVersion()
				+ ",\r\n请升级rom到" + "4.0.0"
				+ "或以上版本.";
		GnLogUtil.w("GSPSDK", msg);
		if (GnUtils.isNotNull(activity)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						GnCommonUtil.getTipDialog(activity, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Same as the other showTipDialog, but with the caller's message.
	 */
	private void showTipDialog(Activity activity, final String msg) {
		GnLogUtil.w("GSPSDK", msg);
		if (GnUtils.isNotNull(activity)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						GnCommonUtil.getTipDialog(activity, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Returns whether everything is installed. When it is not, it also queues showDialog, which
	 * recomputes the missing lists on its own worker before acting, and then returns false at
	 * once.
	 */
	@Override
	public boolean checkLocalEnvironment(final Activity activity,
			final GnBaseInstallListener installCallback) {
		List<GnComponentConfigData> needToUpdate = new ArrayList<GnComponentConfigData>();
		List<GnComponentConfigData> needToAdd = new ArrayList<GnComponentConfigData>();
		boolean isInstall = isInstall(activity, needToUpdate, needToAdd);
		if(!isInstall){
			showDialog(activity, installCallback, needToUpdate, needToAdd);
		}
		return isInstall;
	}
	/**
	 * Start time for the elapsed-milliseconds log in checkInstanllState.
	 */
	private static long sGetOrderTime=0;
	/**
	 * Runs the same install check while discarding the lists, and logs how many milliseconds it
	 * took.
	 */
	public boolean checkInstanllState(final Activity activity) {
		sGetOrderTime = 0;
		sGetOrderTime = System.currentTimeMillis();
		boolean isInstall = isInstall(activity, new ArrayList<GnComponentConfigData>(),
				new ArrayList<GnComponentConfigData>());
		GnLogUtil.d("GSPSDK","支付sdk内部检查支付环境耗时应耗时--->" +(System.currentTimeMillis()-sGetOrderTime));
		return isInstall;
	}
	
	/**
	 * Index 0 holds components to update and index 1 components to install; both are empty when
	 * the platform or initialisation check stops isInstall first.
	 */
	public List<GnComponentConfigData>[] getGnComponentConfigDataList(
			final Activity activity) {
		List<GnComponentConfigData> needToUpdate = new ArrayList<GnComponentConfigData>();
		List<GnComponentConfigData> needToInstall = new ArrayList<GnComponentConfigData>();
		isInstall(activity, needToUpdate, needToInstall);
		return new List[] { needToUpdate, needToInstall };
	}

	/**
	 * When everything is present, the listener's onReCheck is called at once; otherwise the
	 * install flow queued by checkLocalEnvironment takes over.
	 */
	public void check(final Activity activity,
			final GnBaseInstallListener installCallback) {
		boolean isInstall = checkLocalEnvironment(activity, installCallback);
		if(isInstall){
			installCallback.onReCheck();
			return;
		}
	}
	
	/**
	 * Shows the tip dialog and returns false when the ROM is below the fixed minimum.
	 */
	private boolean platformLimitCheck(Activity activity) {
		boolean flag = true;
		if (platformVersionIsTooLow()) {
			showTipDialog(activity);
			flag = false;
		}
		return flag;
	}

	/**
	 * Compares the device ROM version with "4.0.0" using GnCommonUtil.compareVersion.
	 */
	private boolean platformVersionIsTooLow() {
		return GnCommonUtil.compareVersion(GnCommonUtil.getRomVersion(),
				"4.0.0") < 0;
	}
	
	/**
	 * Checks run in this order: platform, initialisation, then sorting each configured component.
	 * The caller's lists are only appended to, never cleared, and the result is true only when
	 * neither list gained an entry.
	 */
	protected boolean isInstall(Activity activity,
			List<GnComponentConfigData> needToUpdate,
			List<GnComponentConfigData> needToInstall) {
		// 强制检查平台支持
		if (!platformLimitCheck(activity)) {
			return false;
		}

		if(!checkIsInit()){
			return false;
		}

		// The installed-package information is fetched once and compared against every configured
		// component.
		GnPackageInfo installApplicationInfo = GnCommonUtil.getInstallApplicationInfo(activity);
		for (Entry<Integer, GnComponentConfigData> entry : sNeedCheckComponentMap.entrySet()) {
			final GnComponentConfigData gnComponentConfigData = entry.getValue();
			// A state of 0 means not installed, 2 means installed but older than required, and 1
			// means up to date, which adds nothing.
			int apkState = findApkByPackageInfo(installApplicationInfo, gnComponentConfigData);
			if (apkState == 0) {
				needToInstall.add(gnComponentConfigData);
			} else if (apkState == 2) {
				needToUpdate.add(gnComponentConfigData);
			}
		}
		printNeedToAddAndUpdateId(needToUpdate, needToInstall);

		if (needToUpdate.size() > 0 || needToInstall.size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Queued on the single-thread service under "checkLocalEnvironment". It repeats isInstall so
	 * that a package installed since the caller's check leads straight to onReCheck.
	 */
	private void showDialog(final Activity activity,
			final GnBaseInstallListener installCallback,
			final List<GnComponentConfigData> needToUpdate,
			final List<GnComponentConfigData> needToInstall) {
		mGnSingleThreadService.add(new GnCommand() {
			@Override
			public void run() {
				List<GnComponentConfigData> needToUpdate = new ArrayList<GnComponentConfigData>();
				List<GnComponentConfigData> needToAdd = new ArrayList<GnComponentConfigData>();
				boolean isInstall = isInstall(activity, needToUpdate, needToAdd);
				if(isInstall){
					installCallback.onReCheck();
					return;
				}
				
				// When GnCommonUtil.isGionee() is true and recoverRemovableApp returns 0, the task
				// ends here without calling the install listener.
				if(GnCommonUtil.isGionee()){
					GnLogUtil.w("GSPSDK", "金立手机,是否有预装的金立钱包判断");
					int res = GnCommonUtil.recoverRemovableApp(activity, "com.obtatec.gsp");
					GnLogUtil.w("GSPSDK","res--是否可以回复金立钱包--->" + res);
					if(res == 0){
						return;
					}
				}
				
				// Components that can be copied from assets go straight to installation, and the
				// rest go to retDownload. A download dialog appears only when something must be
				// fetched.
				try {
					List<GnComponentConfigData> retDownload = new ArrayList<GnComponentConfigData>();
					List<GnInstanllPackageInfo> needToInstallList = new ArrayList<GnInstanllPackageInfo>();
					checkDownload(needToUpdate, needToAdd, activity,
							retDownload, needToInstallList);
					if (retDownload.size() > 0) {
						downLoadAPK(activity, installCallback, needToInstallList,
								retDownload);
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									GnCommonUtil.startInstall(activity,
											mGnCommplatformImpl, installCallback,
											needToInstallList);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					GnCommonUtil.printStackTrace(e);
				}
			}
		}, "checkLocalEnvironment");
	}

	/**
	 * Builds the download dialog on the UI thread. Nothing downloads until the re-download button
	 * is pressed, and the cancel button behaves differently before and after a download has
	 * started.
	 */
	private void downLoadAPK(final Activity activity,
			final GnBaseInstallListener installCallback,
			final List<GnInstanllPackageInfo> needToInstallList,
			final List<GnComponentConfigData> needToDownload) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final GnDownloadDialog gnDownloadDialog = new GnDownloadDialog(
						activity);
				// On success it dismisses the dialog and starts installing on the UI thread; any
				// other code, including CANCEL, calls onReCheck.
				final GnCallbackListener<String> downloadResultCb = new GnCallbackListener<String>() {
					@Override
					public void callback(int errCode, String errValue) {
						GnLogUtil.i("收到apk的下载处理结果返回码：" + errCode + ",返回值："
								+ errValue);
						if (errCode == GnResultCode.COM_PLATFORM_SUCCESS) {
							try {
								gnDownloadDialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											GnCommonUtil.startInstall(
													activity,
													mGnCommplatformImpl,
													installCallback,
													needToInstallList);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							installCallback.onReCheck();
						}
					}
				};

				// Mutable lists used as flags shared between the click handlers and the download
				// worker; any entry at all means the flag is set.
				final List<Integer> listenCancelList = new ArrayList<Integer>();
				final List<Integer> hasDownload = new ArrayList<Integer>();
				// 重新下载开始下载apk
				gnDownloadDialog.findViewById(GnPublic.id.re_download_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each press queues another downloadApp run over the shared needToDownload
						// list, which shrinks as items finish.
						hasDownload.add(1);
						downloadApp(activity, needToDownload,
								needToInstallList, gnDownloadDialog,
								downloadResultCb, listenCancelList);
					}
				});

				gnDownloadDialog.findViewById(GnPublic.id.cancel_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// 尚未开始下载时直接回调取消
							if(hasDownload.size() == 0){
								downloadResultCb.callback(
										GnResultCode.CANCEL,
										"cancel download");
							}
							

							// Marks cancellation so that a running downloadApp stops before its
							// next item.
							listenCancelList.add(1);
							if (null != v) {
								gnDownloadDialog.cancel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				// A failure to show the dialog is logged and swallowed.
				try{
					gnDownloadDialog.show();
				}catch(Exception e){
					GnLogUtil.i("downLoadAPK Exception:"+e);
				}
			}
		});
	}

	/**
	 * Update candidates are handled before new installs, and both feed the same output lists.
	 */
	private void checkDownload(List<GnComponentConfigData> needToUpdate,
			List<GnComponentConfigData> needToInstall, Activity activity,
			List<GnComponentConfigData> retDownload,
			List<GnInstanllPackageInfo> needToInstallList) {
		if (needToUpdate.size() > 0) {
			for (int i = 0; i < needToUpdate.size(); i++) {
				assignedTasks(activity, needToUpdate.get(i), retDownload, needToInstallList);
			}
		}

		if (needToInstall.size() > 0) {
			for (int i = 0; i < needToInstall.size(); i++) {
				assignedTasks(activity, needToInstall.get(i), retDownload, needToInstallList);
			}
		}
	}

	/**
	 * In test mode without assets loading, the component is always downloaded. Otherwise it is
	 * copied from assets; a copy that succeeds is installed from the copied file, and a failed
	 * copy falls back to download.
	 */
	private void assignedTasks(final Context context,
			GnComponentConfigData gnComponentConfigData,
			List<GnComponentConfigData> retDownload,
			List<GnInstanllPackageInfo> needToInstallList) {

		// 测试本地安装路径
		if (GnCheckWorkMode.getInstance().mIsTestMode) {
			// 如果不需要加载加载asset下的gsp.apk
			if (!GnCheckWorkMode.getInstance().mIsLoadAssetsGSP) {
				retDownload.add(gnComponentConfigData);
				return;
			}
		}

		final File file = GnCommonUtil.copyApk(context, gnComponentConfigData);
		if (GnCommonUtil.isNull(file)) {
			retDownload.add(gnComponentConfigData);
		} else {
			needToInstallList.add(new GnInstanllPackageInfo(
					gnComponentConfigData.packageName,
					gnComponentConfigData.currentVersion, file.getAbsolutePath()));
		}
	}
	
	/**
	 * Logs the ids of components needing an update or an install, each followed by a comma.
	 */
	private void printNeedToAddAndUpdateId(
			List<GnComponentConfigData> needToUpdate,
			List<GnComponentConfigData> needToInstall) {
		StringBuffer sBuffer = new StringBuffer();
		if (needToUpdate.size() > 0) {
			GnLogUtil.i("需要升级的应用有：" + needToUpdate);
			sBuffer.append("需要升级的应用id有：");
			for (int i = 0; i < needToUpdate.size(); i++) {
				sBuffer.append(needToUpdate.get(i).id + ",");
			}
		}
		if (needToInstall.size() > 0) {
			GnLogUtil.i("需要安装的应用有：" + needToInstall);
			sBuffer.append("需要安装的应用id有：");
			for (int i = 0; i < needToInstall.size(); i++) {
				sBuffer.append(needToInstall.get(i).id + ",");
			}
		}
		GnLogUtil.i("需要安装和更新的应用id有：\r\n" + sBuffer.toString());
	}
	
	/**
	 * Returns 0 when the package information, its name or its version is null. Otherwise it
	 * returns 1 when the installed version is at least currentVersion by compareVersion, and 2
	 * when it is lower.
	 */
	private int findApkByPackageInfo(GnPackageInfo info,
			GnComponentConfigData gnComponentConfigData) {
		if (info != null && info.packageName != null && info.versionName != null) {
			if (GnCommonUtil.compareVersion(info.versionName, gnComponentConfigData.currentVersion) >= 0){
				return 1;
			}else {
				return 2;
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Time of the last pay call, used to log how long the environment check took.
	 */
	private static long sClickTime = 0L;
	/**
	 * Payment gated by the install check: PayImpl runs only from the listener's onComplete.
	 */
	public void pay(final Activity activity, final String orderInfo,
			final PayCallback payCallBack, final int versionCode) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(
				activity, payCallBack, this) {
			@Override
			public void onComplete() {
				GnLogUtil.d("GSPSDK","---check-time--------->" + (System.currentTimeMillis() - sClickTime));
				PayImpl.getInstance().pay(activity, orderInfo, payCallBack,
						versionCode);
			}
		};
		sClickTime = System.currentTimeMillis();
		check(activity, installCallback);
	}
	
	/**
	 * Same gate as the other pay, but it forwards the extra Bundle to PayImpl.
	 */
	public void pay(final Activity activity, final String orderInfo,
			final Bundle BundlePara, final PayCallback payCallBack,
			final int versionCode) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(
				activity, payCallBack, this) {
			@Override
			public void onComplete() {
				PayImpl.getInstance().pay(activity, orderInfo, BundlePara, payCallBack,
						versionCode);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Calls PayImpl directly, skipping both the install check and the initialisation check.
	 */
	public void payNotCheck(final Activity activity, final String orderInfo,
			final PayCallback callback, final int versionCode) {
		PayImpl.getInstance().pay(activity, orderInfo, callback, versionCode);
	}
	
	/**
	 * After the gate, opens the recharge screen by implicit action, adding the caller's bundle,
	 * the source tag, the app id and the package name.
	 */
	public void startGoldRechargeActivity(Activity activity, final String comeForm, IGnCommonListener listener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(
				activity, listener, this) {
			@Override
			public void onComplete() {
				Intent intent = new Intent("com.obtatec.pay.components.activities.GoldRechargeActivity");
				intent.putExtras(bundlePara);
				intent.putExtra("come_form", comeForm);
				intent.putExtra("app_id", GnCommonConfig.sAppId);
				intent.putExtra("packageName", activity.getPackageName());
				activity.startActivity(intent);
			}
		};
		check(activity, installCallback);
	}
	
	/**
	 * Caller extras are merged only when an intent is supplied; the app id and package name are
	 * always added.
	 */
	public void startRechargeRecordForWalletActivity(Activity activity, IGnCommonListener listener, final Intent intentPara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, listener, this) {
			@Override
			public void onComplete() {
				Intent intent = new Intent("com.obtatec.pay.components.activities.RechargeRecordForWalletActivity");
				intent.putExtra("app_id", GnCommonConfig.sAppId);
				intent.putExtra("packageName", activity.getPackageName());
				if(intentPara != null){
					intent.putExtras(intentPara.getExtras());
				}
				activity.startActivity(intent);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Wraps the caller's listener so that a completed login sets sGioneeAccountIsLogin before
	 * forwarding. The wrapper is what the install gate and the account backend receive.
	 */
	@Override
	public void loginAccount(Activity activity, int requestCode,
			boolean isAutoLogin, final IGnUiListener gnUiListener) {
		final IGnUiListener tempGnUiListener = new IGnUiListener() {
			@Override
			public void onError(Exception e) {
				gnUiListener.onError(e);
			}
			@Override
			public void onComplete(JSONObject obj) {
				GnCommonConfig.sGioneeAccountIsLogin = true;
				gnUiListener.onComplete(obj);
			}
			@Override
			public void onCancel() {
				gnUiListener.onCancel();
			}
		};
		
		GnBaseInstallListener installCallback = new GnBaseInstallListener(
				activity, tempGnUiListener, this) {
			@Override
			public void onComplete() {
				loginAccountNotCheck(activity, requestCode, isAutoLogin,
						tempGnUiListener);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Registers the listener and overwrites the static login request code before starting, so
	 * onActivityResult can route the result.
	 */
	public void loginAccountNotCheck(Activity activity, int requestCode,
			boolean isAutoLogin, IGnUiListener listener) {
		mIGnUiListenerMap.put(RequestTpye.Login, listener);
		this.LOGIN_REQUEST_CODE = requestCode;
		mAccount.loginAccount(activity, requestCode, isAutoLogin, listener);
	}

	/**
	 * Returns a map holding only the app id; the context is not read.
	 */
	public Map<String, Object> getYouJuBaseInfoMap(Context ctx) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("gameAppId", GnCommonConfig.sAppId);
		return map;
	}

	/**
	 * Routes results by request code, and any other code is ignored. Login success parses the
	 * "accountStatus" extra as JSON, and every other login result is treated as a cancel. A parse
	 * failure or a missing listener lands in the catch block, which reports onError only when a
	 * listener is registered.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (LOGIN_REQUEST_CODE == requestCode) {
			try {
				switch (resultCode) {
				case ResultCode.LOGIN_SUCCESS:
					String loginResult = data.getStringExtra("accountStatus");
					JSONObject loginReturnJsonObj = new JSONObject(loginResult);
					mIGnUiListenerMap.get(RequestTpye.Login).onComplete(
							loginReturnJsonObj);

					break;
				case ResultCode.LOGIN_CACEL:
					mIGnUiListenerMap.get(RequestTpye.Login).onCancel();
					break;
				default:
					mIGnUiListenerMap.get(RequestTpye.Login).onCancel();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mIGnUiListenerMap.get(RequestTpye.Login) != null) {
					mIGnUiListenerMap.get(RequestTpye.Login).onError(e);
				}
			}

		} else if (UPGRA_REQUEST_CODE == requestCode) {
			try {
				switch (resultCode) {
				// Only UPGRADE_USING_ACCOUNT_SUCCESS counts as completion; every other upgrade
				// result code is reported as a cancel.
				case ResultCode.UPGRADE_USING_ACCOUNT_SUCCESS:
					String accountStatus = data.getStringExtra("accountStatus");
					JSONObject loginReturnJsonObj = new JSONObject(
							accountStatus);
					mIGnUiListenerMap.get(RequestTpye.upgrade).onComplete(
							loginReturnJsonObj);
					break;
				default:
					mIGnUiListenerMap.get(RequestTpye.upgrade).onCancel();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mIGnUiListenerMap.get(RequestTpye.upgrade) != null) {
					mIGnUiListenerMap.get(RequestTpye.upgrade).onError(e);
				}
			}

		}
	}

	/**
	 * Result codes returned by the account screens. onActivityResult matches only LOGIN_SUCCESS,
	 * LOGIN_CACEL and UPGRADE_USING_ACCOUNT_SUCCESS, and the others reach its default branches.
	 */
	public class ResultCode {
		/**
		 * 登录成功
		 */
		public static final int LOGIN_SUCCESS = 1001;

		/**
		 * 游客
		 */
		public static final int LOGIN_VISITOR = 1002;
		/**
		 * 关闭所有
		 */
		public static final int FINSH_SELF = 1003;
		/**
		 * 注册成功
		 */
		public static final int REGISTER_SUCCESS = 1004;
		/**
		 * 金立帐号
		 */
		public static final int LOGIN_GIONEE_ACCOUNT = 1005;

		/**
		 * 确定使用立帐号（已有用户）升级为当前回调
		 */
		public static final int UPGRADE_AVAILABLE_ACCOUNT_SUCCESS = 1006;

		/**
		 * 直接使用当前帐号（已有用户）升级为当前回调
		 */
		public static final int UPGRADE_USING_ACCOUNT_SUCCESS = 1007;

		/**
		 * 升级取消
		 */
		public static final int UPGRADE_CANCEL = 1008;

		/**
		 * 获取手机内置帐号信息
		 */
		public static final int GET_BIINFO_SUCCESS = 1009;

		/**
		 * 登录取消
		 */
		public static final int LOGIN_CACEL = 1010;

		/**
		 * 返回金立帐号登录
		 */
		public static final int BACK2LOGIN = 1011;

	}

	/**
	 * Stores the floating box's starting position in shared configuration for the floating window
	 * to read.
	 */
	@Override
	public void setFloatingBoxOriginPosition(
			GnEFloatingBoxPositionModel originPositionModel) {
		GnCommonConfig.sOriginPositionModel = originPositionModel;
	}

	/**
	 * After the install gate, queries the server for the component whose package name matches,
	 * sending the installed version. A raw non-null response reaches onNewVesion, an empty result
	 * reaches onNoNewVesion and errors reach onError, all on the UI thread.
	 */
	public void checkUpdate(final Activity activity, final IGnCheckUpdateListener gnCheckUpdateListener) {
		check(activity, new GnBaseInstallListener(activity, gnCheckUpdateListener,
				this) {
			@Override
			public void onComplete() {
				final String tag = "checkUpdate";
				GnSendMessageService.getInStance().add(new GnCommand() {
					@Override
					public void run() {
						Exception callbackException = null;
						String callbackUpdateInfo = "";
						try {
							GnComponentConfigData gsp = null;
							for (Entry<Integer, GnComponentConfigData> entry : sNeedCheckComponentMap.entrySet()) {
								GnComponentConfigData gnComponentConfigData = entry.getValue();
								if("com.obtatec.gsp".equals(gnComponentConfigData.packageName)){ // 这里比较的是包名
									gsp = gnComponentConfigData;
									break;
								}
							}

							if (GnCommonUtil.isNull(gsp)) {
								// A missing component raises GnException, which keeps its own
								// message, whereas any other failure is reported with the generic
								// network message.
								throw new GnException("无法读assets取配置文件");
							}
							GnHttpRespons result = null;
							final String product = gsp.product;
							// The version sent comes from the installed package, not from the
							// configuration, so the server compares against what the device
							// actually has.
							final String version = GnCommonUtil.getVersionName(activity, gsp.packageName); // 根据包名拿已安装的版本号
							Map<String, String> entity = getCommonParameters(activity);
							entity.put("taskTag", "checkUpgrade.do");
							entity.put("product", product);
							entity.put("version", version);
							if(!GnCommonUtil.isNull(gsp.rom)){
								entity.put("rom", GnCommonUtil.getRomVersion());
							}
							if(!GnCommonUtil.isNull(gsp.model)){
								entity.put("model", GnCommonUtil.getModel());
							}
							if(!GnCommonUtil.isNull(gsp.platform)){
								entity.put("platform", GnCommonUtil.getPlatform());
							}
							if(!GnCommonUtil.isNull(gsp.md5)){
								entity.put("md5", String.valueOf(gsp.md5));
							}
							if(gsp.test){
								entity.put("test", String.valueOf(gsp.test));
							}
							result = mGnHttpRequester.sendGet(activity, entity);
							callbackUpdateInfo = result.content;
						} catch (GnException e) {
							callbackException = e;
							GnCommonUtil.printStackTrace(e);
						} catch (Exception e) {
							GnCommonUtil.printStackTrace(e);
							callbackException = new Exception("网络异常，无法连接下载服务器");
						} finally {
							// A cancelled listener gets no callback at all.
							if (gnCheckUpdateListener.isCancel()) { return; }
							final Exception callbackException1 = callbackException;
							final String callbackUpdateInfo1 = callbackUpdateInfo;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (GnCommonUtil.isNotNull(callbackException1)) {
											gnCheckUpdateListener.onError(callbackException1);
										} else if (GnCommonUtil.isNotNull(callbackUpdateInfo1)) {
											gnCheckUpdateListener.onNewVesion(callbackUpdateInfo1);
										} else {
											gnCheckUpdateListener.onNoNewVesion();
										}
									}
								});
						}
					}
				}, tag);
			}
		});
	}
	
	/**
	 * Busy flag for download: true means free. It is set to false while a download runs and reset
	 * in the finally block.
	 */
	private static Boolean DOWNLOAD_LOCK = new Boolean(true);
	/**
	 * After the install gate, downloads the APK described by the listener's current version JSON
	 * into a local file. It reports a one-item install list built from that JSON's productName and
	 * version, or an error, on the UI thread.
	 */
	public void download(final Activity activity,
			final IGnDownloadListener gnDownloadListener) {
		check(activity, new GnBaseInstallListener(activity, gnDownloadListener,
				this) {
			@Override
			public void onComplete() {
				final String tag = "download";
				GnSendMessageService.getInStance().add(new GnCommand() {
					@Override
					public void run() {
						// Checked once before the lock and again inside it; a second request while
						// one is running gets an immediate error.
						if (!DOWNLOAD_LOCK) {
							gnDownloadListener.onError(new Exception("上一次的下载任务正在进行中"));
							return;
						}
						synchronized (DOWNLOAD_LOCK) {
							if (!DOWNLOAD_LOCK) {
								gnDownloadListener
										.onError(new Exception("上一次的下载任务正在进行中"));
								return;
							}
							DOWNLOAD_LOCK = false;
							Exception callbackException = null;
							final List<GnInstanllPackageInfo> callbackNeedToInstallList = new ArrayList<GnInstanllPackageInfo>();
							try {
								final String downLoadUrl = getDownloadURL(gnDownloadListener
										.getCurrentVersionInfo());

								 // The file name comes from the same JSON, for example
								 // "Foo_2.1_ForStandalone.apk" for productName "Foo" and version
								 // "2.1".
								 File file =
									 GnCommonUtil
									 .getDownloadAppPath(activity,
									 getDownloadFileNameForStandalone(gnDownloadListener
									 .getCurrentVersionInfo()));
								FileOutputStream fos = null;
								try {
									if (file.getAbsolutePath().startsWith(
											Environment
													.getExternalStorageDirectory()
													.getAbsolutePath())) {
										fos = new FileOutputStream(file);
									} else {
										fos = activity.openFileOutput(
												file.getName(),
												Context.MODE_PRIVATE);
									}
								} catch (FileNotFoundException e) {
									GnCommonUtil.printStackTrace(e);
								}
								if (GnCommonUtil.isNull(fos)) {
									String msg = "应用下载异常:获取本地保存地址失败";
									GnLogUtil.w(msg);
									throw new GnException(msg);
								}
								GnHttpRequester.downloadAppForStandalone(
										activity, downLoadUrl, fos, file,
										gnDownloadListener);

								GnInstanllPackageInfo info = new GnInstanllPackageInfo(
										getProductNameForStandalone(gnDownloadListener.getCurrentVersionInfo()),
										getVersionNameForStandalone(gnDownloadListener.getCurrentVersionInfo()), file.getAbsolutePath());
								callbackNeedToInstallList.add(info);
							} catch (GnException e) {
								GnCommonUtil.printStackTrace(e);
								callbackException = e;
							} catch (Exception e) {
								GnCommonUtil.printStackTrace(e);
								callbackException = new Exception("网络异常，无法连接下载服务器");
							} finally {
								// The flag is released before the cancel check, so a cancelled
								// download still frees it for the next request.
								DOWNLOAD_LOCK = true;
								if (gnDownloadListener.isCancel()) { return; }
								final Exception callbackException1 = callbackException;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (GnCommonUtil
												.isNotNull(callbackException1)) {
											gnDownloadListener
													.onError(callbackException1);
										} else {
											gnDownloadListener
													.onComplete(callbackNeedToInstallList);
										}
									}
								});
							}
						}
					}
				}, tag);
			}
		});
	}


	/**
	 * Queued on the send-message service. The listener built here confirms on onReCheck that every
	 * listed package exists with its version, calling onError at the first one missing. An empty
	 * list completes at once, and completion reaches the caller on the UI thread.
	 */
	public void install(final Activity activity,
			final IGnInstallListener gnInstallListener, final boolean isAutoInstall) {
		final String tag="install";
		GnSendMessageService.getInStance().add(new GnCommand() {
			@Override
			public void run() {
				GnBaseInstallListener onInstallListener = new GnBaseInstallListener(activity, gnInstallListener,
						mGnCommplatformImpl) {
					@Override
					public void onReCheck() {
						for (GnInstanllPackageInfo info : gnInstallListener.getNeedToInstallList()) {
							String targetApkPackageName = info.packageName;
							String targetApkPackageVersion = info.versionName;
							if(!GnCommonUtil.findApkIsExist(activity, targetApkPackageName, targetApkPackageVersion)) {
								onError();
								return;
							}
						}
						onComplete();
					}
					@Override
					public void onComplete() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								gnInstallListener.onComplete();
							}
						});
					}
				};
				
				// isAutoInstall selects the standalone installer; otherwise the manual installer
				// is used.
				if(isAutoInstall) {
					GnCommonUtil.startInstallForStandalone(activity, mGnCommplatformImpl, onInstallListener, gnInstallListener.getNeedToInstallList());
				}else {
					GnCommonUtil.manualInstall(activity, onInstallListener, gnInstallListener.getNeedToInstallList());
				}
			}
		}, tag);
	}
	
	/**
	 * Requests an order through GnCreateOrderUtils, passing the total fee in two arguments. Only
	 * the status string compared below counts as success. Another status raises GnException
	 * carrying the raw response, and any other failure becomes a generic network exception;
	 * callbacks run on the worker thread.
	 */
	public void createOrder(final Activity activity, final String rsaPrivate, final IGnCreateOrderListener gnCreateOrderListener) {
		final String tag="createOrder";
		GnSendMessageService.getInStance().add(new GnCommand() {
			@Override
			public void run() {
				GnOrderInfo callbackGnOrderInfo = null;
				Exception callbackException = null;
				CreateOrderForStandalone mCreateOrderForStandalone = gnCreateOrderListener.getCreateOrderForStandalone();
				try {
					String submitTime = GnCreateOrderUtils.getSubmitTime();
					String resultJson = GnCreateOrderUtils.getOrderByNoAccount(activity, rsaPrivate, GnCommonConfig.sAppId,
								mCreateOrderForStandalone.getOutOrderNo(), mCreateOrderForStandalone.getSubject(), "", mCreateOrderForStandalone.getTotalFee(), mCreateOrderForStandalone.getTotalFee(), "1", submitTime, null, null, null, null ,null, null, null);
					JSONObject jsonObject = new JSONObject(resultJson);
					String status = jsonObject.getString("status");
					if("200010000".equals(status)){
						callbackGnOrderInfo = new GnOrderInfo(mCreateOrderForStandalone.getOutOrderNo(), submitTime);
					}else {
						throw new GnException(resultJson);
					}
				} catch (GnException e) {
					e.printStackTrace();
					callbackException = e;
				} catch (Exception e) {
					e.printStackTrace();
					callbackException = new Exception("网络异常");
				} finally {
					if (GnCommonUtil.isNotNull(callbackException)){
						gnCreateOrderListener.onError(callbackException);
					} else {
						gnCreateOrderListener.onComplete(callbackGnOrderInfo);
					}
				}
			}
		}, tag);
	}
	
	/**
	 * Same flow as createOrder using the trade-data request with its channel, queued under the
	 * same "createOrder" tag.
	 */
	public void createOrderForStandaloneByTradeData(final Activity activity, final String rsaPrivate, final IGnCreateOrderByTradeDataListener gnCreateOrderByTradeDataListener) {
		final String tag="createOrder";
		GnSendMessageService.getInStance().add(new GnCommand() {
			@Override
			public void run() {
				GnOrderInfo callbackGnOrderInfo = null;
				Exception callbackException = null;
				CreateOrderForStandaloneByTradeData mCreateOrderForStandaloneByTradeData = gnCreateOrderByTradeDataListener.getCreateOrderForStandaloneByTradeData();
				try {
					String submitTime = GnCreateOrderUtils.getSubmitTime();
					String resultJson = GnCreateOrderUtils.getOrderForStandaloneByTradeData(activity, rsaPrivate, GnCommonConfig.sAppId,
							mCreateOrderForStandaloneByTradeData.getOutOrderNo(), mCreateOrderForStandaloneByTradeData.getSubject(),
							mCreateOrderForStandaloneByTradeData.getTotalFee(), mCreateOrderForStandaloneByTradeData.getTotalFee(), submitTime, mCreateOrderForStandaloneByTradeData.getChannel());
					JSONObject jsonObject = new JSONObject(resultJson);
					String status = jsonObject.getString("status");
					if("200010000".equals(status)){
						callbackGnOrderInfo = new GnOrderInfo(mCreateOrderForStandaloneByTradeData.getOutOrderNo(), submitTime);
					}else {
						throw new GnException(resultJson);
					}
				} catch (GnException e) {
					e.printStackTrace();
					callbackException = e;
				} catch (Exception e) {
					e.printStackTrace();
					callbackException = new Exception("网络异常");
				} finally {
					if (GnCommonUtil.isNotNull(callbackException)){
						gnCreateOrderByTradeDataListener.onError(callbackException);
					} else {
						gnCreateOrderByTradeDataListener.onComplete(callbackGnOrderInfo);
					}
				}
			}
		}, tag);
	}
	
	/**
	 * After the gate, opens the bank card screen through the common hosting activity.
	 */
	public void startMyBankCardActivity(final Activity activity, IGnCommonListener listener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, listener, this) {
			@Override
			public void onComplete() {
				startCommonComeFormActivity(activity, "com.obtatec.pay.epay.components.activities.MyBankCardActivity", bundlePara);
			}
		};
		check(activity, installCallback);
	}
	
	/**
	 * Passes mGnCommplatformImpl, which is the same object as this, to the listener.
	 */
	public void startSetPaymentPassword(final Activity activity, IGnCommonListener listener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, listener, mGnCommplatformImpl) {
			@Override
			public void onComplete() {
				startCommonComeFormActivity(activity, "com.obtatec.pay.epay.components.activities.SetPaymentPasswordActivity", bundlePara);
			}
		};
		check(activity, installCallback);
	}
	
	/**
	 * After the gate, opens the forgotten-password screen through the common hosting activity.
	 */
	public void startForgetPaymentPassword(final Activity activity, IGnCommonListener listener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, listener, this) {
			@Override
			public void onComplete() {
				startCommonComeFormActivity(activity, "com.obtatec.pay.epay.components.activities.ForgetPaymentPasswordActivity", bundlePara);
			}
		};
		check(activity, installCallback);
	}
	
	/**
	 * Launches the common hosting action, passing the real target action as the
	 * "target_activity_action" extra; FLAG_ACTIVITY_CLEAR_TOP is added.
	 */
	private static void startCommonComeFormActivity(Activity activity, final String targetActivity, final Bundle bundle) {
		Intent intent = new Intent("com.obtatec.pay.epay.components.activities.CommonComeFormActivity");
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("app_id", GnCommonConfig.sAppId);
		intent.putExtra("packageName", activity.getPackageName());
		intent.putExtra("target_activity_action", targetActivity);
		activity.startActivity(intent);
	}

	/**
	 * Replaces the key used by later requests without touching the initialisation flag or the
	 * component map; a null key throws.
	 */
	public void setApiKey(String apiKey) {
		if (GnCommonUtil.isNull(apiKey)) {
			throw new RuntimeException("apiKey为空");
		}
		GnCommonConfig.sAppId = apiKey;
		GnLogUtil.w("GSPSDK", "请注意，你动态设置了apiKey，dynamicSettingApiKey:" + GnCommonConfig.sAppId);
	}

	/**
	 * Configured components keyed by id, filled by initCommon and read by isInstall and
	 * checkUpdate; it is static, so every instance and task sees the same map.
	 */
	static Map<Integer, GnComponentConfigData> sNeedCheckComponentMap = new HashMap<Integer, GnComponentConfigData>();
	
	/**
	 * Application context captured by initCommon.
	 */
	public static Context sApplicationContext;
}
