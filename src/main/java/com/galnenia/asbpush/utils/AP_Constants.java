package com.galnenia.asbpush.utils;

/**
 * Several parameter names repeat with the same value across endpoints: every *_PARAM_SERVICE_ID is
 * "service_id" and every *_PARAM_PLATFORM_ID is "platform_id". Each is still its own field, so
 * reassigning one changes only the code that reads that field.
 * GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_DELIVERY_DATE_ID holds "delivery_date", with no
 * "_id".
 */
public class AP_Constants
{
    // =====================================================================
    //  Static
    //

    // LOGTAG
    public static String LOG_TAG = "GalneniaPush";

    // プラットホーム番号.
    public static int PLATFORM_ID = 2;

    // イベントID.
    public static int EVENT_ID_FIRST = 1;
    /**
     * The event numbers run 1, 2, 3 with no gaps, so a new event needs a number not already used
     * here.
     */
    public static int EVENT_ID_LASTLOGIN = 2;
    /**
     * Being non-final ints, these can be reassigned, which changes the number every later reader
     * gets for that event.
     */
    public static int EVENT_ID_LASTPURCHASE = 3;

    // ASBPUSHサーバURL（本番用）.
    public static String GALNENIA_PUSH_SERVER_URL = "https://www.asbpush.com/";

    // ASBPUSHサーバURL（テスト用）.
    public static String GALNENIA_PUSH_SERVER_URL_TEST  =  "https://test.asbpush.com/";

    // ASBPUSHサーバURI（ユーザ登録）.
    public static String GALNENIA_PUSH_SERVER_REGISTER_USER_URI = "api-regist_user/";

    // ASBPUSHサーバURL（ユーザ登録）パラメータ：サービスID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_SERVICE_ID = "service_id";

    // ASBPUSHサーバURL（ユーザ登録）パラメータ：サービスユーザID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_SERVICE_USER_ID = "service_user_id";

    // ASBPUSHサーバURL（ユーザ登録）パラメータ：プラットフォームID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_PLATFORM_ID = "platform_id";

    // ASBPUSHサーバURL（ユーザ登録）パラメータ：言語ID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_LANGUAGE_ID = "language_id";

    // ASBPUSHサーバURL（ユーザ登録）パラメータ：デバイストークン.
    public static String GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_DEVICE_TOKEN = "device_token";

    // ASBPUSHサーバURI（イベント登録）.
    public static String GALNENIA_PUSH_SERVER_REGISTER_EVENT_URI = "api-regist_event/";

    // ASBPUSHサーバURL（イベント登録）パラメータ：サービスID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_ID = "service_id";

    // ASBPUSHサーバURL（イベント登録）パラメータ：サービスユーザID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_USER_ID = "service_user_id";

    // ASBPUSHサーバURL（イベント登録）パラメータ：イベントID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_EVENT_ID = "event_id";

    // ASBPUSHサーバURL（イベント登録）パラメータ：プラットフォームID.
    public static String GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_PLATFORM_ID = "platform_id";

    // ASBPUSHサーバURI（開封状況）.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_URI = "api-open_delivery/";

    // ASBPUSHサーバURL（開封状況）パラメータ：サービスID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_SERVICE_ID = "service_id";

    // ASBPUSHサーバURL（開封状況）パラメータ：サービスユーザID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_SERVICE_USER_ID = "service_user_id";

    // ASBPUSHサーバURL（開封状況）パラメータ：配信ID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_DELIVERY_ID = "delivery_id";

    // ASBPUSHサーバURL（開封状況）パラメータ：プラットフォームID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_PLATFORM_ID = "platform_id";

    // ASBPUSHサーバURI（開封状況（定期配信用））.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_URI = "api-open_delivery_repeat/";

    // ASBPUSHサーバURL（開封状況（定期配信用））パラメータ：サービスID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_SERVICE_ID = "service_id";

    // ASBPUSHサーバURL（開封状況（定期配信用））パラメータ：サービスユーザID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_SERVICE_USER_ID = "service_user_id";

    // ASBPUSHサーバURL（開封状況（定期配信用））パラメータ：定期配信ID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_DELIVERY_REPEAT_ID = "delivery_repeat_id";

    // ASBPUSHサーバURL（開封状況（定期配信用））パラメータ：定期配信日付.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_DELIVERY_DATE_ID = "delivery_date";

    // ASBPUSHサーバURL（開封状況（定期配信用））パラメータ：プラットフォームID.
    public static String GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_PLATFORM_ID = "platform_id";

    // ASBPUSHサーバURI（開封状況（A/Bテスト用））.
    public static String GALNENIA_PUSH_SERVER_OPEN_ABTEST_URI = "api-open_abtest/";

    // ASBPUSHサーバURL（開封状況（A/Bテスト用））パラメータ：サービスID.
    public static String GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_SERVICE_ID = "service_id";

    // ASBPUSHサーバURL（開封状況（A/Bテスト用））パラメータ：サービスユーザID.
    public static String GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_SERVICE_USER_ID = "service_user_id";

    // ASBPUSHサーバURL（開封状況（A/Bテスト用））パラメータ：A/B テストID.
    public static String GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_ABTEST_ID = "abtest_id";

    // ASBPUSHサーバURL（開封状況（A/Bテスト用））パラメータ：A/B テスト種別ID.
    public static String GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_ABTEST_KIND = "abtest_kind";

    // ASBPUSHサーバURL（開封状況（A/Bテスト用））パラメータ：プラットフォームID.
    public static String GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_PLATFORM_ID = "platform_id";
}
