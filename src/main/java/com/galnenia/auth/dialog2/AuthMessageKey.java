/*
 * Defines the message keys that the dialogs pass to AuthConfig.getMessage, through the manager's
 * listener, for button texts, field labels, guide texts and content descriptions.
 */
package com.galnenia.auth.dialog2;

/**
 * The message keys of the dialogs' buttons and texts.
 */
public class AuthMessageKey {
	/**
	 * Each value is the same text as its constant's name, so the key a config is asked for matches
	 * the name used in code; two constants with one value would read the same message.
	 */
	public static final String MSG_FIRST = "MSG_FIRST";
	public static final String MSG_QA = "MSG_QA";
	public static final String MSG_REGIST = "MSG_REGIST";
	public static final String MSG_LOGIN = "MSG_LOGIN";
	public static final String MSG_LOGOUT = "MSG_LOGOUT";
	/**
	 * Labels the back buttons and is also the content description of WebViewDialog's turn button.
	 */
	public static final String MSG_BACK = "MSG_BACK";
	/**
	 * Serves as the content description of every screen's close button.
	 */
	public static final String MSG_CLOSE = "MSG_CLOSE";
	public static final String MSG_UPDATE_ACCOUNT = "MSG_UPDATE_ACCOUNT";
	public static final String MSG_SAVE_PASSWORD = "MSG_SAVE_PASSWORD";
	public static final String MSG_CONFIRM_UPDATE_MAIL = "MSG_CONFIRM_UPDATE_MAIL";
	public static final String MSG_RESET_CONFIRM = "MSG_RESET_CONFIRM";
	public static final String MSG_NETWORK_RETRY = "MSG_NETWORK_RETRY";
	public static final String MSG_OFFICIALSITE = "MSG_OFFICIALSITE";
	public static final String MSG_CONTACT = "MSG_CONTACT";
	public static final String MSG_MAILADDRESS = "MSG_MAILADDRESS";
	public static final String MSG_PASSWORD = "MSG_PASSWORD";
	public static final String MSG_PASSWORD_CONFIRM = "MSG_PASSWORD_CONFIRM";
	public static final String MSG_NEW_MAILADDRESS = "MSG_NEW_MAILADDRESS";
	public static final String MSG_REGIST_GUIDE = "MSG_REGIST_GUIDE";
	/**
	 * Used as a String.format pattern in RegisterCompleteDialog, with the registered address as
	 * its only argument, so its text should hold one string specifier.
	 */
	public static final String MSG_REGIST_COMPLETE = "MSG_REGIST_COMPLETE";
	public static final String MSG_RESET_GUIDE = "MSG_RESET_GUIDE";
	public static final String MSG_RESET_SEND = "MSG_RESET_SEND";
	public static final String MSG_FORGET_PASSWORD = "MSG_FORGET_PASSWORD";
	public static final String MSG_UPDATE_GUIDE = "MSG_UPDATE_GUIDE";
	public static final String MSG_CHANGE_MAIL = "MSG_CHANGE_MAIL";
	public static final String MSG_SELECT_GUIDE = "MSG_SELECT_GUIDE";
	public static final String MSG_SELECT_ACCOUNT = "MSG_SELECT_ACCOUNT";
	public static final String MSG_SELECT_DEVICE = "MSG_SELECT_DEVICE";
	public static final String MSG_CONTRACT_GUIDE = "MSG_CONTRACT_GUIDE";
	public static final String MSG_CONTRACT_PAGE = "MSG_CONTRACT_PAGE";
	public static final String MSG_CONTRACT_RULE = "MSG_CONTRACT_RULE";
	public static final String MSG_CONTRACT_AGREE = "MSG_CONTRACT_AGREE";
	public static final String MSG_OK = "MSG_OK";
}
