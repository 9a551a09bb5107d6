/*
 * Runs XYPaySDK's AliPay, WeChat pay and WeChat login against the test server and against a WeChat
 * API whose requests() lists what it was sent. Before each test, initialize points the SDK at the
 * server's /pay/ path, records what the listener hears and names "Pay" as the Unity object. Orders
 * are asked of the server asynchronously, so each payment is followed by settle or waitFor before
 * its outcome is read. Outcomes reach Unity as XYPayResult messages to Pay, and failures also
 * reach the listener. WeChat's answers come in through the entry activities, which are built here
 * from intents.
 */
package com.ixvatra.xypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galnenia.avabel.GameTest;
import com.galnenia.avabel_cnp.wxapi.WXEntryActivity;
import com.galnenia.avabel_cnp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class XYPaySDKTest extends GameTest {

	/**
	 * Each listener call, written as "error text" or "success text", in the order it came.
	 */
	private final List<String> listened = new ArrayList<String>();

	@Before
	public void initialize() throws Exception {
		// The server URL is a static field that some tests change, so it is set again before each
		// test.
		XY_Constants.IXVATRA_SERVER_URL = server.baseUrl() + "/pay/";
		XYPaySDK.setXYPayListener(new XYPaySDK.XYPayListener() {
			public void onError(String sErrorMsg) {
				listened.add("error " + sErrorMsg);
			}

			public void onSuccesed(String sResult) {
				listened.add("success " + sResult);
			}
		});
		// "Pay" is the object in every result message and "wxapp" is the app id that the pay
		// request carries; the other values are passed as they are.
		XYPaySDK.Initialize(activity, "Pay", "7", "G100", "wxapp", true);
	}

	/**
	 * Wraps sentToWeChat for the lambda given to waitFor, which cannot throw a checked exception.
	 */
	private static List<BaseReq> sentToWeChatNow() {
		try {
			return sentToWeChat();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * m_WXapi is static, so it is read with a null target.
	 */
	private static List<BaseReq> sentToWeChat() throws Exception {
		Field api = XYPaySDK.class.getDeclaredField("m_WXapi");
		api.setAccessible(true);
		return ((IWXAPI) api.get(null)).requests();
	}

	@Test
	public void aliPayEndsUnpaidAndSaysSo() throws Exception {
		// No payment can be made here, so the flow ends as cancelled.
		XYPaySDK.AliPay("o1", "gem", "100 gems", "6.00");
		settle(1);
		assertEquals("Pay XYPayResult user cancelled", lastMessage());
		// The listener gets the code and the text joined with no space between them.
		assertEquals(List.of("error 6001user cancelled"), listened);

		// A path with no order reply gives a null response, and the payment ends there.
		XY_Constants.IXVATRA_SERVER_URL = server.baseUrl() + "/none/";
		XYPaySDK.AliPay("o2", "gem", "100 gems", "6.00");
		settle(2);
		assertEquals("Pay XYPayResult getAliOrderInfo response = null", lastMessage());

		// A reply with no sign ends the payment too.
		XY_Constants.IXVATRA_SERVER_URL = server.baseUrl() + "/cookie/";
		// This API name gives a reply with no sign, and the name is set back right after the flow
		// so that later calls use the usual one.
		XY_Constants.IXVATRA_SERVER_API_ALI_SIGN = "acsid";
		XYPaySDK.AliPay("o3", "gem", "100 gems", "6.00");
		settle(3);
		XY_Constants.IXVATRA_SERVER_API_ALI_SIGN = "getalisign";
		assertEquals("Pay XYPayResult getAliOrderInfo response = ok", lastMessage());
	}

	@Test
	public void weChatPayHandsAGoodOrderToWeChatAndReportsBadReplies() throws Exception {
		// WxInit answers false here, yet the app id it was given still reaches the pay request
		// below.
		assertFalse(XYPaySDK.WxInit(activity, "Login", "wxapp"));
		XYPaySDK.WxPay("o1", "gem", "100 gems", "600");
		// The order is made asynchronously, so the test waits until WeChat has been sent a
		// request.
		waitFor(() -> !sentToWeChatNow().isEmpty());
		PayReq req = (PayReq) sentToWeChat().get(0);
		assertEquals("wxapp", req.appId);
		// The prepay id comes from the server's unified-order reply.
		assertTrue(req.prepayId.startsWith("wx"));
		assertEquals("Sign=WXPay", req.packageValue);
		// A good order goes to WeChat without sending anything to Unity.
		assertTrue(messages().isEmpty());

		// With an empty app id the unified order fails, and the failure is reported to Unity.
		XYPaySDK.WxInit(activity, "Login", "");
		XYPaySDK.WxPay("o2", "gem", "100 gems", "600");
		settle(1);
		assertEquals("Pay XYPayResult Wx Unified Order failed", lastMessage());

		// No reply gives the SDK's server-error message.
		XY_Constants.IXVATRA_SERVER_URL = server.baseUrl() + "/none/";
		XYPaySDK.WxPay("o3", "gem", "100 gems", "600");
		settle(2);
		assertEquals("Pay XYPayResult 服务器请求错误", lastMessage());

		// A reply without the order's fields makes the SDK report an exception, whose message
		// begins with the prefix checked below.
		XY_Constants.IXVATRA_SERVER_URL = server.baseUrl() + "/cookie/";
		XY_Constants.IXVATRA_SERVER_API_WX_ORDER = "acsid";
		XYPaySDK.WxPay("o4", "gem", "100 gems", "600");
		settle(3);
		XY_Constants.IXVATRA_SERVER_API_WX_ORDER = "wxUnifiedOrder";
		assertTrue(lastMessage(), lastMessage().startsWith("Pay XYPayResult 异常："));
		// Only the three failures reached the listener; the good order added nothing.
		assertEquals(3, listened.size());
	}

	@Test
	public void weChatCallbacksReachUnity() throws Exception {
		XYPaySDK.WxInit(activity, "Login", "wxapp");
		XYPaySDK.WxLogin();
		// WxLogin sends WeChat one auth request, with the snsapi_userinfo scope.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) sentToWeChat().get(0)).scope);

		// The entry activity reads WeChat's response from these extras when it is created, so
		// create alone delivers it.
		Intent login = new Intent().putExtra("_wxapi_command_type", 1)
				.putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_sendauth_resp_token", "CODE1");
		Robolectric.buildActivity(WXEntryActivity.class, login).create();
		assertEquals("Login WechatLoginResult CODE1", lastMessage());
		// putExtra changes the same intent, so this build sees an error code and Unity gets ERROR.
		Robolectric.buildActivity(WXEntryActivity.class, login.putExtra("_wxapi_baseresp_errcode", -4)).create();
		assertEquals("Login WechatLoginResult ERROR", lastMessage());

		// No payment is made here: a reported success is read as cancelled, unless a test says it was paid.
		Intent pay = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
		// Success is reported as UserCancel while paymentMade is false.
		Robolectric.buildActivity(WXPayEntryActivity.class, pay).create();
		assertEquals("Pay XYPayResult UserCancel", lastMessage());
		// paymentMade is a static flag of the test WeChat SDK, so the finally block resets it even
		// if the build throws.
		WXAPIFactory.paymentMade.set(true);
		try {
			Robolectric.buildActivity(WXPayEntryActivity.class, pay).create();
		} finally {
			WXAPIFactory.paymentMade.set(false);
		}
		assertEquals("Pay XYPayResult true", lastMessage());
		Robolectric.buildActivity(WXPayEntryActivity.class, pay.putExtra("_wxapi_baseresp_errcode", -2)).create();
		assertEquals("Pay XYPayResult UserCancel", lastMessage());
		// For this code the errstr text is passed on as the result.
		Robolectric.buildActivity(WXPayEntryActivity.class, pay.putExtra("_wxapi_baseresp_errcode", -1)
				.putExtra("_wxapi_baseresp_errstr", "signature error")).create();
		assertEquals("Pay XYPayResult signature error", lastMessage());

		// UserCancel sends PayResult, not XYPayResult, and its argument does not appear in the
		// message.
		XYPaySDK.UserCancel("closed");
		assertEquals("Pay PayResult UserCancel", lastMessage());
	}
}
