/*
 * Runs HttpUtils.httpGet and CacheUtils against a local HttpServer bound to a free port. A reply
 * of "signed" from the root handler shows that the request carried a correct X-Sign for its URL
 * and X-Timestamp, while /missing always answers 404. The tests check what httpGet returns and
 * whether the cache file is written, kept or left empty.
 */
package com.obnerel.commonsurport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obnerel.commonsurport.exception.CacheException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private HttpServer server;
	private String base;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the bound address after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers with whether the signature header matches MD5(absolute URI + timestamp).
		server.createContext("/", exchange -> {
			String ts = exchange.getRequestHeaders().getFirst("X-Timestamp");
			// base plus the path-and-query URI rebuilds the absolute URL, so a request to
			// /config?id=1 must sign base/config?id=1 followed by the timestamp.
			String expected = Md5Helper.toMd5((base + exchange.getRequestURI() + ts).getBytes());
			String body = expected.equals(exchange.getRequestHeaders().getFirst("X-Sign")) ? "signed" : "unsigned";
			exchange.sendResponseHeaders(200, body.length());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body.getBytes());
			}
		});
		// This more specific context wins over "/" for /missing.
		server.createContext("/missing", exchange -> {
			String body = "not found";
			exchange.sendResponseHeaders(404, body.length());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body.getBytes());
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void signedGetIsCachedAndFresh() throws Exception {
		String url = base + "/config?id=1";
		File cache = CacheUtils.getCacheFile(context, url);
		// Nothing has been cached yet, so the file is not valid even with a 60000 age limit.
		assertFalse(CacheUtils.isCacheValid(cache, 60000));

		assertEquals("signed", HttpUtils.httpGet(context, url, cache));
		// readCache returns the stored body with a trailing newline.
		assertEquals("signed\n", CacheUtils.readCache(context, cache));
		assertTrue(CacheUtils.isCacheValid(cache, 60000));
		// With a limit of 0, even a just-written cache counts as stale.
		assertFalse(CacheUtils.isCacheValid(cache, 0));
	}

	@Test
	public void unreachableServerGivesNullAndLeavesCache() throws Exception {
		// Stopping the server first makes the connection fail instead of returning a status.
		server.stop(0);
		File cache = CacheUtils.getCacheFile(context, base + "/gone");
		assertNull(HttpUtils.httpGet(context, base + "/gone", cache));
		// File.length is 0 both for an empty file and for one that doesn't exist, so this passes
		// as long as nothing was written.
		assertEquals(0, cache.length());
	}

	@Test
	public void errorStatusGivesNullAndLeavesCache() throws Exception {
		String url = base + "/missing";
		File cache = CacheUtils.getCacheFile(context, url);
		// A pre-filled cache must survive the failed fetch unchanged.
		FileUtil.overwriteFile("cached", cache.getAbsolutePath());
		assertNull(HttpUtils.httpGet(context, url, cache));
		assertEquals("cached\n", CacheUtils.readCache(context, cache));
	}

	@Test(expected = CacheException.class)
	public void emptyUrlHasNoCacheFile() throws Exception {
		CacheUtils.getCacheFile(context, "");
	}
}
