/*
 * changeMailaddress returns ERROR_NOLOGIN and ERROR_MAIL before any request, and NETWORK_ERROR for
 * an unreadable reply; only SUCCESS updates the stored address.
 */
package com.galnenia.auth;

/**
 * The outcome of a change of mail address: the local checks, then the server's result_code.
 */
public enum MailAccountReviseResultType {
	SUCCESS,
	NETWORK_ERROR,
	/** The new address is not a mail address, or the server gave an unlisted code. */
	ERROR_MAIL,
	/** No Galnenia (mail) account is logged in. */
	ERROR_NOLOGIN,
	ERROR_NOPARAM_10001,
	ERROR_NOACCOUNT_20001,
	ERROR_SENDMAIL_20002,
	ERROR_REGISTERED_40001,
	ERROR_SENDMAIL4_40003,
	ERROR_NOASSOBIMOID_40004,
	ERROR_PASSWORD_40005
}
