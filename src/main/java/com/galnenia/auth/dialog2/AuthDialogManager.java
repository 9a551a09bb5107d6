/*
 * Coordinates the account dialogs. It loads the shared button and background bitmaps from assets
 * and shows one auth dialog at a time, chosen by an integer type. It runs account operations
 * (login, register, mail change, password reset, logout) as AsyncTasks behind a non-cancelable
 * progress spinner. A single locked flag is the shared busy state: each operation and each web
 * view page sets it, and showDialog does nothing while it is set. Successful register, mail change
 * and reset results, finished logouts and closed web views clear it. Dialog buttons call the
 * package-private methods here, and init must run before loadImages or showDialog because both
 * scale computations read the density it stores.
 */
package com.galnenia.auth.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import com.galnenia.auth.GalneniaAccount;
import com.galnenia.auth.LoginResultType;
import com.galnenia.auth.MailAccountReviseResultType;
import com.galnenia.auth.PasswordResetResultType;
import com.galnenia.auth.RegisterResultType;
import com.galnenia.auth.dialog.AlertDialogs;
import com.galnenia.auth.dialog.ApiClient;
import com.galnenia.auth.dialog.ScreenMetrics;

import java.io.IOException;
import java.io.InputStream;

public class AuthDialogManager {

	/**
	 * The single auth dialog on screen; showDialog dismisses it before replacing it, and
	 * dismissDialog sets it back to null.
	 */
	private BaseAuthDialog currentDialog = null;

	/**
	 * Non-null exactly while a web view page opened here is showing; the show methods use it to
	 * refuse a second page, and dismissWebView resets it.
	 */
	private WebViewDialog webDialog = null;

	/**
	 * Most recent alert built from a task result or by showMailError; only dismissAll closes and
	 * clears it.
	 */
	private AlertDialog alertDialog = null;

	private Activity activity;

	/**
	 * Busy flag shared by tasks and web view pages; while true, new operations, web pages and
	 * showDialog calls are ignored rather than queued.
	 */
	private boolean locked;

	/**
	 * Display density read once in init; setActivity does not refresh it.
	 */
	private float density;

	/**
	 * Screen-fit factor recomputed by updateScale on every showDialog and loadImages call.
	 */
	private float scale;

	private AuthConfig listener;

	/**
	 * Only registerAccount writes this, and only when it is not locked, so getEmail returns the
	 * empty string until a registration starts.
	 */
	private String email = "";

	/**
	 * ダイアログ背景画像.
	 */
	private Bitmap containerBitmap = null;

	/**
	 * ボタンA画像.
	 */
	private Bitmap buttonABitmap = null;

	/**
	 * ボタンB画像.
	 */
	private Bitmap buttonBBitmap = null;

	/**
	 * ボタンC画像.
	 */
	private Bitmap buttonCBitmap = null;

	/**
	 * ボタンD画像.
	 */
	private Bitmap buttonDBitmap = null;

	/**
	 * 閉じるボタン画像.
	 */
	private Bitmap closeButtonBitmap = null;

	/**
	 * 戻るボタン画像(Q&A).
	 */
	private Bitmap turnBitmap = null;

	/**
	 * QAサイトのベースURL.
	 */
	private String baseUrl = "http://gamestudio.example/";

	/**
	 * Q&AのURL.
	 */
	private String qaUrl = null;

	/**
	 * お問い合わせURL.
	 */
	private String contactUrl = null;

	/**
	 * 表示するダイアログ種別(LOGINまたはLOGOUTのみサポート)
	 */
	private int dialogType = 4;

	/**
	 * 新規登録を許可するか.
	 */
	private boolean registerEnabled = true;

	/**
	 * Truncates toward zero, e.g. 1080 px at density 3.0 gives 360 dp.
	 */
	private int pxToDp(int px) {
		return (int) (px / density);
	}

	/**
	 * Returns null when opening the asset fails, because that IOException is printed and
	 * swallowed; an IOException from close still reaches the caller.
	 */
	private Bitmap loadAssetBitmap(String path) throws IOException {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = activity.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is null here only when open failed, so every opened stream is closed,
			// even when decoding yields null.
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return bitmap;
	}

	private boolean isLocked() {
		return locked;
	}

