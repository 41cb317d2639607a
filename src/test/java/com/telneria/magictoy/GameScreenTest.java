/*
 * Robolectric tests of the loading and game screens, with a local config server started before
 * each test and stopped after it. They cover the loading delay and back during it, the game
 * screen's views and banner, a splash built from cached config, the exit dialog's three buttons,
 * the store links, and the push alarm set on pause. startGame waits until a promoted game is
 * prepared, which needs both the config and its image fetched. Tests that read those caches start
 * through it.
 */
package com.telneria.magictoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlatra.op.SDKUtt;
import com.mopub.mobileads.MoPubView;
import com.sun.net.httpserver.HttpServer;
import com.teltetec.sdk.ExitAdDialog;
import com.teltetec.sdk.SplashAdDialog;
import com.teltetec.sdk.util.ConfigDataCacheUtil;
import com.teltetec.sdk.util.ImageCacheUtil;
import com.teltetec.sdk.util.PrepareNextAdCache;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private HttpServer server;

	@Before
	public void serveConfig() throws Exception {
		// The server binds the fixed config port, so stopping it after each test frees the port
		// for the next.
		server = TestSupport.startConfigServer();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Starts MagicToy and waits until the config is cached and a game is prepared. */
	private MagicToy startGame() throws Exception {
		MagicToy game = Robolectric.buildActivity(MagicToy.class).setup().get();
		TestSupport.await(() -> PrepareNextAdCache.getPrepareNextAd(game) != null);
		return game;
	}

	@Test
	public void launchShowsLoadingThenOpensGame() throws Exception {
		long created = System.currentTimeMillis();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TextView screen = (TextView) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Magic Toy", screen.getText().toString());

		TestSupport.await(() -> shadowOf(loading).peekNextStartedActivity() != null);
		// The game must not be started sooner than 4 s after the loading screen was built.
		assertTrue(System.currentTimeMillis() - created >= 4000);
		assertEquals(MagicToy.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void backDuringTheWaitOpensNoGame() throws Exception {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		// Back, then a full teardown, must cancel the pending start. Sleeping past the 4 s delay
		// and draining the looper shows that nothing still fires.
		loading.get().onBackPressed();
		loading.pause().stop().destroy();
		Thread.sleep(4300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(loading.get()).peekNextStartedActivity());
	}

	@Test
	public void gameStartsWithGlViewBannerAndFetchedConfig() throws Exception {
		MagicToy game = startGame();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The GL surface is the first content child and the banner the second, pinned to the
		// bottom centre. The banner text names the ad unit read from the manifest.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		MoPubView banner = (MoPubView) content.getChildAt(1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals("Ad: YOUR_MOPUB_BANNER_KEY", banner.getText().toString());

		// The config is cached exactly as served, and game1 is prepared with its image cached
		// under its served URL.
		assertTrue(ConfigDataCacheUtil.getConfigData(game).contains("\"exitadOn\": true"));
		assertEquals("com.example.promo.game1", PrepareNextAdCache.getPrepareNextAd(game).getPackageName());
		assertTrue(ImageCacheUtil.existsCacheFileInSDCard(game, "http://localhost:8765/game1.png"));
	}

	@Test
	public void secondStartShowsSplashAndClosesIt() throws Exception {
		MagicToy first = startGame();
		String config = ConfigDataCacheUtil.getConfigData(first);
		// Rewriting 3000 to 300 in the cached config makes the splash of the next launch close
		// quickly enough for the await limit.
		ConfigDataCacheUtil.saveConfigAdData(first, config.replace("3000", "300"));

		// This second launch shows the splash because showSpalshAd reads the config cached by the
		// first run before the new fetch returns.
		Robolectric.buildActivity(MagicToy.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash instanceof SplashAdDialog);
		assertTrue(splash.isShowing());
		// The promo image loads asynchronously into this view, and the dialog then closes on its
		// own.
		ImageView promo = splash.findViewById(9002);
		TestSupport.await(() -> promo.getDrawable() != null);
		TestSupport.await(() -> !splash.isShowing());
	}

	@Test
	public void backShowsExitDialogWithPromo() throws Exception {
		MagicToy game = startGame();
		// The served config has exitadOn set, so back shows the exit dialog. Its buttons are found
		// by view id and checked by label.
		SDKUtt.callOnBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitAdDialog);
		assertEquals("Yes", ((TextView) exit.findViewById(-11)).getText().toString());
		assertEquals("More Game", ((TextView) exit.findViewById(13)).getText().toString());
		assertEquals("No", ((TextView) exit.findViewById(-12)).getText().toString());
		TextView title = (TextView) ((ViewGroup) exit.findViewById(1001)).getChildAt(0);
		assertEquals("Are you sure quit now?", title.getText().toString());
		ViewGroup promoFrame = (ViewGroup) ((ViewGroup) exit.findViewById(1001).getParent()).getChildAt(2);
		ImageView promo = (ImageView) promoFrame.getChildAt(1);
		TestSupport.await(() -> promo.getDrawable() != null);

		// No dismisses the dialog and keeps the game running.
		exit.findViewById(-12).performClick();
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());

		SDKUtt.callOnBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The middle button opens a store link with ACTION_VIEW.
		ShadowDialog.getLatestDialog().findViewById(13).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());

		SDKUtt.callOnBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes finishes the activity and kills the process.
		ShadowDialog.getLatestDialog().findViewById(-11).performClick();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backQuitsWhenNothingPrepared() throws Exception {
		// With the server stopped, nothing is fetched or prepared, so back finishes the game
		// directly even with the exit ad on.
		server.stop(0);
		MagicToy game = Robolectric.buildActivity(MagicToy.class).setup().get();
		ConfigDataCacheUtil.saveConfigAdData(game, "{\"exitadOn\":true}");
		SDKUtt.callOnBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void moreGamesAndRatingOpenTheStore() throws Exception {
		MagicToy game = Robolectric.buildActivity(MagicToy.class).setup().get();
		SDKUtt.callToMore();
		Intent more = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// No more-games URL is stored, so the store is searched for the app label with its space
		// encoded as %20. Rating opens the store page of the app's own package.
		assertEquals("market://search?q=Magic%20Toy", more.getDataString());
		SDKUtt.callViewInMarket();
		assertEquals("market://details?id=com.telneria.magictoy", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void leavingSchedulesPushAndComingBackCancelsIt() throws Exception {
		ActivityController<MagicToy> controller = Robolectric.buildActivity(MagicToy.class).setup();
		AlarmManager alarms = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
		long before = System.currentTimeMillis();
		controller.pause();
		long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
		// The alarm is expected 48 hours after the pause. Bounding it by the times read before and
		// after the pause allows for the pause's own duration.
		assertTrue(at >= before + 48 * 3600 * 1000L && at <= System.currentTimeMillis() + 48 * 3600 * 1000L);
		controller.resume();
		// Resume cancels the alarm, leaving nothing scheduled.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
