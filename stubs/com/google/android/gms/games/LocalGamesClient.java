/*
 * Stand-in for the Play Games API client (Play Games is not served): a GoogleApiClient, over the
 * real play-services-base class, that connects at once to one local player on this device.
 */
package com.google.android.gms.games;

import android.support.annotation.NonNull;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

public class LocalGamesClient extends GoogleApiClient {

	/** The one player of this device. */
	public static final String LOCAL_PLAYER_ID = "local-player";

	private boolean connected;

	@NonNull
	@Override
	public ConnectionResult blockingConnect() {
		connect();
		return ConnectionResult.RESULT_SUCCESS;
	}

	@NonNull
	@Override
	public ConnectionResult blockingConnect(long timeout, @NonNull TimeUnit unit) {
		return blockingConnect();
	}

	@NonNull
	@Override
	public ConnectionResult getConnectionResult(@NonNull Api<?> api) {
		return connected ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
	}

	@NonNull
	@Override
	public PendingResult<Status> clearDefaultAccountAndReconnect() {
		reconnect();
		return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
	}

	@Override
	public void connect() {
		// Connects at once with no sign-in, so isConnected is true right after; the platform
		// client connects asynchronously.
		connected = true;
	}

	@Override
	public void disconnect() {
		connected = false;
	}

	@Override
	public void dump(@NonNull String prefix, @NonNull FileDescriptor fd, @NonNull PrintWriter writer, @NonNull String[] args) {
		writer.println(prefix + "connected=" + connected);
	}

	@Override
	public void reconnect() {
		disconnect();
		connect();
	}

	/**
	 * The listener is dropped, so onConnected never fires, unlike the platform client.
	 */
	@Override
	public void registerConnectionCallbacks(@NonNull ConnectionCallbacks listener) {
	}

	@Override
	public void registerConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
	}

	@Override
	public void stopAutoManage(@NonNull FragmentActivity lifecycleActivity) {
	}

	@Override
	public void unregisterConnectionCallbacks(@NonNull ConnectionCallbacks listener) {
	}

	@Override
	public void unregisterConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
	}

	@Override
	public boolean hasConnectedApi(@NonNull Api<?> api) {
		return connected;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}

	/**
	 * Always false, even after registerConnectionCallbacks.
	 */
	@Override
	public boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks listener) {
		return false;
	}

	@Override
	public boolean isConnectionFailedListenerRegistered(@NonNull OnConnectionFailedListener listener) {
		return false;
	}
}
