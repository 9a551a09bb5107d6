/*
 * registerAccount checks the address, the password characters, a length of 8 to 16 and the
 * confirmation, in that order, returning the first failure.
 */
package com.galnenia.auth;

/**
 * The outcome of a Galnenia (mail) account registration: the local checks, then the server's
 * result_code.
 */
public enum RegisterResultType {
	SUCCESS,
	NETWORK_ERROR,
	ERROR_CHECKMAILERROR,
	ERROR_PASSWORD_CHARS,
	ERROR_PASSWORD_CHARCOUNT,
	ERROR_PASSWORD_NOSAME,
	ERROR_PARAM_10001,
	ERROR_REGISTERED_40001,
	ERROR_SAME_ID_40002,
	ERROR_MAIL_40003
}
