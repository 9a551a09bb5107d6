/*
 * Returned by loginAccount; login maps ERROR_NETWORK to ERROR_NETWORK and every other failure to
 * ERROR_GALNENIA_TOKEN.
 */
package com.galnenia.auth;

/**
 * The outcome of a Galnenia (mail) account login.
 */
public enum LoginResultType {
	SUCCESS,
	ERROR_NETWORK,
	ERROR_NOACCOUNT,
	ERROR_BAN,
	ERROR_CANNOT_OTHERLOGIN,
	/** The address is not a mail address. */
	ERROR_MAILADRESS,
	ERROR_OTHER
}
