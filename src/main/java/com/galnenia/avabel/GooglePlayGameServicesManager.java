/*
 * Connects a Unity game to Google Play Games sign-in, achievements and leaderboards through one
 * lazily created GameHelper. Unity calls create first, which stores the names of the Unity object
 * and methods to call back and builds the instance. After that, onStart, onStop and
 * onActivityResult pass the activity lifecycle on to the helper. Sign-in outcomes reach Unity
 * through the static listener as "true" or "false" messages, and the outcome is saved in shared
 * preferences so the next construction decides whether GameHelper connects on start. Achievement
 * and leaderboard calls expect create to have run and act only while signed in.
 */
package com.galnenia.avabel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;

public class GooglePlayGameServicesManager {
		
	// リクエストコード
	static final int RC_UNUSED = 9002;
	
	// デバッグログ
	private static boolean mDebugLog = false;
	/**
	 * Also used with a ".GameHelper" suffix as the helper's own log tag.
	 */
	private static String mDebugTag = "GooglePlayGameServicesManager";
	
	// Unity側からの設定
	private static String unityReceiveObjName;
	/**
	 * Set to a fixed value by create; it is the method invoked on the caller-named objects that
	 * receive achievement results.
	 */
	private static String unityReceiveMethodName;
	/**
	 * Receives every sign-in result as the string "true" or "false" on the object named by
	 * unityReceiveObjName.
	 */
	private static String unityCallMethodNameFromSignIn;
	
	// インスタンス
	private static GooglePlayGameServicesManager instance = null;
	
	// Google Play Game Services
	private GameHelper gameHelper = null;
	
	// GameHelperListener
	private static GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
        @Override
        public void onSignInFailed() {
        	// A failure reports false but leaves the saved auto-connect flag as it was.
        	debugLog("onSignInFailed");
        	UnityPlayer.UnitySendMessage(unityReceiveObjName, unityCallMethodNameFromSignIn, String.valueOf(false));
        }

        @Override
        public void onSignInSucceeded() {
        	debugLog("onSignInSucceeded");
            UnityPlayer.UnitySendMessage(unityReceiveObjName, unityCallMethodNameFromSignIn, String.valueOf(true));
            
        	// Saving true makes the next construction ask GameHelper to connect automatically on
        	// start.
        	instance.saveConnectOnStart(true);
        }
        
        @Override
        public void onSignInCancelled() {
        	debugLog("onSignInCancelled");
        	// A cancellation only clears the auto-connect flag; Unity gets no message for it.
        	instance.saveConnectOnStart(false);
        }
        
