/*
 * loginAccount folds ERROR_NOTOKEN_TIME and ERROR_OTHER into LoginResultType.ERROR_OTHER.
 */
package com.galnenia.auth;

/**
 * requestIntegrationAuth never returns ERROR_OTHER.
 */
enum IntegrationAuthResultType{
    SUCCESS,
    ERROR_NOACCOUNT,
    ERROR_BAN,
    ERROR_CANNOT_OTHERLOGIN,
    ERROR_NETWORK,
    ERROR_NOTOKEN_TIME,
    ERROR_OTHER
}
