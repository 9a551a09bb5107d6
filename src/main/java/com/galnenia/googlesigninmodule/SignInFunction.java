/*
 * Starts the SignInActivty screen for either a Unity caller or a native Java caller, and later
 * delivers the JSON result back to whoever started it. Both start methods pass the web client id
 * and the debug flag to the activity as intent extras. Unity mode also passes the receiver object
 * and function names. Receivers and the debug flag live in static fields, so all instances share
 * them, and a result arriving through callbackToClient reaches whatever was registered last.
 */
package com.galnenia.googlesigninmodule;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SignInFunction {

    //UU側からのコールバック用オブジェクト名、関数名
    private static String callBackObjectName = null;
    private static String callBackFunctionName = null;
    private static boolean isDebug = false;
    private static SignInCallbackWithNative callback = null;


    /**
     * Unityからサインインを開始する
     * @param callBackObjectName コールバック先のオブジェクト名
     * @param callBackFunctionName コールバック先の関数名
     * @param webClientId ClientID
     * @param isDebug ログ表示フラグ
     */
    public void StartSignInWithUnity(String callBackObjectName, String callBackFunctionName, String webClientId, String isDebug) {

        // These fields are static, so the assignments overwrite the receiver for every instance; a
        // second start before a result arrives replaces the first receiver.
        this.callBackObjectName = callBackObjectName;
        this.callBackFunctionName = callBackFunctionName;
        Activity currentActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent(currentActivity, SignInActivty.class);

        //コールバック情報の設定
        intent.putExtra("UnityCallbackObjectName", callBackObjectName);
        intent.putExtra("UnityCallbackFunctionName", callBackFunctionName);

        // Only the exact lowercase string "true" enables logging; a null isDebug throws a
        // NullPointerException here.
        if(isDebug.equals("true") == true){
            intent.putExtra("IsDebug", true);
            SignInFunction.isDebug =true;
        } else {
            SignInFunction.isDebug = false;
        }
        // This replaces the extra set above with the static flag, which follows this call's
        // argument.
        intent.putExtra("IsDebug",this.isDebug);


        intent.putExtra("WebClientId", webClientId);
        currentActivity.startActivity(intent);
    }

    public interface SignInCallbackWithNative{
        public void signInCallback(String res);
    }

    /**
     * ネイティブからサインインを開始する
     * @param act 起動元のActivity
     * @param callback コールバック
     * @param webClientId WebClientId(ClientID)
     * @param isDebug ログ表示フラグ
     */
    public void StartSignInWithNative(Activity act , SignInCallbackWithNative callback ,String webClientId, boolean isDebug){
        Intent intent = new Intent(act,SignInActivty.class);
        intent.putExtra("WebClientId", webClientId);

        SignInFunction.isDebug = isDebug;
        intent.putExtra("IsDebug", SignInFunction.isDebug);


        act.startActivity(intent);
        // Only the native callback is set here; Unity receiver names left over from an earlier
        // Unity start stay registered, so both may get the same result.
        this.callback = callback;
    }

    /**
     * サインイン結果の配信
     */
    void callbackToClient(String json){
        if(isDebug) Log.i("Auth","callbackToClient:" + json);

        // Each receiver is cleared after one delivery, so a second result with no new start is
        // only logged.
        if(this.callBackObjectName != null && this.callBackFunctionName != null) {
            if(isDebug) Log.i("Auth","ObjectName:" + this.callBackObjectName + " Func:" + this.callBackFunctionName);

            UnityPlayer.UnitySendMessage(this.callBackObjectName, this.callBackFunctionName, json);
            this.callBackObjectName = null;
            this.callBackFunctionName = null;
        }

        if (this.callback != null){
            this.callback.signInCallback(json);
            this.callback = null;
        }
    }
}
