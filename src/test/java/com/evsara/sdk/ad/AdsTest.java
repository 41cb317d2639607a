/*
 * Robolectric tests for the loop interstitial that SDKUtt.callShowInterstitial drives, its
 * fallback to the splash dialog, and the InMobi custom events that report to MoPub. Events records
 * every listener call in order, so a test can assert exactly what an adapter reported. field reads
 * private static and instance fields by reflection to reach the interstitial and the InMobi
 * listeners. LoopFullAd keeps static state across activities, so the loop tests reset it or build
 * a fresh game activity first.
 */
package com.evsara.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fenlatra.op.SDKUtt;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitialListener;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.telneria.magictoy.MagicToy;
import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.SplashAdDialog;
import com.teltetec.sdk.util.ConfigDataCacheUtil;
import com.teltetec.sdk.util.ImageCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** What MoPub is told by a custom event. */
	private static class Events implements CustomEventBanner.CustomEventBannerListener,
			CustomEventInterstitial.CustomEventInterstitialListener {
		/**
		 * Banner and interstitial calls share one list, and both clicked callbacks record the same
		 * string.
		 */
		final List<Object> told = new ArrayList<Object>();

		public void onBannerLoaded(View bannerView) { told.add(bannerView); }
		public void onBannerFailed(MoPubErrorCode errorCode) { told.add(errorCode); }
		public void onBannerClicked() { told.add("clicked"); }
		public void onBannerExpanded() { told.add("expanded"); }
		public void onBannerCollapsed() { told.add("collapsed"); }
		public void onInterstitialLoaded() { told.add("loaded"); }
		public void onInterstitialFailed(MoPubErrorCode errorCode) { told.add(errorCode); }
		public void onInterstitialShown() { told.add("shown"); }
		public void onInterstitialClicked() { told.add("clicked"); }
		public void onInterstitialDismissed() { told.add("dismissed"); }
	}

	private static final Map<String, String> SERVER_EXTRAS = Collections.singletonMap("appId", "inmobi-app");
	/**
	 * Paired by index with MOPUB_CODES. The null entry checks that a missing InMobi code maps to
	 * UNSPECIFIED.
	 */
	private static final IMErrorCode[] IM_CODES = { IMErrorCode.INTERNAL_ERROR, IMErrorCode.INVALID_REQUEST,
			IMErrorCode.NETWORK_ERROR, IMErrorCode.NO_FILL, null };
	private static final MoPubErrorCode[] MOPUB_CODES = { MoPubErrorCode.INTERNAL_ERROR,
			MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, MoPubErrorCode.NETWORK_INVALID_STATE, MoPubErrorCode.NO_FILL,
			MoPubErrorCode.UNSPECIFIED };

	/**
	 * A plain platform Activity, built for each test instance, for adapters that refuse the
	 * application context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Pass null as target to read a static field. setAccessible opens private members.
	 */
	private static Object field(Class<?> owner, Object target, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * Reads the static field on each call, so it follows any replacement made by a new game
	 * screen.
	 */
	private static boolean interstitialReady() throws Exception {
		return ((MoPubInterstitial) field(LoopFullAd.class, null, "mLoopInterstitialAd")).isReady();
	}

	/**
	 * Sleeps just past the five-second window the loop test expects calls to be throttled in, then
	 * drains the main looper so posted work finishes before the caller checks.
	 */
	private static void callAfterThrottle() throws InterruptedException {
		Thread.sleep(5050);
		SDKUtt.callShowInterstitial("x");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loopShowsEveryThirdCallAndReloads() throws Exception {
		// Clearing the static loop state keeps earlier tests from shifting the call sequence.
		// Building the game then loads an interstitial that is expected ready at once.
		LoopFullAd.onDestroy();
		Robolectric.buildActivity(MagicToy.class).setup();
		assertTrue(interstitialReady());
		SDKUtt.callShowInterstitial("x");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(interstitialReady()); // 1st: shown
		callAfterThrottle();
		assertFalse(interstitialReady()); // 2nd: nothing
		callAfterThrottle();
		assertTrue(interstitialReady()); // 3rd: reloaded
		// This call is made without waiting, so it falls inside the throttle window. The ad
		// staying ready, and the next spaced call showing it, show the dropped call was not
		// counted.
		SDKUtt.callShowInterstitial("x");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(interstitialReady()); // within 5 s: dropped
		callAfterThrottle();
		assertFalse(interstitialReady()); // 4th: shown
	}

	@Test
	public void newGameScreenDestroysTheOldInterstitial() throws Exception {
		// A second game screen must destroy the first one's interstitial, and a late load of the
		// destroyed one must not put it back into the static field.
		Robolectric.buildActivity(MagicToy.class).setup();
		MoPubInterstitial old = (MoPubInterstitial) field(LoopFullAd.class, null, "mLoopInterstitialAd");
		Robolectric.buildActivity(MagicToy.class).setup();
		assertFalse(old.isReady());
		old.load(); // a late load of the old one does not bring it back
		assertTrue(old != field(LoopFullAd.class, null, "mLoopInterstitialAd"));
	}

	@Test
	public void loopFallsBackToSplashWhenNoAdIsReady() throws Exception {
		MagicToy game = Robolectric.buildActivity(MagicToy.class).setup().get();
		// A config with the splash on and one game whose image is already cached lets
		// prepareNextAd prepare that game without downloading.
		ConfigDataCacheUtil.saveConfigAdData(game, "{\"splashOn\":true,\"gameInfoItemVoList\":[{\"packageName\":\"a\","
				+ "\"imgUrl\":\"http://localhost/a.png\"}]}");
		ImageCacheUtil.saveCacheToSD(game, "http://localhost/a.png", new byte[] { 1 });
		SDKUtil.prepareNextAd(game);
		// With the loop interstitial destroyed, no ad is ready, which forces the splash fallback.
		LoopFullAd.onDestroy();
		SDKUtt.callShowInterstitial("x");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SplashAdDialog);
	}

	@Test
	public void inmobiBannerLoadsRefusesNonActivityAndInvalidates() {
		Events events = new Events();
		InmobiCustomBanner banner = new InmobiCustomBanner();
		// The application context is refused with ADAPTER_CONFIGURATION_ERROR. An Activity yields
		// the IMBanner view as the loaded banner, and after onInvalidate a reload of that view
		// reports nothing.
		banner.loadBanner(RuntimeEnvironment.getApplication(), events, null, SERVER_EXTRAS);
		assertEquals(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, events.told.remove(0));

		banner.loadBanner(activity, events, null, SERVER_EXTRAS);
		IMBanner view = (IMBanner) events.told.remove(0);
		banner.onInvalidate();
		view.loadBanner();
		assertTrue(events.told.isEmpty());
	}

	@Test
	public void inmobiInterstitialShowsOnlyWhenReady() {
		Events events = new Events();
		InmobiCustomInterstitial interstitial = new InmobiCustomInterstitial();
		interstitial.loadInterstitial(RuntimeEnvironment.getApplication(), events, null, SERVER_EXTRAS);
		assertEquals(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, events.told.remove(0));

		// With no appId, load and show together report exactly one ADAPTER_CONFIGURATION_ERROR and
		// nothing else.
		interstitial.loadInterstitial(activity, events, null, Collections.<String, String>emptyMap());
		interstitial.showInterstitial();
		assertEquals(Collections.singletonList(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), events.told);
		events.told.clear();

		// With an appId the load reports loaded and the first show reports shown. The second show
		// adds nothing.
		interstitial.loadInterstitial(activity, events, null, SERVER_EXTRAS);
		interstitial.showInterstitial();
		interstitial.showInterstitial();
		assertEquals(List.of("loaded", "shown"), events.told);
	}

	@Test
	public void inmobiErrorsMapToMoPubCodes() throws Exception {
		Events events = new Events();
		InmobiCustomBanner banner = new InmobiCustomBanner();
		// Both adapters are loaded first so their private InMobi listeners exist. Clearing the
		// list then drops the load events.
		banner.loadBanner(activity, events, null, SERVER_EXTRAS);
		InmobiCustomInterstitial interstitial = new InmobiCustomInterstitial();
		interstitial.loadInterstitial(activity, events, null, SERVER_EXTRAS);
		events.told.clear();
		IMBannerListener bannerListener = (IMBannerListener) field(InmobiCustomBanner.class, banner, "mIMAdListener");
		IMInterstitialListener interstitialListener = (IMInterstitialListener) field(InmobiCustomInterstitial.class,
				interstitial, "mIMAdInListener");
		// Each failure goes to both listeners, so each round expects the same MoPub code twice.
		// For example, NETWORK_ERROR maps to NETWORK_INVALID_STATE.
		for (int i = 0; i < IM_CODES.length; i++) {
			bannerListener.onBannerRequestFailed(null, IM_CODES[i]);
			interstitialListener.onInterstitialFailed(null, IM_CODES[i]);
			assertEquals(List.of(MOPUB_CODES[i], MOPUB_CODES[i]), events.told);
			events.told.clear();
		}
	}
}
