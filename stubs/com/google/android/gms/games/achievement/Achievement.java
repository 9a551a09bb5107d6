/*
 * Stand-in for a Play Games achievement and the local player's progress on it.
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.games.LocalGamesClient;
import com.google.android.gms.games.Player;

/**
 * Holds one achievement, which starts hidden with no steps done; a positive totalSteps makes it
 * incremental, and zero or less makes it standard.
 */
public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	final String id;
	final int type;
	final int totalSteps;
	int state = STATE_HIDDEN;
	int currentSteps;

	Achievement(String id, int totalSteps) {
		this.id = id;
		this.type = totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
		this.totalSteps = totalSteps;
	}

	public String getAchievementId() {
		return id;
	}

	public Player getPlayer() {
		return new Player(LocalGamesClient.LOCAL_PLAYER_ID);
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}

	public int getTotalSteps() {
		return totalSteps;
	}
}