	/**
	 * Fits design units to the screen width: in portrait, 1080 px at density 3.0 is 360 dp and 360
	 * / 330 gives about 1.09; in landscape the same 360 dp gives 180 / 330 * 1.5, about 0.82.
	 */
	private void updateScale() {

		Configuration config = activity.getResources()
				.getConfiguration();

		Point p = ScreenMetrics.getSize(activity);

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			scale = (float) pxToDp(p.x) / 330;
		} else {
			// 横向きなので、ダイアログの幅を半分にする.
			scale = (pxToDp(p.x) / 2.0f)
					/ 330
					* 1.5f;
		}
	}


	/**
	 * Converts a design size to pixels through density and the current scale; with density 3.0 and
	 * scale 1.09, scale(10) is 32.7, truncated to 32.
	 */
	public int scale(int px) {
		return (int) (px * density * scale);
	}

	public AuthConfig getListener() {
		return listener;
	}

	/**
	 * Replaces only the activity; density keeps the value read in init.
	 */
	public void setActivity(Activity act) {
		activity = act;
	}

	/**
	 * 初期化.
	 *
	 * @param activity
	 * @param listener
	 */
	public void init(Activity activity, AuthConfig listener) {
		this.activity = activity;
		this.listener = listener;

		// Must be set before updateScale runs, since pxToDp divides by it.
		density = activity.getResources().getDisplayMetrics().density;

		// Resetting here means a repeated init clears any lock still held.
		this.locked = false;
	}

	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	
	/**
	 * Starts the mail change only when idle; a call made while locked is dropped without notice.
	 */
	void changeMail(final String email, final String password) {
		if (!isLocked()) {
			setLocked(true);

			new ChangeMailTask(email, password).execute();
		}
	}

	/**
	 * Shows its spinner from the constructor, calls changeMailaddress on a worker thread and
	 * handles the result back on the UI thread.
	 */
	private class ChangeMailTask extends AsyncTask<Void, Void, MailAccountReviseResultType> {

		private String email;

		private String password;

		private ProgressDialog progressDialog;

		ChangeMailTask(String email, String password) {
			this.email = email;
			this.password = password;

			progressDialog = new ProgressDialog(activity);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("Now Loading...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			// Shown on the thread that creates the task, before execute is called.
			progressDialog.show();
		}

		protected MailAccountReviseResultType doChangeMail(Void... params) {
			MailAccountReviseResultType resultType = GalneniaAccount.getInstance().changeMailaddress(email,
					password);

			return resultType;
		}

		protected void handleResult(MailAccountReviseResultType resultType) {
			progressDialog.dismiss();
			// Success unlocks first because showDialog returns at once while locked; type 12 is a
			// login dialog with cleared fields, and the alert is created after it.
			if (resultType == MailAccountReviseResultType.SUCCESS) {
				setLocked(false);
				showDialog(12);
				alertDialog = AlertDialogs.createUpdateMailAlertDialog(
						AuthDialogManager.this, activity);
			} else {
				// The result-specific alert is kept in alertDialog so dismissAll can close it.
				alertDialog = AlertDialogs.createMailAccountReviseAlertDialog(
						resultType, AuthDialogManager.this, activity);
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected MailAccountReviseResultType doInBackground(Void... params) {
			// Runs off the UI thread, so the account call does not block the dialogs.
			return doChangeMail(params);
		}

		@Override
		protected void onPostExecute(MailAccountReviseResultType resultType) {
			handleResult(resultType);
		}
	}

	void registerAccount(final String email, final String password,
			final String passwordConfirm) {
		// Logged before the lock check, so dropped attempts are logged too.
		ApiClient.log("Resister Mail=" + email);

		if (!isLocked()) {
			setLocked(true);
			// Remembered for getEmail only when the attempt actually starts.
			this.email = email;

			new RegisterTask(email, password, passwordConfirm).execute();
		}
	}

	private class RegisterTask extends AsyncTask<Void, Void, RegisterResultType> {

		private String email;

		private String password;

		private String passwordConfirm;

		private ProgressDialog progressDialog;

		RegisterTask(String email, String password, String passwordConfirm) {
			this.email = email;
			this.password = password;
			this.passwordConfirm = passwordConfirm;

			progressDialog = new ProgressDialog(activity);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("Now Loading...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected RegisterResultType doRegister(Void... params) {
			RegisterResultType resultType = GalneniaAccount.getInstance().registerAccount(
					email, password, passwordConfirm);

			return resultType;
		}

		protected void handleResult(RegisterResultType resultType) {
			progressDialog.dismiss();
			// Type 3 is RegisterCompleteDialog; the lock is cleared first so showDialog does not
			// return early.
			if (resultType == RegisterResultType.SUCCESS) {
				setLocked(false);
				showDialog(3);
			} else {
				alertDialog = AlertDialogs
						.createRegisterAlertDialog(resultType,
								AuthDialogManager.this, activity);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected RegisterResultType doInBackground(Void... params) {
			return doRegister(params);
		}

		@Override
		protected void onPostExecute(RegisterResultType resultType) {
			handleResult(resultType);
		}
	}

	/**
	 * newPassword becomes LoginTask's autoLogin and is passed on to loginAccount; LoginDialog
	 * sends true for a typed password and false for the stored one.
	 */
	void tryLogin(final String accountId, final String password, final boolean newPassword) {
		ApiClient.log("TryLogin Mail=" + accountId);

		if (!isLocked()) {
			setLocked(true);

			new LoginTask(accountId, password, newPassword).execute();
		}
	}

	/**
	 * Builds an outcome alert for every result, success included, and does not call setLocked
	 * itself.
	 */
	private class LoginTask extends AsyncTask<Void, Void, LoginResultType> {

		private String userId;

		private String password;

		private Boolean autoLogin;

		private ProgressDialog progressDialog;

		LoginTask(String userId, String password, Boolean autoLogin) {
			this.userId = userId;
			this.password = password;
			this.autoLogin = autoLogin;

			this.progressDialog = new ProgressDialog(activity);
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setMessage("Now Loading...");
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();		
		}

		protected LoginResultType doLogin(Void... params) {
			LoginResultType resultType = GalneniaAccount.getInstance().loginAccount(
					userId, password, autoLogin);

			return resultType;
		}

		protected void handleResult(LoginResultType resultType) {
			ApiClient.log("login2 result=" + resultType.toString());
			progressDialog.dismiss();

			alertDialog = AlertDialogs.createLoginOutcomeAlertDialog(
					resultType, AuthDialogManager.this, activity);

			// Development builds also show a long toast with the version and ID reported by
			// GalneniaAccount.
			if (GalneniaAccount.getInstance().isDevelop()) {
				String dbgMessage = "debug,auth:Account,version:" +
						GalneniaAccount.getInstance().getVersion()
						+ ",gamestudioId:"
						+ GalneniaAccount.getInstance().getGalneniaID();

				Toast.makeText(activity, dbgMessage,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected LoginResultType doInBackground(Void... params) {
			return doLogin(params);
		}

		@Override
		protected void onPostExecute(LoginResultType resultType) {
			handleResult(resultType);
		}
	}

	/**
	 * Every change is also written to the GalneniaAccount debug output.
	 */
	public void setLocked(boolean b) {
		GalneniaAccount.getInstance().debugOutput(
				"setLock:" + b);
		this.locked = b;
	}

	/**
	 * 新規登録を禁止する.
	 */
	public void disableRegister() {
		this.registerEnabled = false;
	}

	/**
	 * お問い合わせURLを設定する.
	 */
	public void setContactUrl(String url) {
		this.contactUrl = url;
	}

	/**
	 * 指定したダイアログを表示.
	 */
	public void showDialog(int type) {
		// ロック中は何もしない.
		if (locked) {
			return;
		}

		// Only one auth dialog is kept: the old one is dismissed before the new one replaces it.
		if (currentDialog != null) {
			currentDialog.dismiss();
		}

		// スケールの更新.
		updateScale();

		// Each case builds a fresh dialog from the shared bitmaps; per-case setters run before
		// show() at the end, so the dialog is configured when it is displayed.
		switch (type) {
		case 1:
			currentDialog = new MenuDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap, registerEnabled);
			break;
		case 2:
			currentDialog = new RegisterDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap);
			break;
		case 3:
			currentDialog = new RegisterCompleteDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap);
			break;
		case 4:
			currentDialog = new LoginDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap);
			// Remembered so reshowDialog can return to this login screen.
			dialogType = 4;
			LoginDialog loginDialog = (LoginDialog) currentDialog;
			// Exactly one of logout and login is shown: logout when the auth state is the Galnenia
			// account, login otherwise.
			loginDialog.setLogoutVisible(GalneniaAccount.getInstance().authData.authState
					.equals("GalneniaAccount"));
			loginDialog.setLoginVisible(!GalneniaAccount.getInstance().authData.authState
					.equals("GalneniaAccount"));
			break;
		case 6:
			currentDialog = new PasswordResetDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap);
			currentDialog.refresh();
			break;
		case 7:
			// Type 7 is a refreshed login dialog with both buttons and empty fields, and it
			// becomes the reshow target.
			currentDialog = new LoginDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap);
			currentDialog.refresh();
			LoginDialog loginDialog2 = (LoginDialog) currentDialog;
			loginDialog2.clearAccountFields();
			loginDialog2.setLogoutVisible(true);
			loginDialog2.setLoginVisible(true);
			dialogType = 7;
			break;
		case 9:
			// Type 9 receives registerEnabled and whether the current auth state is the Galnenia
			// account before it is refreshed.
			currentDialog = new AccountUpdateDialog(activity, this, containerBitmap,
					buttonABitmap, buttonBBitmap, closeButtonBitmap,
					registerEnabled);
			AccountUpdateDialog dialog = (AccountUpdateDialog) currentDialog;
			dialog.setGalneniaAccount(GalneniaAccount.getInstance().authData.authState
					.equals("GalneniaAccount"));
			currentDialog.refresh();
			break;
		case 10:
			currentDialog = new LoginSelectDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap);
			currentDialog.refresh();
			break;
		case 12:
			currentDialog = new LoginDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap);
			// Type 12 refreshes only when the last reshow target was type 7, and leaves dialogType
			// unchanged.
			if (dialogType == 7) {
				currentDialog.refresh();
			}
			LoginDialog loginDialog3 = (LoginDialog) currentDialog;
			loginDialog3.clearAccountFields();
			loginDialog3.setLogoutVisible(true);
			loginDialog3.setLoginVisible(true);
			break;
		case 13:
			currentDialog = new CloseConfirmDialog(activity, this,
					containerBitmap, buttonABitmap, buttonBBitmap,
					closeButtonBitmap, buttonCBitmap);
			break;
		case 14:
			// RuleInfoDialog gets button D as its only button bitmap, with null in the second
			// slot.
			currentDialog = new RuleInfoDialog(activity, this,
					containerBitmap, buttonDBitmap, null, closeButtonBitmap);
			break;
		default:
			break;
		}
		// Back key presses and touches outside cannot cancel any of these dialogs.
		currentDialog.setCancelable(false);

		currentDialog.show();
	}

	/**
	 * Q&AのURLを設定する.
	 */
	public void setQaUrl(String qaUrl) {
		this.qaUrl = qaUrl;
	}

	/**
	 * ダイアログを削除.
	 */
	public void dismissDialog() {
		// Does nothing when no dialog is showing; the lock is never touched here.
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	/**
	 * リソースを読み込む.
	 */
	public void loadImages(String path) {
		// updateScale runs first, so activity must already be set.
		updateScale();

		try {
			// path is a plain prefix and needs its own trailing separator, e.g. "auth/" yields
			// "auth/asoauth_container.png"; a missing asset leaves that bitmap null and loading
			// continues, while an exception from closing a stream stops the remaining loads.
			containerBitmap = loadAssetBitmap(path
					+ "asoauth_container.png");
			buttonABitmap = loadAssetBitmap(path
					+ "asoauth_button_a.png");
			buttonBBitmap = loadAssetBitmap(path
					+ "asoauth_button_b.png");
			buttonCBitmap = loadAssetBitmap(path
					+ "asoauth_button_c.png");
			buttonDBitmap = loadAssetBitmap(path
					+ "asoauth_button_d.png");
			closeButtonBitmap = loadAssetBitmap(path
					+ "asoauth_closebutton.png");
			turnBitmap = loadAssetBitmap(path
					+ "asoauth_turn.png");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * お問い合わせURLが設定されているか.
	 */
	public boolean isContactUrlValid() {
		// Any string containing http passes, so an https address counts too; null or text without
		// it does not.
		return contactUrl != null && contactUrl.contains("http");
	}

	void resetPassword(final String email) {
		if (!isLocked()) {
			setLocked(true);

			new ResetPasswordTask(email).execute();
		}
	}

	private class ResetPasswordTask extends AsyncTask<Void, Void, PasswordResetResultType> {

		private String email;

		private ProgressDialog progressDialog;

		ResetPasswordTask(String email) {
			this.email = email;

			progressDialog = new ProgressDialog(activity);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("Now Loading...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected PasswordResetResultType doResetPassword(Void... params) {
			PasswordResetResultType resultType = GalneniaAccount.getInstance().resetPassword(email);

			return resultType;
		}

		protected void handleResult(PasswordResetResultType resultType) {
			progressDialog.dismiss();

			// Success unlocks, shows type 12 and builds a confirmation alert for the email;
			// failures keep a result-specific alert.
			if (resultType == PasswordResetResultType.SUCCESS) {
				setLocked(false);
				showDialog(12);
				alertDialog = AlertDialogs.createResetConfirmAlertDialog(
						email, AuthDialogManager.this, activity);
			} else {
				alertDialog = AlertDialogs
						.createResetPasswordAlertDialog(resultType,
								AuthDialogManager.this, activity);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PasswordResetResultType doInBackground(Void... params) {
			return doResetPassword(params);
		}

		@Override
		protected void onPostExecute(PasswordResetResultType resultType) {
			handleResult(resultType);
		}
	}

	/**
	 * Q&Aページが設定されているか.
	 *
	 * @return URLがnullの場合、該当ページが存在しないとみなす.
	 */
	public boolean hasQaUrl() {
		// Only null counts as missing; an empty string is reported as set.
		return qaUrl != null;
	}

	/**
	 * Q＆Aを表示.
	 */
	public void showQandA() {
		ApiClient.log("createWebViewQandA");

		// Opens the page at baseUrl only when no web view is open and nothing is locked, and holds
		// the lock until dismissWebView.
		if (webDialog == null) {
			if (!locked) {
				setLocked(true);
				webDialog = new WebViewDialog(activity,
						AuthDialogManager.this, containerBitmap, null,
						null, closeButtonBitmap, turnBitmap, baseUrl);

				webDialog.show();
			}
		}
	}

	/**
	 * Q&Aを表示.
	 */
	void showQaPage() {
		// Same guard and lock as showQandA, but loads qaUrl instead of baseUrl.
		if (webDialog == null) {
			if (!locked) {
				setLocked(true);
				webDialog = new WebViewDialog(activity,
						AuthDialogManager.this, containerBitmap, null,
						null, closeButtonBitmap, turnBitmap, qaUrl);

				webDialog.show();
			}
		}
	}

	/**
	 * お問い合わせを表示
	 */
	public void showContact() {
		ApiClient.log("createWebViewContact");

		// Same guard and lock, loading contactUrl; isContactUrlValid reports whether that value
		// contains http.
		if (webDialog == null) {
			if (!locked) {
				setLocked(true);
				webDialog = new WebViewDialog(activity,
						AuthDialogManager.this, containerBitmap, null,
						null, closeButtonBitmap, turnBitmap, contactUrl);

				webDialog.show();
			}
		}
	}

	/**
	 * WebViewダイアログを削除.
	 */
	void dismissWebView() {
		// Unlocks only when a web view was open, so a call with none open leaves a running task's
		// lock in place.
		if (webDialog != null) {
			webDialog.dismiss();
			webDialog = null;
			setLocked(false);
		}
	}

	/**
	 * 全てのダイアログを削除.
	 */
	public void dismissAll() {
		// dismissWebView may clear the lock, while dismissDialog and the alert dismissal never
		// touch it.
		dismissDialog();
		dismissWebView();

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	void logout() {
		if (!isLocked()) {
			setLocked(true);

			new LogoutTask().execute();
		}
	}

	/**
	 * logoutAccount runs in onPreExecute on the UI thread and the background step does nothing, so
	 * completion just unlocks, hides the spinner and closes the current dialog.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;

		LogoutTask() {
			progressDialog = new ProgressDialog(activity);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("Now Loading...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected Void doLogout(Void... params) {
			return null;
		}

		protected void handleResult(Void resultType) {
			setLocked(false);
			progressDialog.dismiss();
			dismissDialog();
		}

		@Override
		protected void onPreExecute() {
			GalneniaAccount.getInstance().logoutAccount();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return doLogout(params);
		}

		@Override
		protected void onPostExecute(Void resultType) {
			handleResult(resultType);
		}
	}

	public String getEmail() {
		return email;
	}

	/**
	 * dialogType is only ever 4 or 7, so this returns to one of the two login screens.
	 */
	void reshowDialog() {
		showDialog(dialogType);
	}

	/**
	 * Builds the not-logged-in mail alert without running a task or taking the lock.
	 */
	void showMailError() {
		alertDialog = AlertDialogs.createMailAccountReviseAlertDialog(
				MailAccountReviseResultType.ERROR_NOLOGIN,
				AuthDialogManager.this, activity);
	}
}
