/*
 * Sends each request to the integration authentication server as a form body of name=value pairs
 * joined by '&', passed to ApiClient.request with baseUrl plus an endpoint name, then maps the
 * JSON reply to a result. A null reply is treated as a network failure. Every method except the
 * login path reads the reply's result_code string, where "00000" means success. Mail login goes
 * through getIntegrationAuth into requestIntegrationAuth and yields an AuthResult, while the
 * device account, token and Google sign-in calls yield a DeviceAuthResult. baseUrl is the only
 * state, so useTestServer or setBaseUrl must run before the requests it should redirect.
 */
package com.galnenia.auth;

import com.galnenia.auth.dialog.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * アソビモ統合認証サーバの通信処理のみを記述するためのクラス
 */
class IntegrationAuthClient {

    private String baseUrl = "https://integration.galnenia.com/";

    /**
     * フォームパラメータ値をURLエンコード
     * @param value
     * @return
     */
    private static String encode(String value) {
        // A null value comes back as null, and string concatenation in the callers then writes the
        // four characters null into the body, e.g. "&token=null".
        if (value == null) {
            return null;
        }
        try {
            // UTF-8 form encoding turns spaces into '+' and '&' or '=' into %26 and %3D, so a
            // value cannot add fields to the body or split one.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run; if it did, the value would go out unencoded.
            return value;
        }
    }

    /**
     * @param jsn
     * @param accountname
     * @return ステータスがtrueの場合
     */
    private boolean checkStatus(JSONObject jsn, String accountname) {
        // Gives false when the key is absent, when its status is false, or when the entry is not
        // an object or has no boolean status; that JSONException is logged and not rethrown.
        if (jsn.has(accountname)) {
            try {
                JSONObject jsonAccount = jsn.getJSONObject(accountname);
                if (jsonAccount.getBoolean("status")) {
                    return true;
                }
    
            } catch (JSONException e) {
                ApiClient.log("checkJSONStatus exception");
            }
        }
        return false;
    }

