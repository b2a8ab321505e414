/*
 * Writes a local log line for every playback action code. For error-exit codes that come with an
 * order bean, it also posts a failure receipt to the order-log endpoint. logToServer builds an
 * OrderReceiptRequestInfo and flattens it into form fields through BaseHttpReq. It then sends them
 * with a lazily created HTTP helper that is reused across calls.
 */
package com.zalrezo.ddy.media.serverlogger;

import android.content.Context;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.bean.OrderReceiptRequestInfo;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.media.ActionCode;
import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 播放过程的动作码日志：每个动作码都写本地日志，错误码另外作为失败回执上报订单日志接口
 */
public class HwyServerLogger {
    private static final String TAG = "HwyServerLogger";
    private static final int TIME_OUT = 30000;

    private ActivityHttpHelper<BaseResultWrapper> httpHelper;

    public HwyServerLogger(Context context) {
    }

    public void logToServer(int code, MWYSdkBean bean, String ucid, String message) {
        // A null bean logs orderId 0 and, because of the check below, never reaches the server.
        long orderId = bean == null ? 0 : bean.OrderId;
        CLog.i(TAG, "actionCode=" + code + ",orderId=" + orderId + ",msg=" + message);
        // Non-error codes stop here after the local log line.
        if (!ActionCode.isErrExitAction(code) || bean == null) {
            return;
        }
        OrderReceiptRequestInfo info = new OrderReceiptRequestInfo();
        info.ReceiptType = 2;
        info.OrderId = orderId;
        info.ErrorCode = code;
        info.ErrorMsg = message;
        info.UCID = ucid;
        // Created on the first upload and reused, so later error reports share one helper.
        if (httpHelper == null) {
            httpHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper>() {
            });
        }
        httpHelper.sendPostRequest(DomainUtils.getApiBaseHttpUrl() + "HWYOrder/OrderLogRecord",
                new BaseHttpReq().toMapPrames(info), TIME_OUT);
    }
}
