package com.obtatec.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCheckUpdateListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderByTradeDataListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;
import com.obtatec.gsp.util.GnHttpRequester;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GnStandaloneTest extends GspTestBase {

	/**
	 * Shared by every listener in a test. It holds a version string, "none", "installed", a
	 * GnOrderInfo or an Exception.
	 */
	private final AtomicReference<Object> result = new AtomicReference<Object>();

	@Before
	public void initPlatform() {
		installPlatformApp("5.0.0");
		platform.init(activity, GnEType.COMMON, API_KEY);
	}

	/**
	 * A fresh listener that stores "none" when there is no new version, the version info when
	 * there is one, and the exception on error.
	 */
	private IGnCheckUpdateListener checkUpdateListener() {
		return new IGnCheckUpdateListener() {
			@Override
			public boolean isCancel() {
				return false;
			}

			@Override
			public void onNewVesion(String versionInfo) {
				result.set(versionInfo);
			}

			@Override
			public void onNoNewVesion() {
				result.set("none");
			}

			@Override
			public void onError(Exception e) {
				result.set(e);
			}
		};
	}

	@Test
	public void newVersionIsCheckedDownloadedAndInstalled() throws Exception {
		platform.checkUpdate(activity, checkUpdateListener());
		waitFor(() -> result.get() != null);
		// Nothing is published yet, so the server reports no version newer than the installed
		// 5.0.0.
		assertEquals("none", result.get());

		// Publishes 5.1.0 as 50000 zero bytes, which is newer than the installed 5.0.0, so the
		// next check yields version info.
		server.publish("com.obtatec.gsp", "5.1.0", new byte[50000]);
		// Without this reset, waitFor would return at once on the stale "none".
		result.set(null);
		platform.checkUpdate(activity, checkUpdateListener());
		waitFor(() -> result.get() != null);
		// The cast assumes onNewVesion fired. An error here surfaces as a ClassCastException.
		final String versionInfo = (String) result.get();

		final AtomicInteger progress = new AtomicInteger();
		final AtomicReference<List<GnInstanllPackageInfo>> downloaded = new AtomicReference<List<GnInstanllPackageInfo>>();
		platform.download(activity, new IGnDownloadListener() {
			@Override
			public String getCurrentVersionInfo() {
				// The download is driven by the version info that the second check returned.
				return versionInfo;
			}

			@Override
			public boolean isCancel() {
				return false;
			}

			@Override
			public void onProgressUpdate(int percent) {
				progress.set(percent);
			}

			@Override
			public void onComplete(List<GnInstanllPackageInfo> needToInstallList) {
				downloaded.set(needToInstallList);
			}

			@Override
			public void onError(Exception e) {
				result.set(e);
			}
		});
		// Waits on downloaded, not on result, so an onError during the download ends in the
		// timeout failure.
		waitFor(() -> downloaded.get() != null);
		GnInstanllPackageInfo apk = downloaded.get().get(0);
		assertEquals("com.obtatec.gsp", apk.packageName);
		assertEquals("5.1.0", apk.versionName);
		// The whole 50000 bytes must be on disk, and the last progress update must be 100 percent.
		assertEquals(50000, new File(apk.filePath).length());
		assertEquals(100, progress.get());

		result.set(null);
		platform.install(activity, new IGnInstallListener() {
			@Override
			public List<GnInstanllPackageInfo> getNeedToInstallList() {
				return downloaded.get();
			}

			@Override
			public void onComplete() {
				result.set("installed");
			}

			@Override
			public void onError(Exception e) {
				result.set(e);
			}
		}, true);
		// Install opens an ACTION_VIEW activity for the APK and then waits. finishInstall acts as
		// the system by installing 5.1.0 and broadcasting PACKAGE_ADDED, and only after that is
		// onComplete expected.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		finishInstall("5.1.0");
		waitFor(() -> result.get() != null);
		assertEquals("installed", result.get());
	}

	@Test
	public void getParametersWithASpaceReachTheServerWhole() throws Exception {
		server.publish("com.obtatec.gsp", "5.1.0", new byte[50000]);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("taskTag", "checkUpgrade.do");
		// The value holds a space, which has to be encoded for the server to receive the parameter
		// whole. The answer must still name the published 5.1.0.
		params.put("version", "5.0.0 beta");
		params.put("product", "com.obtatec.gsp");
		assertTrue(new GnHttpRequester().sendGet(activity, params).content.contains("\"version\":\"5.1.0\""));
	}

	@Test
	public void unreachableUpdateServerReportsAnError() throws Exception {
		// With the server stopped, the check cannot connect and must end in onError.
		server.stop();
		platform.checkUpdate(activity, checkUpdateListener());

		waitFor(() -> result.get() != null);
		assertTrue(result.get() instanceof Exception);
	}

	@Test
	public void signedOrderIsCreatedOnTheServer() throws Exception {
		// A new RSA pair for each test. The public key is registered for API_KEY, and the private
		// key goes to createOrder as Base64 without line breaks.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		server.registerApp(API_KEY, keys.getPublic());
		// The order subject is non-ASCII text, so it must survive encoding on the way to the
		// server.
		final CreateOrderForStandalone order = new CreateOrderForStandalone("O-1", "一百金币", "1.00");
		platform.createOrder(activity, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP),
				new IGnCreateOrderListener() {
					@Override
					public CreateOrderForStandalone getCreateOrderForStandalone() {
						return order;
					}

					@Override
					public void onComplete(GnOrderInfo orderInfo) {
						result.set(orderInfo);
					}

					@Override
					public void onError(Exception e) {
						result.set(e);
					}
				});

		waitFor(() -> result.get() != null);
		GnOrderInfo orderInfo = (GnOrderInfo) result.get();
		assertEquals("O-1", orderInfo.outOrderNo);
		// Only the length of the submit time is checked, so any 14-character value passes.
		assertEquals(14, orderInfo.submitTime.length());
	}

	@Test
	public void orderSignedWithAnotherKeyIsRefused() throws Exception {
		// The server knows only this pair's public key, while the order is signed with the other
		// pair's private key.
		server.registerApp(API_KEY, KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic());
		KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		final CreateOrderForStandaloneByTradeData order = new CreateOrderForStandaloneByTradeData("O-2", "gem", "6.00", "408");
		platform.createOrderForStandaloneByTradeData(activity,
				Base64.encodeToString(other.getPrivate().getEncoded(), Base64.NO_WRAP),
				new IGnCreateOrderByTradeDataListener() {
					@Override
					public CreateOrderForStandaloneByTradeData getCreateOrderForStandaloneByTradeData() {
						return order;
					}

					@Override
					public void onComplete(GnOrderInfo orderInfo) {
						result.set(orderInfo);
					}

					@Override
					public void onError(Exception e) {
						result.set(e);
					}
				});

		waitFor(() -> result.get() != null);
		assertTrue(result.get() instanceof GnException);
		// The refusal arrives as a GnException whose message carries the server's status code
		// 200010002.
		assertTrue(((GnException) result.get()).getMessage().contains("200010002"));
	}
}
