/*
 * Keeps one process-wide account holder that loads the device-account and mail-account state from
 * private SharedPreferences, saves it back after each change, and runs the login, token, passcode,
 * Google sign-in, contract and mail-account flows through IntegrationAuthClient. Calls that report
 * to the listener queue their server work on a single-thread executor, so they run one at a time
 * in call order, then post the outcome to the main thread. init must come first: activity,
 * listener and messages are set only there, and prefs() reads through activity. The mail-account
 * methods instead run their request on the calling thread and return its result.
 */
package com.galnenia.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.galnenia.auth.dialog.AlertDialogs;
import com.galnenia.auth.dialog.ApiClient;
import com.galnenia.auth.dialog2.AuthConfig;
import com.galnenia.auth.dialog2.AuthDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account SDK: the device account (Galnenia ID, passcode, token) and the Galnenia (mail)
 * account on the integration server, kept in authData and in the app's preferences, with the menu
 * of dialogs. It is also where the dialogs read their messages, in the language chosen at init.
 * Server calls run on one background thread; results reach the listener on the main thread.
 */
public class GalneniaAccount implements AuthConfig {

	private static final String TAG = "GalneniaAuth";
	private static final String VERSION = "1.0.0";
	private static final String PREFS = "GalneniaAuth";
	private static final String MESSAGES = "galnenia_auth/messages_%s.json";
	private static final String DEFAULT_LANGUAGE = "en";

	/**
	 * Created on the first getInstance call; synchronized keeps two threads from making two
	 * instances.
	 */
	private static GalneniaAccount instance;

	public final GalneniaAccountData authData = new GalneniaAccountData();

	private final IntegrationAuthClient client = new IntegrationAuthClient();
	private final AuthDialogManager dialogManager = new AuthDialogManager();
	/**
	 * A single thread runs the queued steps in order, so one queued step never overlaps another.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Activity activity;
	private GalneniaAuthListener listener;
	private String language = DEFAULT_LANGUAGE;
	/**
	 * Empty until init loads a file, so getMessage returns each key unchanged before then.
	 */
	private JSONObject messages = new JSONObject();
	/** The device account's passcode; its ID and token are in authData. */
	private String passcode = "";
	/**
	 * Set from the server's answer during loginAccount, even when the later steps of that login
	 * fail; cleared only by clearSelectedPlatform.
	 */
	private String selectedPlatform = null;

	private boolean debug = false;
	private boolean crossPlatform = false;
	private boolean authErrorDialog = false;
	private String officialSiteUrl = null;
	/**
	 * init hands this value to the dialog manager, so a URL set before init still reaches the
	 * dialogs.
	 */
	private String contactSiteUrl = "";
	private String contractUrl = null;
	private String contractAgreeApi = null;
	private String distributionCode = null;

	public static synchronized GalneniaAccount getInstance() {
		if (instance == null) {
			instance = new GalneniaAccount();
		}
		return instance;
	}

	/**
	 * @param url  the Q&A site's base URL
	 * @param path the asset folder of the dialog images, with its trailing "/"
	 */
	public void init(Activity activity, GalneniaAuthListener listener, String language, String url, String path) {
		this.activity = activity;
		this.listener = listener;
		this.language = language;
		messages = loadMessages(language);
		// An empty object falls back to English; this covers a missing file, an unreadable file
		// and a file holding {}. For example, language "fr" with no messages_fr.json loads
		// messages_en.json.
		if (messages.length() == 0) {
			messages = loadMessages(DEFAULT_LANGUAGE);
		}
		// Reads prefs through activity, so it must follow the assignment above.
		loadAccount();
		dialogManager.init(activity, this);
		dialogManager.setBaseUrl(url);
		dialogManager.setContactUrl(contactSiteUrl);
		dialogManager.loadImages(path);
	}

