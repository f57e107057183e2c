/*
 * Checks SDKPersonalDataActivity against a profile saved on the server for the logged-in account.
 * openWithProfile logs in, sets gender, birthday and two text fields, builds the screen and waits
 * until row 6 shows "pilot". Rows are read by index from the ListView the activity uses as its
 * content. Changes made through a row are polled back from the server with serverProfile. The area
 * row leads to SDKProviceActivity and SDKCityActivity, which are built from the intents the
 * screens start; their results are passed back by hand with receiveResult.
 */
package com.obtatec.account.sdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.area.NetWorkProvider;
import com.obtatec.account.sdk.core.area.SDKCityActivity;
import com.obtatec.account.sdk.core.area.SDKProviceActivity;
import com.obtatec.account.sdk.core.utils.PortraitUtil;
import com.obtatec.sdk.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The personal data screen with the profile of the phone's account, and its area row's
 * picker, by province and city or by search.
 */
public class SDKPersonalDataActivityTest extends ScreenTest {
    private SDKPersonalDataActivity activity;
    private ListView rows;
    private String uid;

    @Before
    public void openWithProfile() throws Exception {
        assertTrue(account().callAccountLoginPt(APP, TN, PASSWORD));
        uid = account().getUserId();
        // The 1 is the stored gender code: row 4 later shows its label, and picking dialog item 1
        // stores 2.
        assertTrue(account().setProfileInfo(APP, uid, null, null, null, null, 1, "2000-01-01", null, null, null,
                null, "北京", "pilot", null));
        activity = Robolectric.buildActivity(SDKPersonalDataActivity.class).setup().get();
        // The activity's content frame holds the ListView as its first child.
        rows = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The profile loads asynchronously; row 6 holding "pilot" marks that the server's profile
        // has reached the list.
        serveUntil(() -> "pilot".equals(rows.getAdapter().getItem(6)));
    }

    private JSONObject serverProfile() throws Exception {
        // The profile fields sit under "md" in the service's JSON answer.
        return new JSONObject(account().getProfileInfo(APP, uid)).getJSONObject("md");
    }

    @Test
    public void theProfileShowsAndAChangedGenderIsSaved() throws Exception {
        // The number is shown masked: 13800000002 keeps its first three and last four digits,
        // giving 138****0002.
        assertEquals("138****0002", rows.getAdapter().getItem(2));
        assertEquals("2000-01-01", rows.getAdapter().getItem(3));
        assertEquals("男", rows.getAdapter().getItem(4));
        TextView genderLabel = rows.getAdapter().getView(4, null, rows).findViewById(R.id.prompt);
        assertEquals("性别", genderLabel.getText().toString());

        rows.performItemClick(null, 4, 4);
        // Item 1 of the gender dialog changes the row at once, while the save is polled until the
        // server's gnd reads 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", rows.getAdapter().getItem(4));
        serveUntil(() -> serverProfile().optInt("gnd") == 2);
    }

