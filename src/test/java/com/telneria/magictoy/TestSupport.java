package com.telneria.magictoy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Helpers for the tests and the start: the config-server stand-in and waiting on the UI thread. */
public class TestSupport {

	/** The port of SDK_CONFIG_URL in the manifest. */
	public static final int CONFIG_PORT = 8765;

	/**
	 * Serves the files of dir (the config-server stand-in is stubs/config-server) on this machine;
	 * a missing file answers 404, a POST answers with its own body.
	 */
	public static HttpServer startServer(String dir, int port) throws IOException {
		// Loopback only. A backlog of 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			// The request path is joined to dir, e.g. "/config.json" reads dir/config.json.
			File file = new File(dir, exchange.getRequestURI().getPath());
			byte[] body = new byte[0];
			int code = 404;
			if ("POST".equals(exchange.getRequestMethod())) {
				body = exchange.getRequestBody().readAllBytes();
				code = 200;
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				code = 200;
			}
			// -1 sends no body. A length of 0 would mean a chunked response, so an empty file also
			// answers with no body.
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static HttpServer startConfigServer() throws IOException {
		return startServer("stubs/config-server", CONFIG_PORT);
	}

	/** Runs the UI thread's queue until the condition holds (10 s at most). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked after each idle, so it is tried at least once even past the
		// deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Gives background threads such as HTTP callbacks time to post their work between
			// idles.
			Thread.sleep(20);
		}
	}

	/** The view tree, a line a view, with texts. */
	public static String describe(View view, String indent) {
		StringBuilder sb = new StringBuilder(indent + view.getClass().getSimpleName());
		if (view instanceof TextView) {
			sb.append(" \"").append(((TextView) view).getText()).append('"');
		}
		// "(hidden)" covers both INVISIBLE and GONE.
		sb.append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
			}
		}
		return sb.toString();
	}
}
