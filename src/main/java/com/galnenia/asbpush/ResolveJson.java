/*
 * Reads the asset whole, parses it, and scans the client array for the entry whose package name
 * equals the running app's, copying project-level and client-level fields into the map. One try
 * block covers every step, so a missing asset, bad JSON or an absent required field is only
 * logged, and the map built so far is returned.
 */
package com.galnenia.asbpush;

import android.content.Context;

import com.galnenia.asbpush.utils.Debug;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the app's Firebase settings (google-services.json, shipped in the assets) into the keys
 * that asbPushSDK sets Firebase up with: ProjectId, ApiKey, ApplicationId, DatabaseUrl and
 * GcmSenderId, from the client entry of this app's package. The map is empty when the file or
 * the entry is missing.
 */
public class ResolveJson {

    static final String SETTINGS_FILE = "google-services.json";

    public static HashMap<String, String> resolve(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(SETTINGS_FILE);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded only after the whole read, so a multi-byte UTF-8 character
            // split across two buffers still decodes correctly.
            JSONObject json = new JSONObject(text.toString("UTF-8"));
            JSONObject project = json.getJSONObject("project_info");
            JSONArray clients = json.getJSONArray("client");
            for (int i = 0; i < clients.length(); ++i) {
                JSONObject client = clients.getJSONObject(i);
                JSONObject info = client.getJSONObject("client_info");
                // A client without android_client_info throws here, which ends the whole scan
                // rather than skipping that entry.
                if (!context.getPackageName().equals(info.getJSONObject("android_client_info").getString("package_name"))) {
                    continue;
                }
                params.put("ProjectId", project.getString("project_id"));
                params.put("GcmSenderId", project.getString("project_number"));
                // optString gives an empty string when firebase_url is absent, so DatabaseUrl is
                // always present once a client matches.
                params.put("DatabaseUrl", project.optString("firebase_url"));
                params.put("ApplicationId", info.getString("mobilesdk_app_id"));
                // Only the first api_key entry is read; if it fails, the four keys put above stay
                // in the returned map.
                params.put("ApiKey", client.getJSONArray("api_key").getJSONObject(0).getString("current_key"));
                // The first matching client wins; later entries with the same package are ignored.
                break;
            }
        } catch (Exception e) {
            Debug.Log("ResolveJson: " + e);
        }
        return params;
    }
}
