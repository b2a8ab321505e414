/*
 * Queries the status of one order as an Executable task. It posts a plain-text body carrying the
 * token id, tradetype=orderquery and the caller's order number to MainApplication.PAY_UNIDFIED.
 * When the reply's status is 0, it returns an OrderBena filled from the reply. Every other outcome
 * is reported through the UINotifyListener and returns null.
 */
package com.welrovan.pay.service;

import com.welrovan.pay.MainApplication;
import com.welrovan.pay.bean.OrderBena;
import com.welrovan.pay.bean.RequestMsg;
import com.welrovan.pay.thread.Executable;
import com.welrovan.pay.thread.NetHelper;
import com.welrovan.pay.thread.RequestResult;
import com.welrovan.pay.thread.UINotifyListener;

import org.json.JSONObject;

public class OrderQueryTask extends Executable {

    private final UINotifyListener listener;
    private final RequestMsg request;

    OrderQueryTask(RequestMsg request, UINotifyListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final Object execute() {
        return queryOrder();
    }

    private OrderBena queryOrder() {
        String url = MainApplication.PAY_UNIDFIED;

        JSONObject header = new JSONObject();
        // Values are joined as they are, giving e.g.
        // "tokenid=T1&tradetype=orderquery&myorderno=N1".
        String str = "tokenid=" + this.request.getTokenId() + "&tradetype=orderquery&myorderno=" + this.request.getmyOrderno();
        try {
            OrderBena Result = new OrderBena();
            // An empty JSON header and two null arguments are passed to the helper.
            RequestResult result = NetHelper.getInstance().httpsPost(url, header, null, null, str);
            if (!result.hasError()) {
                // A missing or non-numeric "status" throws here, and the catch below reports
                // "查询确认结果失败".
                Integer status = Integer.valueOf(Integer.parseInt(result.data.getString("status")));
                if (status == 0) {
                    // optString turns absent reply fields into empty strings rather than failing.
                    Result.setMoeny(result.data.optString("money", ""));
                    Result.setOutTradeNo(result.data.optString("outtradeno", ""));
                    Result.setmyorderno(result.data.optString("myorderno", ""));
                    Result.setordernotime(result.data.optString("ordernotime", ""));
                    Result.setMessage(result.data.optString("message", ""));
                    Result.setCode(result.data.optString("code", ""));
                    Result.setorderno(result.data.optString("orderno", ""));
                    return Result;
                }
                // After reporting a non-zero status, control does not return here; it goes on
                // through the switch below.
                this.listener.onError(result.data.getString("message"));
            }
            // Only codes -4, -3 and -1 get a message; any other code adds none and null is
            // returned.
            switch (result.resultCode) {
                case -4:
                    this.listener.onError("请求连接超时，请稍候再试");
                    break;
                case -3:
                    this.listener.onError("请求服务连接失败，请稍候再试");
                    break;
                case -1:
                    this.listener.onError("网络连接不可用，请检查你网络连接");
                    break;
            }
            return null;
        } catch (Exception e) {
            // Covers network, JSON and number-parsing failures with one generic message.
            this.listener.onError("查询确认结果失败");
            return null;
        }
    }
}
