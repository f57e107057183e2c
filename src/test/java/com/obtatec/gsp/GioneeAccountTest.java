/*
 * Checks the account facade against the account app's content provider, which Robolectric
 * registers. It covers login state, name and id read from the provider, two token calls answered
 * through listeners, and the intents that open the account app's login and authentication screens.
 * Each listener stores a token or an exception in result, and the test polls result with waitFor
 * because the answer comes later.
 */
package com.obtatec.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obtatec.gsp.service.account.sdk.GioneeAccount;
import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;
import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.stubs.AccountAppProvider;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GioneeAccountTest {

	/**
	 * The last listener answer, either a token string or an exception, shared between the
	 * listeners and the polling loop.
	 */
	private final AtomicReference<Object> result = new AtomicReference<Object>();
	private AccountAppProvider accountApp;
	private GioneeAccount account;

	@Before
	public void installAccountApp() {
		// Registers the provider under its authority before the account object is fetched, so the
		// account's queries reach it.
		accountApp = Robolectric.setupContentProvider(AccountAppProvider.class, AccountAppProvider.AUTHORITY);
		account = GioneeAccount.getInstance(RuntimeEnvironment.getApplication());
	}

	private final SinaWeiboListener weiboListener = new SinaWeiboListener() {
		@Override
		public void onComplete(String accessToken) {
			result.set(accessToken);
		}

		@Override
		public void onError(Exception e) {
			result.set(e);
		}
	};

	@Test
	public void loginStateNameAndIdComeFromTheAccountApp() throws Exception {
		// Before the provider records a login, there is no login and no user id.
		assertFalse(account.isAccountLogin());
		assertNull(account.getUserId());
		accountApp.login("13800000000", "U1");

		assertTrue(account.isAccountLogin());
		assertEquals("13800000000", account.getUsername());
		assertEquals("U1", account.getUserId());

		account.refreshSinaWeiboAccessToken("OLD", weiboListener);
		GspTestBase.waitFor(() -> result.get() != null);
		// The answer joins a label, the user id and the old token with colons.
		assertEquals("sinaWeiboAccessToken:U1:OLD", result.get());

		result.set(null);
		account.getBaiduPCSAccessToken("CODE", new BaiduPCSListener() {
			@Override
			public void onComplete(String accessToken) {
				result.set(accessToken);
			}

			@Override
			public void onError(Exception e) {
				result.set(e);
			}
		});
		GspTestBase.waitFor(() -> result.get() != null);
		// The answer has the same shape, with the code and an empty last part after the trailing
		// colon.
		assertEquals("baiduPCSAccessToken:U1:CODE:", result.get());
	}

	@Test
	public void tokenWithoutLoginIsAnError() throws Exception {
		// Asking for a token with nobody logged in answers onError with a GnException.
		account.getSinaWeiboAccessToken(weiboListener);

		GspTestBase.waitFor(() -> result.get() != null);
		assertTrue(result.get() instanceof GnException);
	}

	@Test
	public void loginAndAuthenticationOpenTheAccountAppScreens() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// login starts the account app's LoginActivity for result with the caller's request code.
		account.login(activity, 7);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.obtatec.gsp", login.getComponent().getPackageName());
		assertEquals("com.obtatec.account.activity.LoginActivity", login.getComponent().getClassName());

		account.authenticate("13800000000", activity, 8);
		ShadowActivity.IntentForResult authentication = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(8, authentication.requestCode);
		// authenticate passes the phone number inside a JSON extra named account, under tel_no,
		// with request code 8.
		assertEquals("13800000000", new JSONObject(authentication.intent.getStringExtra("account")).getString("tel_no"));
	}
}
