package com.obtatec.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obtatec.gsp.cppayer.wechat.WechatPayerSDK;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.stubs.PayAppService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GnPayTest extends GspTestBase {

	/**
	 * The same string must come back unchanged as the cashier intent's "order" extra.
	 */
	private static final String ORDER = "{\"status\":\"200010000\",\"out_order_no\":\"O1\",\"api_key\":\"" + API_KEY
			+ "\",\"submit_time\":\"20260101120000\",\"order_no\":\"N1\"}";

	/**
	 * Holds a String from payEnd or an Exception from onError. A failed pay therefore shows up as
	 * a failed assertEquals rather than a timeout.
	 */
	private final AtomicReference<Object> result = new AtomicReference<Object>();

	private final PayCallback payCallback = new PayCallback() {
		@Override
		public void payEnd(String stateCode) {
			result.set(stateCode);
		}

		@Override
		public void onError(Exception e) {
			result.set(e);
		}
	};

	@Before
	public void initPlatform() {
		installPlatformApp("5.0.0");
		GnCommplatformImplForBase.getInstance(activity).init(activity, GnEType.GAME, API_KEY);
	}

	@Test
	public void paidOrderEndsWithSuccessFromThePayApp() throws Exception {
		payApp.setPaid(true);
		platform.pay(activity, ORDER, payCallback, 1);

		waitFor(() -> result.get() != null);
		assertEquals("9000", result.get());
		// The paid pay must also have opened the pay app's cashier. Its extras carry the order,
		// the key under "a", and "GAME", the type passed to init in initPlatform.
		Intent cashier = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayAppService.CASHIER_ACTION, cashier.getAction());
		assertEquals(ORDER, cashier.getStringExtra("order"));
		assertEquals(API_KEY, cashier.getStringExtra("a"));
		assertEquals("GAME", cashier.getStringExtra("GnEType"));
	}

	@Test
	public void unpaidOrderEndsCancelled() throws Exception {
		platform.payNotCheck(activity, ORDER, payCallback, 1);

		waitFor(() -> result.get() != null);
		assertEquals("6001", result.get());
	}

	@Test
	public void wechatOrderGoesToWechatAndEndsUnpaid() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installs a package under the WeChat package name so the payer finds it present.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// The order has channel 408 and a trade_data string that holds app_id, timestamp,
		// partner_id, package_value, prepay_id, nonce_str and sign.
		String order = "{\"channel\":\"408\",\"trade_data\":\"{\\\"app_id\\\":\\\"wx1\\\",\\\"timestamp\\\":\\\"1\\\","
				+ "\\\"partner_id\\\":\\\"p\\\",\\\"package_value\\\":\\\"Sign=WXPay\\\",\\\"prepay_id\\\":\\\"pp\\\","
				+ "\\\"nonce_str\\\":\\\"n\\\",\\\"sign\\\":\\\"s\\\"}\"}";
		platform.pay(activity, order, payCallback, 1);

		waitFor(() -> result.get() != null);
		assertEquals("6001", result.get());
	}

	@Test
	public void wechatOrderMissingAFieldIsNotSent() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);

		// The trade data has only app_id and timestamp, so pay returns false.
		assertFalse(new WechatPayerSDK(activity).pay("{\"app_id\":\"wx1\",\"timestamp\":\"1\"}"));
	}
}
