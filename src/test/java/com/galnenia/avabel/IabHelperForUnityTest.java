/*
 * Walks IabHelperForUnity through a store where nothing is ever paid for. Each call answers Unity
 * as "object recieveNativeMessage payload", with a numeric code or with data. Before startSetup,
 * the inventory and purchase calls answer with their own codes. After it, queries read
 * IabHelper.catalogue and IabHelper.owned, static lists that this test fills itself. The catalogue
 * is cleared at the end because the lists outlive the test.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnenia.avabel.util.IabHelper;
import com.galnenia.avabel.util.IabHelperForUnity;
import com.galnenia.avabel.util.Purchase;
import com.galnenia.avabel.util.SkuDetails;

import org.junit.Test;

public class IabHelperForUnityTest extends GameTest {

	@Test
	public void answersEachCallOnTheNeverPaidStore() throws Exception {
		IabHelperForUnity.getQueryInventoryAsync("Iab");
		assertEquals("Iab recieveNativeMessage 666", lastMessage());
		IabHelperForUnity.launchPurchaseFlow("Iab", "gem", "inapp", 10001, "payload");
		assertEquals("Iab recieveNativeMessage 667", lastMessage());
		// A result for request code 10001 isn't handled before setup and returns false.
		assertFalse(IabHelperForUnity.handleActivityResult(10001, 0, null));

		IabHelperForUnity.startSetup("Iab", "KEY");
		assertEquals("Iab recieveNativeMessage 0", lastMessage());

		IabHelperForUnity.queryInventorySkuAsync(new String[] { "gem" }, "Iab");
		// An empty catalogue gives "0;[]"; once added, the SKU's JSON appears inside the brackets
		// exactly as given.
		assertEquals("Iab recieveNativeMessage 0;[]", lastMessage());
		IabHelper.catalogue.add(new SkuDetails("{\"productId\":\"gem\",\"price\":\"100\"}"));
		IabHelperForUnity.queryInventorySkuAsync(new String[] { "gem" }, "Iab");
		assertEquals("Iab recieveNativeMessage 0;[{\"productId\":\"gem\",\"price\":\"100\"}]", lastMessage());
		IabHelperForUnity.getQueryInventoryAsync("Iab");
		assertEquals("Iab recieveNativeMessage 0;0", lastMessage());

		IabHelperForUnity.launchPurchaseFlow("Iab", "gem", "inapp", 10001, "payload");
		IabHelperForUnity.launchPurchaseFlow("Iab", "gem", "inapp", 10001, "payload");
		// Two launches in a row answer 556 and then 778, so the first reply is read from
		// second-to-last place.
		assertEquals("Iab recieveNativeMessage 556", messages().get(messages().size() - 2));
		assertEquals("Iab recieveNativeMessage 778", lastMessage());

		IabHelperForUnity.consumeAsync("Iab", "inapp", "sig", "{\"productId\":\"gem\"}");
		// Consuming a purchase that isn't in owned answers 8; once it has been added there, the
		// same call answers 0.
		assertEquals("Iab recieveNativeMessage 8", lastMessage());
		IabHelper.owned.add(new Purchase("inapp", "sig", "{\"productId\":\"gem\"}"));
		IabHelperForUnity.queryInventoryAsync("First;Second");
		// Of the ";"-separated targets, the reply goes to "First"; the payload is type, signature
		// and JSON joined by ";".
		assertEquals("First recieveNativeMessage inapp;sig;{\"productId\":\"gem\"}", lastMessage());
		IabHelperForUnity.consumeAsync("Iab", "inapp", "sig", "{\"productId\":\"gem\"}");
		assertEquals("Iab recieveNativeMessage 0", lastMessage());

		IabHelperForUnity.dispose();
		// After dispose, enable reports false.
		assertFalse(IabHelperForUnity.enable());
		IabHelper.catalogue.clear();
	}
}
