/*
 * Plain holder for one HTTP exchange: public fields for the URL parts, method, timeouts, status,
 * content type, encoding and body, set directly by the code that fills it, with getters for only a
 * few of them.
 */
package com.obtatec.gsp.util;

import java.util.Vector;

/**
 * GnHttpRequester的http响应内容
 */
public class GnHttpRespons {

	public String urlString;
	public int defaultPort;
	public String file;
	public String host;
	public String path;
	public int port;
	public String protocol;
	public String query;
	public String ref;
	public String userInfo;
	public String content;
	public String contentEncoding;
	public int code;
	public String message;
	public String contentType;
	public String method;
	public int connectTimeout;
	public int readTimeout;
	/**
	 * A Vector, so its methods are synchronized.
	 */
	public Vector<String> contentCollection;

	public String getUrlString() {
		return urlString;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	public String getMethod() {
		return method;
	}

	public String getContent() {
		return content;
	}
}
