/*
 * Exposes the GalneniaAccount authentication singleton to Unity. Static getters read the current
 * ID, token, auth state and platform, and the instance methods pass configuration, login and token
 * calls through unchanged. initialize gives the singleton a new AuthListener, whose callbacks
 * relay each auth event to the Unity GameObject named by setCallbackTargetObjectName through
 * UnitySendMessage, with results turned into strings. The target name is read each time a callback
 * fires, so it can be set or changed after initialize.
 */
package com.galnenia.GalneniaAuthPlugin;

import android.app.Activity;

import com.galnenia.auth.GalneniaAccount;
import com.galnenia.auth.GalneniaAuthListener;
import com.galnenia.auth.ResultCode;
import com.unity3d.player.UnityPlayer;

/**
 * Thin bridge for Unity: every call goes to the GalneniaAccount singleton, and this object only
 * keeps the Unity GameObject name that receives callbacks.
 */
public class GalneniaAuthForUnity {
	/**
	 * Only the callbacks read this value. Until setCallbackTargetObjectName is called, messages
	 * name the empty string as their target.
	 */
	private String m_pUnityCallBackTarget = "";

	public static final String TAG = "AccountTest";

	public static final String PREFERENCE_KEY = "GALNENIA_ID_SAMPLE";

	public static String getGalneniaID() {
		return GalneniaAccount.getInstance().getGalneniaID();
	}

	public static String getGalneniaToken() {
		return GalneniaAccount.getInstance().getGalneniaToken();
	}

	public static String getAuthenticationState() {
		// Reads the singleton's authData fields directly, so the value is whatever the singleton
		// last stored. getAuthenticationType reads authPlatform from the same object.
		return GalneniaAccount.getInstance().authData.authState;
	}

	public static String getAuthenticationType() {
		return GalneniaAccount.getInstance().authData.authPlatform;
	}

	public void showMenu() {
		GalneniaAccount.getInstance().showMenu();
	}
	
	public void setCallbackTargetObjectName(String name){
		m_pUnityCallBackTarget = name;
	}

	public void enableDebugOutput() {
		GalneniaAccount.getInstance().enableDebugOutput();
	}
	
	public void setTestServer(){
		GalneniaAccount.getInstance().setTestServer();
	}
	
	public void disableGalneniaAccountRegister() {
		GalneniaAccount.getInstance().disableGalneniaAccountRegister();
	}
	
	public void overwriteIntegrationApiServer(String serverUrl) {
		GalneniaAccount.getInstance().overwriteIntegrationApiServer(serverUrl);
	}
	
	public void enableCrossPlatform() {
		GalneniaAccount.getInstance().enableCrossPlatform();
	}
	
	public void initialize(Activity activity, String langage, String url, String path){
		// Each call makes a new AuthListener. Because it is an inner class, it reads the callback
		// target of this instance.
		GalneniaAccount.getInstance().init(activity,new AuthListener(),langage,url,path);
	}
	
	public void setOfficialSiteUrl(String urlStr) {
		GalneniaAccount.getInstance().setOfficialSiteUrl(urlStr);
	}
	public void setContactSiteUrl(String urlStr) {
		GalneniaAccount.getInstance().setContactSiteUrl(urlStr);
	}
	public void setContractUrl(String urlStr, String agreeApi, String distribution_code) {
		GalneniaAccount.getInstance().setContractUrl(urlStr, agreeApi, distribution_code);
	}

	public void enableGalneniaAuthErrorDialog() {
		GalneniaAccount.getInstance().enableGalneniaAuthErrorDialog();
	}

	public void login() {
		GalneniaAccount.getInstance().login();
	}
	
	public void loginByGoogleSignIn(String param, boolean isOverwriteConfirmation, boolean isDisplayError) {
		GalneniaAccount.getInstance().loginByGoogleSignIn(param, isOverwriteConfirmation, isDisplayError);
	}

	public void checkToken() {
		GalneniaAccount.getInstance().checkToken();
	}

	public void overwritePasscode(String passcode, String platform) {
		GalneniaAccount.getInstance().OverwritePasscord(passcode, platform);
	}

	public void refreshToken() {
		GalneniaAccount.getInstance().refreshToken();
	}
	
	public void reSetActivity(Activity activity){
		GalneniaAccount.getInstance().reSetActivity(activity);
	}
	
    public void forceCloseMenu() {
    	GalneniaAccount.getInstance().forceCloseMenu();
    }
	
	/**
	 * The class is non-static so that each callback uses the enclosing object's current
	 * m_pUnityCallBackTarget rather than a copy.
	 */
	private class AuthListener implements GalneniaAuthListener {

		public void onAuthFinish(ResultCode result) {
			if (result == ResultCode.SUCCESS) {
			}
			// Sends the enum constant's name, for example SUCCESS, so the Unity side must compare
			// against the constant names.
			UnityPlayer.UnitySendMessage(m_pUnityCallBackTarget,"OnAuthFinish",result.name());
		}
		

		public void onLoginFinish() {
			// Events without data send an empty string, since UnitySendMessage takes a string
			// argument.
			UnityPlayer.UnitySendMessage(m_pUnityCallBackTarget,"OnLoginFinish","");
		}

		public void onCheckToken(boolean result) {
			// String.valueOf turns the boolean into "true" or "false" for Unity to parse.
			UnityPlayer.UnitySendMessage(m_pUnityCallBackTarget,"OnCheckToken",String.valueOf(result));
		}

		public void onRefreshToken(boolean result) {
			UnityPlayer.UnitySendMessage(m_pUnityCallBackTarget,"OnRefreshToken",String.valueOf(result));
		}

		public void onCloseMenu() {
			UnityPlayer.UnitySendMessage(m_pUnityCallBackTarget,"OnCloseMenu","");
		}
		
		public void onOtherEvent(String type){
			UnityPlayer.UnitySendMessage(m_pUnityCallBackTarget,"OnOtherEvent",type);
		}
	}

}
