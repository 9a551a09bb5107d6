/*
 * Receives Firebase Cloud Messaging messages and, after logging, hands each one unchanged to
 * asbPushSDK.onMessageReceived.
 */
package com.galnenia.asbpush;

import com.galnenia.asbpush.utils.Debug;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * asbpush 消息接领处理，
 * 接管onMessageReceived()消息的处理
 */
public class PushHandler extends FirebaseMessagingService {
    // Log Tag
    public static String LOG_TAG = "GalneniaPush";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Debug.Log("GalneniaPushInitialize: onMessageReceived");
        // This service handles nothing itself; the SDK owns all message processing.
        asbPushSDK.onMessageReceived(remoteMessage);

    }
}
