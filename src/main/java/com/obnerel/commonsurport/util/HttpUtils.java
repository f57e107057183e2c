package com.obnerel.commonsurport.util;

import android.content.Context;

import com.obnerel.commonsurport.exception.CacheException;
import com.obnerel.commonsurport.exception.ExceptionLogger;
import com.obnerel.commonsurport.exception.HttpException;
import com.obnerel.commonsurport.net.RequestSigner;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Returns the body decoded with the entity's charset, or UTF-8 when none is declared. Returns
	 * null when the request fails, the status is not 200 or there is no entity. Network and read
	 * errors are logged, not thrown.
	 */
	public static String httpGet(Context context, String url, File cacheFile) throws HttpException, CacheException {
		String result = null;
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			ExceptionLogger.log(e);
		}
		HttpGet httpRequest = new HttpGet(uri);

		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeoutSocket = 20000;
		// Both the read timeout and the connect timeout are 20000 ms.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = null;
		try {
			// Signing happens before execute so whatever it adds is on the request that is sent.
			RequestSigner.sign(httpRequest);
			httpResponse = httpClient.execute(httpRequest);
		} catch (ClientProtocolException e) {
			ExceptionLogger.log(e);
		} catch (IOException e) {
			ExceptionLogger.log(e);
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
		HttpEntity entity;
		try {
			entity = httpResponse == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK ? null
					: httpResponse.getEntity();
			if (entity != null) {
				/* 读出返回内容 */
				String charset = EntityUtils.getContentCharSet(entity);
				if (charset == null) {
					charset = HTTP.UTF_8;
				}
				try {
					result = EntityUtils.toString(entity, charset);
				} catch (ParseException e) {
					ExceptionLogger.log(e);
				} catch (IOException e) {
					ExceptionLogger.log(e);
				} catch (Exception e) {
					ExceptionLogger.log(e);
				}

				// The body is cached only when it was read, and only into a file that already exists,
				// as getCacheFile ensures.
				if (result != null && cacheFile != null && cacheFile.exists()) {
					FileUtil.overwriteFile(result, cacheFile.getAbsolutePath());
				}
			}
		} finally {
			// Aborting in finally releases the connection whether or not the body was read.
			if (httpRequest != null) {
				httpRequest.abort();
			}
		}
		return result;
	}
	
	

}
