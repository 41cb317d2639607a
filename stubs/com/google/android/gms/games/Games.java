/*
 * Stand-in for Google Play Games' leaderboards and achievements (a sign-in service, not rebuilt
 * here). Submitted scores are kept per leaderboard id, best score kept; the intents name the
 * screen and the leaderboard they show.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final class Leaderboards {

		private static final Map<String, Long> BEST_SCORES = new HashMap<String, Long>();

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId)
					.putExtra("score", BEST_SCORES.get(leaderboardId));
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = BEST_SCORES.get(leaderboardId);
			// Higher always wins here; real leaderboards may also rank lower scores first.
			if (best == null || score > best) {
				BEST_SCORES.put(leaderboardId, score);
			}
		}
	}

	public static final class Achievements {

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
