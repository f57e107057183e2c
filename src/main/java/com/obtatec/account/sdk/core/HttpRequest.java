/*
 * Sends HTTP or HTTPS POST requests and flattens each outcome into a map of strings. The String
 * overloads encode the body as UTF-8 and pass it to the byte-array overload. That overload opens
 * the connection, applies the shared static timeouts and the caller's headers, and writes the
 * body. It then branches on the status code and the response Content-Type to fill the map. Callers
 * read fixed keys such as "responseCode", "content" and "contentType" from the map, plus any
 * header names they asked for in responseHeaders.
 */
package com.obtatec.account.sdk.core;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.utils.PortraitUtil;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpRequest {
    private static final String TAG = "HttpRequest"; 
    
    /**
     * Read and connect timeouts in milliseconds, shared by every instance through the static
     * setters; a change only affects connections opened after it, when they are applied to the new
     * connection.
     */
    private static int READ_TIMEOUT = 9950;
    private static int CONNECT_TIMEOUT = 9950;
	public static int getREAD_TIMEOUT() {
		return READ_TIMEOUT;
	}

	public static void setREAD_TIMEOUT(int rEAD_TIMEOUT) {
		READ_TIMEOUT = rEAD_TIMEOUT;
	}

	public static int getCONNECT_TIMEOUT() {
		return CONNECT_TIMEOUT;
	}

	public static void setCONNECT_TIMEOUT(int cONNECT_TIMEOUT) {
		CONNECT_TIMEOUT = cONNECT_TIMEOUT;
	}

    /**
     * A non-empty content string becomes the UTF-8 body and no decryption parameters are passed,
     * so an application/octet-stream reply is never decrypted on this path; null or empty content
     * leaves postData null, which lets the raw bytes argument become the body instead. An encoding
     * failure returns an empty map with no responseCode.
     */
    public Map<String, String> sendPostRequeset(String baseUrl, String charset,String content, Map<String, String>headerParams,String[] responseHeaders,byte[] bytes) {
    	try {
    		LogUtil.i("content="+content);
    		byte[] postData = null;
    		if(!TextUtils.isEmpty(content)){
    			postData = content.getBytes("utf-8");
    		}
    		return sendPostRequeset(baseUrl, charset,postData,headerParams,responseHeaders,null,bytes);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    		return new HashMap<String, String>();
    	}
    }

    /**
     * Passes no fallback bytes, so a null or empty content string sends the POST with no body at
     * all.
     */
    public Map<String, String> sendPostRequeset(String baseUrl, String charset,String content, Map<String, String>headerParams,String[] responseHeaders) {
        return sendPostRequeset(baseUrl,charset,content,headerParams,responseHeaders,null);
    }
    
    /**
     * Returns whatever was collected before a failure: exceptions are logged and swallowed, so a
     * connection error yields an empty map and callers must treat a missing responseCode as
     * failure. Status codes other than 200 and 401 produce a map holding only responseCode.
     */
    public Map<String, String> sendPostRequeset(String baseUrl, String charset,byte[] content, Map<String, String>headerParams,String[] responseHeaders,CryptoUtilityParams cryptoUtilityParams,byte[] bytes){
        LogUtil.e("baseUrl=" + baseUrl);
        LogUtil.i("headerParams="+ headerParams);
        Map<String,String> responseInfo = new HashMap<String,String>();
        HttpURLConnection conn = null;
        try {
            // Case-sensitive prefix test; an https URL is rebuilt by getHttpsConnection, which
            // replaces any port written in baseUrl.
            if (baseUrl.startsWith("https")) {
             	conn = (HttpURLConnection) getHttpsConnection(baseUrl);
            } else {
            	conn = (HttpURLConnection) new URL(baseUrl).openConnection();
            }
            conn.setRequestMethod("POST");
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            if (null != headerParams && !headerParams.isEmpty()) {
                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            LogUtil.i(TAG, "send request");
            // The content body wins over bytes; only the bytes fallback forces a JSON
            // Content-Type, and because it is set after the loop above it overrides one from
            // headerParams. With neither body, no output stream is opened.
            if (null != content) {
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(content);
                outputStream.flush();
                outputStream.close();
            } else if(null != bytes){
            	conn.setRequestProperty("Content-Type", "application/json");
            	OutputStream os = conn.getOutputStream();
            	os.write(bytes);
            	os.flush();
            	os.close();
            }

            // getResponseCode sends the request and blocks for the status line; HttpURLConnection
            // caches the code, so the later calls do not resend anything.
            int reponseCode = conn.getResponseCode();
            LogUtil.i(TAG, "receive response,reponseCode=" + reponseCode);
            responseInfo.put("responseCode", reponseCode+"");
            String contentType =conn.getHeaderField("Content-Type");
            LogUtil.i(TAG, "Content-Type: "+ contentType);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	if (null != responseHeaders) {
            		for (int i = 0; i < responseHeaders.length; i++) {
            			String key = responseHeaders[i];
            			String value = conn.getHeaderField(key);
            			responseInfo.put(key, value);
            			LogUtil.i(TAG,"responseHeaders key="+key);
            			LogUtil.i(TAG,"responseHeaders value="+value);
            		}
            	}
                InputStream inputStream = conn.getInputStream();
                byte[] responseData = readInputStream(inputStream);
                // A null Content-Type fails this test and isJsonData, so it falls to the final
                // branch just like any unknown type; with octet-stream but no crypto parameters,
                // no "content" key is set at all.
                if (null != contentType && !contentType.isEmpty() && contentType.contains("application/octet-stream")) {
                	if(null != cryptoUtilityParams){
                		String content2 = CryptoUtility.aesDecryptString(cryptoUtilityParams.getNonce(), cryptoUtilityParams.getTs(), cryptoUtilityParams.getPassKey(),cryptoUtilityParams.getIv(), responseData);
                		responseInfo.put("content",content2);
                		LogUtil.i(TAG, "content="+content2);
                	} else {
                		LogUtil.i(TAG, "cryptoUtilityParams is null");
                	}
                }else if(isJsonData(contentType)){
                	responseInfo.put("content",  new String(responseData, charset));
                } else {
                    // 其他类型按头像图片保存，返回保存路径
                	String iconPath = ResponseUtil.getBitmapPath(PortraitUtil.PHONE_POTRAIT_PATH, responseData);
                    JSONObject json = new JSONObject();
                    json.put("path", iconPath);
                    responseInfo.put("content", json.toString());
    			}	
                responseInfo.put("contentType", conn.getContentType());
                
                inputStream.close();
            } else if(conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
                // The error stream can be null when the server sent no body; an empty array then
                // decodes to an empty content string. WWW-Authenticate is copied even when it is
                // not listed in responseHeaders.
                InputStream inputStream = conn.getErrorStream();
                byte[] responseData = null == inputStream ? new byte[0] : readInputStream(inputStream);
                responseInfo.put("content",  new String(responseData, charset));
                responseInfo.put("WWW-Authenticate", conn.getHeaderField("WWW-Authenticate"));
            	if (null != responseHeaders) {
            		for (int i = 0; i < responseHeaders.length; i++) {
            			String key = responseHeaders[i];
            			String value = conn.getHeaderField(key);
            			responseInfo.put(key, value);
            		}
            	}
                responseInfo.put("contentType", conn.getContentType());
            	
            	if (null != inputStream) {
            		inputStream.close();
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e);
        } finally {
            // Runs on success and on failure alike, after the body has been fully read into
            // memory.
            if (null != conn) {
                conn.disconnect();
            }
        }
        LogUtil.i("responseInfo=" + responseInfo);
        return responseInfo;
    }
    
    /**
     * Case-insensitive substring match, so "Application/JSON; charset=utf-8" also counts; a null
     * or empty type returns false.
     */
    private boolean isJsonData(String contentType){    	
    	if(!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("application/json")){
    		return true;
    	}
		return false;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, holds the whole
     * body at once, and closes the input stream itself, so a caller cannot read from it
     * afterwards.
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inStream.read(buffer)) != -1 ){
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inStream.close();
        return outputStream.toByteArray();
    }

    private static URLConnection getHttpsConnection(String baseUrl) throws NoSuchAlgorithmException, KeyManagementException, IOException, MalformedURLException {
        URL local = new URL(baseUrl);
        // 正式环境使用 443 端口，其他环境使用 6443 端口
        URL url = new URL(local.getProtocol(), local.getHost(), GNAccountSDKApplication.isPRO_ENV()?443:6443, local.getFile());
        
        return (HttpsURLConnection)url.openConnection();
    }

}
