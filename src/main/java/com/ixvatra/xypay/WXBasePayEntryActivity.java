/*
 * Receives WeChat's payment callback. The activity finishes at once, rebuilds the WeChat API
 * handle with the stored app id, and lets it route the launching intent to onResp, which reports
 * to Unity through XYPaySDK.PayResult.
 */
package com.ixvatra.xypay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXBasePayEntryActivity extends Activity implements IWXAPIEventHandler {
    public WXBasePayEntryActivity() {
        super();
    }

	private IWXAPI m_WXapi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Closing is only scheduled, so the intent handling below still runs.
        finish();

        Debug.Log("WXPayEntryActivity: onCreate = " + XYPaySDK.getWxAppId());

		m_WXapi = WXAPIFactory.createWXAPI(this, XYPaySDK.getWxAppId());
		m_WXapi.registerApp(XYPaySDK.getWxAppId());
    	m_WXapi.handleIntent(getIntent(), this);
    }
    
    @Override
    public void onReq(BaseReq req) {
    	Debug.Log("WXPayEntryActivity: onReq = " + req);
    }
    
    @Override
    public void onResp(BaseResp resp) {
    	Debug.Log("WXPayEntryActivity: onResp = " + resp.errCode);
    	Debug.Log("WXPayEntryActivity: onResp = " + resp.errStr);

		// Success sends true to Unity, a user cancel is reported as UserCancel, and any other
		// error as WeChat's errStr; the XYPayListener is not told here.
		if(resp.errCode==BaseResp.ErrCode.ERR_OK) {
			XYPaySDK.PayResult(true,resp.errStr);
		} else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL) {
			XYPaySDK.PayResult(false,"UserCancel");
		} else {
			XYPaySDK.PayResult(false,resp.errStr);
		}
    }
}
