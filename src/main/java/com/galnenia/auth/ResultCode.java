/*
 * Passed to onAuthFinish by the device-account, passcode, contract and Google sign-in flows.
 * runStep turns an unreadable reply into ERROR_NETWORK, and login reports any failed mail-account
 * relogin other than a network one as ERROR_GALNENIA_TOKEN. The Google flow keeps its own codes:
 * _2 and _4 replace failures of its token request, and ERROR_ACCOUNT_LOGINED from the server leads
 * to one overwrite attempt before it is reported.
 */
package com.galnenia.auth;

/**
 * The outcome of a device-account or Google sign-in step, sent to Unity by its name.
 */
public enum ResultCode {
	SUCCESS,
	/** The server does not know the saved Galnenia ID. */
	ERROR_GALNENIA_ID,
	/** No usable token could be had for the account. */
	ERROR_GALNENIA_TOKEN,
	/** The server refused to create an account. */
	ERROR_CREATE,
	/** The passcode does not open the account. */
	ERROR_GETPASSCODE,
	/** The server gave no answer. */
	ERROR_NETWORK,
	/** An account was made for this device earlier; it is kept, and logging in again uses it. */
	ERROR_DUMMYAUTH_CREATED,
	/** The device could not be identified to create its account. */
	ERROR_DUMMYAUTH_TRYCREATE,
	/** The passcode step failed for a reason the server did not name. */
	ERROR_GETPASSCORD_UNKOWN,
	/** Google sign-in is refused while the Galnenia (mail) account is logged in. */
	ERROR_ACCOUNT_LOGINED,
	/** Google Sign-In itself failed. */
	ERROR_GOOGLESIGNIN,
	/** The server did not accept the Google sign-in. */
	ERROR_GETGOOGLESIGNINAUTH,
	/** No answer to the Google sign-in request. */
	ERROR_NETWORK_AT_GOOGLESIGNIN_0,
	/** No answer to the overwriting Google sign-in request. */
	ERROR_NETWORK_AT_GOOGLESIGNIN_1,
	/** No answer when the token of the signed-in account was asked for. */
	ERROR_NETWORK_AT_GOOGLESIGNIN_2,
	/** An answer to the Google sign-in request that could not be read. */
	ERROR_NETWORK_AT_GOOGLESIGNIN_3,
	/** An answer to the token request that could not be read. */
	ERROR_NETWORK_AT_GOOGLESIGNIN_4
}
