/*
 * Receives WeChat's login callback. The activity closes itself at once, builds a WeChat API handle
 * from the app id that XYPaySDK stored, and lets that handle dispatch the launching intent to
 * onReq or onResp. A successful response's auth code, or the text ERROR, goes to Unity through
 * XYPaySDK.WechatLoginResult.
 */
package com.ixvatra.xypay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {
    
    private IWXAPI m_WXapi;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // finish only schedules closing, so the intent below is still handled during this
        // onCreate.
        finish();
        
        Debug.Log("WXEntryActivity: onCreate = " + XYPaySDK.getWxAppId());
        
        m_WXapi = WXAPIFactory.createWXAPI(this, XYPaySDK.getWxAppId());
        m_WXapi.registerApp(XYPaySDK.getWxAppId());
        m_WXapi.handleIntent(getIntent(), this);
    }
    
    @Override
    public void onReq(BaseReq req) {
        Debug.Log("WXEntryActivity: onReq = " + req);
    }
    
    @Override
    public void onResp(BaseResp resp)
    {
        Debug.Log("WXEntryActivity: onResp = " + resp.errCode);
        Debug.Log("WXEntryActivity: onResp = " + resp.errStr);
        
        if (resp.errCode == BaseResp.ErrCode.ERR_OK)
        {
            // Treats any OK response reaching this activity as a login response.
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            String code = newResp.code;
            XYPaySDK.WechatLoginResult(code);
        }
        else
        {
            XYPaySDK.WechatLoginResult("ERROR");
        }
    }
}
