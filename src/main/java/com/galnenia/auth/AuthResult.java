package com.galnenia.auth;

class AuthResult{
    private LoginResultType2 resultType;
    private String token;
    private String platformToken;
    private String platform;

    /**
     * Failure results built here leave token, platform and platformToken null.
     */
    AuthResult(LoginResultType2 type){
        this.resultType = type;
    }
    /**
     * The arguments are type, master token, platform, then platform token, which is not the field
     * order.
     */
    AuthResult(LoginResultType2 type, String token, String platform, String t){
        this.resultType = type;
        this.platform = platform;
        this.token = token;
        this.platformToken = t;
    }
    LoginResultType2 getResultType(){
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
