/*
 * Exercises the platform's base implementation and its facades using the fields and helpers
 * inherited from GspTestBase: init, the component version check and download, login through the
 * account screen, and the wallet intents. Most paths answer later through a listener, so tests
 * store the answer in result and poll it with waitFor. The tests that skip installPlatformApp get
 * a download dialog instead of the screen, while the ones that install it start their screens
 * directly.
 */
package com.obtatec.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.epay.GnCommplatformForEPay;
import com.obtatec.gsp.service.BusinessSub;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.three.GnCommplatformForDynamicSettingApiKey;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.obtatec.gsp.unified.listener.CheckServerNewVersionCallback;
import com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GnCommplatformTest extends GspTestBase {

	/**
	 * The last answer from any listener: an exception, a status JSON or a marker string.
	 */
	private final AtomicReference<Object> result = new AtomicReference<Object>();

	private final IGnCommonListener errorListener = new IGnCommonListener() {
		@Override
		public void onError(Exception e) {
			result.set(e);
		}
	};

	@Test
	public void initReadsComponentConfigAndKeepsApiKeyForRequests() {
		installPlatformApp("10.1.0");
		// With the platform app at 10.1.0, init sets the static success flag, passes the install
		// check and stores API_KEY as the app id that new log records carry.
		GnCommplatformImplForBase.getInstance(activity).init(activity, GnEType.GAME, API_KEY);

		assertTrue(GnCommonConfig.sIsInitSuccess);
		assertTrue(platform.checkInstanllState(activity));
		assertEquals(API_KEY, new GnLogInfo(activity, 1, "", "").appId);
	}

	@Test
	public void facadesReachTheSamePlatform() {
		// getInstance returns the implementation class, and its init sets the same static flag
		// that the base init sets.
		UnifiedPaymentPlatform unified = UnifiedPaymentPlatform.getInstance(app);
		assertTrue(unified instanceof UnifiedPaymentPlatformImpl);
		unified.init(app, GnEType.COMMON, API_KEY);
		assertTrue(GnCommonConfig.sIsInitSuccess);

		// setApiKey replaces the stored static app id directly.
		GnCommplatformForDynamicSettingApiKey.getInstance(app).setApiKey("OTHER-KEY");
		assertEquals("OTHER-KEY", GnCommonConfig.sAppId);
		// The EPay facade sees the platform app as installed only after this call.
		installPlatformApp("5.0.0");
		assertTrue(GnCommplatformForEPay.getInstance(app).checkInstanllState(activity));
	}

	@Test
	public void callsBeforeInitReportAnError() throws Exception {
		installPlatformApp("5.0.0");
		// There is no init in this test, so the recharge call reports a GnException and starts no
		// activity.
		platform.startGoldRechargeActivity(activity, "game", errorListener, new Bundle());

		waitFor(() -> result.get() != null);
		assertTrue(result.get() instanceof GnException);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void missingComponentIsDownloadedAndInstalled() throws Exception {
		platform.init(activity, GnEType.GAME, API_KEY);
		// No platform app is installed here, and the server publishes version 5.12.0 with 30000
		// zero bytes as its package.
		server.publish("com.obtatec.gsp", "5.12.0", new byte[30000]);
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, errorListener, platform) {
			@Override
			public void onComplete() {
				result.set("installed");
			}
		};

		AtomicReference<String> newVersion = new AtomicReference<String>();
		// Local 5.2.0 must count as older than 5.12.0 for onHasNewVersion to fire. That holds only
		// with a per-part numeric comparison (2 < 12), because comparing the strings would rank
		// 5.2.0 higher.
		platform.checkServerNewVersion(activity, "5.2.0", new CheckServerNewVersionCallback() {
			@Override
			public void onHasNewVersion() {
				newVersion.set("has");
			}

			@Override
			public void onNoNewVersion() {
				newVersion.set("none");
			}
		});
		waitFor(() -> newVersion.get() != null);
		assertEquals("has", newVersion.get());

		// The missing component makes checkLocalEnvironment return false and show the download
		// dialog. Its re-download button fetches the package and starts the installer view intent
		// on the application.
		assertFalse(platform.checkLocalEnvironment(activity, installCallback));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(GnPublic.id.re_download_button).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Once the package shows up installed as 5.12.0, the install listener's onComplete fires.
		finishInstall("5.12.0");
		waitFor(() -> result.get() != null);
		assertEquals("installed", result.get());
	}

	@Test
	public void accountAppFromVersionOneSixNeedsNoServiceComponent() {
		PackageInfo account = new PackageInfo();
		account.packageName = "com.obtatec.account";
		// The account app's 1.10.0 counts as at least 1.6 only under a per-part numeric comparison
		// (10 > 6); as strings it would sort below 1.6.
		account.versionName = "1.10.0";
		shadowOf(app.getPackageManager()).installPackage(account);
		GnComponentConfigData accountData = new GnComponentConfigData();
		accountData.id = GnEDependComponent.ACCOUNT.getValue();
		accountData.packageName = account.packageName;
		GnComponentConfigData serviceData = new GnComponentConfigData();
		serviceData.id = 3;
		// The static map of components still to check is shared across tests, so the finally block
		// removes both entries even when the assertion fails.
		Map<Integer, GnComponentConfigData> needCheck = ReflectionHelpers.getStaticField(GnCommplatformImplForBase.class,
				"sNeedCheckComponentMap");
		needCheck.put(accountData.id, accountData);
		try {
			// With the account app new enough, checkAccountReference takes service component id 3
			// out of the map.
			new BusinessSub(platform).checkAccountReference(activity, Collections.singletonMap(serviceData.id, serviceData));
			assertFalse(needCheck.containsKey(serviceData.id));
		} finally {
			needCheck.remove(accountData.id);
			needCheck.remove(serviceData.id);
		}
	}

	@Test
	public void cancellingTheDownloadReportsAnError() throws Exception {
		platform.init(activity, GnEType.GAME, API_KEY);
		// Without the platform app, the wallet call offers a download dialog, and cancelling it
		// reports a GnException.
		platform.startRechargeRecordForWalletActivity(activity, errorListener, null);

		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(GnPublic.id.cancel_button).performClick();
		waitFor(() -> result.get() != null);
		assertTrue(result.get() instanceof GnException);
	}

	@Test
	public void loginGoesThroughTheAccountScreenToTheListener() throws Exception {
		installPlatformApp("5.0.0");
		platform.init(activity, GnEType.GAME, API_KEY);
		// Login starts AssistActivity, which starts the account screen for result with API_KEY as
		// app_id.
		platform.loginAccount(activity, 9499, true, new IGnUiListener() {
			@Override
			public void onComplete(JSONObject accountStatus) {
				result.set(accountStatus);
			}

			@Override
			public void onCancel() {
				result.set("cancel");
			}

			@Override
			public void onError(Exception e) {
				result.set(e);
			}
		});

		Intent assist = shadowOf(activity).getNextStartedActivity();
		assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
		Activity assistActivity = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
		Intent login = shadowOf(assistActivity).getNextStartedActivityForResult().intent;
		assertEquals(AssistActivity.LOGIN_ACTIVITY_NAME, login.getComponent().getClassName());
		assertEquals(API_KEY, login.getStringExtra("app_id"));

		// The RESULT_OK answer is parsed as JSON and handed to onComplete, after which the account
		// is marked logged in and AssistActivity finishes.
		shadowOf(assistActivity).receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra("accountStatus", "{\"user_id\":\"U1\",\"token\":\"T1\"}"));
		assertEquals("U1", ((JSONObject) result.get()).getString("user_id"));
		assertTrue(GnCommonConfig.sGioneeAccountIsLogin);
		assertTrue(assistActivity.isFinishing());
	}

	@Test
	public void walletCallsOpenTheWalletScreens() throws Exception {
		installPlatformApp("5.0.0");
		platform.init(activity, GnEType.COMMON, API_KEY);

		// With init done and the platform app installed, calls start their screens at once:
		// recharge by its action with app_id, and the bank-card screen through a common entry
		// screen that names its target action and the caller's package.
		platform.startGoldRechargeActivity(activity, "game", errorListener, new Bundle());
		Intent recharge = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.obtatec.pay.components.activities.GoldRechargeActivity", recharge.getAction());
		assertEquals(API_KEY, recharge.getStringExtra("app_id"));

		GnCommplatformForEPay.getInstance(activity).startMyBankCardActivity(activity, errorListener, new Bundle());
		Intent bankCard = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.obtatec.pay.epay.components.activities.CommonComeFormActivity", bankCard.getAction());
		assertEquals("com.obtatec.pay.epay.components.activities.MyBankCardActivity",
				bankCard.getStringExtra("target_activity_action"));
		assertNotNull(bankCard.getStringExtra("packageName"));
		// None of these calls reported an error.
		assertEquals(null, result.get());
	}
}
