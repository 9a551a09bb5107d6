/*
 * Stand-in for the WeChat SDK's API factory. WeChat counts as installed when its package is on
 * the device; it never is here, so registerApp and sendReq answer false. handleIntent reads the
 * response that WeChat's callback intent carries in its extras:
 *   _wxapi_command_type          1 a login (SendAuth.Resp), 5 a payment
 *   _wxapi_baseresp_errcode      the error code (0 success, -2 user cancel)
 *   _wxapi_baseresp_errstr       the error text
 *   _wxapi_sendauth_resp_token   a login's code
 * No payment can be made here: a payment that reports success reads as cancelled by the user,
 * unless a test has set paymentMade.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_PAY_BY_WX = 5;
	/** Set only by a test's own call: a payment was made. Final, so that the start cannot set it. */
	public static final AtomicBoolean paymentMade = new AtomicBoolean();

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private final List<BaseReq> requests = new ArrayList<BaseReq>();

			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				requests.add(req);
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra("_wxapi_command_type", 0) == COMMAND_SENDAUTH) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
					resp = auth;
				} else {
					resp = new BaseResp();
				}
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
				if (intent.getIntExtra("_wxapi_command_type", 0) == COMMAND_PAY_BY_WX
						&& resp.errCode == BaseResp.ErrCode.ERR_OK && !paymentMade.get()) {
					resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				}
				resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
				handler.onResp(resp);
				return true;
			}

			public List<BaseReq> requests() {
				return requests;
			}
		};
	}
}
