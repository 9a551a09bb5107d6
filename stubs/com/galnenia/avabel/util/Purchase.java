/*
 * Stand-in for the billing helper's Purchase: the item type, the store's signature and the
 * purchase JSON.
 */
package com.galnenia.avabel.util;

public class Purchase {

	private final String mItemType;
	private final String mSignature;
	private final String mOriginalJson;

	/**
	 * The JSON is never parsed here, unlike the sample's Purchase.
	 */
	public Purchase(String itemType, String signature, String jsonPurchaseInfo) {
		mItemType = itemType;
		mSignature = signature;
		mOriginalJson = jsonPurchaseInfo;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	/** The three parts that consumeAsync takes back, joined with ';'. */
	public String getTotalString() {
		return mItemType + ";" + mSignature + ";" + mOriginalJson;
	}
}
