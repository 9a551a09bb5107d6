/*
 * Stand-in for Firebase's options (Firebase is not served here): the settings an app is set up with.
 */
package com.google.firebase;

public final class FirebaseOptions {

	private final String gcmSenderId;

	private FirebaseOptions(Builder b) {
		gcmSenderId = b.gcmSenderId;
	}

	/** The sender that the instance ID's tokens are for. */
	public String getGcmSenderId() {
		return gcmSenderId;
	}

	public static final class Builder {
		private String apiKey;
		private String applicationId;
		private String gcmSenderId;

		public Builder setApiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		/**
		 * The URL is dropped, so these options carry no database URL, unlike Firebase's options.
		 */
		public Builder setDatabaseUrl(String databaseUrl) {
			return this;
		}

		public Builder setGcmSenderId(String gcmSenderId) {
			this.gcmSenderId = gcmSenderId;
			return this;
		}

		public FirebaseOptions build() {
			if (apiKey == null || applicationId == null) {
				throw new IllegalStateException("ApiKey and ApplicationId must be set.");
			}
			return new FirebaseOptions(this);
		}
	}
}
