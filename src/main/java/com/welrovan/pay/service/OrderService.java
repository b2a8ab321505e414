/*
 * Runs order calls off the main thread: each public method wraps its request in an Executable and
 * passes it, with the same listener, to ThreadHelper. UnifiedPayTask POSTs a form body to
 * PAY_UNIDFIED and builds an OrderBena when status is 0; otherwise it reports a message through
 * listener.onError and returns null. Failures are reported from inside execute, so onError runs on
 * the task's worker thread.
 */
package com.welrovan.pay.service;

import com.welrovan.pay.MainApplication;
import com.welrovan.pay.bean.OrderBena;
import com.welrovan.pay.bean.RequestMsg;
import com.welrovan.pay.thread.Executable;
import com.welrovan.pay.thread.NetHelper;
import com.welrovan.pay.thread.RequestResult;
import com.welrovan.pay.thread.ThreadHelper;
import com.welrovan.pay.thread.UINotifyListener;

import org.json.JSONObject;

/**
 * 聚合支付的订单服务：按下单token取支付方式和支付地址，查询支付结果
 */
public class OrderService {

    private static volatile OrderService instance;

    private OrderService() {
    }

    public static OrderService getInstance() {
        // Double-checked locking; volatile on instance keeps other threads from seeing a partly
        // built object.
        if (instance == null) {
            synchronized (OrderService.class) {
                if (instance == null) {
                    instance = new OrderService();
                }
            }
        }
        return instance;
    }

    /**
     * 支付宝支付，成功时 listener 收到带支付方式(appType)和支付地址(codeimgurl)的 OrderBena
     */
    public void zfbWapPay(RequestMsg msg, String payApp, UINotifyListener listener) {
        // Differs from qqWapPay only in the paytype sent; payApp goes into the tradetype field,
        // for example MainApplication.PAYAPP.
        ThreadHelper.executeWithCallback(new UnifiedPayTask(msg, payApp, MainApplication.PAY_ZFB_APP, listener), listener);
    }

    /**
     * 微信支付，同 zfbWapPay
     */
    public void qqWapPay(RequestMsg msg, String payApp, UINotifyListener listener) {
        ThreadHelper.executeWithCallback(new UnifiedPayTask(msg, payApp, MainApplication.PAY_WX_APP, listener), listener);
    }

    /**
     * 查询支付结果，成功时 listener 收到带支付状态(code)的 OrderBena
     */
    public void queryOrder(RequestMsg msg, UINotifyListener listener) {
        ThreadHelper.executeWithCallback(new OrderQueryTask(msg, listener), listener);
    }

    /**
     * 取支付地址，应答与订单查询同一格式：status 为 0 时成功，否则 message 为原因
     */
    private static final class UnifiedPayTask extends Executable {
        private final RequestMsg request;
        private final String payApp;
        private final String payType;
        private final UINotifyListener listener;

        UnifiedPayTask(RequestMsg request, String payApp, String payType, UINotifyListener listener) {
            this.request = request;
            this.payApp = payApp;
            this.payType = payType;
            this.listener = listener;
        }

        @Override
        public Object execute() {
            // Example: token t1, payApp payapp, pay type pay.alipay.app and order M1 give
            // tokenid=t1&tradetype=payapp&paytype=pay.alipay.app&myorderno=M1.
            String body = "tokenid=" + request.getTokenId() + "&tradetype=" + payApp
                    + "&paytype=" + payType + "&myorderno=" + request.getmyOrderno();
            try {
                // An empty header plus a null content type and charset make NetHelper send a UTF-8
                // form post.
                RequestResult result = NetHelper.getInstance().httpsPost(MainApplication.PAY_UNIDFIED, new JSONObject(), null, null, body);
                if (!result.hasError()) {
                    // A status of "0" means success; a missing or non-numeric status throws, and
                    // the catch below reports that as 请求支付失败.
                    if (Integer.parseInt(result.data.getString("status")) == 0) {
                        OrderBena order = new OrderBena();
                        // Absent keys become empty strings rather than null.
                        order.setOutTradeNo(result.data.optString("outtradeno", ""));
                        order.setmyorderno(result.data.optString("myorderno", ""));
                        order.setAppType(result.data.optString("apptype", ""));
                        order.setcodeimgurl(result.data.optString("codeimgurl", ""));
                        order.setMessage(result.data.optString("message", ""));
                        return order;
                    }
                    listener.onError(result.data.optString("message", "请求支付失败"));
                    return null;
                }
                // SERVER_ERROR, used for non-200 or non-JSON replies, falls to the default
                // message.
                switch (result.resultCode) {
                    case RequestResult.TIMEOUT:
                        listener.onError("请求连接超时，请稍候再试");
                        break;
                    case RequestResult.CONNECT_FAILED:
                        listener.onError("请求服务连接失败，请稍候再试");
                        break;
                    case RequestResult.NETWORK_UNAVAILABLE:
                        listener.onError("网络连接不可用，请检查你网络连接");
                        break;
                    default:
                        listener.onError("请求支付失败");
                        break;
                }
                return null;
            } catch (Exception e) {
                // Also covers JSON and number parse failures and other runtime errors from the
                // request.
                listener.onError("请求支付失败");
                return null;
            }
        }
    }
}
