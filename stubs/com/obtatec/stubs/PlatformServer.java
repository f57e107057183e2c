/*
 * Stand-in for the platform's server (update check and orders), an HTTP server on 127.0.0.1 at a
 * free port; GnCommonConfig.sRequestUrl is pointed at getUrl().
 * - GET checkUpgrade.do?product=..&version=..: the published version of the product when it is
 *   newer than the asked one, as {productName, version, displayVersion, releaseNote, models:[{path,
 *   size}]} with the path under download/; an empty body when there is nothing newer.
 * - GET download/<product>.apk: the published apk's bytes.
 * - POST createOrder.do (URL-encoded fields): checks the required fields and the SHA1withRSA
 *   "sign" of the other fields (k=v joined by & in key order) against the app's registered public
 *   key, and answers the order json, status 200010000 when created.
 */
package com.obtatec.stubs;

import com.obnerel.commonsurport.util.Md5Helper;
import com.obtatec.gsp.util.GnCommonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {

	private final HttpServer mServer;
	private final Map<String, String> mVersions = new HashMap<String, String>();
	private final Map<String, byte[]> mApks = new HashMap<String, byte[]>();
	private final Map<String, PublicKey> mAppKeys = new HashMap<String, PublicKey>();

	public PlatformServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/checkUpgrade.do", exchange -> reply(exchange, checkUpgrade(params(exchange.getRequestURI().getRawQuery()))));
		mServer.createContext("/download/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/download/".length());
			reply(exchange, mApks.get(name.replace(".apk", "")));
		});
		mServer.createContext("/createOrder.do", exchange -> reply(exchange,
				createOrder(params(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))).getBytes("UTF-8")));
		mServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/**
	 * Puts a version of a product (its package name) on the server.
	 */
	public void publish(String product, String version, byte[] apk) {
		mVersions.put(product, version);
		mApks.put(product, apk);
	}

	/**
	 * Lets the app with this api key create orders signed with the matching private key.
	 */
	public void registerApp(String apiKey, PublicKey publicKey) {
		mAppKeys.put(apiKey, publicKey);
	}

	public void stop() {
		mServer.stop(0);
	}

	private byte[] checkUpgrade(Map<String, String> params) {
		String product = params.get("product");
		String version = mVersions.get(product);
		if (version == null || GnCommonUtil.compareVersion(version, params.get("version")) <= 0) {
			return new byte[0];
		}
		JSONObject model = new JSONObject();
		JSONObject reply = new JSONObject();
		try {
			model.put("path", getUrl() + "download/" + product + ".apk").put("size", String.valueOf(mApks.get(product).length));
			reply.put("productName", product).put("version", version).put("displayVersion", version)
					.put("releaseNote", product + " " + version).put("models", new JSONArray().put(model));
			return reply.toString().getBytes("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String createOrder(Map<String, String> params) {
		for (String name : new String[] { "api_key", "out_order_no", "subject", "total_fee", "submit_time", "sign" }) {
			if (!params.containsKey(name)) {
				return "{\"status\":\"200010001\",\"description\":\"缺少参数" + name + "\"}";
			}
		}
		String apiKey = params.get("api_key");
		if (!mAppKeys.containsKey(apiKey) || !verify(mAppKeys.get(apiKey), params)) {
			return "{\"status\":\"200010002\",\"description\":\"签名错误\"}";
		}
		try {
			JSONObject order = new JSONObject().put("status", "200010000").put("description", "成功创建订单")
					.put("api_key", apiKey).put("out_order_no", params.get("out_order_no"))
					.put("submit_time", params.get("submit_time"))
					.put("order_no", Md5Helper.toMd5((apiKey + params.get("out_order_no")).getBytes("UTF-8")));
			if (params.containsKey("channel")) {
				order.put("channel", params.get("channel"));
			}
			return order.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean verify(PublicKey key, Map<String, String> params) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!entry.getKey().equals("sign") && !entry.getKey().equals("taskTag")) {
				content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(content.toString().getBytes("UTF-8"));
			return signature.verify(Base64.getDecoder().decode(params.get("sign")));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Fields of a query or form body, in key order, URL-decoded.
	 */
	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
