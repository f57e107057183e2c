package com.obtatec.account.sdk.core.constants;

/**
 * Addresses of the account server. The base address is the setting "account.server" (a system
 * property, e.g. -Daccount.server=http://127.0.0.1:8080); runs and tests point it at the stand-in.
 */
public class AccountConstants {

    public static class URL {
        public static final String BASE = System.getProperty("account.server", "https://ACCOUNT_SERVER_PLACEHOLDER");

        public static final String LOGIN = BASE + "/account/login";
        public static final String AUTO_LOGIN = BASE + "/account/autologin";
        public static final String GET_TOKEN = BASE + "/account/token";
        public static final String REFRESH_GVC = BASE + "/account/gvc";
        public static final String GET_SMS_INFO = BASE + "/account/register/sms";
        public static final String GET_REGISTER_RESULT = BASE + "/account/register/result";
        public static final String GET_PROFILE = BASE + "/account/profile/get";
        public static final String SET_PROFILE = BASE + "/account/profile/set";
        public static final String GET_ACTIVE_STATUS = BASE + "/level/activestatus";
        public static final String ACTIVE = BASE + "/level/active";
        public static final String GET_GROWTH_VALUE = BASE + "/level/growthvalue";
        public static final String STATISTICS = BASE + "/stat/event";
        public static final String UPLOAD_STATISTICS_DATA = BASE + "/stat/upload";
        public static final String UPLOAD_PORTRAIT = BASE + "/account/portrait/upload";
        public static final String GET_PORTRAIT = BASE + "/account/portrait/get";
        // web pages of the account server, opened in the browser
        public static final String DOWN_SMS_REGISTER_URL = BASE + "/web/register";
        public static final String FORGET_PASSWORD_URL = BASE + "/web/password";
    }
}
