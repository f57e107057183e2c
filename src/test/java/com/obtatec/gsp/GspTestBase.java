package com.obtatec.gsp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.util.GNPayUtil;
import com.obtatec.stubs.PayAppService;
import com.obtatec.stubs.PlatformServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's activity with the platform fresh for each test, the platform server stand-in as its
 * server, and the pay app stand-in bound for IGnPay.
 */
public abstract class GspTestBase {

	protected static final String API_KEY = "GAME-API-KEY";

	protected final Application app = RuntimeEnvironment.getApplication();
	protected final PayAppService payApp = new PayAppService();
	protected PlatformServer server;
	protected Activity activity;
	protected GnCommplatformImplForBase platform;

	@Before
	public void startPlatform() throws Exception {
		GnCommonConfig.sIsInitSuccess = false;
		GnCommonConfig.sAppId = null;
		server = new PlatformServer();
		GnCommonConfig.sRequestUrl = server.getUrl();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IGnPay.class.getName()).setPackage("com.obtatec.gsp"),
				new ComponentName("com.obtatec.gsp", "PayService"), payApp);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(activity);
	}

	@After
	public void stopPlatform() {
		server.stop();
		GNPayUtil.getInstance().unBindPay(app);
	}

	/**
	 * The platform app as a host would have it installed.
	 */
	protected void installPlatformApp(String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.obtatec.gsp";
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * What the system does once the user confirmed an install.
	 */
	protected void finishInstall(String versionName) {
		installPlatformApp(versionName);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.obtatec.gsp")));
	}

	/**
	 * Runs the main looper until the condition holds, while the platform's threads work.
	 */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
