/*
 * Builds and immediately shows Android alert dialogs for the results of login, registration, mail
 * change, password reset, authentication and Google sign-in, plus three confirmation prompts. Each
 * public factory creates an AlertDialog.Builder and picks a message key from the result code. It
 * reads the text through dialogManager.getListener().getMessage, attaches buttons through the
 * shared private helpers, and ends in buildAlertDialog, which splits an optional bracketed title,
 * shows the dialog and returns it. The helpers write into the builder's single positive slot, its
 * single negative slot and its cancelable flag, and no case fills a slot twice. The button
 * callbacks unlock or redirect the AuthDialogManager and call into the GalneniaAccount singleton.
 */
package com.galnenia.auth.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.Window;

import com.galnenia.auth.GalneniaAccount;
import com.galnenia.auth.LoginResultType;
import com.galnenia.auth.MailAccountReviseResultType;
import com.galnenia.auth.PasswordResetResultType;
import com.galnenia.auth.RegisterResultType;
import com.galnenia.auth.ResultCode;
import com.galnenia.auth.dialog2.AuthConfig;
import com.galnenia.auth.dialog2.AuthDialogManager;
import com.galnenia.auth.dialog2.AuthMessageKey;

/**
 * Holds only static methods and no fields. Every public method returns a dialog that is already on
 * screen, so callers must run these on the activity's UI thread.
 */
public class AlertDialogs {

