/*
 * Holds the server endpoints, Alipay merchant values, the message flag and the SDK version used by
 * XYPaySDK; the fields are public static and not final, so other code can reassign them.
 */
package com.ixvatra.xypay;

public class XY_Constants {
	/**
	 * Endpoint names below are appended directly to this base, so it must end with a slash.
	 */
	public static String IXVATRA_SERVER_URL = "https://account.paygame.example/game/";
	public static String IXVATRA_SERVER_API_ALI_SIGN = "getalisign";
	public static String IXVATRA_SERVER_API_WX_ORDER = "wxUnifiedOrder";

	public static String IXVATRA_ALI_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static String IXVATRA_ALI_SELLER = "YOUR_ALIPAY_PARTNER_ID";
	
	public static String IXVATRA_ALI_NOTIFY_URL = "http://account.paygame.example:8000/game/aliOrderNotify";
	public static String IXVATRA_WX_NOTIFY_URL = "http://account.paygame.example:8000/game/wxOrderNotify";

	/**
	 * Value of Message.what that m_Handler matches for Alipay results; it ignores any other value.
	 */
	public static int IXVATRA_ALI_SDK_PAY_FLAG = 1;
	
	public static String IXVATRA_SDK_VERSION = "1.1.0";
}
