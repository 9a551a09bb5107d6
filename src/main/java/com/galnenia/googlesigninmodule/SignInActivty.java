/*
 * Starts Google Sign-In as soon as it is created, using the web client id from its intent extras
 * and asking for the ID token, the server auth code and the email. It then builds one JSON text
 * from the sign-in result, passes it to a new SignInFunction's callbackToClient and finishes.
 * Results for any other request code are ignored, and the activity stays open.
 */
package com.galnenia.googlesigninmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs Google Sign-In for the web client id that SignInFunction passes (ID token and server auth
 * code), hands the outcome to SignInFunction as one JSON text, and finishes:
 * {"result":true,"statusCode":0,"id":..,"email":..,"idToken":..,"serverAuthCode":..} or
 * {"result":false,"statusCode":..}.
 */
public class SignInActivty extends Activity {

    /**
     * The code passed to startActivityForResult; onActivityResult handles only this value.
     */
    static final int RC_SIGN_IN = 9001;

    /**
     * Set from the IsDebug extra; when true, the client id and the result JSON are written to the
     * log.
     */
    private boolean isDebug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_activty);
        isDebug = getIntent().getBooleanExtra("IsDebug", false);
        String webClientId = getIntent().getStringExtra("WebClientId");
        if (isDebug) Log.i("Auth", "SignInActivty WebClientId:" + webClientId);

        // The same web client id is used for both the ID token and the server auth code.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestServerAuthCode(webClientId)
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without sending a callback or finishing.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, which moves
                // control to the failure branch.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                json.put("result", true);
                json.put("statusCode", CommonStatusCodes.SUCCESS);
                // Values that are null are not stored, since org.json's put removes the key for
                // null; a missing email or token therefore leaves its key out of the text.
                json.put("id", account.getId());
                json.put("email", account.getEmail());
                json.put("idToken", account.getIdToken());
                json.put("serverAuthCode", account.getServerAuthCode());
            } catch (ApiException e) {
                json.put("result", false);
                // The failure text holds only result false and the API's status code.
                json.put("statusCode", e.getStatusCode());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; whatever was put before it is still sent below.
            Log.e("Auth", "SignInActivty: " + e);
        }
        if (isDebug) Log.i("Auth", "SignInActivty result:" + json);
        // Every sign-in result, successful or not, reaches the callback exactly once before the
        // activity finishes.
        new SignInFunction().callbackToClient(json.toString());
        finish();
    }
}
