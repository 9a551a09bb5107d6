/*
 * Listens for Firebase instance ID token refreshes, fetches the new token, and passes it to
 * asbPushSDK.onTokenRefresh through sendRegistrationToServer.
 */
package com.galnenia.asbpush;

import com.galnenia.asbpush.utils.Debug;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class PushToken extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh(){
        Debug.Log("onTokenRefresh ");
        // getToken can return null when no token is available yet. The value is passed on as is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // When TokenRefresh is called, call the SDK OnTokenRefresh.
        Debug.Log("Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken){
        asbPushSDK.onTokenRefresh(refreshedToken);
    }
}
