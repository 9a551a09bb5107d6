/*
 * resetPassword returns ERROR_MAIL before any request, and NETWORK_ERROR for an unreadable reply.
 */
package com.galnenia.auth;

/**
 * The outcome of a password reset request: the local check, then the server's result_code.
 */
public enum PasswordResetResultType {
	SUCCESS,
	NETWORK_ERROR,
	/** The address is not a mail address. */
	ERROR_MAIL,
	ERROR_MAILSERVERTIMEOUT_20001,
	ERROR_NOACCOUNT_20002,
	ERROR_MAIL_COUNT_40003
}
