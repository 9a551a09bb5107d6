/*
 * A plain holder filled by the client calls: code is fixed at construction, and the account fields
 * are set afterwards.
 */
package com.galnenia.auth;

/**
 * The outcome of a device-account call: its ResultCode and what the server gave for the account.
 * A field that the call does not give stays null.
 */
class DeviceAuthResult {
    final ResultCode code;
    String galneniaId;
    String passcode;
    String token;

    DeviceAuthResult(ResultCode code) {
        this.code = code;
    }
}
