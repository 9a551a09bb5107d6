/*
 * Stand-in for the billing helper's SkuDetails: one catalogue entry, kept as the store's JSON.
 */
package com.galnenia.avabel.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

	private final String mJson;
	private final String mSku;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		mSku = new JSONObject(json).optString("productId");
	}

	public String getSku() {
		return mSku;
	}

	public String getJson() {
		return mJson;
	}
}
