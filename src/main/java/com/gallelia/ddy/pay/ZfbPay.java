/*
 * Starts an Alipay payment through the shared AliModel, with this object registered as the result
 * callback, and turns a successful result into a page refresh. The result map is passed through a
 * Handler, so it is handled on the thread that created ZfbPay. On status 9000 the response JSON is
 * parsed, out_trade_no is appended to the stored url as an OrderId parameter, and a
 * WebRefreshEvent is posted on the default EventBus. Other statuses are only logged.
 */
package com.gallelia.ddy.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.base.ali.AliModel;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.jzwh.pptdj.inf.ali.AliPayCallBack;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZfbPay implements AliPayCallBack {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The result page url from the latest pay call; the handler appends the order id to it.
     */
    private String url = null;

    public void pay(final Activity context, final String orderInfo, String url) {

        CLog.i(ZfbPay.class.getSimpleName(), "pay(final Activity context, final String payInfo):" + orderInfo);
        this.url = url;
        // Registered before aliPay so that onPayResult reaches this instance.
        AliModel.getInstance().setAliPayCallBack(this);
        AliModel.getInstance().aliPay(context, orderInfo, true);
    }

    @Override
    public void onPayResult(Map<String, String> resultMap) {
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = resultMap;
        msg.arg1 = 0;
        // Hands the map to mHandler so the rest of the handling runs on the Handler's thread, not
        // on the SDK's callback thread.
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing ZfbPay, so that
     * thread must have one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultData = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        CLog.i(ZfbPay.class.getSimpleName(), "支付成功");
                        // parsData may return null, and the response section may be absent; both
                        // cases are checked before use.
                        ZFBPayResultInfo model = (ZFBPayResultInfo) JsonUtil.parsData(resultData, ZFBPayResultInfo.class);
                        if (model != null && model.alipay_trade_app_pay_response != null) {
                            // For example, url "/order" and out_trade_no "123" become
                            // "/order?OrderId=123". pay() resets url, so each payment appends the
                            // parameter once.
                            url += "?OrderId=" + model.alipay_trade_app_pay_response.out_trade_no;
                            CLog.i(ZfbPay.class.getSimpleName(), "支付成功[url]:" + url);
                            EventBus.getDefault().post(new WXPayEntryActivity.WebRefreshEvent(url));
                        } else {
                            CLog.i(ZfbPay.class.getSimpleName(), "支付响应参数不存在");
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Log.i(ZfbPay.class.getSimpleName(), "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Log.i(ZfbPay.class.getSimpleName(), "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