    /**
     * An account whose profile was never set; the server's profile carries only the unset gender.
     */
    @Test
    public void theScreenOpensForANewAccount() throws Exception {
        server.addAccount("13800000009", PASSWORD);
        // Logging out first lets the new account become the phone's account.
        account().logoutGioneeAccount();
        assertTrue(account().callAccountLoginPt(APP, "13800000009", PASSWORD));
        SDKPersonalDataActivity fresh = Robolectric.buildActivity(SDKPersonalDataActivity.class).setup().get();
        // The fresh profile is cached in the SDK's shared preferences under "md"; the wait ends
        // when its gnd is 0, with -1 standing in if the key is missing.
        serveUntil(() -> new JSONObject(GNAccountSDKApplication.getSp().getString("md", "{}")).optInt("gnd", -1) == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After one more idle the screen must still be open, so a profile holding only the gender
        // does not close it.
        assertFalse(fresh.isFinishing());
    }

    @Test
    public void aPickedPortraitIsUploadedAndFetchedBack() throws Exception {
        File fetched = new File(PortraitUtil.PHONE_POTRAIT_PATH);
        // Deleting the file first means the wait below can only pass once this run has written it.
        fetched.delete();
        rows.performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG made in memory is served for the content URI, the way a picked gallery image
        // would be.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The wait ends when the local portrait file exists and matches, byte for byte, what the
        // server stored for TN. That shows both the upload and the fetch ran.
        serveUntil(() -> fetched.exists() && Arrays.equals(server.getPortrait(TN), Files.readAllBytes(fetched.toPath())));
        assertTrue(rows.getAdapter().getItem(0) instanceof Bitmap);
    }

    /**
     * A province, then one of its cities; the city is the account's area.
     */
    @Test
    public void theAreaPickedByProvinceAndCityIsSaved() throws Exception {
        rows.performItemClick(null, 5, 5);
        Intent toProvinces = shadowOf(activity).getNextStartedActivity();
        SDKProviceActivity provinces = Robolectric.buildActivity(SDKProviceActivity.class, toProvinces).setup().get();
        ListView list = provinces.findViewById(R.id.mts_service_outlets_city_layout_list);
        // The province list loads asynchronously; the wait holds until all 34 entries are present.
        serveUntil(() -> list.getAdapter().getCount() == 34);
        list.performItemClick(null, position(list, "西藏"), 0);

        // The province screen starts the city screen for a result.
        Intent toCities = shadowOf(provinces).getNextStartedActivityForResult().intent;
        SDKCityActivity cities = Robolectric.buildActivity(SDKCityActivity.class, toCities).setup().get();
        ListView cityList = cities.findViewById(R.id.mts_service_outlets_city_layout_list);
        serveUntil(() -> cityList.getAdapter().getCount() == 7);
        cityList.performItemClick(null, position(cityList, "日喀则"), 0);
        assertTrue(cities.isFinishing());
        // Activities built one by one are not linked, so the city screen's result code and intent
        // are handed to the province screen by hand.
        shadowOf(provinces).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        // Getting the city result finishes the province screen, and the area row then shows the
        // city.
        assertTrue(provinces.isFinishing());
        assertEquals("日喀则", rows.getAdapter().getItem(5));
        serveUntil(() -> "日喀则".equals(serverProfile().optString("loc")));
    }

    /**
     * A search hit among all cities is picked at once.
     */
    @Test
    public void theAreaFoundBySearchIsSaved() throws Exception {
        rows.performItemClick(null, 5, 5);
        SDKProviceActivity provinces = Robolectric.buildActivity(SDKProviceActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SearchView search = provinces.findViewById(R.id.mts_service_outlets_city_layout_city);
        ListView list = provinces.findViewById(R.id.mts_service_outlets_city_layout_list);
        // The query is cleared and set again on each poll, so the filter runs again once the city
        // data has loaded. Exactly one hit is expected.
        serveUntil(() -> {
            search.setQuery("", false);
            search.setQuery("拉萨", false);
            return list.getAdapter().getCount() == 1;
        });
        // A search hit finishes the province screen directly, with no city screen in between.
        list.performItemClick(null, 0, 0);
        assertTrue(provinces.isFinishing());
        assertEquals("拉萨", rows.getAdapter().getItem(5));
    }

    /**
     * The city database in the app's files is kept when the app starts again, not replaced by
     * the bundled one.
     */
    @Test
    public void theStoredCityDatabaseIsKeptWhenTheAppStartsAgain() throws Exception {
        // sProvider is cleared by reflection before each getInstance, so each call builds a new
        // provider as a fresh app start would.
        Field provider = NetWorkProvider.class.getDeclaredField("sProvider");
        provider.setAccessible(true);
        provider.set(null, null);
        NetWorkProvider.getInstance(app).updateDataTime("2024-01-01");
        provider.set(null, null);
        // The date written by the first instance is still read by the second, so the stored
        // database was opened and not overwritten.
        assertEquals("2024-01-01", NetWorkProvider.getInstance(app).getDataTime());
    }

    @SuppressWarnings("unchecked")
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<String, String>) list.getAdapter().getItem(i)).get("hanzi"))) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
