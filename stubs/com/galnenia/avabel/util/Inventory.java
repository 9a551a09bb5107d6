/*
 * Stand-in for the billing helper's inventory: the SKU details and purchases of one query.
 */
package com.galnenia.avabel.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	final List<SkuDetails> skuDetails = new ArrayList<SkuDetails>();
	final List<Purchase> purchases = new ArrayList<Purchase>();

	public List<SkuDetails> getAllSkuDetails() {
		return new ArrayList<SkuDetails>(skuDetails);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}
}
