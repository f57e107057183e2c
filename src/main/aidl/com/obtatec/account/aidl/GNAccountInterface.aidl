package com.obtatec.account.aidl;

import android.graphics.Bitmap;

// What AccountService.GNAccountInterfaceImpl answers to the apps that bind it.
interface GNAccountInterface {
    String getInfo(String appId);
    String getAccountStatus();
    Bitmap getCurrentPortrait();
    String getUserId();
    String getWeiboAccessToken(String appId, String packageName);
    String getBaiduPcsToken(String phoneNumber, String appId);
    void logoutGioneeAccount();
    boolean hasAccountInfo();
    void dataStatistics(String dataInfo);
    String preOneKeyRegister(int simId);
    void getOneKeyRegisterResult(String session, String action);
    int getUserLevel();
    String getProfileInfo(String appId, String phone);
    boolean setProfileInfo(String appId, String phone, String fim, String fam, String rem, String rem2, int gnd,
            String bid, String csl, String phm, String qq, String adr, String loc, String job, String edu);
    String getTokenInfo(String appId, String phone);
    Bitmap getCurrentPortrait2();
    String getTokenInfoForStandalone(String appId, String phoneNumber);
    int verify(String appId, String data);
    String getAccountStatusV2();
    String request(int type, String data, in Bitmap bitmap);
    String getLastAppidTokenInfo(String appId);
    Map getBIInfo(String appId);
    boolean isAccountLoginByAppid(String appId);
    boolean callAccountLoginPt(String username, String user_id, String passkey);
    int loginAccountPt(String username, String user_id, String passkey, String SmsBody, String MtPort,
            String SmsAccessNumber);
    String getLastAppidToken(String appId, String packageName);
    List<String> getLoginedPhoneNumbers();
    Map getLastLoginedInfo();
    boolean syncMainAccount(String appId);
    boolean callAccountLogin(String appId, String phoneNumber, String passKey);
}
