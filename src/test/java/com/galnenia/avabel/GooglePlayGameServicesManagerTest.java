/*
 * Runs GooglePlayGameServicesManager through sign-in, achievements, leaderboards and sign-out on a
 * device without Play services. Unity replies are read as "object method payload" messages. create
 * names the object and method that receive the sign-in result. Achievements must be defined
 * through Achievements.define before they are used. Leaderboard scores end up in
 * Games.Leaderboards.bestScores.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.Test;

import java.util.List;

public class GooglePlayGameServicesManagerTest extends GameTest {

	@Test
	public void signsInAndKeepsAchievementsAndScores() {
		// No Play services on this device.
		assertNotEquals(ConnectionResult.SUCCESS, GooglePlayGameServicesManager.isGooglePlayServicesAvailable());
		GooglePlayGameServicesManager.setDisplayMessages("a\tb");
		GooglePlayGameServicesManager.enableDebugLog(true);
		// "Games" and "OnSignIn" become the receiver of every sign-in and sign-out result below.
		GooglePlayGameServicesManager.create("Games", "OnSignIn");
		// Before sign-in, the player id is the empty string.
		assertEquals("", GooglePlayGameServicesManager.getSignedInPlayerId());

		GooglePlayGameServicesManager.loginGooglePlus();
		// Sign-in still succeeds here and reports true to the receiver given to create.
		assertEquals("Games OnSignIn true", lastMessage());
		assertTrue(GooglePlayGameServicesManager.isSignedInGooglePlus());
		assertEquals("local-player", GooglePlayGameServicesManager.getSignedInPlayerId());

		Achievements.define("first", 0);
		// A step count of 10 makes "steps" incremental, while 0 leaves the other two as plain
		// achievements.
		Achievements.define("steps", 10);
		Achievements.define("secret", 0);
		GooglePlayGameServicesManager.unlockAchievement("first");
		GooglePlayGameServicesManager.revealAchievement("secret");
		GooglePlayGameServicesManager.incrementAchievement("steps", 2);
		GooglePlayGameServicesManager.incrementAchievementImmediate("Inc", "steps", 1);
		// incrementAchievementImmediate answers the given object with code 0 and the id on
		// success; an undefined id gives 3001 and the id.
		assertEquals("Inc recieveNativeMessage 0,steps", lastMessage());
		GooglePlayGameServicesManager.incrementAchievementImmediate("Inc", "nothing", 1);
		assertEquals("Inc recieveNativeMessage 3001,nothing", lastMessage());

		GooglePlayGameServicesManager.loadAchievements("Load");
		// The player id comes first, then one tab-separated line per achievement. "steps" shows 3
		// of 10 after increments of 2 and 1. "first" shows 1 of 1 once unlocked, and "secret"
		// shows 0 of 1. The third column is 1 only for the incremental one, and the fourth is 0
		// for the unlocked achievement and 1 for the other two.
		assertEquals("Load recieveNativeMessage local-player\nfirst\t1\t1\t0\t0\nsteps\t3\t10\t1\t1\nsecret\t0\t1\t0\t1", lastMessage());

		GooglePlayGameServicesManager.showAchievements();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		GooglePlayGameServicesManager.submitLeaderboardScore("board", 120);
		GooglePlayGameServicesManager.submitLeaderboardScore("board", 90);
		// The lower score of 90 doesn't replace the best of 120.
		assertEquals(Long.valueOf(120), Games.Leaderboards.bestScores.get("board"));
		GooglePlayGameServicesManager.showAllLeaderboards();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		GooglePlayGameServicesManager.logoutGooglePlus();
		assertEquals("Games OnSignIn false", lastMessage());
		assertFalse(GooglePlayGameServicesManager.isSignedInGooglePlus());
		// Snapshot taken before the signed-out call, so the comparison below sees any added
		// message.
		List<String> before = messages();
		// Signed out: nothing is loaded, and Unity gets no reply.
		GooglePlayGameServicesManager.loadAchievements("Load");
		assertEquals(before, messages());
	}
}
