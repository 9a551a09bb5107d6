/*
 * Stand-in for Play Games' Players API: the signed-in player is the local one.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

	public String getCurrentPlayerId(GoogleApiClient client) {
		return client.isConnected() ? LocalGamesClient.LOCAL_PLAYER_ID : null;
	}
}
