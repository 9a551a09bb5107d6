package com.galnenia.auth.dialog2;

/**
 * Where the dialogs read their texts from.
 */
public interface AuthConfig {
	/** The text of a message key in the chosen language; a titled text is "[title]body". */
	String getMessage(String key);
}
