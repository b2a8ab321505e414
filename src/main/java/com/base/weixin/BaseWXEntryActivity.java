/*
 * Activity that receives WeChat SDK callbacks for login and mini-program launches. onCreate and
 * onNewIntent hand the incoming intent to the shared IWXAPI from WXModel, which calls back onReq
 * or onResp on this activity. A login response is passed to the login callback held by WXModel,
 * and the activity closes itself after any request or response.
 */
package com.base.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信的访问回调处理类
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        // getWxapi creates and registers the API with the stored app id on first use, so this
        // works even if init was never called.
        WXModel.getInstance().getWxapi(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch of the running activity carries a new result, so it is dispatched the same
        // way as in onCreate.
        WXModel.getInstance().getWxapi(this).handleIntent(intent, this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any SendAuth.Resp goes to loginSuccess whatever its errCode, so a denied or cancelled
        // login also arrives there.
        if (baseResp instanceof SendAuth.Resp) {
            if (WXModel.getInstance().getLoginCallback() != null) {
                WXModel.getInstance().getLoginCallback().loginSuccess(baseResp);
            }
        } else if (baseResp instanceof WXLaunchMiniProgram.Resp) {
            String extraData = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
        }
        // finish runs for every response type, including ones that match neither branch.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
