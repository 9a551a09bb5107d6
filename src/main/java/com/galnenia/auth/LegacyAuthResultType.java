/*
 * Outcomes of getLegacyAuth: SUCCESS for code 00000, ERROR_NETWORK for no reply, and each other
 * constant for the result code named in it.
 */
package com.galnenia.auth;

/**
 * getLegacyAuth の成功及び失敗の種類
 * ERROR_NETWORK サーバから応答が得られない時に発生
 */
enum LegacyAuthResultType {
    SUCCESS ,

    ERROR_NETWORK,// 接続エラー

    ERROR_DEFAULT_10001,
    ERROR_NOPARAM_10002,
    ERROR_MASTERTOKEN_EXPIRATION_10003,

    ERROR_NOUSER_20001,
    ERROR_UPDATE_MISS_20002,
    ERROR_UNNECESSARY_20003;    // 更新不要

}
