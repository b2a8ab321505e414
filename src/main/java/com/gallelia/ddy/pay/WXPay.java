/*
 * Builds a WeChat Pay request from a JSON string of payment parameters and passes it to the WeChat
 * SDK handle obtained in the constructor. Before sending, it stores the result url and the order
 * id from the JSON in public static fields, so later result handling can read them. Each call
 * overwrites those values. A parse failure is logged and no request is sent.
 */
package com.gallelia.ddy.pay;

import android.app.Activity;
import android.util.Log;

import com.base.weixin.WXModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付工具类
 */
public class WXPay {
    private Activity mActivity;
    private IWXAPI api;

    public static String url;
    public static String UCOrderId;

    public WXPay(Activity mActivity) {
        this.mActivity = mActivity;
        // The SDK handle comes from the shared WXModel instance for this Activity; wxPay later
        // also reads this Activity's class name.
        api = WXModel.getInstance().getWxapi(mActivity);
    }

    /**
     * 解析支付参数并发起微信支付请求，url 保存供支付结果回调使用
     */
    public void wxPay(String data, String url) {
        android.util.Log.i(WXPay.class.getSimpleName(), "开始时间:" + System.currentTimeMillis());
        // Stored before parsing, so the url is kept even when the JSON turns out to be invalid.
        WXPay.url = url;
        try {
            JSONObject json = new JSONObject(data);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            // The SDK returns extData with the payment response, so the result side can tell which
            // Activity started the payment.
            req.extData = mActivity.getClass().getSimpleName();
            // Read after the SDK fields: if the key is missing, getString throws before sendReq
            // and no payment is started.
            WXPay.UCOrderId = json.getString("UCOrderId");
            //请求微信支付
            boolean isapi = api.sendReq(req);
            android.util.Log.i(WXPay.class.getSimpleName(), "结束时间:" + System.currentTimeMillis());
            android.util.Log.i(WXPay.class.getSimpleName(), "isapi:" + isapi);
        } catch (JSONException e) {
            android.util.Log.i(WXPay.class.getSimpleName(), "JSONException:");
            e.printStackTrace();
        }
    }
}