	/**
	 * @param createDialog
	 *            ダイアログ
	 * @param message
	 *            メッセージ
	 * @return AlertDialog
	 * 
	 *         AlertDialogに引数のメッセージをセットする
	 */
	private static AlertDialog buildAlertDialog(Builder createDialog,
			String message) {
		// The log carries the text before the bracket split, in its raw form such as
		// '[Title]Body'.
		GalneniaAccount.getInstance().debugOutput(
				"createTitleAlertDialog:" + message);
		// A '[' anywhere marks the text as '[title]body'. Every '[' is removed and the rest is
		// split on ']', so '[Notice]Try again' becomes 'Notice]Try again' and then {'Notice', 'Try
		// again'}. Index 1 is always read, so such text must have a ']' after the title. Only the
		// first two pieces reach the dialog, so text after a second ']' is not shown.
		if (message.contains("[")) {
			message = message.replace("[", "");
			String[] splitMessage = message.split("]");
			createDialog.setTitle(splitMessage[0]);
			createDialog.setMessage(splitMessage[1]);
		} else { // タイトルを使用しない
			createDialog.setMessage(message);
		}
		AlertDialog alertDialog = createDialog.create();
		// The feature request has to come before show(), because the window's features are fixed
		// once the content view is installed on first show.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Because show() runs here, every factory's dialog is visible by the time it returns.
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * 独自アカウントログイン時のAlertDialogの作成を行う
	 * 
	 * @param errorCode
	 *            エラーコード番号
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createLoginAlertDialog(
			final LoginResultType errorCode,
			final AuthDialogManager dialogManager, final Activity activity) {
		// Maps a login result to a message key and buttons. The OK, Q&A and contact buttons here
		// come from setOkLoginButton, setQaCloseButton and setContactAfterLoginButton, which call
		// dialogManager.showDialog(7). The variants used by createLoginOutcomeAlertDialog unlock
		// the manager instead.
		final Builder createDialog = new AlertDialog.Builder(activity);
		// Each listed case replaces this text with the looked-up message. Codes not listed,
		// SUCCESS included, keep it and get no buttons from this method.
		String errorText = "";
		switch (errorCode) {
		// The retry button makes the dialog non-cancelable. The user can then leave only through
		// retry, which calls login(), or through the official-site button.
		case ERROR_NETWORK:
			// 「ネットワークエラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_004");
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		// OK is the only button and the dialog stays cancelable, so a cancel takes the unlock path
		// that setOkLoginButton sets.
		case ERROR_NOACCOUNT:
			// 「アカウントが見つかりません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_006");
			// 「OK」ボタン
			setOkLoginButton(dialogManager, createDialog);
			break;

		// Contact is added only when dialogManager.isContactUrlValid() is true, and then the
		// dialog also turns non-cancelable. So the unlock-on-cancel listener from setOkLoginButton
		// can fire only when no contact button is shown.
		case ERROR_BAN:
			// 「アカウントが停止されています。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_007");
			// 「OK」ボタン、「問い合わせ」ボタン
			setOkLoginButton(dialogManager, createDialog);
			setContactAfterLoginButton(dialogManager.getListener(),
					dialogManager, createDialog);
			break;

		// setQaCloseButton always makes the dialog non-cancelable. The choices here are OK or Q&A,
		// and the cancel listener never runs.
		case ERROR_CANNOT_OTHERLOGIN:
			// 「独自アカウントではログインできません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_008");
			// 「OK」ボタン、「Q&A」ボタン
			setOkLoginButton(dialogManager, createDialog);
			setQaCloseButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		// Same single-OK layout as ERROR_NOACCOUNT, differing only in the message key.
		case ERROR_MAILADRESS:
			// 「メールアドレスまたはパスワードに誤りがあります。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_009");
			// 「OK」ボタン
			setOkLoginButton(dialogManager, createDialog);
			break;

		// Same buttons as ERROR_BAN with a different key, so the cancel path again depends on
		// isContactUrlValid().
		case ERROR_OTHER:
			// 「エラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_010");
			// 「OK」ボタン、「問い合わせ」ボタン
			setOkLoginButton(dialogManager, createDialog);
			setContactAfterLoginButton(dialogManager.getListener(),
					dialogManager, createDialog);
			break;

		// Values with no case here get no buttons and no cancel listener, while the builder stays
		// cancelable by default.
		default:
			// なにもなし
			break;
		}
		// 指定したメッセージでAlert表示
		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * 独自アカウントログイン後のAlertDialogの作成を行う
	 * 
	 * @param errorCode
	 *            エラーコード番号
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createLoginOutcomeAlertDialog(
			final LoginResultType errorCode,
			final AuthDialogManager dialogManager, final Activity activity) {
		// Same mapping as createLoginAlertDialog but with keys 011 to 016, helpers that unlock the
		// manager, and a SUCCESS case that ends the login flow.
		final Builder createDialog = new AlertDialog.Builder(activity);
		String errorText = "";
		switch (errorCode) {

		// Unlike the login form's network case, there is no retry button. The dialog stays
		// cancelable, and OK or a cancel both unlock.
		case ERROR_NETWORK:
			// 「ネットワークエラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_011");
			// 「OK」ボタン、「公式サイトへ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_NOACCOUNT:
			// 「アカウントが見つかりません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_012");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		// The contact press unlocks and calls showContact(). While that button is present, the
		// dialog cannot be cancelled.
		case ERROR_BAN:
			// 「アカウントが停止されています。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_013");
			// 「OK」ボタン、「問い合わせ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setContactButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		// setQaNegativeButton makes the dialog non-cancelable, leaving OK or Q&A. Both unlock, and
		// Q&A then calls showQandA().
		case ERROR_CANNOT_OTHERLOGIN:
			// 「独自アカウントではログインできません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_014");
			// 「OK」ボタン、「Q&A」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setQaNegativeButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_MAILADRESS:
			// 「メールアドレスまたはパスワードに誤りがあります。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_015");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_OTHER: // 「エラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_016");
			// 「OK」ボタン、「問い合わせ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setContactButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case SUCCESS: // 「ログインが成功しました。」
			// dismissDialog() runs before the success alert is built, so it happens whether or not
			// the user ever presses OK.
			dialogManager.dismissDialog();
			errorText = dialogManager.getListener().getMessage("MSG_LOGIN_SUCCESS");
			// 独自認証ログイン成功時はクライアント非表示
			createDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						// OK and cancel run the same three steps in the same order: unlock,
						// onLoginFinish(), then onCloseMenu(). Leaving by either route therefore
						// finishes the login the same way.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogManager.setLocked(false);
							GalneniaAccount.getInstance().onLoginFinish();
							GalneniaAccount.getInstance().onCloseMenu();
						}
					});
			// Without this listener a back press would close the alert without unlocking or
			// finishing the login, since this case sets no other cancel handling.
			createDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogManager.setLocked(false);
					GalneniaAccount.getInstance().onLoginFinish();
					GalneniaAccount.getInstance().onCloseMenu();
				}
			});
			break;

		// Values not listed here get no buttons from this method.
		default:
			// なにもなし
			break;
		}

		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * 新規登録時のAlertDialogの作成を行う
	 * 
	 * @param errorCode
	 *            エラーコード番号
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createRegisterAlertDialog(
			final RegisterResultType errorCode,
			final AuthDialogManager dialogManager, final Activity activity) {

		// The code name is logged before the message is chosen, so unmapped codes still leave a
		// trace.
		ApiClient.log("createRegisterAlertDialog:" + errorCode.toString());

		final Builder createDialog = new AlertDialog.Builder(activity);
		String errorText = "";
		switch (errorCode) {

		// Every register case uses setOkCancelButton, so OK and a cancel both unlock. The cases
		// differ only in key and in whether a second button is added.
		case ERROR_MAIL_40003: // 「入力されたメールアドレスに誤りがあります。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_024");
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_PASSWORD_CHARS: // 「パスワードに使用可能な文字を使ってください。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_018");
			setOkCancelButton(dialogManager, createDialog);
			break;

		// Password length error, with the same single-OK layout as the other password checks.
		case ERROR_PASSWORD_CHARCOUNT:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_019");
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_PASSWORD_NOSAME: // 「入力されたパスワードが一致しません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_039");
			setOkCancelButton(dialogManager, createDialog);
			break;

		// Adding Q&A makes the dialog non-cancelable, so OK or Q&A are the only exits, and both
		// unlock first.
		case ERROR_REGISTERED_40001: // 「このメールアドレスは既に登録されています。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_022");
			setOkCancelButton(dialogManager, createDialog);
			setQaNegativeButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		// Same layout as ERROR_REGISTERED_40001 with its own message key.
		case ERROR_SAME_ID_40002: // 「既に登録されています。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_023");
			setOkCancelButton(dialogManager, createDialog);
			setQaNegativeButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_PARAM_10001: // 「エラーが発生しました」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_021");
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_CHECKMAILERROR: // 「入力されたメールアドレスに誤りがあります。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_017");
			setOkCancelButton(dialogManager, createDialog);
			break;

		// Official-site unlocks and opens the site. The dialog stays cancelable because no retry
		// button is set here.
		case NETWORK_ERROR: // 「ネットワークエラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_020");
			setOkCancelButton(dialogManager, createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		default:
			// なにもなし
			break;
		}

		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * アカウント情報再設定時のAlertDialogの作成を行う
	 * 
	 * @param errorCode
	 *            エラーコード番号
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createMailAccountReviseAlertDialog(
			final MailAccountReviseResultType errorCode,
			final AuthDialogManager dialogManager, final Activity activity) {

		// The logged label differs from the method name, so search the log for
		// 'createRequestMailAccountReviseAlertDialog'.
		ApiClient.log("createRequestMailAccountReviseAlertDialog:"
				+ errorCode.toString());
		final Builder createDialog = new AlertDialog.Builder(activity);
		String errorText = "";
		switch (errorCode) {

		// Every case puts OK on setOkCancelButton. Only NETWORK_ERROR, ERROR_NOPARAM_10001 and
		// ERROR_NOASSOBIMOID_40004 fill the negative slot.
		case ERROR_MAIL:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_040");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_NOLOGIN:
			// 「メールアドレスの変更には再度ログインし直す必要があります。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_025");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_REGISTERED_40001:
			// 「入力したメールアドレスは登録済みです。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_026");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		case NETWORK_ERROR:
			// 「ネットワークエラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_028");
			// 「OK」ボタン、「公式サイトへ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		// Contact appears only when isContactUrlValid() is true. Otherwise this case looks like
		// the single-OK ones and remains cancelable.
		case ERROR_NOPARAM_10001:
			// 「エラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_029");
			// 「OK」ボタン、「問い合わせ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setContactButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_NOACCOUNT_20001:
			// 「メールアドレスの変更に失敗しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_030");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_SENDMAIL_20002:
			// 「確認メールの送信に失敗しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_031");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		case ERROR_SENDMAIL4_40003:
			// 「入力したメールアドレスでは変更できません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_032");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		// Same conditional contact layout as ERROR_NOPARAM_10001, with its own key.
		case ERROR_NOASSOBIMOID_40004:
			// 「変更に失敗しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_033");
			// 「OK」ボタン、「問い合わせ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setContactButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_PASSWORD_40005:
			// 「メールアドレスまたはパスワードに誤りがあります。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_034");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		default:
			// なにもなし
			break;
		}

		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * アカウント情報再設定時のAlertDialogの作成を行う
	 * 
	 * @param errorCode
	 *            エラーコード番号
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createResetPasswordAlertDialog(
			final PasswordResetResultType errorCode,
			final AuthDialogManager dialogManager, final Activity activity) {
		// Follows the mail-revise pattern: OK unlocks, and only the timeout and network cases add
		// a second button.
		ApiClient.log("createResetPasswordAlertDialog:" + errorCode.toString());
		final Builder createDialog = new AlertDialog.Builder(activity);
		String errorText = "";
		switch (errorCode) {

		case ERROR_MAIL_COUNT_40003:
			// 「入力されたメールアドレスでは送信が出来ません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_038");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		// Contact depends on isContactUrlValid(), as in the other contact cases, which also
		// decides whether a cancel can unlock.
		case ERROR_MAILSERVERTIMEOUT_20001:
			// 「メールの送信に失敗しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_037");
			// 「OK」ボタン、「問い合わせ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setContactButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_NOACCOUNT_20002:
			// 「アドレスは登録されていません。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_036");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		case NETWORK_ERROR:
			// 「ネットワークエラーが発生しました。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_035");
			// 「OK」ボタン、「公式サイトへ」ボタン
			setOkCancelButton(dialogManager, createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		// Uses key 041, separate from the key 040 used for ERROR_MAIL in the mail-revise dialog.
		case ERROR_MAIL:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_041");
			// 「OK」ボタン
			setOkCancelButton(dialogManager, createDialog);
			break;

		default:
			// なにもなし
			break;
		}

		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * 認証処理時のAlertDialogの作成を行う
	 * 
	 * @param errorCode
	 *            エラーコード番号
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createAuthAlertDialog(
			final ResultCode errorCode, final AuthDialogManager dialogManager,
			final Activity activity) {
		// Every case except ERROR_DUMMYAUTH_CREATED pairs retry (login() again, non-cancelable)
		// with the official-site button. Those dialogs can only be left through one of the two.
		final Builder createDialog = new AlertDialog.Builder(activity);
		String errorText = "";
		switch (errorCode) {

		case ERROR_GALNENIA_ID:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_043");
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_GALNENIA_TOKEN:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_042");
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_CREATE:
			// Several causes share MSG_ERROR_000 and are told apart by the appended code 049, 050,
			// 051 or 052. The suffix is added before buildAlertDialog splits the text, so a
			// message of the form '[T]B' gives title 'T' and body 'B(code:049)'.
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_000") + "(code:049)";
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_GETPASSCODE:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_000") + "(code:050)";
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_NETWORK:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_001");
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_DUMMYAUTH_CREATED:
			// OK calls login() directly, and setCancelable(false) closes the cancel path, so the
			// user must pick OK or the official site. OK here does not call setLocked(false); only
			// the official-site button does.
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_100");
			// 「OK」ボタンでログインを実行
			createDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GalneniaAccount.getInstance().login();
						}
					});
			// キャンセル不可
			createDialog.setCancelable(false);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_DUMMYAUTH_TRYCREATE:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_000") + "(code:051)";
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		case ERROR_GETPASSCORD_UNKOWN:
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_000") + "(code:052)";
			// 「再試行」ボタン、「公式サイトへ」ボタン
			setNetworkRetryButton(dialogManager.getListener(), createDialog);
			setOfficialSiteButton(dialogManager.getListener(), dialogManager,
					createDialog);
			break;

		default:
			// なにもなし
			break;
		}

		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * Google署名時やIDトークン取得時のAlertDialogの作成を行う
	 * 
	 * @param errorCode
	 *            エラーコード番号
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @param retryListener
	 *            再試行ボタン用リスナー
	 * @param cancelListener
	 *            キャンセルボタン用リスナー
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createSignInAlertDialog(
			final ResultCode errorCode, final AuthDialogManager dialogManager,
			final Activity activity,
			final DialogInterface.OnClickListener retryListener,
			final DialogInterface.OnClickListener cancelListener) {
		// The caller supplies the retry and cancel behaviour. This method only picks the text and
		// wires those listeners to the buttons and to cancel.
		final Builder createDialog = new AlertDialog.Builder(activity);
		String errorText = "";
		switch (errorCode) {

		case ERROR_ACCOUNT_LOGINED:
			// 「Asobimoアカウントでログイン済です。」
			errorText = dialogManager.getListener().getMessage("MSG_ERROR_101");
			// 「OK」ボタン、背景タッチ
			setPositiveWithCancelListener(createDialog, retryListener);
			break;

			
		// Seven codes share one button layout. ERROR_GETGOOGLESIGNINAUTH and the five network
		// codes map to codes 103 to 108 on MSG_ERROR_103_108. The final else is reached only by
		// ERROR_GOOGLESIGNIN, the one code in this group without a branch of its own.
		case ERROR_GOOGLESIGNIN:
		case ERROR_GETGOOGLESIGNINAUTH:
		case ERROR_NETWORK_AT_GOOGLESIGNIN_0:
		case ERROR_NETWORK_AT_GOOGLESIGNIN_1:
		case ERROR_NETWORK_AT_GOOGLESIGNIN_2:
		case ERROR_NETWORK_AT_GOOGLESIGNIN_3:
		case ERROR_NETWORK_AT_GOOGLESIGNIN_4:

			
			// 「通信に失敗しました。」
			if(ResultCode.ERROR_GETGOOGLESIGNINAUTH == errorCode) {
			   errorText = dialogManager.getListener().getMessage("MSG_ERROR_103_108") + "(code:103)";
			} else
			if(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_0 == errorCode) {
			   errorText = dialogManager.getListener().getMessage("MSG_ERROR_103_108") + "(code:104)";
			} else
			if(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_1 == errorCode) {
			   errorText = dialogManager.getListener().getMessage("MSG_ERROR_103_108") + "(code:105)";
			} else
			if(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_2 == errorCode) {
			   errorText = dialogManager.getListener().getMessage("MSG_ERROR_103_108") + "(code:106)";
			} else
			if(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_3 == errorCode) {
			   errorText = dialogManager.getListener().getMessage("MSG_ERROR_103_108") + "(code:107)";
			} else
			if(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_4 == errorCode) {
			   errorText = dialogManager.getListener().getMessage("MSG_ERROR_103_108") + "(code:108)";
			} else
			{
			   // 「Googleログインに失敗しました。」
			   errorText = dialogManager.getListener().getMessage("MSG_ERROR_102");
			}
			// 「再試行」ボタン、「戻る」ボタンタッチ
			setRetryBackButtons(dialogManager, createDialog, retryListener,
					cancelListener);
			break;

		default:
			// なにもなし
			break;
		}

		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * メール変更確認時のAlertDialogの作成を行う
	 * 
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createUpdateMailAlertDialog(
			final AuthDialogManager dialogManager, final Activity activity) {
		// The confirmation has only OK and cancel, both of which just unlock. Nothing else is
		// started from this dialog.
		final Builder createDialog = new AlertDialog.Builder(activity);
		String errorText = "";
		// 「メールアドレスを変更します」
		errorText = dialogManager.getListener().getMessage(AuthMessageKey.MSG_CONFIRM_UPDATE_MAIL);
		// 「OK」ボタン、キャンセルボタンタッチ
		setOkCancelButton(dialogManager, createDialog);
		AlertDialog alertDialog = buildAlertDialog(createDialog, errorText);
		return alertDialog;
	}

	/**
	 * Googleアカウントログイン時のAlertDialogの作成を行う
	 * 
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @param retryListener
	 *            「OK」ボタン用リスナー
	 * @param cancelListener
	 *            キャンセルボタン用リスナー
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createSignInConfirmAlertDialog(
			final AuthDialogManager dialogManager, final Activity activity,
			final DialogInterface.OnClickListener retryListener,
			final DialogInterface.OnClickListener cancelListener) {
		// OK and the cancel button call the caller's listeners directly. The dialog is left
		// cancelable.
		final Builder createDialog = new AlertDialog.Builder(activity);

		// 「OK」ボタン、「キャンセル」ボタン
		createDialog.setPositiveButton("OK", retryListener);
		createDialog.setNegativeButton(
				dialogManager.getListener().getMessage("MSG_CANCEL"), cancelListener);

		// The text is looked up after the buttons are set. The order does not matter, because
		// nothing is shown until buildAlertDialog.
		String confirmText = dialogManager.getListener().getMessage("MSG_CONF_GSIN");
		// 背景タッチ
		createDialog.setOnCancelListener(new OnCancelListener() {
			// A cancel is forwarded to cancelListener with which set to 0. That listener therefore
			// sees DialogInterface.BUTTON_NEGATIVE (-2) for the button and 0 for a back press.
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				cancelListener.onClick(dialogInterface, 0);
			}
		});

		AlertDialog alertDialog = buildAlertDialog(createDialog, confirmText);
		return alertDialog;
	}

	/**
	 * パスワード再設定確認時のAlertDialogの作成を行う
	 * 
	 * @param email
	 *            メッセージに埋め込む文字列
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param activity
	 *            アクティビティ
	 * @return AlertDialog アラートダイアログ
	 */
	public static AlertDialog createResetConfirmAlertDialog(final String email,
			final AuthDialogManager dialogManager, final Activity activity) {

		// The looked-up text is a format string, and email fills its first placeholder. Formatting
		// happens before buildAlertDialog, so a '[' or ']' inside the email also takes part in the
		// title split. If the text has no placeholder, String.format ignores the extra argument
		// and the email is not shown.
		String confrimText = String.format(dialogManager.getListener().getMessage(AuthMessageKey.MSG_RESET_CONFIRM), email);

		final Builder createDialog = new AlertDialog.Builder(activity);

		// 「OK」ボタン、キャンセルボタンタッチ
		setOkCancelButton(dialogManager, createDialog);

		AlertDialog alertDialog = buildAlertDialog(createDialog, confrimText);
		return alertDialog;
	}

	/**
	 * 「OK」ボタン、キャンセルボタンタッチの場合はキャンセルイベントを設定
	 * 
	 * @param createDialog
	 *            ダイアログ
	 * @param listener
	 *            リスナー
	 */
	private static void setPositiveWithCancelListener(
			AlertDialog.Builder createDialog,
			final DialogInterface.OnClickListener listener) {
		// 再試行ダイアログ：「OK」ボタン
		createDialog.setPositiveButton("OK", listener);

		// 再試行ダイアログ：背景タッチ
		createDialog.setOnCancelListener(new OnCancelListener() {
			// Cancel is forwarded to the same listener with which = 0, so one listener handles
			// both OK (BUTTON_POSITIVE, -1) and cancel. A setCancelable(false) on the same builder
			// would stop this path.
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				listener.onClick(dialogInterface, 0);
			}
		});
	}

	/**
	 * 「再試行」ボタンをセットする。 エラーダイアログ表示後の再試行を行う
	 * 
	 * @param authConfig
	 *            オブジェクト
	 * @param createDialog
	 *            ダイアログ
	 */
	private static void setNetworkRetryButton(final AuthConfig authConfig,
			AlertDialog.Builder createDialog) {
		// 「再試行」ボタン
		createDialog.setPositiveButton(authConfig.getMessage(AuthMessageKey.MSG_NETWORK_RETRY),
				new DialogInterface.OnClickListener() {
					// Retry calls login() and does not call setLocked(false). The non-cancelable
					// flag set after it applies to the whole builder, so it also silences any
					// cancel listener another helper put on it.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// API実行
						GalneniaAccount.getInstance().login();
					}
				});

		// キャンセル不可
		createDialog.setCancelable(false);
	}

	/**
	 * 「公式サイトへ」ボタンで公式サイトを開く
	 * 
	 * @param authConfig
	 *            オブジェクト
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param createDialog
	 *            ダイアログ
	 */
	private static void setOfficialSiteButton(final AuthConfig authConfig,
			final AuthDialogManager dialogManager, AlertDialog.Builder createDialog) {
		// 「公式サイトへ」ボタンで公式サイトを開く
		createDialog.setNegativeButton(authConfig.getMessage(AuthMessageKey.MSG_OFFICIALSITE),
				new DialogInterface.OnClickListener() {
					// Unlocks before opening the site. This button takes the negative slot, so
					// pairing it with another negative-button helper would keep only the one set
					// last.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogManager.setLocked(false);
						GalneniaAccount.getInstance().openOfficialSite();
					}
				});
	}

	/**
	 * 「OK」ボタン、背景タッチの場合はロックを解除する
	 * 
	 * @param dialogManager
	 *            オブジェクト
	 * @param createDialog
	 *            ダイアログ
	 */
	private static void setOkCancelButton(
			final AuthDialogManager dialogManager,
			AlertDialog.Builder createDialog) {
		// 再試行ダイアログ：「OK」ボタン
		createDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					// Both OK and a cancel only unlock. When another helper makes the dialog
					// non-cancelable, the cancel listener below never fires.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogManager.setLocked(false);
					}
				});
		// 再試行ダイアログ：背景タッチ
		createDialog.setOnCancelListener(new OnCancelListener() {
			// A cancel skips the OK button, so this listener is what still releases the lock in
			// that case.
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogManager.setLocked(false);
			}
		});
	}

	/**
	 * 「再試行」「戻る」ボタンをセットする。 ボタンのテキスト及びタッチ時のイベント設定
	 * 
	 * @param dialogManager
	 *            オブジェクト
	 * @param createDialog
	 *            アラートダイアログ
	 * @param retryListener
	 *            再試行ボタン用リスナー
	 * @param cancelListener
	 *            戻るボタン用リスナー
	 */
	private static void setRetryBackButtons(
			final AuthDialogManager dialogManager,
			AlertDialog.Builder createDialog,
			DialogInterface.OnClickListener retryListener,
			final DialogInterface.OnClickListener cancelListener) {
		// 「再試行」「戻る」ボタン
		createDialog.setPositiveButton(
				dialogManager.getListener().getMessage("MSG_RETRY"), retryListener);
		// The labels come from the keys MSG_RETRY and MSG_BACK, and the negative button passes
		// BUTTON_NEGATIVE (-2) to cancelListener.
		createDialog.setNegativeButton(
				dialogManager.getListener().getMessage("MSG_BACK"), cancelListener);
		// 背景タッチ
		createDialog.setOnCancelListener(new OnCancelListener() {
			// A cancel reaches cancelListener with which = 0, so a listener that checks which can
			// tell the button from a cancel.
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelListener.onClick(dialog, 0);
			}
		});
	}

	/**
	 * 「Q&A」ボタンを設定する。 ボタンのテキスト及びタッチ時のイベント設定
	 * 
	 * @param authConfig
	 *            オブジェクト
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param createDialog
	 *            アラートダイアログ
	 */
	private static void setQaNegativeButton(
			final AuthConfig authConfig,
			final AuthDialogManager dialogManager,
			AlertDialog.Builder createDialog) {
		// 「QA」ボタン
		createDialog.setNegativeButton(authConfig.getMessage(AuthMessageKey.MSG_QA),
				new DialogInterface.OnClickListener() {
					// Unlocks first, then opens Q&A. The non-cancelable setting after this runs
					// unconditionally, so dialogs with this button have no cancel path.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogManager.setLocked(false);
						dialogManager.showQandA();
					}
				});
		// キャンセル不可
		createDialog.setCancelable(false);
	}

	/**
	 * 「OK」ボタンを設定する。 ボタンのテキスト及びタッチ時のイベント設定
	 * 
	 * @param dialogManager
	 *            オブジェクト
	 * @param createDialog
	 *            アラートダイアログ
	 */
	private static void setOkLoginButton(
			final AuthDialogManager dialogManager,
			AlertDialog.Builder createDialog) {
		// 「OK」ボタン
		createDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					// OK does not unlock here; it calls dialogManager.showDialog(7). A cancel
					// unlocks instead.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogManager.showDialog(7);
					}
				});
		// 背景タッチ
		createDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogManager.setLocked(false);
			}
		});
	}

	/**
	 * 「Q&A」ボタンを設定する。 ボタンのテキスト及びタッチ時のイベント設定
	 * 
	 * @param authConfig
	 *            オブジェクト
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param createDialog
	 *            アラートダイアログ
	 */
	private static void setQaCloseButton(
			final AuthConfig authConfig,
			final AuthDialogManager dialogManager,
			AlertDialog.Builder createDialog) {
		// 「Q&A」ボタン
		createDialog.setNegativeButton(authConfig.getMessage(AuthMessageKey.MSG_QA),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// showDialog(7) runs before showQandA(), the same order
						// setContactAfterLoginButton uses with showContact(). This helper also
						// makes the dialog non-cancelable without any condition.
						dialogManager.showDialog(7);
						dialogManager.showQandA();
					}
				});
		// キャンセル不可
		createDialog.setCancelable(false);
	}

	/**
	 * 「問い合わせ」ボタンをセットする。 ボタンのテキスト及びタッチ時のイベント設定
	 * 
	 * @param authConfig
	 *            オブジェクト
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param createDialog
	 *            アラートダイアログ
	 */
	private static void setContactButton(
			final AuthConfig authConfig,
			final AuthDialogManager dialogManager,
			AlertDialog.Builder createDialog) {
		// 問い合わせ先が有効な場合のみ設定する
		if (dialogManager.isContactUrlValid() == true) {
			// AlertDialogの設定
			createDialog.setNegativeButton(authConfig.getMessage(AuthMessageKey.MSG_CONTACT),
					new DialogInterface.OnClickListener() {
						// The button and the non-cancelable flag are set only when
						// isContactUrlValid() is true. When it is false the builder is left
						// untouched, so the dialog keeps whatever it had and stays cancelable.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogManager.setLocked(false);
							dialogManager.showContact();
						}
					});
			// Set inside the branch, so cancelability follows the contact URL check.
			createDialog.setCancelable(false);
		}
	}

	/**
	 * 「問い合わせ」ボタンをセットする。 ログインダイアログ表示後用にタッチ時のイベント設定
	 * 
	 * @param authConfig
	 *            オブジェクト
	 * @param dialogManager
	 *            ダイアログマネージャー
	 * @param createDialog
	 *            アラートダイアログ
	 */
	private static void setContactAfterLoginButton(
			final AuthConfig authConfig,
			final AuthDialogManager dialogManager,
			AlertDialog.Builder createDialog) {
		// 問い合わせ先が有効な場合のみ設定する
		if (dialogManager.isContactUrlValid() == true) {
			// AlertDialogの設定
			createDialog.setNegativeButton(authConfig.getMessage(AuthMessageKey.MSG_CONTACT),
					new DialogInterface.OnClickListener() {
						// Same condition as setContactButton, but the press calls showDialog(7)
						// and then showContact(), without setLocked(false).
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogManager.showDialog(7);
							dialogManager.showContact();
						}
					});
			// As in setContactButton, a cancel can only happen when this button is absent.
			createDialog.setCancelable(false);
		}
	}

}