	private JSONObject loadMessages(String lang) {
		try {
			// For lang "ja" this opens galnenia_auth/messages_ja.json in the assets.
			InputStream in = activity.getAssets().open(String.format(MESSAGES, lang));
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				text.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(text.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			debugOutput("no messages for " + lang + ": " + e);
			return new JSONObject();
		}
	}

	@Override
	public String getMessage(String key) {
		// A missing key returns the key itself, so the text shows the key name rather than
		// nothing.
		return messages.optString(key, key);
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void loadAccount() {
		SharedPreferences p = prefs();
		// Cleared first, so no earlier account survives when the saved ID is empty.
		authData.reset();
		// The passcode is read even without an ID; login treats a missing passcode as a reason to
		// create a new account.
		passcode = p.getString("passcode", "");
		String id = p.getString("galnenia_id", "");
		if (id.isEmpty()) {
			return;
		}
		String token = p.getString("token", "");
		// A save without a platform defaults to android.
		String platform = p.getString("auth_platform", "android");
		// Only the exact account-state string restores the mail-account login; any other value, or
		// none, restores a device login.
		if (GalneniaAccountData.AUTHSTATE_ACOUNT.equals(p.getString("auth_state", ""))) {
			authData.setGalneniaAuth(id, token, p.getString("mail", ""), platform);
		} else {
			authData.setMobileAuth(id, token, platform);
		}
	}

	private void saveAccount() {
		// Writes the five device-account values in one commit. The mail address and password are
		// stored separately, by loginAccount and changeMailaddress.
		prefs().edit()
				.putString("galnenia_id", authData.userId)
				.putString("passcode", passcode)
				.putString("token", authData.token)
				.putString("auth_state", authData.authState)
				.putString("auth_platform", authData.authPlatform)
				.commit();
	}

	/** The device takes the account: it stays logged in with the mail account if it is one. */
	private void takeAccount(DeviceAuthResult account, String platform) {
		// The passcode is set before saving, so the stored passcode matches the stored ID.
		passcode = account.passcode;
		authData.setMobileAuth(account.galneniaId, account.token, platform);
		saveAccount();
	}

	public String getGalneniaID() {
		return authData.userId;
	}

	public String getGalneniaToken() {
		return authData.token;
	}

	public String getVersion() {
		return VERSION;
	}

	public boolean isDevelop() {
		return debug;
	}

	public void enableDebugOutput() {
		debug = true;
		ApiClient.debug = true;
	}

	public void debugOutput(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}

	public void setTestServer() {
		client.useTestServer();
	}

	public void overwriteIntegrationApiServer(String serverUrl) {
		client.setBaseUrl(serverUrl);
	}

	public void enableCrossPlatform() {
		crossPlatform = true;
	}

	public void disableGalneniaAccountRegister() {
		dialogManager.disableRegister();
	}

	public void setOfficialSiteUrl(String urlStr) {
		officialSiteUrl = urlStr;
	}

	public void setContactSiteUrl(String urlStr) {
		contactSiteUrl = urlStr;
		dialogManager.setContactUrl(urlStr);
	}

	/**
	 * While a contract URL is set and this device has not agreed to it, login first shows the
	 * contract step; agreeing posts to the agreement API (under the integration server's base URL)
	 * with the distribution code.
	 */
	public void setContractUrl(String urlStr, String agreeApi, String distribution_code) {
		contractUrl = urlStr;
		contractAgreeApi = agreeApi;
		distributionCode = distribution_code;
		dialogManager.setQaUrl(urlStr);
	}

	public void enableGalneniaAuthErrorDialog() {
		authErrorDialog = true;
	}

	public void showMenu() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread because callers may be on any thread; dialog 10 is chosen
				// while no ID is held.
				dialogManager.showDialog(authData.userId.isEmpty() ? 10 : 1);
			}
		});
	}

	public void forceCloseMenu() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialogManager.dismissAll();
			}
		});
	}

	public void reSetActivity(Activity activity) {
		// prefs() and the dialogs use this activity from now on.
		this.activity = activity;
		dialogManager.setActivity(activity);
	}

	public void onLoginFinish() {
		listener.onLoginFinish();
	}

	public void onCloseMenu() {
		listener.onCloseMenu();
	}

	public void openOfficialSite() {
		if (officialSiteUrl != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(officialSiteUrl)));
		}
	}

	private interface Step {
		/**
		 * runStep reports a JSONException thrown here as ERROR_NETWORK.
		 */
		ResultCode run() throws JSONException;
	}

	/**
	 * Runs a step in the background and reports its code, with its alert if asked for. A
	 * successful step with contractAfter shows the contract step instead while it is pending.
	 */
	private void runStep(final Step step, final boolean contractAfter) {
		worker.execute(new Runnable() {
			public void run() {
				ResultCode code;
				try {
					code = step.run();
				} catch (JSONException e) {
					debugOutput("unreadable answer: " + e);
					code = ResultCode.ERROR_NETWORK;
				}
				final ResultCode result = code;
				mainHandler.post(new Runnable() {
					public void run() {
						// Only login passes contractAfter. There, a success with a pending
						// contract opens dialog 13 instead of calling onAuthFinish, and
						// agreeContract later runs login again to report the result.
						if (result == ResultCode.SUCCESS && contractAfter && contractPending()) {
							dialogManager.showDialog(13);
							return;
						}
						if (result != ResultCode.SUCCESS && authErrorDialog) {
							// The alert is created before the listener hears the code.
							AlertDialogs.createAuthAlertDialog(result, dialogManager, activity);
						}
						listener.onAuthFinish(result);
					}
				});
			}
		});
	}

	private boolean contractPending() {
		// The contract is pending while a contract URL is set and differs from the last one agreed
		// to. Setting a new URL makes it pending again; a null URL never is.
		return contractUrl != null && !contractUrl.equals(prefs().getString("contract_agreed", null));
	}

	/**
	 * Logs this device in: with its saved account, or with a new one that the server makes. While
	 * the Galnenia (mail) account is logged in with a saved password, that account logs in again;
	 * its failure's alert leads to the login screen. A pending contract is shown first on a device
	 * that has an account, else once the new account has its token, for it to agree with.
	 */
	public void login() {
		// Only a device that already has an ID sees the contract first. A new device first gets
		// its account, and runStep shows the contract once the token step succeeds.
		if (contractPending() && !authData.userId.isEmpty()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					dialogManager.showDialog(13);
				}
			});
			return;
		}
		// This path needs a saved password, which loginAccount keeps only while the save flag is
		// on; otherwise the device-account path below runs.
		if (GalneniaAccountData.AUTHSTATE_ACOUNT.equals(authData.authState) && !getAccountPassword().isEmpty()) {
			final String mail = getAccountID();
			final String password = getAccountPassword();
			worker.execute(new Runnable() {
				public void run() {
					final LoginResultType result = loginAccount(mail, password, false);
					mainHandler.post(new Runnable() {
						public void run() {
							if (result == LoginResultType.SUCCESS) {
								listener.onAuthFinish(ResultCode.SUCCESS);
								return;
							}
							if (authErrorDialog) {
								AlertDialogs.createLoginAlertDialog(result, dialogManager, activity);
							}
							// Network failures stay ERROR_NETWORK; every other login failure, such
							// as ERROR_BAN, is reported as ERROR_GALNENIA_TOKEN.
							listener.onAuthFinish(result == LoginResultType.ERROR_NETWORK
									? ResultCode.ERROR_NETWORK : ResultCode.ERROR_GALNENIA_TOKEN);
						}
					});
				}
			});
			return;
		}
		runStep(new Step() {
			public ResultCode run() throws JSONException {
				String id = authData.userId;
				// A missing ID and a missing passcode both lead to creating a new account.
				if (id.isEmpty() || passcode.isEmpty()) {
					DeviceAuthResult created = client.createAccount(deviceId());
					// A result without an ID ends here. A result with an ID but a non-success code
					// still has its ID and passcode saved below, so the next login reuses them.
					if (created.galneniaId == null) {
						return created.code;
					}
					passcode = created.passcode;
					// The token stays empty until getToken. Saving now keeps the new ID even if
					// that call fails.
					authData.setMobileAuth(created.galneniaId, "", "android");
					saveAccount();
					if (created.code != ResultCode.SUCCESS) {
						return created.code;
					}
					id = created.galneniaId;
				}
				// A new account uses the android platform set above.
				DeviceAuthResult result = client.getToken(id, passcode, authData.authPlatform);
				if (result.code != ResultCode.SUCCESS) {
					return result.code;
				}
				authData.token = result.token;
				// A token that authData rejects stays in memory but is not saved, and the step
				// reports a token error.
				if (authData.isTokenInvalid()) {
					return ResultCode.ERROR_GALNENIA_TOKEN;
				}
				saveAccount();
				return ResultCode.SUCCESS;
			}
		}, true);
	}

	private String deviceId() {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null device ID is sent as an empty string.
		return id == null ? "" : id;
	}

	/** The device takes the account of this passcode and platform. */
	public void OverwritePasscord(final String passcode, final String platform) {
		runStep(new Step() {
			public ResultCode run() throws JSONException {
				// The device takes the account only when both the lookup and the token request
				// succeed; either failure leaves the current account as it was.
				DeviceAuthResult found = client.getIdByPasscode(passcode, platform);
				if (found.code != ResultCode.SUCCESS) {
					return found.code;
				}
				DeviceAuthResult result = client.getToken(found.galneniaId, passcode, platform);
				if (result.code == ResultCode.SUCCESS) {
					takeAccount(result, platform);
				}
				return result.code;
			}
		}, false);
	}

	public void checkToken() {
		worker.execute(new Runnable() {
			public void run() {
				boolean valid;
				try {
					// Without an ID, no request is made and the check reports false.
					valid = !authData.userId.isEmpty() && client.checkToken(authData.userId, authData.token);
				} catch (JSONException e) {
					valid = false;
				}
				final boolean result = valid;
				mainHandler.post(new Runnable() {
					public void run() {
						listener.onCheckToken(result);
					}
				});
			}
		});
	}

	public void refreshToken() {
		worker.execute(new Runnable() {
			public void run() {
				String token;
				try {
					// A null token keeps the old token and reports false. It comes from a missing
					// ID, a failed refresh or an unreadable reply.
					token = authData.userId.isEmpty() ? null : client.refreshToken(authData.userId, authData.token);
				} catch (JSONException e) {
					token = null;
				}
				if (token != null) {
					authData.token = token;
					saveAccount();
				}
				final boolean result = token != null;
				mainHandler.post(new Runnable() {
					public void run() {
						listener.onRefreshToken(result);
					}
				});
			}
		});
	}

	/**
	 * Logs in (or links this device's account) with the Google account of the sign-in module's
	 * JSON: {"result":true,"idToken":..,"serverAuthCode":..}.
	 */
	public void loginByGoogleSignIn(final String param, final boolean isOverwriteConfirmation, final boolean isDisplayError) {
		if (GalneniaAccountData.AUTHSTATE_ACOUNT.equals(authData.authState)) {
			// Refused before parsing, and routed through signInFailed so the error alert can still
			// be offered.
			signInFailed(ResultCode.ERROR_ACCOUNT_LOGINED, param, isOverwriteConfirmation, isDisplayError);
			return;
		}
		final String idToken;
		final String authCode;
		try {
			JSONObject json = new JSONObject(param);
			// A false result is turned into a JSONException, so a failed sign-in and an unreadable
			// parameter both end as ERROR_GOOGLESIGNIN.
			if (!json.getBoolean("result")) {
				throw new JSONException("sign-in failed with " + json.optInt("statusCode"));
			}
			idToken = json.getString("idToken");
			authCode = json.getString("serverAuthCode");
		} catch (JSONException e) {
			debugOutput("loginByGoogleSignIn: " + e);
			signInFailed(ResultCode.ERROR_GOOGLESIGNIN, param, isOverwriteConfirmation, isDisplayError);
			return;
		}
		googleSignIn(idToken, authCode, false, param, isOverwriteConfirmation, isDisplayError);
	}

	private void googleSignIn(final String idToken, final String authCode, final boolean overwrite,
			final String param, final boolean confirm, final boolean showError) {
		worker.execute(new Runnable() {
			public void run() {
				// The first pass sends overwrite false. If the server answers
				// ERROR_ACCOUNT_LOGINED, confirmOverwrite repeats the call with overwrite true,
				// and the same answer then goes to signInFailed, so there is at most one retry.
				DeviceAuthResult result = client.loginGoogleSignIn(idToken, authCode, authData.userId,
						authData.token, overwrite);
				if (result.code == ResultCode.SUCCESS) {
					try {
						DeviceAuthResult token = client.getToken(result.galneniaId, result.passcode, "android");
						// A network failure of the token request becomes
						// ERROR_NETWORK_AT_GOOGLESIGNIN_2, and an unreadable reply becomes
						// ERROR_NETWORK_AT_GOOGLESIGNIN_4; other codes pass through unchanged.
						result = token.code == ResultCode.ERROR_NETWORK
								? new DeviceAuthResult(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_2) : token;
					} catch (JSONException e) {
						result = new DeviceAuthResult(ResultCode.ERROR_NETWORK_AT_GOOGLESIGNIN_4);
					}
					if (result.code == ResultCode.SUCCESS) {
						takeAccount(result, "android");
					}
				}
				final DeviceAuthResult outcome = result;
				mainHandler.post(new Runnable() {
					public void run() {
						if (outcome.code == ResultCode.SUCCESS) {
							listener.onAuthFinish(ResultCode.SUCCESS);
						} else if (outcome.code == ResultCode.ERROR_ACCOUNT_LOGINED && !overwrite) {
							confirmOverwrite(idToken, authCode, param, confirm, showError);
						} else {
							signInFailed(outcome.code, param, confirm, showError);
						}
					}
				});
			}
		});
	}

	/** The Google account opens another Galnenia ID: this device takes it, asking first if asked to. */
	private void confirmOverwrite(final String idToken, final String authCode, final String param,
			final boolean confirm, final boolean showError) {
		if (!confirm) {
			// Without confirmation, the overwrite is sent at once.
			googleSignIn(idToken, authCode, true, param, confirm, showError);
			return;
		}
		AlertDialogs.createSignInConfirmAlertDialog(dialogManager, activity,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						googleSignIn(idToken, authCode, true, param, confirm, showError);
					}
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling reports an event rather than onAuthFinish, so no result code
						// follows on this path.
						listener.onOtherEvent("CancelGoogleSignIn");
					}
				});
	}

	private void signInFailed(final ResultCode code, final String param, final boolean confirm, boolean showError) {
		final DialogInterface.OnClickListener report = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onAuthFinish(code);
			}
		};
		// Without showError, the code is reported at once; otherwise it is reported only when the
		// alert is answered.
		if (!showError) {
			listener.onAuthFinish(code);
		} else if (code == ResultCode.ERROR_ACCOUNT_LOGINED) {
			// For ERROR_ACCOUNT_LOGINED, both buttons only report. For other codes, the first
			// button retries with the same param and shows errors from then on.
			AlertDialogs.createSignInAlertDialog(code, dialogManager, activity, report, report);
		} else {
			AlertDialogs.createSignInAlertDialog(code, dialogManager, activity,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							loginByGoogleSignIn(param, confirm, true);
						}
					}, report);
		}
	}

	/** Agreement from the contract step: it is posted, kept, and the login goes on. */
	public void agreeContract() {
		// Captured now, so the stored agreement names the URL the request was made for, even if
		// setContractUrl changes it meanwhile.
		final String agreed = contractUrl;
		worker.execute(new Runnable() {
			public void run() {
				boolean kept;
				try {
					kept = client.agreeContract(contractAgreeApi, authData.userId, distributionCode);
				} catch (JSONException e) {
					kept = false;
				}
				final boolean result = kept;
				mainHandler.post(new Runnable() {
					public void run() {
						if (result) {
							// Stored before login runs, so contractPending is false there and the
							// login goes on.
							prefs().edit().putString("contract_agreed", agreed).commit();
							login();
						} else {
							if (authErrorDialog) {
								AlertDialogs.createAuthAlertDialog(ResultCode.ERROR_NETWORK, dialogManager, activity);
							}
							listener.onAuthFinish(ResultCode.ERROR_NETWORK);
						}
					}
				});
			}
		});
	}

	/** The contract step was closed without agreeing: that login ends. */
	public void onContractClosed() {
		listener.onOtherEvent("CloseContract");
	}

	// The Galnenia (mail) account, called by the dialogs' tasks in the background.

	private static boolean isMailAddress(String mail) {
		return mail != null && mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	public boolean getSaveFlag() {
		return prefs().getBoolean("save_flag", false);
	}

	public void setSaveFlag(boolean save) {
		prefs().edit().putBoolean("save_flag", save).commit();
	}

	public String getAccountID() {
		return prefs().getString("mail", "");
	}

	public String getAccountPassword() {
		return prefs().getString("password", "");
	}

	public int getAccountPasswordNum() {
		return getAccountPassword().length();
	}

	public void clearSelectedPlatform() {
		selectedPlatform = null;
	}

	public LoginResultType loginAccount(String mail, String password, boolean newPassword) {
		if (!isMailAddress(mail)) {
			return LoginResultType.ERROR_MAILADRESS;
		}
		try {
			// crossPlatform is sent with the request.
			AuthResult result = client.getIntegrationAuth(mail, password, crossPlatform);
			switch (result.getResultType()) {
				case SUCCESS:
					break;
				case ERROR_NETWORK:
					return LoginResultType.ERROR_NETWORK;
				case ERROR_NOACCOUNT:
					return LoginResultType.ERROR_NOACCOUNT;
				case ERROR_BAN:
					return LoginResultType.ERROR_BAN;
				case ERROR_CANNOT_OTHERLOGIN:
					return LoginResultType.ERROR_CANNOT_OTHERLOGIN;
				// ERROR_NOTOKEN_TIME and ERROR_OTHER both end here as ERROR_OTHER.
				default:
					return LoginResultType.ERROR_OTHER;
			}
			selectedPlatform = result.getPlatform();
			LegacyAuthResultType legacy = client.getLegacyAuth(result.getToken(), selectedPlatform);
			if (legacy == LegacyAuthResultType.ERROR_NETWORK) {
				return LoginResultType.ERROR_NETWORK;
			}
			// ERROR_UNNECESSARY_20003 is accepted like SUCCESS; any other non-network result ends
			// the login.
			if (legacy != LegacyAuthResultType.SUCCESS && legacy != LegacyAuthResultType.ERROR_UNNECESSARY_20003) {
				return LoginResultType.ERROR_OTHER;
			}
			// The platform token is the passcode of the account that the mail account belongs to.
			DeviceAuthResult found = client.getIdByPasscode(result.getPlatformToken(), selectedPlatform);
			// A failed lookup is carried through as the account result, so its code decides the
			// return below.
			DeviceAuthResult account = found.code == ResultCode.SUCCESS
					? client.getToken(found.galneniaId, found.passcode, selectedPlatform) : found;
			// A network failure of either call gives ERROR_NETWORK; any other failure gives
			// ERROR_OTHER.
			if (account.code == ResultCode.ERROR_NETWORK) {
				return LoginResultType.ERROR_NETWORK;
			}
			if (account.code != ResultCode.SUCCESS) {
				return LoginResultType.ERROR_OTHER;
			}
			passcode = account.passcode;
			authData.setGalneniaAuth(account.galneniaId, account.token, mail, selectedPlatform);
			saveAccount();
			// The password is stored only while the save flag is on, else an empty string is
			// stored, which makes the next login take the device path.
			prefs().edit().putString("mail", mail)
					.putString("password", getSaveFlag() ? password : "").commit();
			return LoginResultType.SUCCESS;
		} catch (JSONException e) {
			debugOutput("loginAccount: " + e);
			return LoginResultType.ERROR_OTHER;
		}
	}

	/** Ends the Galnenia (mail) account's login; the device keeps the account as its own. */
	public void logoutAccount() {
		// Only the state changes: the ID, token and platform stay, and the saved mail and password
		// are left in preferences.
		authData.setMobileAuth(authData.userId, authData.token, authData.authPlatform);
		saveAccount();
	}

	public RegisterResultType registerAccount(String mail, String password, String passwordConfirm) {
		if (!isMailAddress(mail)) {
			return RegisterResultType.ERROR_CHECKMAILERROR;
		}
		// The checks run in this order. "abc-12345" fails on its characters before its length is
		// looked at, "abc1234" fails on length, and an empty password passes the pattern but fails
		// the length check.
		if (!password.matches("[0-9A-Za-z]*")) {
			return RegisterResultType.ERROR_PASSWORD_CHARS;
		}
		if (password.length() < 8 || password.length() > 16) {
			return RegisterResultType.ERROR_PASSWORD_CHARCOUNT;
		}
		if (!password.equals(passwordConfirm)) {
			return RegisterResultType.ERROR_PASSWORD_NOSAME;
		}
		try {
			return client.registerAccount(mail, password, authData.userId, authData.token, language);
		} catch (JSONException e) {
			// An unreadable reply is reported as ERROR_PARAM_10001.
			return RegisterResultType.ERROR_PARAM_10001;
		}
	}

	public PasswordResetResultType resetPassword(String mail) {
		if (!isMailAddress(mail)) {
			return PasswordResetResultType.ERROR_MAIL;
		}
		try {
			return client.resetPassword(mail, language);
		} catch (JSONException e) {
			// An unreadable reply is reported as NETWORK_ERROR.
			return PasswordResetResultType.NETWORK_ERROR;
		}
	}

	public MailAccountReviseResultType changeMailaddress(String mail, String password) {
		if (!GalneniaAccountData.AUTHSTATE_ACOUNT.equals(authData.authState)) {
			return MailAccountReviseResultType.ERROR_NOLOGIN;
		}
		if (!isMailAddress(mail)) {
			return MailAccountReviseResultType.ERROR_MAIL;
		}
		try {
			// The same password is passed in two argument positions.
			MailAccountReviseResultType result = client.reviseMailAccount(authData.userId, language, mail,
					authData.mailAddress, password, password, authData.authPlatform);
			if (result == MailAccountReviseResultType.SUCCESS) {
				// Local state and the stored mail change only on success. saveAccount is not
				// called, since the ID, token, state and platform stay the same.
				authData.setGalneniaAuth(authData.userId, authData.token, mail, authData.authPlatform);
				prefs().edit().putString("mail", mail).commit();
			}
			return result;
		} catch (JSONException e) {
			return MailAccountReviseResultType.NETWORK_ERROR;
		}
	}
}
