/*
 * Stand-in for Play Games' Achievements API. The achievements are those that the game's console
 * would define (the static define, one set for the app), and the local player's progress is kept
 * in memory. Results come through
 * the real play-services-base PendingResult, on the main looper.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Achievements {

	public interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();
	}

	public interface UpdateAchievementResult extends Result {
		String getAchievementId();
	}

	private static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

	/** Defines an achievement as the console does: incremental when totalSteps is above 0. */
	public static void define(String id, int totalSteps) {
		achievements.put(id, new Achievement(id, totalSteps));
	}

	/**
	 * forceReload is ignored, since nothing is cached; Play Games uses it to bypass its cache.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		final Status status = new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
		final AchievementBuffer buffer = new AchievementBuffer(new ArrayList<Achievement>(achievements.values()));
		return PendingResults.immediatePendingResult((LoadAchievementsResult) new LoadAchievementsResult() {
			public Status getStatus() {
				return status;
			}

			public AchievementBuffer getAchievements() {
				return buffer;
			}
		});
	}

	public void reveal(GoogleApiClient client, String id) {
		Achievement a = achievements.get(id);
		if (client.isConnected() && a != null && a.state == Achievement.STATE_HIDDEN) {
			a.state = Achievement.STATE_REVEALED;
		}
	}

	public void unlock(GoogleApiClient client, String id) {
		Achievement a = achievements.get(id);
		if (client.isConnected() && a != null) {
			a.state = Achievement.STATE_UNLOCKED;
			a.currentSteps = a.totalSteps;
		}
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		incrementImmediate(client, id, numSteps);
	}

	public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, final String id, int numSteps) {
		Achievement a = achievements.get(id);
		int code;
		if (!client.isConnected()) {
			code = GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
		} else if (a == null) {
			code = GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
		} else if (a.type != Achievement.TYPE_INCREMENTAL) {
			code = GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
		} else if (a.state == Achievement.STATE_UNLOCKED) {
			code = GamesStatusCodes.STATUS_OK;
		} else {
			a.currentSteps = Math.min(a.totalSteps, a.currentSteps + numSteps);
			a.state = Achievement.STATE_REVEALED;
			code = GamesStatusCodes.STATUS_OK;
			if (a.currentSteps == a.totalSteps) {
				a.state = Achievement.STATE_UNLOCKED;
				code = GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED;
			}
		}
		final Status status = new Status(code);
		return PendingResults.immediatePendingResult((UpdateAchievementResult) new UpdateAchievementResult() {
			public Status getStatus() {
				return status;
			}

			public String getAchievementId() {
				return id;
			}
		});
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