    /**
     * ログイン処理
     * @param requestUrl リクエストURL
     * @param body
     * @param useMultiUser 複数アカウントを許可するか
     * @return
     * @throws JSONException
     */
    private AuthResult requestIntegrationAuth(String requestUrl, String body, boolean useMultiUser) throws JSONException{

        // The checks run in order: no reply gives ERROR_NETWORK, top-level status false gives
        // ERROR_NOACCOUNT, ban true gives ERROR_BAN, then master status false gives
        // ERROR_NOACCOUNT. A missing key at any of these steps throws JSONException to the caller.
        AuthResult result;

        JSONObject jsn = ApiClient.request(requestUrl, body);
        if(jsn == null){
            // 接続に失敗
            result = new AuthResult(IntegrationAuthResultType.ERROR_NETWORK);
        }else {
            // 接続に成功
            if(!jsn.getBoolean("status")){
                // 登録されていないアカウント
                result = new AuthResult(IntegrationAuthResultType.ERROR_NOACCOUNT);
            }else if(jsn.getBoolean("ban")){
                result = new AuthResult(IntegrationAuthResultType.ERROR_BAN);
            }else{

                // 成功処理

                JSONObject master = jsn.getJSONObject("master");

                // ステータスチェック
                boolean status = master.getBoolean("status");
                if(!status){
                    // ログイン失敗
                    result = new AuthResult(IntegrationAuthResultType.ERROR_NOACCOUNT);
                }else{
                    String masterToken = master.getString("token");

                    // remaining_time is used only for the log, but if it is absent the read still
                    // throws.
                    int masterRemain = master.getInt("remaining_time");
                    ApiClient.log("loginAccount masterTime = " + masterRemain);

                    String platform;
                    // android is tried first, and ios only when useMultiUser is true. For example,
                    // a reply with android status false and ios status true gives
                    // ERROR_CANNOT_OTHERLOGIN when useMultiUser is false, and an ios login when it
                    // is true.
                    if (checkStatus(jsn, "android")) {
                        platform = "android";

                    } else if (useMultiUser && checkStatus(jsn, "ios")) {
                        platform = "ios";

                    } else {
                        result = new AuthResult(IntegrationAuthResultType.ERROR_CANNOT_OTHERLOGIN);
                        return result;
                    }

                    if (platform.equals("android") || platform.equals("ios")) {
                        // Android/iOSからのログイン
                        JSONObject jsonAccount = jsn.getJSONObject(platform);
                        String platformToken = jsonAccount.getString("token");
                        int remain= jsonAccount.getInt("remaining_time");
                        // An expired platform token still carries all three strings with
                        // ERROR_NOTOKEN_TIME, so they stay available to the caller. A
                        // remaining_time of 0 or below counts as expired, and 1 gives SUCCESS.
                        if (remain <= 0) {
                            result = new AuthResult(IntegrationAuthResultType.ERROR_NOTOKEN_TIME,
                                    masterToken, platform, platformToken);
                        } else {
                            result = new AuthResult(IntegrationAuthResultType.SUCCESS, masterToken, platform, platformToken);
                        }
                    }else{
                        // メールアドレス/SMSからのログイン
                        result = new AuthResult(IntegrationAuthResultType.SUCCESS, masterToken, platform, null);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 変更申請
     * @param asbid
     * @param langCode
     * @param afterMail
     * @param old_mail
     * @param old_pass
     * @param afterpass
     * @param platformCode
     * @return
     * @throws JSONException
     */
    MailAccountReviseResultType reviseMailAccount(
            String asbid,
            String langCode,
            String afterMail,
            String old_mail,
            String old_pass,
            String afterpass,
            String platformCode) throws JSONException {

        // ERROR_MAIL is returned for any result_code not listed below, e.g. "99999".
        MailAccountReviseResultType ret = MailAccountReviseResultType.ERROR_MAIL;
        // The new address and password and the current ones go in one request, together with the
        // Galnenia ID, the platform code and the language code.
        String body = "after_mail_address=" + encode(afterMail) + "&after_password="+ encode(afterpass)
                + "&mail_address=" + encode(old_mail)
                + "&password=" + encode(old_pass)
                + "&galnenia_id=" + encode(asbid)
                + "&platform_code=" + encode(platformCode)
                + "&lang_code=" + encode(langCode);

        JSONObject json =ApiClient.request(this.baseUrl + "requestMailAccountRevise",body);
        if(json == null) {
            ret = MailAccountReviseResultType.NETWORK_ERROR;
        }else{
            // getString throws JSONException if result_code is missing, and that exception
            // propagates out of this method.
            String resultCode = json.getString("result_code");

            switch (resultCode) {
                case "20001":
                    ret = MailAccountReviseResultType.ERROR_NOACCOUNT_20001; break;
                case "20002":
                    ret = MailAccountReviseResultType.ERROR_SENDMAIL_20002; break;

                case "40001":
                    ret = MailAccountReviseResultType.ERROR_REGISTERED_40001; break;
                case "40003":
                    ret = MailAccountReviseResultType.ERROR_SENDMAIL4_40003; break;
                case "40004":
                    ret = MailAccountReviseResultType.ERROR_NOASSOBIMOID_40004; break;
                case "40005":
                    ret = MailAccountReviseResultType.ERROR_PASSWORD_40005; break;

                case "10001":
                    ret = MailAccountReviseResultType.ERROR_NOPARAM_10001; break;
                case "00000":
                    ret = MailAccountReviseResultType.SUCCESS; break;
                default:
                    break;
            }
            // Logs the raw code even when it matched no case.
            ApiClient.log("updateMailaddress resultCode="+resultCode);
        }
        return ret;
    }

    /**
     * パスワードリセット実行
     * @param mail
     * @param langCode
     * @return
     * @throws JSONException
     */
    PasswordResetResultType resetPassword(String mail, String langCode) throws JSONException {

        // The switch below has no default, so a reply with an unlisted code such as "10001"
        // returns NETWORK_ERROR, the same as no reply at all.
        PasswordResetResultType ret = PasswordResetResultType.NETWORK_ERROR;
        String body = "account=" + encode(mail) + "&lang_code=" + encode(langCode);
        JSONObject json =ApiClient.request(this.baseUrl + "requestPasswordReset",body);
        if(json == null){
            ret = PasswordResetResultType.NETWORK_ERROR;
        } else {
            String result_code = json.getString("result_code");

            switch (result_code) {
                case "20001":
                    ret = PasswordResetResultType.ERROR_MAILSERVERTIMEOUT_20001; break;
                case "20002":
                    ret = PasswordResetResultType.ERROR_NOACCOUNT_20002; break;
                case "40003":
                    ret = PasswordResetResultType.ERROR_MAIL_COUNT_40003; break;

                case "00000":
                    ret = PasswordResetResultType.SUCCESS; break;
            }
            ApiClient.log("requestPasswordReset ret = " + ret.toString());
        }
        return ret;
    }

    /**
     * JSON結果で処理
     * @param mailAddress
     * @param password
     * @param galneniaId
     * @param token
     * @param langCode
     * @return
     * @throws JSONException
     */
    RegisterResultType registerAccount(String mailAddress, String password, String galneniaId,
            String token, String langCode) throws JSONException {

        // platform_code is fixed to android here, while reviseMailAccount takes it as an argument.
        String body = "mail_address=" + encode(mailAddress) + "&password=" + encode(password)
                + "&galnenia_id=" + encode(galneniaId)
                + "&galnenia_token=" + encode(token)
                + "&platform_code=android"
                + "&lang_code=" + encode(langCode);
        JSONObject  json = ApiClient.request(this.baseUrl + "registrationPrepareMail", body);

        // As in resetPassword, a result_code with no case leaves NETWORK_ERROR in place.
        RegisterResultType ret = RegisterResultType.NETWORK_ERROR;
        if(json == null){
            ret = RegisterResultType.NETWORK_ERROR;
        }else{
            // The boolean result is only logged and the outcome comes from result_code alone, yet
            // a missing result key still throws before that code is read.
            String result = String.valueOf( json.getBoolean("result"));  // isSuccess
            ApiClient.log("registerAccount　result:" + result);

            String result_code = json.getString("result_code");
            switch (result_code) {

                case "00000":
                    ret = RegisterResultType.SUCCESS;  break;

                // その他共通
                case "10001":
                    ret = RegisterResultType.ERROR_PARAM_10001;  break;

                // メールアドレス登録時のエラー
                case "40001":
                    ret = RegisterResultType.ERROR_REGISTERED_40001; break;
                case "40002":
                    ret = RegisterResultType.ERROR_SAME_ID_40002; break;
                case "40003":
                    ret = RegisterResultType.ERROR_MAIL_40003; break;
            }
        }
        return ret;
    }

    /**
     * ログイントークン取得処理
     * @param mail
     * @param password
     * @return
     * @throws JSONException
     */
    AuthResult getIntegrationAuth(String mail, String password, boolean useMultiUser)
            throws JSONException {

        String requestUrl = this.baseUrl + "getIntegrationAuth";

        // Only mail and password pass through encode; these three fixed values are sent as
        // written.
        String typeCode = "mail";               // メールアドレス指定(変更OK)
        String authUserVersion = "1.0.0";       // バージョン(固定)
        String authUserPlatform = "android";    // プラットフォーム(固定)

        String body = "account=" + encode(mail) + "&password=" + encode(password) + "&auth_type_code=" + typeCode +
                "&" + "version=" + authUserVersion + "&platform_code=" + authUserPlatform;
        // useMultiUser decides whether an account with only an ios status may log in; see
        // requestIntegrationAuth.
        return requestIntegrationAuth(requestUrl, body, useMultiUser);
    }

    /**
     * テストサーバURLに切り替え
     */
    void useTestServer() {
        // Changes the address for later calls only; whichever of this and setBaseUrl runs last
        // decides the server.
        baseUrl = "https://integration-test.galnenia.com/";
    }

    /**
     * 統合認証サーバURLを指定
     * @param url
     */
    void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * リスラ/リサプレ ログイン処理
     * @param masterToken
     * @param platform
     * @return
     * @throws JSONException
     */
    LegacyAuthResultType getLegacyAuth(String masterToken, String platform) throws JSONException {
        String body = "token=" + encode(masterToken) + "&platform_code=" + encode(platform);
        JSONObject json = ApiClient.request(baseUrl + "getLegacyAuth", body);

        LegacyAuthResultType ret;

        if (json == null) {
            // 接続に失敗
            ret = LegacyAuthResultType.ERROR_NETWORK;

        } else {
            // 接続に成功
            String result_code = json.getString("result_code");
            // The default maps unknown codes to ERROR_DEFAULT_10001, so a caller cannot tell code
            // 10001 from an unrecognised one.
            switch (result_code) {
                case "10001":
                    ret = LegacyAuthResultType.ERROR_DEFAULT_10001; break;
                case "10002":
                    ret = LegacyAuthResultType.ERROR_NOPARAM_10002; break;
                case "10003":
                    ret = LegacyAuthResultType.ERROR_MASTERTOKEN_EXPIRATION_10003; break;

                case "20001":
                    ret = LegacyAuthResultType.ERROR_NOUSER_20001; break;
                case "20002":
                    ret = LegacyAuthResultType.ERROR_UPDATE_MISS_20002; break;
                case "20003":
                    ret = LegacyAuthResultType.ERROR_UNNECESSARY_20003; break;

                case "00000":
                    ret = LegacyAuthResultType.SUCCESS; break;

                default:
                    ret = LegacyAuthResultType.ERROR_DEFAULT_10001; break;
            }
        }
        return ret;
    }

    /**
     * 端末アカウント作成: a new account for this device, or the one that the server made for it
     * before (ERROR_DUMMYAUTH_CREATED, with that account).
     * @param deviceId
     * @return
     * @throws JSONException
     */
    DeviceAuthResult createAccount(String deviceId) throws JSONException {
        String body = "device_id=" + encode(deviceId) + "&platform_code=android";
        JSONObject json = ApiClient.request(this.baseUrl + "createGalneniaId", body);
        if (json == null) {
            return new DeviceAuthResult(ResultCode.ERROR_NETWORK);
        }
        String resultCode = json.getString("result_code");
        ApiClient.log("createAccount resultCode=" + resultCode);
        DeviceAuthResult result;
        // "30002" and any unknown code return at once with no account fields; only the two cases
        // that break out go on to read galnenia_id and passcode.
        switch (resultCode) {
            case "00000":
                result = new DeviceAuthResult(ResultCode.SUCCESS); break;
            case "30001":
                result = new DeviceAuthResult(ResultCode.ERROR_DUMMYAUTH_CREATED); break;
            case "30002":
                return new DeviceAuthResult(ResultCode.ERROR_DUMMYAUTH_TRYCREATE);
            default:
                return new DeviceAuthResult(ResultCode.ERROR_CREATE);
        }
        // If either key is missing, a JSONException is thrown even though the result code was
        // accepted.
        result.galneniaId = json.getString("galnenia_id");
        result.passcode = json.getString("passcode");
        return result;
    }

    /**
     * パスコードでトークン取得
     * @param galneniaId
     * @param passcode
     * @param platform
     * @return
     * @throws JSONException
     */
    DeviceAuthResult getToken(String galneniaId, String passcode, String platform) throws JSONException {
        String body = "galnenia_id=" + encode(galneniaId) + "&passcode=" + encode(passcode)
                + "&platform_code=" + encode(platform);
        JSONObject json = ApiClient.request(this.baseUrl + "getGalneniaToken", body);
        if (json == null) {
            return new DeviceAuthResult(ResultCode.ERROR_NETWORK);
        }
        String resultCode = json.getString("result_code");
        ApiClient.log("getToken resultCode=" + resultCode);
        // On success only the token comes from the reply; galneniaId and passcode are set from the
        // arguments.
        switch (resultCode) {
            case "00000":
                DeviceAuthResult result = new DeviceAuthResult(ResultCode.SUCCESS);
                result.galneniaId = galneniaId;
                result.passcode = passcode;
                result.token = json.getString("token");
                return result;
            case "20001":
                return new DeviceAuthResult(ResultCode.ERROR_GALNENIA_ID);
            case "20002":
                return new DeviceAuthResult(ResultCode.ERROR_GETPASSCODE);
            case "20003":
                return new DeviceAuthResult(ResultCode.ERROR_GALNENIA_TOKEN);
            default:
                return new DeviceAuthResult(ResultCode.ERROR_GETPASSCORD_UNKOWN);
        }
    }

    /**
     * パスコードからGalnenia IDを取得
     * @param passcode
     * @param platform
     * @return
     * @throws JSONException
     */
    DeviceAuthResult getIdByPasscode(String passcode, String platform) throws JSONException {
        String body = "passcode=" + encode(passcode) + "&platform_code=" + encode(platform);
        JSONObject json = ApiClient.request(this.baseUrl + "getGalneniaIdByPasscode", body);
        if (json == null) {
            return new DeviceAuthResult(ResultCode.ERROR_NETWORK);
        }
        // Every code other than "00000" becomes ERROR_GETPASSCODE, with no finer split.
        if (!"00000".equals(json.getString("result_code"))) {
            return new DeviceAuthResult(ResultCode.ERROR_GETPASSCODE);
        }
        DeviceAuthResult result = new DeviceAuthResult(ResultCode.SUCCESS);
        result.galneniaId = json.getString("galnenia_id");
        result.passcode = passcode;
        return result;
    }

    /**
     * トークン有効確認: true while the token is the account's and has time left.
     */
    boolean checkToken(String galneniaId, String token) throws JSONException {
        String body = "galnenia_id=" + encode(galneniaId) + "&token=" + encode(token);
        JSONObject json = ApiClient.request(this.baseUrl + "checkGalneniaToken", body);
        // Short-circuits in order: no reply gives false without reading anything, remaining_time
        // is read only when the code is "00000", and a value of 0 gives false while 1 gives true.
        return json != null && "00000".equals(json.getString("result_code"))
                && json.getInt("remaining_time") > 0;
    }

    /**
     * トークン更新: the new token, or null.
     */
    String refreshToken(String galneniaId, String token) throws JSONException {
        String body = "galnenia_id=" + encode(galneniaId) + "&token=" + encode(token);
        JSONObject json = ApiClient.request(this.baseUrl + "refreshGalneniaToken", body);
        // No reply and any code other than success both give null, so callers must check for null
        // before using the token.
        if (json == null || !"00000".equals(json.getString("result_code"))) {
            return null;
        }
        return json.getString("token");
    }

    /**
     * Googleサインインでログイン: the account that the Google account opens (galnenia_id,
     * passcode). ERROR_ACCOUNT_LOGINED when the Google account belongs to another Galnenia ID and
     * overwrite is false.
     */
    DeviceAuthResult loginGoogleSignIn(String idToken, String authCode, String galneniaId,
            String token, boolean overwrite) {
        // overwrite is sent as "1" or "0", and platform_code is fixed to android.
        String body = "id_token=" + encode(idToken) + "&server_auth_code=" + encode(authCode)
                + "&galnenia_id=" + encode(galneniaId) + "&token=" + encode(token)
                + "&overwrite=" + (overwrite ? "1" : "0") + "&platform_code=android";
        JSONObject json = ApiClient.request(this.baseUrl + "loginGoogleSignIn", body);
        if (json == null) {
            // The network error code differs with overwrite, so the caller can tell which of the
            // two attempts failed.
            return new DeviceAuthResult(overwrite ? ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_1
                    : ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_0);
        }
        // Unlike the other methods, JSON errors are caught here and reported as
        // ERROR_NETWORK_AT_GOOGLESIGNIN_3, so this method throws no checked exception.
        try {
            String resultCode = json.getString("result_code");
            ApiClient.log("loginGoogleSignIn resultCode=" + resultCode);
            switch (resultCode) {
                case "00000":
                    DeviceAuthResult result = new DeviceAuthResult(ResultCode.SUCCESS);
                    result.galneniaId = json.getString("galnenia_id");
                    result.passcode = json.getString("passcode");
                    return result;
                case "40001":
                    // Only 40001 is singled out; any other code that is not success becomes
                    // ERROR_GETGOOGLESIGNINAUTH.
                    return new DeviceAuthResult(ResultCode.ERROR_ACCOUNT_LOGINED);
                default:
                    return new DeviceAuthResult(ResultCode.ERROR_GETGOOGLESIGNINAUTH);
            }
        } catch (JSONException e) {
            return new DeviceAuthResult(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_3);
        }
    }

    /**
     * 規約同意: true when the server kept the agreement.
     * @param agreeApi the agreement API's name under the base URL
     */
    boolean agreeContract(String agreeApi, String galneniaId, String distributionCode) throws JSONException {
        String body = "galnenia_id=" + encode(galneniaId) + "&distribution_code=" + encode(distributionCode);
        // agreeApi is appended to baseUrl as it is, so it should carry no leading '/' or the path
        // gets a doubled slash.
        JSONObject json = ApiClient.request(this.baseUrl + agreeApi, body);
        // false covers both no reply and any code other than "00000".
        return json != null && "00000".equals(json.getString("result_code"));
    }
}
