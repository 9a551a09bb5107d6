/*
 * Stand-in for the billing helper's result: its response code (the message is for a log).
 */
package com.galnenia.avabel.util;

public class IabResult {

	private final int mResponse;

	/**
	 * The message is dropped; the sample's result keeps it.
	 */
	public IabResult(int response, String message) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}
}
