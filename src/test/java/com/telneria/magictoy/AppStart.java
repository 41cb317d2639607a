/*
 * Runs a launch end to end under Robolectric, with a local HTTP server answering the config URL.
 * The launcher intent builds LoadingActivity, and the test waits for it to start the next
 * activity. That intent then builds the game screen, and the test waits until a promoted game is
 * prepared. The view tree of each screen is printed, followed by the cached config and whether the
 * prepared game's image is cached. The server is stopped in finally, even when a wait times out.
 */
package com.telneria.magictoy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import com.sun.net.httpserver.HttpServer;
import com.teltetec.sdk.util.ConfigDataCacheUtil;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.PrepareNextAdCache;
import com.teltetec.sdk.vo.GameInfoItemVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric as the launcher does, with the config-server stand-in
 * served on this machine, and prints what is on screen. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		HttpServer server = TestSupport.startConfigServer();
		try {
			Context context = RuntimeEnvironment.getApplication();
			// Resolves the launcher activity from the manifest, so the run begins at the same
			// entry a device would use.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
			System.out.println("== " + loading.getClass().getSimpleName() + " ==");
			System.out.print(TestSupport.describe(loading.getWindow().getDecorView(), ""));
			TestSupport.await(() -> shadowOf(loading).peekNextStartedActivity() != null);
			Intent next = shadowOf(loading).getNextStartedActivity();
			System.out.println("LoadingActivity finishing: " + loading.isFinishing() + "; started " + next.getComponent());

			// Reusing the started intent gives the game screen the component and extras that
			// LoadingActivity chose.
			MagicToy game = Robolectric.buildActivity(MagicToy.class, next).setup().get();
			// A game is prepared only after the config download and then the image download, or a
			// cache hit, so this one wait covers both.
			TestSupport.await(() -> PrepareNextAdCache.getPrepareNextAd(game) != null);
			System.out.println("== " + game.getClass().getSimpleName() + " ==");
			System.out.print(TestSupport.describe(game.getWindow().getDecorView(), ""));
			System.out.println("Config cached: " + ConfigDataCacheUtil.getConfigData(game));
			GameInfoItemVo prepared = PrepareNextAdCache.getPrepareNextAd(game);
			System.out.println("Prepared game: " + prepared.getPackageName() + ", image cached: "
					+ ImageCacheUtil.existsCacheFileInSDCard(game, prepared.getImgUrl()));
		} finally {
			server.stop(0);
		}
	}
}
