/*
 * Stand-in for Firebase's app: the default app of this process, set up once with its options.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

	public static final String DEFAULT_APP_NAME = "[DEFAULT]";

	private static FirebaseApp defaultApp;

	private final Context context;
	private final FirebaseOptions options;

	private FirebaseApp(Context context, FirebaseOptions options) {
		this.context = context;
		this.options = options;
	}

	public static synchronized List<FirebaseApp> getApps(Context context) {
		List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
		if (defaultApp != null) {
			apps.add(defaultApp);
		}
		return apps;
	}

	public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
		if (defaultApp != null) {
			throw new IllegalStateException("FirebaseApp name " + DEFAULT_APP_NAME + " already exists!");
		}
		defaultApp = new FirebaseApp(context.getApplicationContext(), options);
		return defaultApp;
	}

	/**
	 * Only initializeApp sets the default app; Firebase also sets it at startup from the app's
	 * resources.
	 */
	public static synchronized FirebaseApp getInstance() {
		if (defaultApp == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
		}
		return defaultApp;
	}

	public String getName() {
		return DEFAULT_APP_NAME;
	}

	public Context getApplicationContext() {
		return context;
	}

	public FirebaseOptions getOptions() {
		return options;
	}
}
