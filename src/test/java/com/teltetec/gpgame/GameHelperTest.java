/*
 * Robolectric tests that drive sign-in, score submission and the leaderboard screen of a MagicToy
 * game screen through the static calls of GameHelperApi and SDKUtt. Results are read from log
 * messages captured by ShadowLog and from the activities the game starts for a result.
 * GameHelperApi keeps its state across tests run in the same process, so each test first puts it
 * in a known signed-in or signed-out state.
 */
package com.teltetec.gpgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenlatra.op.SDKUtt;
import com.telneria.magictoy.MagicToy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {

	/**
	 * Matches whole messages only, so "score:150" does not match a "score:1500" line.
	 */
	private static boolean logged(String msg) {
		return ShadowLog.getLogs().stream().anyMatch(l -> msg.equals(l.msg));
	}

	/**
	 * Runs the work posted to the main looper so far; dialogs, submissions and screens the code
	 * under test posts do not happen until this is called.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scoresReachTheLeaderboardShownBySdkUtt() {
		GameHelperApi.onStop(); // the game screen of an earlier test in this process leaves
		// Setting up the activity signs in without any user step, which the logged
		// onSignInSucceeded confirms.
		MagicToy game = Robolectric.buildActivity(MagicToy.class).setup().get();
		assertTrue(logged("onSignInSucceeded"));
		GameHelperApi.signOut();
		SDKUtt.callSubmitRankInfo("x", 150); // dropped while signed out, sent again after sign-in
		idle();
		GameHelperApi.beginUserInitiatedSignIn();
		// Answers the sign-in screen that beginUserInitiatedSignIn started with RESULT_OK, which
		// completes the sign-in.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		SDKUtt.callSubmitRankInfo("x", 150);
		// 120 is below the 150 just sent, so it is expected to be skipped, while 151 at the next
		// line is higher and is sent.
		SDKUtt.callSubmitRankInfo("x", 120);
		SDKUtt.callSubmitRankInfo("x", 151);
		idle();
		assertTrue(logged("score:150"));
		assertFalse(logged("score:120"));
		assertTrue(logged("score:151"));

		SDKUtt.callRank();
		idle();
		IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
		// 5001 is the request code the single leaderboard screen is started with.
		assertEquals(5001, shown.requestCode);
		assertEquals("YOUR_LEADERBOARD_ID", shown.intent.getStringExtra("leaderboardId"));
		// Games.Leaderboards keeps the best score submitted per leaderboard id, and the highest
		// here is 151, so the intent carries 151.
		assertEquals(151L, shown.intent.getLongExtra("score", 0));
	}

	@Test
	public void signedOutAsksForSignInAndReportsFailure() {
		MagicToy game = Robolectric.buildActivity(MagicToy.class).setup().get();
		GameHelperApi.signOut();
		assertFalse(GameHelperApi.isSignedIn());

		GameHelperApi.onShowAchievementsRequested();
		idle();
		assertEquals("Please sign in to view achievements.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		GameHelperApi.onShowLeaderboardsRequested();
		idle();
		assertEquals("Please sign in to view leaderboards.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		SDKUtt.callRank();
		idle();
		IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SIGN_IN", signIn.intent.getAction());
		// Cancelling the sign-in screen must both log the failure and keep the cancel result code
		// as the sign-in error.
		shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertTrue(logged("onSignInFailed"));
		assertTrue(GameHelperApi.hasSignInError());
		assertEquals(Activity.RESULT_CANCELED, GameHelperApi.getSignInError().getActivityResultCode());

		// Not signed in after a restart either, until the user signs in.
		Robolectric.buildActivity(MagicToy.class).setup();
		assertFalse(GameHelperApi.isSignedIn());
		GameHelperApi.beginUserInitiatedSignIn();
		// The old activity's shadow receives the result, and a successful sign-in clears the
		// earlier error.
		shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertTrue(GameHelperApi.isSignedIn());
		assertFalse(GameHelperApi.hasSignInError());
	}

	@Test
	public void boardsOneToThreeSendOnlyHigherScores() {
		Robolectric.buildActivity(MagicToy.class).setup();
		// All three boards are the one leaderboard id here; scores stay below the other test's.
		GameHelperApi.submitLeaderboard1(100);
		GameHelperApi.submitLeaderboard1ByInt(100);
		GameHelperApi.submitLeaderboard2(90);
		GameHelperApi.submitLeaderboard2ByInt(89);
		GameHelperApi.submitLeaderboard3ByInt(80);
		GameHelperApi.submitLeaderboard3(101);
		idle();
		// Each board remembers its own last score even though all three use one id: board 1 sends
		// 100 and skips the equal 100, board 2 sends 90 and skips 89, and board 3 sends 80 and
		// then the higher 101, giving four sends.
		assertEquals(4, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("score:")).count());
		assertTrue(logged("score:100") && logged("score:90") && logged("score:80") && logged("score:101"));
	}
}
