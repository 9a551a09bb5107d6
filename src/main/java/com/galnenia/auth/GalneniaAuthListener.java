/*
 * The results of background steps arrive on the main thread; onLoginFinish and onCloseMenu run on
 * their caller's thread.
 */
package com.galnenia.auth;

/**
 * What GalneniaAccount reports to its user.
 */
public interface GalneniaAuthListener {
	void onAuthFinish(ResultCode result);

	void onLoginFinish();

	void onCheckToken(boolean result);

	void onRefreshToken(boolean result);

	void onCloseMenu();

	void onOtherEvent(String type);
}
