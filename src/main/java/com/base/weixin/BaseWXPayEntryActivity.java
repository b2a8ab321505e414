/*
 * Activity that receives WeChat payment results. Both onCreate and onNewIntent pass the intent to
 * WXModel's shared IWXAPI, which calls onResp here. A pay response is mapped by errCode to the
 * payment callback WXModel holds: 0 to success, -1 to failure, -2 to cancel. Other codes and other
 * response types are ignored.
 */
package com.base.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信的支付回调类
 */
public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        WXModel.getInstance().getWxapi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first started the activity.
        setIntent(intent);
        WXModel.getInstance().getWxapi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay commands are handled; any other response type is dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Each branch checks the callback for null, since setIwxPayCallBack may never have
            // been called. No finish call is made, so the activity stays open after the result.
            if (resp.errCode == 0) {
                if (WXModel.getInstance().getIwxPayCallBack() != null) {
                    WXModel.getInstance().getIwxPayCallBack().onPaySuceess(resp);
                }
            } else if (resp.errCode == -1) {
                if (WXModel.getInstance().getIwxPayCallBack() != null) {
                    WXModel.getInstance().getIwxPayCallBack().onPayFailed(resp);
                }
            } else if (resp.errCode == -2) {
                if (WXModel.getInstance().getIwxPayCallBack() != null) {
                    WXModel.getInstance().getIwxPayCallBack().onPayCancel();
                }
            }
        }
    }

}
