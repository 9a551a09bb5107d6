/*
 * Bridges a Unity game to Alipay and WeChat payment and to WeChat login, through static state
 * shared by all calls. Initialize, or WxInit for login only, must run first to store the activity,
 * the ids and the WeChat API handle. AliPay builds a sorted order string and asks the game server
 * to sign it. It then runs the Alipay pay call on a worker thread and handles the result on the
 * main looper through m_Handler. WxPay posts order data to the server, turns the reply into a
 * WeChat PayReq and sends it; WeChat later reports back through WXBasePayEntryActivity. Outcomes
 * reach Unity through UnitySendMessage and, optionally, an XYPayListener.
 */
package com.ixvatra.xypay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XYPaySDK {
	/**
	 * Used by the Alipay task, the HTTP tasks and the toasts; set by Initialize or WxInit,
	 * whichever ran last.
	 */
	private static Activity m_activity;

	/**
	 * Optional second receiver of results; every use checks it for null first.
	 */
	private static XYPayListener m_XYPayListener;
	/**
	 * Login results go to this Unity object, payment results to the next one; WxInit sets the
	 * first and Initialize the second.
	 */
	private static String m_sUnityWechatLoginObjectName = "";
	private static String m_sUnityPayObjectName = "";
	/**
	 * Holds the HTTP task in flight; each response or cancel callback sets it back to null.
	 */
	private static SdkHttpTask m_SdkHttpTask;
	private static String m_sGameId = "0";
	private static String m_sIxvatraId = "";
	private static String m_sUserAccount = "";
	private static String m_sWxAppId = "";
	private static IWXAPI m_WXapi;

	public static void setXYPayListener(XYPayListener Listener) {
		m_XYPayListener = Listener;
	}

	private static void onError(Activity activity, String sErrorCode) {
		Debug.Log("onError =" + sErrorCode);
	}

	/**
	 * Debug.SetDebug runs after the first log line, so the version line is logged under the
	 * previous flag, which starts as true. Registering with WeChat here lets WxPay and WxLogin use
	 * m_WXapi; the registration result is only logged, not returned.
	 */
	public static void Initialize(Activity activity, String sUnityObject,
			String sGameId, String sIxvatraID, String sWxAppId,
			boolean bIsDebug) {
		Debug.Log("XYSDK Initialize Version = "
				+ XY_Constants.IXVATRA_SDK_VERSION);
		Debug.SetDebug(bIsDebug);

		Debug.Log("onCreate");
		Debug.Log("PayResult: m_sUnityPayObjectName = " + sUnityObject);

		m_activity = activity;
		m_sUnityPayObjectName = sUnityObject;
		m_sGameId = sGameId;
		m_sIxvatraId = sIxvatraID;
		m_sWxAppId = sWxAppId;
		m_WXapi = WXAPIFactory.createWXAPI(activity, m_sWxAppId);
		boolean result = m_WXapi.registerApp(m_sWxAppId);

		Debug.Log("WXapi: handleIntent result = " + result);
		Debug.Log("WXapi: registerApp = " + m_sWxAppId);
	}

	/**
	 * Starts the Alipay flow; the outcome arrives later through PayResult and m_Handler, not as a
	 * return value.
	 */
	public static void AliPay(String sOrderId, String sProductName,
			String sProductDescription, String sPrice) {
		Debug.Log("AliPay");
		getAliOrderInfo(sOrderId, sProductName, sProductDescription, sPrice);
	}

	/**
	 * Appends the server's signature to the order string, URL-encoded and quoted, followed by
	 * sign_type; the result has the form orderInfo&sign="…"&sign_type="RSA". Java always supports
	 * UTF-8, so the catch does not leave sURLSign empty.
	 */
	private static void AliPayTask(String sOrderInfo, String sSign) {
		String sURLSign = "";
		try {
			sURLSign = URLEncoder.encode(sSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = sOrderInfo + "&sign=\"" + sURLSign + "\"&"
				+ "sign_type=\"RSA\"";

		Debug.Log("AliPayTask: payInfo = " + payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// Runs on the new thread; the result string is posted to m_Handler so it is
				// handled on the main looper.
				PayTask alipay = new PayTask(m_activity);
				String result = alipay.pay(payInfo, true);
				Debug.Log("AliPayTask: result = " + result);
				Message msg = new Message();
				msg.what = XY_Constants.IXVATRA_ALI_SDK_PAY_FLAG;
				msg.obj = result;
				m_Handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Builds the Alipay order fields and sends them as JSON to the server's sign endpoint. When
	 * the reply holds a non-empty sign, the matching quoted string is passed on to AliPayTask.
	 */
	private static void getAliOrderInfo(String sOrderId, String subject,
			String body, String price) {
		Debug.Log("getAliOrderInfo");
		List<NameValuePair> Params = new ArrayList<NameValuePair>();
		String orderInfo = "";

		Params.add(new BasicNameValuePair("partner",XY_Constants.IXVATRA_ALI_PARTNER)); 
		Params.add(new BasicNameValuePair("seller_id",XY_Constants.IXVATRA_ALI_SELLER)); 
		// Example: game id 12, Ixvatra id u7, subject gem and order 99 give out_trade_no
		// 12-u7-gem-99.
		Params.add(new BasicNameValuePair("out_trade_no",(m_sGameId + "-" + m_sIxvatraId + "-" + subject + "-" + sOrderId))); 
		Params.add(new BasicNameValuePair("subject",subject));
		Params.add(new BasicNameValuePair("body",body));
		Params.add(new BasicNameValuePair("total_fee",price));
		Params.add(new BasicNameValuePair("notify_url",XY_Constants.IXVATRA_ALI_NOTIFY_URL));
		Params.add(new BasicNameValuePair("service","mobile.securitypay.pay"));
		Params.add(new BasicNameValuePair("payment_type","1"));
		Params.add(new BasicNameValuePair("_input_charset","utf-8"));
		Params.add(new BasicNameValuePair("it_b_pay","30m"));

		Comparator<NameValuePair> comp = new Comparator<NameValuePair>() {
			public int compare(NameValuePair p1, NameValuePair p2) {
				return p1.getName().compareTo(p2.getName());
			}
		};

		// Sorting by name fixes the field order in both outputs; '_' sorts before lowercase
		// letters, so _input_charset comes first and total_fee last.
		Collections.sort(Params, comp);

		JSONObject postParams = new JSONObject();
		try {
			for (int i = 0; i < Params.size(); i++) {
				postParams.put(Params.get(i).getName(), Params.get(i).getValue());
				// Each pair becomes name="value", joined by &, with no & after the last pair, for
				// example …subject="gem"&total_fee="6".
				orderInfo += Params.get(i).getName()
						+ "=\""
						+ Params.get(i).getValue()
						+ ((i < (Params.size() - 1)) ? "\"&" : "\"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Final copy so the response callback can hand this exact string to AliPayTask.
		final String sOrder = orderInfo;
		String url = XY_Constants.IXVATRA_SERVER_URL
				+ XY_Constants.IXVATRA_SERVER_API_ALI_SIGN;

		Debug.Log("getAliOrderInfo: orderInfo = " + orderInfo);
		Debug.Log("getAliOrderInfo: url = " + url);
		Debug.Log("getAliOrderInfo: postParams = " + postParams);

		m_SdkHttpTask = new SdkHttpTask(m_activity);
		m_SdkHttpTask.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				Debug.Log("getAliOrderInfo onResponse=" + response);

				if (response != null) {
					String sSign = "";
					try {
						JSONObject json = new JSONObject(response);
						sSign = json.getString("sign");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A reply that is not JSON or lacks sign leaves sSign empty and is reported as
					// a failure, the same as a null reply.
					if (sSign.length() > 0) {
						AliPayTask(sOrder, sSign);
					} else {
						PayResult(false, "getAliOrderInfo response = " + response);
					}
				} else {
					PayResult(false, "getAliOrderInfo response = " + response);
				}
				m_SdkHttpTask = null;
			}

			@Override
			public void onCancelled() {
				PayResult(false, "OnCancel");
				m_SdkHttpTask = null;
			}
		}, postParams, url);
	}

	public static void WxPay(String sOrderId, String sProductName,
			String sProductDescription, String sPrice) {
		Debug.Log("WxPay");
		getWxOrder(sOrderId, sProductName, sProductDescription, sPrice);
	}

	/**
	 * Posts the WeChat order fields to the server; attach packs the ids into one string, e.g.
	 * gameid:12|userid:u7|pid:gem. The reply, even null, goes straight to WxPayTask, which checks
	 * it.
	 */
	private static void getWxOrder(String sOrderId, String sProductName,
			String sProductDescription, String sPrice) {
		String url = XY_Constants.IXVATRA_SERVER_URL
				+ XY_Constants.IXVATRA_SERVER_API_WX_ORDER;
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("appid", m_sWxAppId);
			postParams.put("out_trade_no", sOrderId);
			postParams.put("body", sProductName);
			postParams.put("detail", sProductDescription);
			postParams.put("total_fee", sPrice);
			postParams.put("attach", "gameid:" + m_sGameId + "|userid:"
					+ m_sIxvatraId + "|pid:" + sProductName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Debug.Log("WxPay: url = " + url);
		Debug.Log("WxPay: postParams = " + postParams);

		m_SdkHttpTask = new SdkHttpTask(m_activity);
		m_SdkHttpTask.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				Debug.Log("getWxOrder onResponse=" + response);
				WxPayTask(response);
				m_SdkHttpTask = null;
			}

			@Override
			public void onCancelled() {
				m_SdkHttpTask = null;
				PayResult(false, "OnCancel");

				if (m_XYPayListener != null) {
					m_XYPayListener.onError("Wx Unified Order failed");
				}
			}
		}, postParams, url);
	}

	/**
	 * Turns the server reply into a PayReq and hands it to WeChat. If m_WXapi is null, nothing is
	 * reported at all. A reply with a retcode key, an empty or null reply, or any parse error or
	 * missing field each ends in a failed PayResult plus listener onError. On success only the
	 * request is sent; the final outcome comes later through WXBasePayEntryActivity.
	 */
	private static void WxPayTask(String sResponse) {
		Debug.Log("WxPayTask");
		if (m_WXapi != null) {
			try {
				if (sResponse != null && sResponse.length() > 0) {
					JSONObject json = new JSONObject(sResponse);

					if (null != json && !json.has("retcode")) {
						PayReq req = new PayReq();
						req.appId = json.getString("appid");
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");
						req.nonceStr = json.getString("noncestr");
						req.timeStamp = json.getString("timestamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("sign");

						// 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
						Toast.makeText(m_activity, "正常调起支付", Toast.LENGTH_LONG)
								.show();

						m_WXapi.registerApp(m_sWxAppId);

						// 调用微信SDK发送支付请求
						m_WXapi.sendReq(req);
					} else {
						// retmsg is read with getString, so a reply without retmsg throws, and the
						// catch below reports that exception instead.
						Debug.Log("WxPayTask: sendReq = 返回错误"
								+ json.getString("retmsg"));
						Toast.makeText(m_activity,
								"返回错误" + json.getString("retmsg"),
								Toast.LENGTH_LONG).show();
						PayResult(false, "Wx Unified Order failed");
						if (m_XYPayListener != null) {
							m_XYPayListener.onError("Wx Unified Order failed");
						}
					}
				} else {
					Debug.Log("WxPayTask: sendReq = 服务器请求错误");
					Toast.makeText(m_activity, "服务器请求错误", Toast.LENGTH_LONG)
							.show();
					PayResult(false, "服务器请求错误");
					if (m_XYPayListener != null) {
						m_XYPayListener.onError("Wx Unified Order failed");
					}
				}
			} catch (Exception e) {
				Debug.Log("WxPayTask: sendReq = 异常：" + e.getMessage());
				Toast.makeText(m_activity, "异常：" + e.getMessage(),
						Toast.LENGTH_LONG).show();
				PayResult(false, "异常：" + e.getMessage());
				if (m_XYPayListener != null) {
					m_XYPayListener.onError("Wx Unified Order failed");
				}
			}
		}
	}

	/**
	 * Bound to the main looper so that Alipay results from the worker thread are handled there;
	 * only messages carrying the Alipay pay flag are acted on. Only status 9000 counts as success,
	 * and the listener gets status and memo joined: status 9000 with memo ok gives
	 * onSuccesed("9000ok").
	 */
	@SuppressLint("HandlerLeak")
	private static Handler m_Handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == XY_Constants.IXVATRA_ALI_SDK_PAY_FLAG) {
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				String resultMemo = payResult.getMemo();
				if (resultStatus.equals("9000")) {
					PayResult(true, resultMemo);
					if (null != m_XYPayListener) {
						m_XYPayListener.onSuccesed(resultStatus + resultMemo);
					}
				} else {
					PayResult(false, resultMemo);
					if (null != m_XYPayListener) {
						m_XYPayListener.onError(resultStatus + resultMemo);
					}
				}
			}
		}
	};

	/**
	 * Calls Unity's XYPayResult method on the pay object, sending the literal true on success and
	 * otherwise the message itself, so the receiver tells the cases apart by that text alone.
	 */
	public static void PayResult(boolean bSuccess, String sMsg) {
		Debug.Log("PayResult: bSuccess = " + bSuccess);
		Debug.Log("PayResult: sMsg = " + sMsg);
		Debug.Log("PayResult: m_sUnityPayObjectName = " + m_sUnityPayObjectName);

		if (bSuccess) {
			UnityPlayer.UnitySendMessage(m_sUnityPayObjectName, "XYPayResult",
					"true");
		} else {
			UnityPlayer.UnitySendMessage(m_sUnityPayObjectName, "XYPayResult",
					sMsg);
		}
	}

	/**
	 * Calls the Unity method PayResult, not XYPayResult, and always sends the fixed text
	 * UserCancel.
	 */
	public static void UserCancel(String sMsg) {
		UnityPlayer.UnitySendMessage(m_sUnityPayObjectName, "PayResult",
				"UserCancel");
	}

	public static String getUserAccount() {
		return m_sUserAccount;
	}

	public static String getWxAppId() {
		return m_sWxAppId;
	}

	/**
	 * Sets up WeChat for login, storing the login object name; it also replaces the activity and
	 * API handle that Initialize stored. Returns true only if registration succeeds and WeChat is
	 * installed.
	 */
	public static boolean WxInit(Activity activity, String sUnityObject,
			String sWxAppId) {
		m_activity = activity;
		m_sUnityWechatLoginObjectName = sUnityObject;
		m_sWxAppId = sWxAppId;
		m_WXapi = WXAPIFactory.createWXAPI(m_activity, m_sWxAppId);

		boolean result = m_WXapi.registerApp(m_sWxAppId);
		return result == true ? m_WXapi.isWXAppInstalled() : false;
	}

	/**
	 * Needs Initialize or WxInit to have run so that m_WXapi is set; the auth code comes back
	 * through WXBaseEntryActivity and WechatLoginResult.
	 */
	public static void WxLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		m_WXapi.sendReq(req);
	}

	public static void WechatLoginResult(String result) {
		UnityPlayer.UnitySendMessage(m_sUnityWechatLoginObjectName,
				"WechatLoginResult", result);
	}

	/**
	 * Receives results in Java as well as through Unity messages; onSuccesed is called only for
	 * Alipay, while WeChat failures reach onError.
	 */
	public interface XYPayListener {
		public void onError(String sErrorMsg);

		public void onSuccesed(String sResult);
	}

}
