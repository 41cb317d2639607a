/*
 * Robolectric tests of SDKUtil's promoted-game logic. Promoted games come from a config JSON saved
 * with ConfigDataCacheUtil, with images cached through ImageCacheUtil. prepareNextAd stores its
 * chosen game in PrepareNextAdCache. The tests cover the order of choice, the splash and exit
 * switches, and that a failing config server leaves the cached config in place.
 */
package com.teltetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.telneria.magictoy.TestSupport;
import com.teltetec.sdk.util.ConfigDataCacheUtil;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.PrepareNextAdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {

	/**
	 * JUnit makes a new test instance per test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The image URL built here is the same one the tests cache, so each listed game has a cached
	 * image.
	 */
	private static String game(String name) {
		return "{\"packageName\":\"" + name + "\",\"imgUrl\":\"http://localhost/" + name + ".png\"}";
	}

	/**
	 * Gives the package name of the game just chosen, or null when nothing was chosen.
	 */
	private String prepareNext() {
		SDKUtil.prepareNextAd(activity);
		return PrepareNextAdCache.getPrepareNextAd(activity) == null ? null
				: PrepareNextAdCache.getPrepareNextAd(activity).getPackageName();
	}

	@Test
	public void prepareNextAdGoesInOrderWrapsAndSkipsInstalledGames() {
		ConfigDataCacheUtil.saveConfigAdData(activity,
				"{\"gameInfoItemVoList\":[" + game("a") + "," + game("b") + "," + game("c") + "]}");
		for (String name : new String[] { "a", "b", "c" }) {
			ImageCacheUtil.saveCacheToSD(activity, "http://localhost/" + name + ".png", new byte[] { 1 });
		}
		assertEquals("a", prepareNext());
		assertEquals("b", prepareNext());
		assertEquals("c", prepareNext());
		// After c the choice wraps round to the first game.
		assertEquals("a", prepareNext());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "b";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// The turn after a would be b, which is now installed and skipped, so c is chosen.
		assertEquals("c", prepareNext());
		installed.packageName = "a";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		installed.packageName = "c";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// With every listed game installed nothing is chosen.
		assertNull(prepareNext());
	}

	@Test
	public void splashAndExitSwitchesOff() {
		SDKUtil.onCreate(activity);
		ConfigDataCacheUtil.saveConfigAdData(activity, "{\"splashOn\":false,\"exitadOn\":false,\"gameInfoItemVoList\":["
				+ game("a") + "]}");
		ImageCacheUtil.saveCacheToSD(activity, "http://localhost/a.png", new byte[] { 1 });
		SDKUtil.prepareNextAd(activity);

		// splashOn false means no dialog appears at all.
		SDKUtil.showSpalshAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		SDKUtil.sendShowPromoteDialogMessage();
		shadowOf(Looper.getMainLooper()).idle();
		ExitAdDialog exit = (ExitAdDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The exit dialog still shows, but the frame at index 2 beside view 1001 gets no promoted
		// game, and the activity is left running.
		ViewGroup promoFrame = (ViewGroup) ((ViewGroup) exit.findViewById(1001).getParent()).getChildAt(2);
		assertEquals(0, promoFrame.getChildCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void configServerErrorKeepsCachedConfig() throws Exception {
		ConfigDataCacheUtil.saveConfigAdData(activity, "{\"splashOn\":false}");
		// Serves files from src/test/resources on the config port, so the request yields the 404
		// that is logged.
		HttpServer server = TestSupport.startServer("src/test/resources", TestSupport.CONFIG_PORT);
		try {
			SDKUtil.onCreate(activity);
			TestSupport.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> "Config server code:404".equals(l.msg)));
		} finally {
			// Stopping in finally frees the port even when the wait fails.
			server.stop(0);
		}
		assertEquals("{\"splashOn\":false}", ConfigDataCacheUtil.getConfigData(activity));
	}
}