        @Override
        public void onSignedOut() {
        	debugLog("onSignedOut");
        	instance.saveConnectOnStart(false);
        	UnityPlayer.UnitySendMessage(unityReceiveObjName, unityCallMethodNameFromSignIn, String.valueOf(false));
        }
    };
	
	// コンストラクタ
	private GooglePlayGameServicesManager() {		
		// GameHelper
		gameHelper = new GameHelper(UnityPlayer.currentActivity, GameHelper.CLIENT_GAMES);
		// Uses the debug setting current at construction time; enableDebugLog updates it later.
		gameHelper.enableDebugLog(mDebugLog, mDebugTag + ".GameHelper");
		// A player who signed in during an earlier session is reconnected automatically, while one
		// who cancelled or signed out must sign in by hand.
		gameHelper.setConnectOnStart(isConnectOnStart());
        gameHelper.setup(gameHelperListener);
	}
	
	// Google Play Game Servicesログイン済みか設定
	private final String GPGSM_SHARED_PREFS = "GPGSM_SHARED_PREFS";
	private final String KEY_CONNECT_ON_START = "KEY_CONNECT_ON_START";
	
	private boolean isConnectOnStart() {
		SharedPreferences pref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(GPGSM_SHARED_PREFS, Context.MODE_PRIVATE);
		// Defaults to false when nothing has been saved yet, for example on first launch.
		return pref.getBoolean(KEY_CONNECT_ON_START, false);
	}
	
	private void saveConnectOnStart(boolean isLogined) {
		SharedPreferences pref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(GPGSM_SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_CONNECT_ON_START, isLogined);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}
	
	// Google Play Games ServicesのAvailableチェック
	public static int isGooglePlayServicesAvailable() {
		// Returns a ConnectionResult status code, where SUCCESS (0) means the services can be
		// used; Unity receives the raw integer.
		int ret = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity);
		return ret;
	}
	
	// 表示メッセージ設定(タブ区切り)
	public static void setDisplayMessages(String tabSeparatedMessages) {
		// String.split drops trailing empty strings, so "a\tb\t" yields two messages, not three.
		String[] messages = tabSeparatedMessages.split("\t");
		GameHelper.setDisplayMessages(messages);
	}
	
	// 初期化
	public static void create(String unityReceiveObjName, String unityCallMethodNameFromSignIn) {
		GooglePlayGameServicesManager.unityReceiveObjName = unityReceiveObjName;
		unityReceiveMethodName = "recieveNativeMessage";
		GooglePlayGameServicesManager.unityCallMethodNameFromSignIn = unityCallMethodNameFromSignIn;
		
        // Repeated calls refresh the callback names but keep the existing helper, so the saved
        // flag is read only once.
        if(instance == null) {
        	instance = new GooglePlayGameServicesManager();
        }
	}
	
	// 開始
	public static void onStart() {
        if(instance != null) {
            // Does nothing before create has built the instance.
            instance.gameHelper.onStart(UnityPlayer.currentActivity);
        }
	}
	
	// 停止
	public static void onStop() {
		if(instance != null) {
            instance.gameHelper.onStop();
        }
	}
	
	// ログイン済みか取得
	public static boolean isSignedInGooglePlus() {
		if (instance == null) {
			return false;
		}
		return instance.gameHelper.isSignedIn();
	}
	
	// サインイン済みプレイヤーID取得
	public static String getSignedInPlayerId() {
		String playerId = "";
		// Returns an empty string, never null, when the player is not signed in or the API client
		// is not connected.
		if (isSignedInGooglePlus() && instance.gameHelper.getApiClient().isConnected()) {
			playerId = Games.Players.getCurrentPlayerId(instance.gameHelper.getApiClient());
		}
		return playerId;
	}
	
	// ログイン
	public static void loginGooglePlus() {
		if(instance == null) {
			return;
		}
		try {
			// When the player is already signed in, calling the success callback directly gives
			// Unity the same "true" message and re-saves the flag, as a fresh sign-in would.
			if(!instance.gameHelper.isSignedIn()) {
				instance.gameHelper.beginUserInitiatedSignIn();
			} else {
				// すでにサインイン済みの場合、サインイン成功時のコールバック実行
				gameHelperListener.onSignInSucceeded();
			}
		} catch(Exception ex) {
			// Exceptions are only logged, and only while debug logging is on.
			debugLog("" + ex);
		}
	}
	
	// ログアウト
	public static void logoutGooglePlus() {
		if(instance == null) {
			return;
		}
		try {
			if(instance.gameHelper.isSignedIn()) {
				// The flag is cleared before signOut, so it is stored as false even if signOut
				// throws; onSignedOut clears it again.
				instance.saveConnectOnStart(false);
				instance.gameHelper.signOut();
			}
		} catch(Exception ex) {
			debugLog("" + ex);
		}
	}
	
	// アクティビティ結果
	public static void onActivityResult(int request, int response, Intent data) {
		debugLog("onActivityResult request=" + request + ", response=" + response);
        if (instance != null) {
            // Forwards every request code, including RC_UNUSED results from the achievement and
            // leaderboard screens.
            instance.gameHelper.onActivityResult(request, response, data);
        }
	}
	
	// アチーブメント取得
	public static void loadAchievements(final String unityCallMethodNameFromAchievementsLoaded) {
		// When the player is not signed in, no callback is registered and Unity receives nothing.
		if (instance.gameHelper.isSignedIn()) {
			// アチーブメントデータ取得
			debugLog("アチーブメントロード開始");
			// Passing false asks for data without forcing a reload from the server.
			Games.Achievements.load(instance.gameHelper.getApiClient(), false)
			.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				@Override
				public void onResult(@NonNull Achievements.LoadAchievementsResult loadAchievementsResult) {

					int statusCode = loadAchievementsResult.getStatus().getStatusCode();
					debugLog("アチーブメント取得結果通知 ステータスコード=" + statusCode);
					// Stays null on any non-OK status, so Unity receives a null message on
					// failure.
					String dataList = null;
					
					if (statusCode == GamesStatusCodes.STATUS_OK) {
						// 成功
						String playerId = null;
						String dataList_buf = "";
						
						// アチーブメントをテキストデータに変換し、まとめてUnityに渡す
						// 先頭: PlayerID(最初のアチーブメントと同じPlayerのデータのみ)
						// 以降1件ごとに改行し、タブ区切りで
						// 　　アチーブメントID、現在ステップ数、達成に必要なステップ数、アチーブメントタイプ、ステータス
						// 増分(Incremental)以外は、達成済みなら1/1、未達成なら0/1
						AchievementBuffer aBuffer = loadAchievementsResult.getAchievements();
						int aBufCount = aBuffer.getCount();
						for (int iCnt = 0; iCnt < aBufCount; ++iCnt) {
							Achievement aAchievement = aBuffer.get(iCnt);
							String nowPlayerId = aAchievement.getPlayer().getPlayerId();
							// The first achievement's player ID heads the text, and the loop stops
							// at the first entry that belongs to a different player.
							if (playerId == null) {
								playerId = nowPlayerId;
								dataList_buf += playerId;
							} else if (!playerId.equals(nowPlayerId)) {
								break;
							}
							String aId = aAchievement.getAchievementId();
							int nowStep = 0;
							int maxStep = 0;
							int nowType = aAchievement.getType();
							int nowState = aAchievement.getState();
							// An incremental achievement at 3 of 10 steps gives "3\t10". Any other
							// type gives "1\t1" if unlocked and "0\t1" otherwise. Type and state
							// are sent as their raw integer values.
							if (nowType == Achievement.TYPE_INCREMENTAL) {
								nowStep = aAchievement.getCurrentSteps();
								maxStep = aAchievement.getTotalSteps();
							} else {
								maxStep = 1;
								if (nowState == Achievement.STATE_UNLOCKED) {
									nowStep = 1;
								}
							}
							dataList_buf += "\n";
							// Each entry adds a line such as "ID\t3\t10\t<type>\t<state>" after
							// the player ID header.
							dataList_buf += aId + "\t" + nowStep + "\t" + maxStep + "\t" + nowType + "\t" + nowState;
						}
						// Releasing the buffer frees its data, so no achievement from it may be
						// read after this line.
						aBuffer.release();
						dataList = dataList_buf;
					}
					
					// The target object is the one the caller named, and the method is always
					// unityReceiveMethodName.
					UnityPlayer.UnitySendMessage(unityCallMethodNameFromAchievementsLoaded, unityReceiveMethodName, dataList);
				}
			});
		}
	}
	
	// アチーブメント公開
	public static void revealAchievement(String idFromUnity) {
		if (instance.gameHelper.isSignedIn()) {
			// Fire-and-forget: the pending result is not observed and Unity gets no reply.
			Games.Achievements.reveal(instance.gameHelper.getApiClient(), idFromUnity);
		}
	}
	
	// アチーブメント達成
	public static void unlockAchievement(String idFromUnity) {
		if (instance.gameHelper.isSignedIn()) {
			Games.Achievements.unlock(instance.gameHelper.getApiClient(), idFromUnity);
		}
	}
	
	// アチーブメント加算(結果を待たない)
	public static void incrementAchievement(String idFromUnity, int increment) {
		if (instance.gameHelper.isSignedIn()) {
			// Unlike incrementAchievementImmediate, this does not wait for or report the result.
			Games.Achievements.increment(instance.gameHelper.getApiClient(), idFromUnity, increment);
		}
	}
	
	// アチーブメント加算(直接実行)
	public static void incrementAchievementImmediate(final String unityCallMethodNameFromAchievementIncrement, final String idFromUnity, final int increment) {
		if (instance.gameHelper.isSignedIn()) {
			debugLog("アチーブメント加算 ID=" + idFromUnity + ", 増分=" + increment);
			
			Games.Achievements.incrementImmediate(instance.gameHelper.getApiClient(), idFromUnity, increment)
			.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
				@Override
				public void onResult(@NonNull Achievements.UpdateAchievementResult updateAchievementResult) {
					int statusCode = updateAchievementResult.getStatus().getStatusCode();
					String achievementId = updateAchievementResult.getAchievementId();
					// For example, status 0 for ID "abc" produces "0,abc".
					String retStr = String.valueOf(statusCode) + "," + achievementId;
					UnityPlayer.UnitySendMessage(unityCallMethodNameFromAchievementIncrement, unityReceiveMethodName, retStr);
				}
			});
			
		}
	}
	
	// アチーブメント表示
	public static void showAchievements() {
		if (instance.gameHelper.isSignedIn()) {
			// Uses RC_UNUSED, so when the screen closes its result only passes through
			// onActivityResult.
			UnityPlayer.currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(instance.gameHelper.getApiClient()), RC_UNUSED);
		}
	}
	
	// リーダーボード登録
	public static void submitLeaderboardScore(String leaderBoardId, long score) {
		if (instance.gameHelper.isSignedIn()) {
			// Submitted without a callback, so Unity learns nothing about success.
			Games.Leaderboards.submitScore(instance.gameHelper.getApiClient(), leaderBoardId, score);
		}
	}
	
	// リーダーボード表示
	public static void showAllLeaderboards() {
		if (instance.gameHelper.isSignedIn()) {
			UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(instance.gameHelper.getApiClient()), RC_UNUSED);
		}
	}
	
	// デバッグログ
	public static void enableDebugLog(boolean enabled) {
		// Stores the flag for debugLog and updates an existing helper; a helper created later
		// reads the flag in its constructor.
		mDebugLog = enabled;
		if(instance != null) {
			if(instance.gameHelper != null) {
				instance.gameHelper.enableDebugLog(enabled, mDebugTag + ".GameHelper");
			}
		}
	}
	
	private static void debugLog(String message) {
		if(mDebugLog) {
			Log.d(mDebugTag, message);
		}
	}
}
