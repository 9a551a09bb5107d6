/*
 * Gets an ACSID cookie from the test server and uses it to fetch a token, then checks the null
 * answers for an unknown cookie and for a path that sets no cookie, and the format of
 * getMgicString.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GalneniaAccountTest extends GameTest {

	@Test
	public void getsTheCookieThenTheTokenWithIt() {
		String cookie = GalneniaAccount.getACSID_tmp(server.baseUrl() + "/cookie/acsid");
		// The cookie itself is the assertion message, so a mismatch shows what came back.
		assertTrue(cookie, cookie.matches("ACSID=[0-9a-f]{32}"));
		String token = GalneniaAccount.getToken_tmp(server.baseUrl() + "/cookie/token", cookie);
		assertNotNull(token);
		assertTrue(token.length() > 0);

		// A cookie the server doesn't know gives null rather than an empty token.
		assertNull(GalneniaAccount.getToken_tmp(server.baseUrl() + "/cookie/token", "ACSID=unknown"));
		assertNull(GalneniaAccount.getACSID_tmp(server.baseUrl() + "/cookie/none"));
		// Eight hex digits, a dash, one hex digit, then at least 13 decimal digits.
		assertTrue(GalneniaAccount.getMgicString().matches("[0-9a-f]{8}-[0-9a-f][0-9]{13,}"));
	}
}
