/*
 * Robolectric checks, against the test Application, of the support helpers: installing an APK
 * through a FileProvider, the manifest and telephony readers, property loading from assets, JSON
 * date parsing and the string helpers.
 */
package com.obnerel.commonsurport.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obnerel.commonsurport.json.JsonUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilsTest {
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void installOpensTheSystemInstallerThroughTheFileProvider() throws Exception {
		File apk = new File(context.getCacheDir(), "game.apk");
		// Only a few bytes are needed, since the test compares file content rather than installing
		// a real package.
		Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
		InstallUtils.install(context, apk.getPath());
		// Robolectric records the activity the installer started instead of launching it.
		Intent intent = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The URI is the provider authority, the root segment, then the file's absolute path.
		assertEquals("content://com.obtatec.sdk.fileprovider/root" + apk.getPath(), intent.getData().toString());
		// Reading back through the content resolver shows that the URI resolves to the same file.
		try (InputStream in = context.getContentResolver().openInputStream(intent.getData())) {
			assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
		}
		// isAppInstalled returns an int: 1 for the test's own package and 0 for an unknown one.
		assertEquals(1, InstallUtils.isAppInstalled(context.getPackageName(), context));
		assertEquals(0, InstallUtils.isAppInstalled("com.example.absent", context));
	}

	@Test
	public void phoneParamsReadTheManifestAndKeepOneDeviceId() {
		// Both values come from the test manifest.
		assertEquals(1, PhoneParams.getVersionCode(context));
		assertEquals("1.0", PhoneParams.getVersionName(context));
		// Two calls must return the same id.
		assertEquals(PhoneParams.getUniqueId(context), PhoneParams.getUniqueId(context));
		shadowOf(context.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertEquals("CDMA", PhoneParams.getPhoneType(context));
		shadowOf(context.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		// PHONE_TYPE_NONE maps to the string "0" rather than to a name.
		assertEquals("0", PhoneParams.getPhoneType(context));
	}

	@Test
	public void propertiesLoadOnceFromAssets() {
		AssetsPropertiesLoader loader = new AssetsPropertiesLoader(context);
		// A missing asset leaves no properties, and getProperty then returns an empty string.
		loader.loadProperties("missing.properties");
		assertEquals("", loader.getProperty("channel"));
		loader.loadProperties("sdk.properties");
		// The test expects the first successful load to stay in place, so channel is still "test"
		// after other.properties.
		loader.loadProperties("other.properties");
		assertEquals("test", loader.getProperty("channel"));
	}

	/**
	 * Target type for JsonUtils; the field name matches the JSON key day.
	 */
	static class Dated {
		Date day;
	}

	@Test
	public void jsonDatesParseInTheGivenFormat() {
		// The pattern puts the day first, so 04 is the day and 03 the month.
		Dated dated = JsonUtils.fromJson("{\"day\":\"04/03/2020\"}", Dated.class, "dd/MM/yyyy");
		assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 4).getTime(), dated.day);
	}

	@Test
	public void hashSuffixLooksAtTheLastFiftyCharacters() {
		// tail is exactly 50 characters, so the leading a or b falls outside the window, while
		// appending y moves the window by one.
		String tail = "0123456789012345678901234567890123456789012345678x";
		assertEquals(DateUtils.hashSuffix("a" + tail), DateUtils.hashSuffix("b" + tail));
		assertNotEquals(DateUtils.hashSuffix(tail), DateUtils.hashSuffix(tail + "y"));
		// Tabs and newlines count as blank.
		assertTrue(StringUtils.isBlank("\t\n "));
	}
}
