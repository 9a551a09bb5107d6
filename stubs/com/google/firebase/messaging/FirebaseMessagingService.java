/*
 * Stand-in for Firebase's messaging service: the platform delivers a message by starting the
 * service (action com.google.firebase.MESSAGING_EVENT) with the message's data as intent extras.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any start, whatever its action, becomes a message; Firebase's service acts by action.
		onMessageReceived(new RemoteMessage(intent == null ? null : intent.getExtras()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
