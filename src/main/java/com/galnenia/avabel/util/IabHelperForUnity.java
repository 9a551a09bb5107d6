/*
 * Bridges Unity script calls to one shared IabHelper for in-app billing, and answers each call by
 * sending a string to a named Unity object's "recieveNativeMessage" method. startSetup has to run
 * first: it builds the helper on the current activity's handler and applies the stored debug flag.
 * Every other call checks enable() and replies with an error code instead of going on when setup
 * is not done. Results come back later in listeners and are flattened to strings, with ';' between
 * the response code and the payload. The activity must pass its results to handleActivityResult so
 * a launched purchase flow can finish.
 */
package com.galnenia.avabel.util;

import android.content.Intent;
import android.os.Handler;

import com.galnenia.avabel.ExtendedUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IabHelperForUnity {
	/**
	 * Shared by all calls; null until startSetup runs and again after dispose.
	 */
	public static IabHelper iabHelper;
	/**
	 * Kept here so a helper built later in startSetup gets the flag set earlier.
	 */
	public static boolean isDebugLogging;
	
	public IabHelperForUnity() {

	}

	/**
	 * Replies with the setup response code as text, or "777" if an exception is thrown before the
	 * listener is set.
	 */
	public static void startSetup(final String recieveName, String base64PublicKey) {
		try {
			Handler handler = ((ExtendedUnityPlayerActivity)UnityPlayer.currentActivity).handler;
			// The helper is built only once, so a later call with a different key keeps the first
			// helper and its key.
			if(iabHelper == null) {
				iabHelper = new IabHelper(UnityPlayer.currentActivity, base64PublicKey, handler);
			}
			iabHelper.enableDebugLogging(isDebugLogging);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", result.getResponse() + "");
				}

			});

		} catch (Exception ex) {
			// The helper may not exist yet here, so the error is logged only when it does.
			if(iabHelper != null) {
				iabHelper.logError(ex + "");
			}
			UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "777");
		}
	}

	public static void queryInventorySkuAsync(String[] skus, final String recieveName) {
		try {
			if (enable() == false) {
				UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "666");
				return;
			}
			// Copies the array into an ArrayList for the helper's list parameter.
			ArrayList<String> skuList = new ArrayList<String>(Arrays.asList(skus));
			iabHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					try {
						JSONArray jsonArray = new JSONArray();
						// When the response is not OK the array stays empty, so Unity gets
						// "<response>;[]".
						if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_OK) {
							List<SkuDetails> skuDetailS = inv.getAllSkuDetails();
							for (SkuDetails skuDetail : skuDetailS) {
								jsonArray.put(new JSONObject(skuDetail.getJson()));
							}
						}
						UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", result.getResponse() + ";" + jsonArray.toString());
					} catch (Exception ex) {
						iabHelper.logDebug(ex + "");
						UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "777");
					}
				}
			});
		} catch (Exception ex) {
			iabHelper.logError(ex + "");
			UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "777");
		}
	}

	public static void getQueryInventoryAsync(final String recieveName) {
		try {
			if (enable() == false) {
				UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "666");
				return;
			}
			iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					try {
						// Sends "<response>;<count>", for example "<response>;2" for two owned
						// purchases, and a count of 0 when the response is not OK.
						int num = 0;
						if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_OK) {
							List<Purchase> purchaseS = inv.getAllPurchases();
							num = purchaseS.size();
						}
						UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", result.getResponse() + ";" + num);
					} catch (Exception ex) {
						iabHelper.logDebug(ex + "");
						UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "777");
					}
				}
			});
		} catch (Exception ex) {
			iabHelper.logError(ex + "");
			UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "777");
		}
	}

	// recieveName holds ';'-separated receivers; each purchase goes to the next one in order
	public static void queryInventoryAsync(final String recieveName) {

		final String[] recieveNames = recieveName.split(";");
		try {
			if (enable() == false) {
				// The not-ready and error replies go only to the first name in the list.
				UnityPlayer.UnitySendMessage(recieveNames[0], "recieveNativeMessage", "666");
				return;
			}
			iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					try {
						// When the response is not OK, no message is sent to any receiver.
						if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_OK) {
							int count = 0;
							List<Purchase> purchaseS = inv.getAllPurchases();
							for (Purchase purchase : purchaseS) {
								// The caller must give at least as many names as there are
								// purchases; an extra purchase overruns the array and the catch
								// sends "777" to the first name.
								UnityPlayer.UnitySendMessage(recieveNames[count++], "recieveNativeMessage", purchase.getTotalString());
							}
						}

					} catch (Exception ex) {
						iabHelper.logDebug(ex + "");
						UnityPlayer.UnitySendMessage(recieveNames[0], "recieveNativeMessage", "777");
					}
				}
			});
		} catch (Exception ex) {
			iabHelper.logError(ex + "");
			UnityPlayer.UnitySendMessage(recieveNames[0], "recieveNativeMessage", "777");
		}
	}


	public static void consumeAsync(final String recieveName,  String itemType, String signature, String jsonPurchaseInfo) {
		try {
			if (enable() == false) {
				UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "666");
				return;
			}
			// Rebuilds the purchase from the type, signature and JSON that Unity kept from an
			// earlier purchase reply.
			Purchase purchase =  new Purchase(itemType, signature, jsonPurchaseInfo);
			iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage",result.getResponse() + "");
				}
			});
		} catch (Exception ex) {
			iabHelper.logError(ex + "");
			UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "777");
		}
	}

	public static void launchPurchaseFlow(final String recieveName, String sku, String itemType, int requestCode, String developerPayload) {

		try {
			if (enable() == false) {
				// This method uses its own codes, "667", "556", "778" and "779", where the others
				// use "666" and "777".
				UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "667");
				return;
			}
			// While any purchase listener is still registered in the helper, a new flow is refused
			// with "556".
			if(iabHelper.mPurchaseListenerMap.isEmpty() == false) {
				UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "556");
				return;
			}
			iabHelper.launchPurchaseFlow(UnityPlayer.currentActivity, sku, itemType, requestCode, new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, Purchase pur) {
					try {
						// If pur is null, the dereference throws and the catch sends "778" in
						// place of the result.
						UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", result.getResponse() + ";" + pur.getTotalString());
					} catch (Exception ex) {
						iabHelper.logDebug(ex + "");
						UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "778");
					}

				}

			}, developerPayload);
		} catch (Exception ex) {
			iabHelper.logError(ex + "");
			UnityPlayer.UnitySendMessage(recieveName, "recieveNativeMessage", "779");
		}


	}

	public static boolean enable() {
		// True only when a helper exists and its setup has finished.
		return (iabHelper != null) && iabHelper.mSetupDone==true;
	}

	public static void dispose() {
		// A helper whose setup never finished is neither disposed nor cleared.
		if(enable()==true) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}
	
	public static void enableDebugLogging(boolean enable) {
		isDebugLogging = enable;
		if(iabHelper != null) iabHelper.enableDebugLogging(enable);
	}
	
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false without reading the result while billing is not ready.
		if (enable() == false) {
			return false;
		}
		return iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

}
