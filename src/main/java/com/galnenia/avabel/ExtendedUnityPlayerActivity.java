/*
 * Hosts the Unity player full screen and passes lifecycle, key, focus and configuration events on
 * to it. The anti-cheat client's pause, resume and cleanup are tied to those same callbacks. Text
 * entries from Unity are stored in a TextBuffer, which the player also receives when it is built.
 * Permission results, settings results and other activity results become messages to the
 * PluginReceiver object in Unity; results this activity does not handle go on to the Play Games
 * and billing helpers. Detection alerts and the navigation bar listener are posted through handler
 * onto the main thread.
 */
package com.galnenia.avabel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galnenia.avabel.plugin.TextBuffer;
import com.galnenia.avabel.util.IabHelperForUnity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Log;
import com.unity3d.player.UnityPlayer;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

public class ExtendedUnityPlayerActivity extends Activity implements XigncodeClientSystem.Callback, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request code for the app settings screen; AndroidCheckPermission starts that screen with it,
	 * and onActivityResult answers it with OnCloseSettings.
	 */
	public static final int	REQUEST_APP_SETTING_CODE = 1;
	private static final int GalneniaAuthActivityResultCode = 1001;

	private ExtendedUnityPlayer mUnityPlayer;

	private View contentView;

	private TextBuffer mTextBuffer;
	/**
	 * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
	 * thread.
	 */
	public Handler handler;
	/**
	 * Text shown in the alert when the anti-cheat client fails to start.
	 */
	private final String XIGNCODE_INIT_FAIL_MSG = "InitFail";

	public View getContentView() {
		return contentView;
	}

	/**
	 * Passes the multi-line entry keyed by _id on to the TextBuffer, so calls are only valid after
	 * onCreate has created that buffer.
	 */
	public void setTextEntry(int _id, int _size, int _anchor, int _alignment,
							 int _texsize, String[] _strings, int[] _colors, int _line_height, int _line_height_first) {
		mTextBuffer.setEntry(_id, _size, _anchor, _alignment, _texsize, _strings, _colors, _line_height, _line_height_first);
	}
	public void setTextEntry(int _id, String _string, int _size, int _alignment,
			int _texsize, int _color) {
		mTextBuffer.setEntry(_id, _string, _size, _alignment, _texsize, _color);
	}
	public void removeTextEntry(int _id) {
		mTextBuffer.removeEntry(_id);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must exist before the anti-cheat setup below, because a failed setup posts its alert
		// through it.
		handler = new Handler();

		mTextBuffer = new TextBuffer();

		// Window features have to be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mUnityPlayer = new ExtendedUnityPlayer(this, mTextBuffer);
		
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();
		contentView = playerView;

		// Keeps the display awake while the player view is on screen.
		contentView.setKeepScreenOn( true );
		
		//Notification Channel 作成
		createChannelIfNeeded();

		if( isXCApp() ) {
			// Registers this activity as the client's callback, so detections arrive in
			// OnHackDetected.
			int ret = XigncodeClient.getInstance().initialize(this, "XIGNCODE_LICENSE_PLACEHOLDER", "", this/* Callback Interface(Optional) */);
			// 0 = success
			if( ret != 0 ) {
				OnHackDetected(ret, XIGNCODE_INIT_FAIL_MSG);
			}
		}

	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createChannelIfNeeded() {
		// Notification channels exist only from API 26. Creating a channel again with an existing
		// id does not duplicate it, so this is called on every onCreate.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			String id = "asbPushNotificationChannelID";
			String name = "asbPushNotificationChannel";
			NotificationManager notifyMgr = getSystemService(NotificationManager.class);
			int impt = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel mChannel = new NotificationChannel( id, name, impt );
			notifyMgr.createNotificationChannel( mChannel );
		}
	}

	/**
	 * Always true, so every anti-cheat branch and cookie lookup in this class runs.
	 */
	private static boolean isXCApp() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Starts analytics tracking for this activity; onStop pairs it with activityStop.
		EasyTracker.getInstance(this).activityStart(this);

		//GooglePlayGameServicesManager
		GooglePlayGameServicesManager.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

		//GooglePlayGameServicesManager
		GooglePlayGameServicesManager.onStop();
	}

	@Override protected void onDestroy ()
	{
		super.onDestroy();
		// Xigncode
		if( isXCApp() ) {
			XigncodeClient.getInstance().cleanup();
		}
		// The Unity player shuts down only after the anti-cheat client has been cleaned up.
		mUnityPlayer.quit();
	}

	// onPause()/onResume() must be sent to Unity Player to enable pause and resting of AudioSources, OpenGL Shaders
	// and pause input sensor when activity is pause
	@Override protected void onPause()
	{
		super.onPause();
		// Xigncode
		if( isXCApp() ) {
			XigncodeClient.getInstance().onPause();
		}
		
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Xigncode
		if( isXCApp() ) {
			XigncodeClient.getInstance().onResume();
		}
		
		mUnityPlayer.resume();
	}
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.onKeyDown(keyCode, event); }
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)   { return mUnityPlayer.onKeyUp(keyCode, event); }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Settings results only notify Unity; every other code goes first to the superclass, then
		// to the Play Games helper and then to the billing helper.
		switch (requestCode) {
			case REQUEST_APP_SETTING_CODE:
				UnityPlayer.UnitySendMessage("PluginReceiver", "OnCloseSettings", "" );
				break;

			default:
				super.onActivityResult( requestCode, resultCode, intent );

				//GooglePlayGameServicesManager
				GooglePlayGameServicesManager.onActivityResult(requestCode, resultCode, intent);

				IabHelperForUnity.handleActivityResult(requestCode, resultCode, intent);
				break;
		}
	}

	// Permission.
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults)
	{
		// 事前に取得する権限の場合。
		if(requestCode != AndroidCheckPermission.REQUEST_AVABEL_PERMISSION){
			return;
		}

		// 権限を取得できたかどうかを確認
		// An interrupted request delivers empty arrays, and none of its permissions is granted.
		if (grantResults.length == 0) {
			UnityPlayer.UnitySendMessage("PluginReceiver", "OnDenied", "" );
			return;
		}
		// One denied entry makes the whole request count as denied, so Unity gets exactly one
		// OnDenied or OnGranted for each matching request.
		for (int i=0; i < permissions.length; ++i) {
			if( grantResults[i] != PackageManager.PERMISSION_GRANTED ){
				UnityPlayer.UnitySendMessage("PluginReceiver", "OnDenied", "" );
				return;
			}
		}
		UnityPlayer.UnitySendMessage("PluginReceiver", "OnGranted", "" );
		return;
	}

	// XIGNCODE3
	@Override
	public void OnHackDetected(final int _code,final String _info ) {
		// 認証エラー、OSのバージョン毎の不具合などで、
		// ここに到達する可能性があります
		// エラーコードとその詳細を確認して、
		// 対処をしてください
		// エラーコードの詳細はドキュメントを参照してください

		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Dialogs must be built on the UI thread. The message is the info text, a newline,
				// then the code as eight uppercase hex digits, e.g. code 1 shows 00000001.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExtendedUnityPlayerActivity.this);
				StringBuilder sb = new StringBuilder();
				sb.append(_info);
				sb.append("\n");
				sb.append(String.format("%08X", _code));
				alertDialog.setMessage(sb.toString());
				alertDialog.create();
				alertDialog.show();
			}
		});

	}
	
	@Override
	public void OnLog(String msg) {
	}
	
	@Override
	public int SendPacket(byte[] packet) {
		return 0;
	}

	/**
	 * Returns the cookie from the anti-cheat client while isXCApp is true.
	 */
	public static String GetCookieCode()
	{
		String _cookie = "DEVELOPER";
		if( isXCApp() ) {
			_cookie = XigncodeClient.getInstance().getCookie();
		}

		return _cookie;
	}

	/**
	 * Passes the given cookie to the client's getCookie2 and returns the result.
	 */
	public static String GetCookieCode2(String _cookie)
	{
		String cookie2 = "DEVELOPER";
		if( isXCApp() ) {
			cookie2 = XigncodeClient.getInstance().getCookie2( _cookie );
		}

		return cookie2;
	}

	/*
	 *	XigncodeへユーザID(GalneNiaID)を設定する。
	 */
	public static void SetUserInfoToXigncode(String userId){
		if( isXCApp() ) {
			XigncodeClient.getInstance().setUserInfo( userId );
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Stays 1 if reading the auto-rotate setting fails; the setting is 1 for on and 0 for off,
		// and it is sent to Unity as text.
		int rotation = 1;	// 通常通り
		try {
			rotation = Settings.System.getInt(
					getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Exception e) {
			Log.e(e);
		}

		UnityPlayer.UnitySendMessage("PluginReceiver", "SetScreenRotation", String.valueOf( rotation ) );
	}

	/**
	 * Posted through handler so the listener is attached on the UI thread even when Unity calls
	 * this from its own thread.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void SetChangeNavigationBarCallBack() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The focused view is looked up when the runnable runs; every visibility change is
				// then sent to Unity as a decimal string.
				ExtendedUnityPlayerActivity.this.getCurrentFocus().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							//ナビゲーションバーの表示が切り替わったら呼び出される
							UnityPlayer.UnitySendMessage("PluginReceiver", "OnChangeNavigationBar", String.valueOf( visibility ) );
						}
					}
				);
			}
		});
	}
}
