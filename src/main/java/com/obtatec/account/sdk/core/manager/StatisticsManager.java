/*
 * Sends usage events from the account screens and from player login to the statistics endpoint,
 * one event per call. Each public method first drops the event when the device is offline or its
 * input is missing, then starts a new thread. That thread fills a StatisticsVo with a user field,
 * the host app's package name and two extra fields, appends one four-item row (event name, 0L,
 * local time as yyyyMMddHHmmss, 1L), and posts it through RequestUtil. Nothing is returned or
 * queued, so callers never learn whether the event arrived.
 */
package com.obtatec.account.sdk.core.manager;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.utils.RequestUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.StatisticsVo;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StatisticsManager {


    /**
     * Event names used only inside this class; each is sent as the first item of the row.
     */
    private static final String OPEN_LOGIN_PAGE="open_login_page";
    private static final String OPEN_CHANG_ACCOUNT_PAGE="open_change_account_page";
    private static final String OPEN_AUTHORIZATION_ACCOUNT_PAGE="open_authorization_account_page";
    private static final String CLICK_ONE_KEY_REGISTER="click_one_key_register";
    private static final String CLICK_LOGIN_BUTON="click_login_buton";
    /**
     * Public event names that code outside this class can reference when it reports these events.
     */
    public static final String NORMAL_ACCOUNT_CREATE ="normal_account_create"; //普通账号创角色
    public static final String PLAYER_LOGIN = "player_login";   //角色登录（带角色id）
    public static final String PLAYER_LOGIN_BEGIN = "player_login_begin" ;  // 角色登录开始

    public static final String PLAYER_CREAT = "player_creat" ;  // 创建角色

	/**
	 * Private so that instances come only from getInstance.
	 */
	private StatisticsManager(){
		
	}
	
	private static StatisticsManager sStatisticsManager;
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards; the class
	 * keeps no instance state, so every method behaves the same on any instance.
	 */
	public static StatisticsManager getInstance(){
		if(sStatisticsManager == null){
			sStatisticsManager = new StatisticsManager();
		}
		return sStatisticsManager;
	}
   
    /**
     * Reports open_login_page with user "unknown", x1 set to appId and x2 empty, then returns
     * before any network work starts.
     */
    public  void addStatisticsByopenLoginPage(final String appId){
    	// TextUtils.isEmpty is true for both null and "", so either one drops the event, as does
    	// having no connection. Nothing is retried later.
    	if (!Utils.isNetworkConnected() || TextUtils.isEmpty(appId)) {
    	        return;
    	    }
    	// A fresh thread per event keeps the blocking post off the caller's thread; on Android,
    	// network access from the main thread throws.
    	new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                    // A new value object per event, so concurrent threads never share a payload.
                    StatisticsVo s=new StatisticsVo();
                    s.setU("unknown");
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    s.setX1(appId);
                    s.setX2("");
                    // The row goes into the list that getV hands back, and s is posted after that,
                    // so the row must be added before postRequest.
                    ArrayList<ArrayList<Object>> v=s.getV();
                    // Row layout shared by every method here: event name, 0L, timestamp string,
                    // 1L.
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.OPEN_LOGIN_PAGE);
                    object.add(0L);
                    // SimpleDateFormat is not thread-safe, so each thread builds its own. It uses
                    // the default locale and time zone; a call at 14:05:09 local time gives a
                    // string ending in 140509.
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
                	LogUtil.e(e);
                }
            }
        }).start();
    }
    
    /**
     * Same flow and guards as addStatisticsByopenLoginPage, but it sends
     * open_authorization_account_page.
     */
    public  void addStatisticsByAuthorizationPage(final String appId){
    	if (!Utils.isNetworkConnected() || TextUtils.isEmpty(appId)) {
    	        return;
    	    }
    	new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                	StatisticsVo s=new StatisticsVo();
                    s.setU("unknown");
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    s.setX1(appId);
                    s.setX2("");
                    ArrayList<ArrayList<Object>> v=s.getV();
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.OPEN_AUTHORIZATION_ACCOUNT_PAGE);
                    object.add(0L);
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
					LogUtil.e(e);
                }
            }
        }).start();
    }
    
    /**
     * Same flow and guards as addStatisticsByopenLoginPage, with the event
     * open_change_account_page.
     */
    public  void addStatisticsByChangeAccountPage(final String appId){
    	if (!Utils.isNetworkConnected() || TextUtils.isEmpty(appId)) {
    	        return;
    	    }
    	new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                	StatisticsVo s=new StatisticsVo();
                    s.setU("unknown");
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    s.setX1(appId);
                    s.setX2("");
                    ArrayList<ArrayList<Object>> v=s.getV();
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.OPEN_CHANG_ACCOUNT_PAGE);
                    object.add(0L);
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
					LogUtil.e(e);
                }
            }
        }).start();
    }
    
    /**
     * Same flow and guards as addStatisticsByopenLoginPage, with the event click_one_key_register.
     */
    public  void clickOneKeyRegister(final String appId){
    	if (!Utils.isNetworkConnected() || TextUtils.isEmpty(appId)) {
    	        return;
    	    }
    	new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                	StatisticsVo s=new StatisticsVo();
                    s.setU("unknown");
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    s.setX1(appId);
                    s.setX2("");
                    ArrayList<ArrayList<Object>> v=s.getV();
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.CLICK_ONE_KEY_REGISTER);
                    object.add(0L);
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
					LogUtil.e(e);
                }
            }
        }).start();
    }
    
    
    /**
     * Same flow and guards as addStatisticsByopenLoginPage, with the event click_login_buton,
     * spelled as in the constant.
     */
    public  void clickLoginButon(final String appId){
    	if (!Utils.isNetworkConnected() || TextUtils.isEmpty(appId)) {
    	        return;
    	    }
    
    	new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                	StatisticsVo s=new StatisticsVo();
                    s.setU("unknown");
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    s.setX1(appId);
                    s.setX2("");
                    ArrayList<ArrayList<Object>> v=s.getV();
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.CLICK_LOGIN_BUTON);
                    object.add(0L);
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
					LogUtil.e(e);
                }
            }
        }).start();
    }
    
    
    /**
     * Reports player_login from a stored player row: the user is entity.getPid(), x1 is
     * entity.getA() and x2 is entity.getNa().
     */
    public  void loginPlayerInfo(final PlayerInfoRowEntity entity){
    	// Only a null entity is rejected here; its fields are passed on unchecked, even when null
    	// or empty.
    	if (!Utils.isNetworkConnected() || entity == null) {
    	        return;
    	    }
    
    	// The entity is read on the worker thread, so changes made to it after this call returns
    	// can still show up in the event.
    	new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                	StatisticsVo s=new StatisticsVo();
                    s.setU(entity.getPid());
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    s.setX1(entity.getA());
                    s.setX2(entity.getNa());
                    ArrayList<ArrayList<Object>> v=s.getV();
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.PLAYER_LOGIN);
                    object.add(0L);
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
					LogUtil.e(e);
                }
            }
        }).start();
    }

    /**
     * Same fields as loginPlayerInfo, but the event name is player_login_begin.
     */
    public void loginPlayerBegin(final PlayerInfoRowEntity entity){
        if (!Utils.isNetworkConnected() || entity == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    StatisticsVo s=new StatisticsVo();
                    s.setU(entity.getPid());
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    s.setX1(entity.getA());
                    s.setX2(entity.getNa());
                    ArrayList<ArrayList<Object>> v=s.getV();
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.PLAYER_LOGIN_BEGIN);
                    object.add(0L);
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }).start();
    }

    /**
     * Overload that reports player_login_begin when only an app id is known, with the user set to
     * "unknown".
     */
    public void loginPlayerBegin(final String  Appid){
        // Only null is rejected, so unlike the page methods an empty app id is still sent.
        if (!Utils.isNetworkConnected() || Appid == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    StatisticsVo s=new StatisticsVo();
                    s.setU("unknown");
                    s.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    // x2 is never set here, so it keeps whatever default StatisticsVo gives it;
                    // the other methods set it to "".
                    s.setX1(Appid);
                    ArrayList<ArrayList<Object>> v=s.getV();
                    ArrayList<Object> object=new ArrayList<Object>();
                    object.add(StatisticsManager.PLAYER_LOGIN_BEGIN);
                    object.add(0L);
                    SimpleDateFormat  formatter= new SimpleDateFormat("yyyyMMddHHmmss");
                    object.add(formatter.format(new Date(System.currentTimeMillis())));
                    object.add(1L);
                    v.add(object);
                    RequestUtil.postRequest(s);

                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }).start();
    }
}
