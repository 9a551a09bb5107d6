/*
 * Stand-in for Google's in-app billing helper (IabHelper of the billing sample), which talks to
 * the Play Store's billing service; no store exists here. Setup works, the catalogue and the
 * owned purchases start empty and only a test's own call adds to them, and a purchase flow ends
 * unpaid: the user closed the store without paying.
 */
package com.galnenia.avabel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** The store's catalogue and the items this user owns: empty unless a test adds to them. */
	public static final List<SkuDetails> catalogue = new ArrayList<SkuDetails>();
	public static final List<Purchase> owned = new ArrayList<Purchase>();

	public boolean mSetupDone = false;
	/** Pending purchase flows by request code. */
	public final Map<Integer, OnIabPurchaseFinishedListener> mPurchaseListenerMap = new HashMap<Integer, OnIabPurchaseFinishedListener>();

	private final Handler mHandler;
	private boolean mDebugLog = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * base64PublicKey is ignored, so no purchase signature is checked; the sample helper verifies
	 * purchases with it.
	 */
	public IabHelper(Context context, String base64PublicKey, Handler handler) {
		mHandler = handler;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * A second call runs setup again; the sample helper throws IllegalStateException once set up.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				mSetupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * There is no setup check, so this works before startSetup finishes; the sample helper throws
	 * then.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		inv.purchases.addAll(owned);
		if (querySkuDetails && moreSkus != null) {
			for (SkuDetails details : catalogue) {
				if (moreSkus.contains(details.getSku())) {
					inv.skuDetails.add(details);
				}
			}
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		Purchase found = null;
		for (Purchase p : owned) {
			if (p.getOriginalJson().equals(purchase.getOriginalJson())) {
				found = p;
			}
		}
		final int response = found != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
		owned.remove(found);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(response, response == 0 ? "Successful consume." : "Item not owned."));
			}
		});
	}

	/** The store opens and is closed unpaid: the flow ends with the activity result RESULT_CANCELED. */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, final int requestCode,
								   OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		mPurchaseListenerMap.put(requestCode, listener);
		mHandler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			}
		});
	}

	/**
	 * Any resultCode and data give a cancel with code 1; the sample helper reports a cancel as
	 * -1005.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListenerMap.remove(requestCode);
		if (listener == null) {
			return false;
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		return true;
	}

	public void dispose() {
		mSetupDone = false;
		mPurchaseListenerMap.clear();
	}

	public void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}

	public void logError(String msg) {
		Log.e("IabHelper", "In-app billing error: " + msg);
	}
}
