/*
 * Starts GNCordovaActivity for each user-center page by filling an Intent with extras and passing
 * it through start, which sets the activity class and the new-task flag. Portal pages are URLs
 * made by appending a page name to PORTAL and sent as EXTRA_URL with title resource 0. openMine
 * sends a page id instead, and openWelfare sends a JSON tab list as EXTRA_TABS. Methods that take
 * no Context use the application context from GameContext.
 */
package com.obtatec.gamesdk.business.core.action;

import android.content.Context;
import android.content.Intent;

import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.gamesdk.business.core.factory.FragmentFactory;
import com.obtatec.gameservice.GameContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the user center's pages in GNCordovaActivity. Welfare shows the game's welfare page, its
 * vouchers and its spending billboard as tabs.
 */
public class UserCenterActions {
    private static final String PORTAL = "https://game-portal.example/sdk/";

    public static void openMine() {
        start(GameContext.getInstance().getAppContext(),
                new Intent().putExtra(GNCordovaActivity.EXTRA_PAGE, GNCordovaActivity.PAGE_MINE));
    }

    public static void openWelfare() {
        // Builds {"items":[{title, viewType, url}, ...]} with the three tabs in display order,
        // each viewType being one of FragmentFactory's constants.
        JSONArray items = new JSONArray();
        try {
            items.put(new JSONObject().put("title", "Welfare").put("viewType", FragmentFactory.VIEW_TYPE_WEB)
                    .put("url", PORTAL + "welfare"));
            items.put(new JSONObject().put("title", "Vouchers").put("viewType", FragmentFactory.VIEW_TYPE_TICKETS)
                    .put("url", "https://game-api.example/Api/Sdk_Voucher/getList"));
            items.put(new JSONObject().put("title", "Billboard").put("viewType", FragmentFactory.VIEW_TYPE_BILLBOARD)
                    .put("url", PORTAL + "billboard"));
            String tabs = new JSONObject().put("items", items).toString();
            start(GameContext.getInstance().getAppContext(), new Intent().putExtra(GNCordovaActivity.EXTRA_TABS, tabs));
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, which these fixed
            // strings cannot produce, so a failure here is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void openForum() {
        openPortal("forum");
    }

    public static void openCoupons() {
        openPortal("coupons");
    }

    public static void openMessages() {
        openPortal("messages");
    }

    public static void openCustomerService() {
        openPortal("service");
    }

    public static void openFeedback() {
        openPortal("feedback");
    }

    public static void openRecharge(Context context) {
        openWebPage(context, PORTAL + "recharge", 0);
    }

    public static void openAccountDetail(Context context) {
        openWebPage(context, PORTAL + "account", 0);
    }

    private static void openPortal(String page) {
        openWebPage(GameContext.getInstance().getAppContext(), PORTAL + page, 0);
    }

    /**
     * titleRes is passed through unchanged as EXTRA_TITLE; every caller in this class passes 0.
     */
    public static void openWebPage(Context context, String url, int titleRes) {
        start(context, new Intent().putExtra(GNCordovaActivity.EXTRA_URL, url)
                .putExtra(GNCordovaActivity.EXTRA_TITLE, titleRes));
    }

    private static void start(Context context, Intent intent) {
        // The new-task flag is needed because callers may pass the application context, which is
        // not an Activity and cannot start one without it.
        intent.setClass(context, GNCordovaActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
