/*
 * Static helpers that hold no mutable state. Several of them reach the Android context through
 * GNAccountSDKApplication.getInstance() and depend on it returning one. They cover connectivity
 * checks, no-network feedback, and action bar and password field setup. The hashing helpers chain
 * SHA-1 or HMAC-SHA1 into hexToString and formatAsHex to build uppercase hex pass keys.
 * getUaString assembles a browser-style User-Agent that ends with a device identifier.
 */
package com.obtatec.account.sdk.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.obtatec.account.sdk.core.inferface.BackOnClickListener;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.view.CustomActionBarView;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
	private static final String MAC_NAME = "HmacSHA1";  
	private static final String ENCODING = "UTF-8"; 
	
	private static final boolean GN_OVERSEA_FLAG   = false;

	/**
	 * True only when an active network exists and reports itself available; no active network
	 * yields false.
	 */
	public static boolean isNetworkConnected() {
		boolean isNetworkAlable = false;
		ConnectivityManager cManager = (ConnectivityManager) GNAccountSDKApplication.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cManager.getActiveNetworkInfo();
		if (nInfo != null && nInfo.isAvailable()) {
			isNetworkAlable = true;
		}
		return isNetworkAlable;
	}

	/**
	 * Keys HMAC-SHA1 with the UTF-8 bytes of encryptKey and returns the 20-byte MAC of
	 * encryptText; any failure, including a null argument, is logged and returns null instead of
	 * propagating despite the throws clause.
	 */
	public static byte[] hmacSHA1Encrypt(String encryptKey, String encryptText) throws Throwable {   
		try {
           byte[] data=encryptKey.getBytes(ENCODING);   
           SecretKeySpec secretKey = new SecretKeySpec(data, MAC_NAME);    
           Mac mac = Mac.getInstance(MAC_NAME);    
           mac.init(secretKey);    
           byte[] text = encryptText.getBytes(ENCODING);    
           return mac.doFinal(text);    
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	 }
	
	
     /**
     * 创建登录口令
     * @param username
     * @param password
     */
	public static String createPassKey(String username,String password){
	    // Hashes the UTF-8 bytes of "username:password" with SHA-1 and renders the 20-byte digest
	    // as 40 uppercase hex characters; a null name or password enters the hash as the text
	    // "null" through string concatenation.
	    String userPassStr = username+":"+password;
	    return hexToString(sha1(userPassStr.getBytes(Charset.forName(ENCODING))));
	}
	
	public static byte[] sha1(byte[] data) {
	        try {
	            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
	            messageDigest.update(data);
	            return messageDigest.digest();
	        } catch (NoSuchAlgorithmException e) {
	        	e.printStackTrace();
	            return null;
	        }
	}
	
	/**
	 * Two uppercase hex digits per byte, so the builder is presized to twice the array length;
	 * null and empty arrays both return an empty string.
	 */
	public static String hexToString(byte[] array) {
	        if (array == null) {
	            return "";
	        }
	        if (array.length == 0) {
	            return "";
	        }
	        StringBuilder builder = new StringBuilder(array.length * 2);
	        for (byte b : array) {
	            formatAsHex(b, builder);
	        }
	        return builder.toString();
	}
	
	private static final char[] HEX_CHAR_TABLE = {
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'
    };
	
	public static void formatAsHex(byte b, StringBuilder builder) {
        // The byte is sign-extended to int before the shift, so the mask is what isolates the high
        // nibble; e.g. (byte)0xAB is -85, -85 >>> 4 & 0xf is 0xA and -85 & 0xf is 0xB, appending
        // "AB".
        int high = b >>> 4 & 0xf;
        int low = b & 0xf;
        builder.append(HEX_CHAR_TABLE[high]);
        builder.append(HEX_CHAR_TABLE[low]);
    }
	
	/**
	 * oldPassword must be non-null or equals throws NullPointerException; a null dbPassword simply
	 * compares unequal.
	 */
	public static boolean isPasswordSame(String oldPassword,String dbPassword){
		if(oldPassword.equals(dbPassword)){
			return true;
		}
		return false;
	}
	
    /**
     * Same SHA-1 and hex encoding as createPassKey, but over the password alone without the
     * "username:" prefix.
     */
    public static String createPassPlain(String pwd){
        return hexToString(sha1(pwd.getBytes(Charset.forName(ENCODING))));
    }
    
    public static boolean isAirplaneMode(Context context) {
        // Reads AIRPLANE_MODE_ON with 0 as the default, so a missing setting counts as off.
        return (Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) == 1);
    }

    public static void showHasNoNetWorkShortToast(GNAccountSDKApplication application) {
    	application.showToast(ResourceUtil.getStringId("gn_account_network_dialog_content"));
    }
    
    public static void show3gWifiAlert(Context context) {
    	Intent intent = new Intent("gn.android.intent.action.SHOW_3GWIFIALERT");
    	intent.putExtra("appname", "com.obtatec.account");
    	context.sendBroadcast(intent);
    }
    
    public static void handleNoNetWork() {    	
    	show3gWifiAlert(GNAccountSDKApplication.getInstance().getContext());
    	showHasNoNetWorkShortToast(GNAccountSDKApplication.getInstance());
	} 
    
	public static void initCustomActionBar(ActionBar actionBar, int string, Context context, BackOnClickListener backListener, boolean isClickListener) {
		// Hiding home and up and clearing the title leaves the CustomActionBarView, titled from
		// the string resource id, as the only action bar content.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setTitle(null);
		actionBar.setCustomView(new CustomActionBarView(context,context.getString(string), backListener, isClickListener));
	}
	/**
	 * Same setup as above, but built from an Activity and also passing fromer through to the
	 * custom view.
	 */
	public static void initCustomActionBar(ActionBar actionBar, int string, Activity activity, BackOnClickListener backListener, boolean isClickListener, String fromer) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setTitle(null);
		actionBar.setCustomView(new CustomActionBarView(activity, activity.getString(string), backListener, isClickListener, fromer));
	}
	
	public static void setPasswordEtRawInputType(EditText editText){
			// Combining the text class with the password variation makes the field mask what is
			// typed.
			editText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public static String localizeTel(String number) {		
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		// Strings longer than 10 characters keep their last 11; e.g. the 13-character
		// "0012345678901" becomes "12345678901", while anything of 11 or fewer characters is
		// returned unchanged.
		if (number.length() > 10) {
			number = number.substring(number.length() - 11);
		}
		
		return number;
	}

    public static String getUaString(){
        String imei = null;
        GNAccountSDKApplication gnAccountSdkApplication = GNAccountSDKApplication.getInstance();
        Context context = gnAccountSdkApplication.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id from TelephonyManager is passed through GNDecodeUtils.get, and that result
        // becomes the Id/ suffix appended at the end.
        imei = GNDecodeUtils.get(tm.getDeviceId());
        String brand = Build.BRAND; //品牌
        String model = Build.MODEL; //型号
        String deviceName = Build.MODEL; //设备名称
        Locale locale = Locale.getDefault();
        
        String language = locale.getLanguage() + "-" + locale.getCountry().toLowerCase();
        // deviceName and model both come from Build.MODEL, so the model appears twice, as in
        // "Brand-X1/X1 Build/IMM76D"; the language part looks like "zh-cn" because the country is
        // lowercased.
        String ua = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE +   "; " +
            language + ";" + brand + "-" + deviceName  + "/" + model + " Build/IMM76D)" +
            " " + "AppleWebKit 534.30 (KHTML,like Gecko) Version/4.0 Mobile Safari/534.30";

        // The assembled string always ends with "Safari/534.30", so the else branch runs and "
        // Id/" plus the identifier is appended, which reads "Id/null" when imei is null.
        if(null != ua && !ua.isEmpty()){
            if(ua.endsWith(" ")){
                ua += "Id/" + imei;
            } else{
                ua += " Id/" + imei;
            }
        }
        return ua;
        
    }
}
