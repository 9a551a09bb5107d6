/*
 * Stand-in for the WeChat SDK's API. No WeChat app is installed here, so requests are kept
 * (requests) but not sent, and the responses come from WeChat's callback intents.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** The requests that the app handed to WeChat, oldest first. */
	List<BaseReq> requests();
}
