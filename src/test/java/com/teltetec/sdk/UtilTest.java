/*
 * Tests HttpsHandler's asynchronous get and post, its synchronous getDirectData and its error
 * callbacks against a local HttpServer, then ImageCacheUtil's URL-keyed files and MD5Util's
 * digests. Each asynchronous request reports through one Result, which the test polls until a
 * callback has set it.
 */
package com.teltetec.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.telneria.magictoy.TestSupport;
import com.teltetec.sdk.http.HttpsHandler;
import com.teltetec.sdk.http.HttpsHandlerCallback;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/** Records the one callback that a request ends with. */
	private static class Result implements HttpsHandlerCallback {
		/**
		 * volatile so the polling in await sees a value written by whichever thread runs the
		 * callback.
		 */
		volatile Object value;

		public void serverResponse(byte[] data) {
			value = new String(data);
		}

		public void serverResponseErrorCode(int code) {
			// The code is boxed to an Integer, so it compares equal to the expected 404.
			value = code;
		}

		public void serverConnectionException(Exception e) {
			value = e;
		}
	}

	/**
	 * A null value means no callback yet; any callback ends the wait.
	 */
	private static Object await(Result result) throws InterruptedException {
		TestSupport.await(() -> result.value != null);
		return result.value;
	}

	@Test
	public void httpsHandlerGetPostAndErrors() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the base URL.
		HttpServer server = TestSupport.startServer("stubs/config-server", 0);
		String base = "http://localhost:" + server.getAddress().getPort();
		try {
			HttpsHandler http = HttpsHandler.getInstance();
			Result get = new Result();
			http.getData(base + "/config.json", get);
			String config = new String(Files.readAllBytes(new File("stubs/config-server/config.json").toPath()));
			assertEquals(config, await(get));

			Result post = new Result();
			// The echo path answers with the request body, so the posted text comes back
			// unchanged.
			http.postData(base + "/echo", "score=150", post);
			assertEquals("score=150", await(post));

			Result missing = new Result();
			http.getData(base + "/none.json", missing);
			assertEquals(404, await(missing));

			assertEquals("score=1", new String(http.getDirectData(base + "/echo", "score=1")));
			// getDirectData answers synchronously and returns null for a missing file instead of
			// an error code.
			assertNull(http.getDirectData(base + "/none.json", null));
		} finally {
			server.stop(0);
		}
		int closedPort;
		// Binds a free port and closes it at once, so nothing listens there and the request should
		// fail with the exception callback.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Result refused = new Result();
		HttpsHandler.getInstance().getData("http://localhost:" + closedPort + "/config.json", refused);
		assertTrue(await(refused) instanceof Exception);
	}

	@Test
	public void imageCacheSavesReplacesAndReads() {
		Application app = RuntimeEnvironment.getApplication();
		String url = "http://localhost/promo.png";
		assertFalse(ImageCacheUtil.existsCacheFileInSDCard(app, url));
		ImageCacheUtil.saveCacheToSD(app, url, new byte[] { 1, 2, 3 });
		assertTrue(ImageCacheUtil.existsCacheFileInSDCard(app, url));
		assertArrayEquals(new byte[] { 1, 2, 3 }, ImageCacheUtil.getFileDataByNameFromSD(app, url));
		// A second save under the same URL replaces the earlier bytes.
		ImageCacheUtil.saveCacheToSD(app, url, new byte[] { 4 });
		assertArrayEquals(new byte[] { 4 }, ImageCacheUtil.getFileDataByNameFromSD(app, url));
		// A URL that was never saved has no file and reads as null.
		assertNull(ImageCacheUtil.getFileDataByNameFromSD(app, "http://localhost/other.png"));
	}

	@Test
	public void md5OfTextAndFile() throws Exception {
		// These are the well-known MD5 digests of the empty string and of "abc", in lowercase hex.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5Encoding(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Encoding("abc"));
		File file = File.createTempFile("md5", ".txt");
		Files.write(file.toPath(), "abc".getBytes());
		// The File overload hashes the file's contents, so it matches the digest of the same text.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Encoding(file));
		file.delete();
	}
}
