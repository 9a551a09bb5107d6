/*
 * Carries one login outcome from IntegrationAuthClient: the result type, plus the master token,
 * platform and platform token when the reply got far enough to hold them. It has no setters after
 * construction.
 */
package com.galnenia.auth;

class AuthResult{
    private IntegrationAuthResultType resultType;
    private String token;
    private String platformToken;
    private String platform;

    /**
     * Error results use this constructor, so getToken, getPlatform and getPlatformToken return
     * null for them.
     */
    AuthResult(IntegrationAuthResultType type){
        this.resultType = type;
    }
    AuthResult(IntegrationAuthResultType type, String token, String platform, String platformToken){
        this.resultType = type;
        this.platform = platform;
        this.token = token;
        this.platformToken = platformToken;
    }
    IntegrationAuthResultType getResultType(){
        return this.resultType;
    }
    String getToken(){
        return this.token;
    }
    public String getPlatform() {
        return platform;
    }

    String getPlatformToken() {
        return platformToken;
    }
}
