package com.obnerel.commonsurport.net;

import com.obnerel.commonsurport.util.Md5Helper;

import org.apache.http.client.methods.HttpGet;

/**
 * Signs a GET: a timestamp header and the MD5 of the request URI joined to that timestamp.
 */
public class RequestSigner {
	public static final String HEADER_TIMESTAMP = "X-Timestamp";
	public static final String HEADER_SIGN = "X-Sign";

	public static void sign(HttpGet request) {
		String ts = String.valueOf(System.currentTimeMillis());
		request.setHeader(HEADER_TIMESTAMP, ts);
		request.setHeader(HEADER_SIGN, Md5Helper.toMd5((request.getURI() + ts).getBytes()));
	}
}
