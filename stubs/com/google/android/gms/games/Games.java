/*
 * Stand-in for Play Games' entry point: the APIs that the game calls, over the local player.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {
	public static final Players Players = new Players();
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
}
